/*
 * Sells token packs through the Amazon in-app purchasing service and credits the bought tokens to
 * the user's account on a web server. On create it builds the layout, loads a banner ad, binds
 * eight image buttons that each start a purchase for one SKU, and, when a network is active,
 * fetches the current token count for the email kept in preferences. The lifecycle callbacks keep
 * the IAP manager active only while the activity is resumed, and they request product, user and
 * purchase-update data, whose answers reach the registered listener asynchronously. Each
 * give...Coins method posts a fixed token amount for that email and then restarts the activity, so
 * the count is read again from the server. taskVerifyReceiptMethod asks the server to check a
 * receipt and stores the raw answer both in preferences and in a field.
 */
package com.pelvozo.www.modsforminecraftpocketmine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.RequestId;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelvozo.www.modsforminecraftpocketmine.Amazon.MySku;
import com.pelvozo.www.modsforminecraftpocketmine.Amazon.SampleIapManager;
import com.pelvozo.www.modsforminecraftpocketmine.Amazon.SamplePurchasingListener;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.buyCoinsItemComponents;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.ExceptionHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class buyCoinsAmazon extends AppCompatActivity {

    /**
     * Log tag used by every Log.d call in this activity.
     */
    private static final String TAG = "SampleIAPConsumablesApp";

    private List<buyCoinsItemComponents> myItems = new ArrayList<>();

    //Services
    private SampleIapManager sampleIapManager;

    //Other
    protected Handler guiThreadHandler;

    // UI
    protected TextView numGrass;
    protected TextView numGrassConsumed;

    private SubsamplingScaleImageView grassImageButton;
    private SubsamplingScaleImageView goldImageButton;
    private SubsamplingScaleImageView ironImageButton;
    private SubsamplingScaleImageView diamondImageButton;
    private SubsamplingScaleImageView obsidianImageButton;
    private SubsamplingScaleImageView redstoneImageButton;
    private SubsamplingScaleImageView emeraldImageButton;
    private SubsamplingScaleImageView dragonImageButton;
    private SubsamplingScaleImageView vidAd;

    private AdView adView;
    private ListView list;

    /**
     * Account key for every server request. It is read from the "data.conf" preferences in
     * setupApplicationSpecificOnCreate and stays empty when no email was saved.
     */
    private String email = "";
    /**
     * Text taken after the last "=" of the count response and shown in tokenTextView.
     */
    private String tokenCount = "";
    private boolean buyFlag = false;
    private String developer = "abcd";
    /**
     * amazonResponseCode holds the raw server reply from the receipt check. It is set only when
     * that request finishes.
     */
    private String s1, s2, s3, s4, s5, amazonResponseCode;
    /**
     * Builds the request strings for the count-tokens and buy-tokens server calls.
     */
    private PhpScripts phpScripts = new PhpScripts();

    /**
     * Preferences file "data.conf", from which the stored email is read.
     */
    SharedPreferences prefData;

    SharedPreferences.Editor editor;

    /**
     * Preferences file "verify.conf", where the receipt-check reply is saved under the key
     * "amazonResponseCode".
     */
    SharedPreferences verifyData;

    SharedPreferences.Editor verifyEditor;


    /**
     * Releases the AdMob ad at the bottom of the view.
     */

    @Override
    public void onDestroy() {
        // The null check covers the case where adView was never assigned because setup did not
        // reach findViewById.
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }


    /**
     * This is the button which refreshes the activity. This ensures
     * the activity displays the correct amount of tokens the user has.
     */

    @Override
    public boolean onCreateOptionsMenu (Menu menu){
        // Returning true makes the inflated refresh item appear in the action bar.
        getMenuInflater().inflate(R.menu.coin_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean returnVal = true;
        int id = item.getItemId();

        // The refresh item restarts this activity with its own intent by calling finish and then
        // startActivity. onCreate therefore runs again and fetches the token count anew. Any other
        // item goes to the superclass, and its result is returned.
        switch (id){
            case R.id.refresh_coin:
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
        }

        return returnVal;
    }


    /**
     * Creates and activates the IAP manager, then registers a listener that wraps it, using the
     * application context, so PurchasingService responses reach the manager. onResume and onPause
     * call this manager, so it must be assigned here during onCreate.
     */
    private void setupIAPOnCreate() {

        sampleIapManager = new SampleIapManager(this);
        sampleIapManager.activate();

        SamplePurchasingListener purchasingListener = new SamplePurchasingListener(sampleIapManager);
        Log.d(TAG, "onCreate: registering PurchasingListener");
        PurchasingService.registerListener(this.getApplicationContext(), purchasingListener);
        // Logs whether the purchasing service is running in sandbox mode.
        Log.d(TAG, "IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
    }

    /**
     * Builds the whole UI, wires the buy buttons and starts the token-count request. onCreate runs
     * it before the IAP setup.
     */
    protected void setupApplicationSpecificOnCreate() {

        // The layout must be set before the findViewById calls below; until then they find no
        // views.
        setContentView(R.layout.activity_buy_coins);

        // Loads a default banner ad request into the ad view at the bottom of the layout.
        adView = (AdView)this.findViewById(R.id.adViewBuyCoin);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Each buy button is a SubsamplingScaleImageView, so the casts hold only if the layout
        // declares that type for these ids.
        grassImageButton = (com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView) findViewById(R.id.grassImageButton);

        ironImageButton = (com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView) findViewById(R.id.ironImageButton);

        goldImageButton = (com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView) findViewById(R.id.goldImageButton);

        diamondImageButton = (com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView) findViewById(R.id.diamondImageButton);

        obsidianImageButton = (com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView) findViewById(R.id.obsidianImageButton);

        redstoneImageButton = (com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView) findViewById(R.id.redstoneImageButton);

        emeraldImageButton = (com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView) findViewById(R.id.emeraldImageButton);

        dragonImageButton = (com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView) findViewById(R.id.dragonImageButton);

        // The drawable names carry the same amounts that the matching give...Coins methods send:
        // 100, 200, 450, 1000, 1875, 3750, 6250 and 12500.
        grassImageButton.setImage(ImageSource.resource(R.drawable.coins100_compressor));
        ironImageButton.setImage(ImageSource.resource(R.drawable.coins200_compressor));
        goldImageButton.setImage(ImageSource.resource(R.drawable.coins450_compressor));
        diamondImageButton.setImage(ImageSource.resource(R.drawable.coins1000_compressor));
        obsidianImageButton.setImage(ImageSource.resource(R.drawable.coins1875_compressor));
        redstoneImageButton.setImage(ImageSource.resource(R.drawable.coins3750_compressor));
        emeraldImageButton.setImage(ImageSource.resource(R.drawable.coins6250_compressor));
        dragonImageButton.setImage(ImageSource.resource(R.drawable.coins12500_compressor));

        /**
         * This is the OnClickListener for each purchase button. Clicking each button will launch
         * the amazon purchase process.
         */

        grassImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // purchase returns a RequestId at once. The purchase result arrives later through
                // the purchasing listener registered in setupIAPOnCreate, not here.
                final RequestId requestId = PurchasingService.purchase(MySku.grass.getSku());
                Log.d(TAG, "onBuyGrassClick: requestId (" + requestId + ")");
            }
        });

        // Same pattern as the grass button, using the iron SKU from MySku. The remaining buttons
        // below differ only in their SKU constant.
        ironImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RequestId requestId = PurchasingService.purchase(MySku.IRON.getSku());
                Log.d(TAG, "onBuyIronClick: requestId (" + requestId + ")");
            }
        });

        // Starts a purchase of the gold SKU. Only the request id is logged here.
        goldImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RequestId requestId = PurchasingService.purchase(MySku.GOLD.getSku());
                Log.d(TAG, "onBuyGoldClick: requestId (" + requestId + ")");
            }
        });

        // Starts a purchase of the diamond SKU.
        diamondImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RequestId requestId = PurchasingService.purchase(MySku.DIAMOND.getSku());
                Log.d(TAG, "onBuyDiamondClick: requestId (" + requestId + ")");
            }
        });

        // Starts a purchase of the obsidian SKU.
        obsidianImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RequestId requestId = PurchasingService.purchase(MySku.OBSIDIAN.getSku());
                Log.d(TAG, "onBuyObsidianClick: requestId (" + requestId + ")");
            }
        });

        // Starts a purchase of the redstone SKU.
        redstoneImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RequestId requestId = PurchasingService.purchase(MySku.REDSTONE.getSku());
                Log.d(TAG, "onBuyRedstoneClick: requestId (" + requestId + ")");
            }
        });

        // Starts a purchase of the emerald SKU.
        emeraldImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RequestId requestId = PurchasingService.purchase(MySku.EMERALD.getSku());
                Log.d(TAG, "onBuyEmeraldClick: requestId (" + requestId + ")");
            }
        });

        // Starts a purchase of the dragon SKU.
        dragonImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RequestId requestId = PurchasingService.purchase(MySku.DRAGON.getSku());
                Log.d(TAG, "onBuyDragonClick: requestId (" + requestId + ")");
            }
        });

        /** Retrieve Email **/

        prefData = getSharedPreferences("data.conf",0);
        // With no saved email the default "" is used, and that empty string becomes the account
        // key in the count request.
        email = prefData.getString("email", "");
        System.out.println("this is email from buyCoin:" + email);

        // task1 is always built but runs only when isOnline is true. "Getting User Data..." is
        // shown while it runs.
        final PostResponseAsyncTask task1 = new PostResponseAsyncTask(this, "Getting User Data...", new AsyncResponse() {

            @Override
            public void processFinish(String s) {
                TextView tokenTextView = (TextView) findViewById(R.id.tokenTextView);
                String temp = s;
                // Keeps everything two characters past the last "=", which skips the "=" and the
                // character after it. Example: "tokens= 250" has "=" at index 6, so substring(8)
                // gives "250". With no "=", the index is -1 and only the first character is
                // dropped. If "=" is the last character, index+2 is past the end and substring
                // throws.
                int userNameLocation = temp.lastIndexOf("=");
                tokenCount = temp.substring(userNameLocation + 2);

                tokenTextView.setText("Tokens = " + tokenCount);
                System.out.println("This is Token Count:" + tokenCount);
            }
        });//shown loadingMessage during support http requests

        // When offline, no request is sent and tokenTextView keeps the text set by the layout.
        if(isOnline(this.getApplicationContext())){

            task1.execute(phpScripts.getCountTokensString(email));

            // The handler is attached right after execute. Each of the four exception types maps
            // to its own long toast.
            task1.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(buyCoinsAmazon.this, "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG)
                            .show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(buyCoinsAmazon.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(buyCoinsAmazon.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(buyCoinsAmazon.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });//will handle some predefined exceptions
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The layout and buttons are set up before IAP, and the manager must exist before onResume
        // runs.
        super.onCreate(savedInstanceState);
        setupApplicationSpecificOnCreate();
        setupIAPOnCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: call getProductData for skus: " + MySku.values());
        // Collects the SKU string of every MySku constant into a set and requests product data on
        // each start. The reply arrives asynchronously at the registered listener.
        final Set<String> skus = new HashSet<String>();
        for (final MySku mysku : MySku.values()) {
            skus.add(mysku.getSku());
        }
        PurchasingService.getProductData(skus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reactivates the manager that onPause deactivated, then requests user data and purchase
        // updates. The false argument asks only for updates since the last request, not the full
        // purchase history.
        sampleIapManager.activate();
        Log.d(TAG, "onResume: call getUserData");
        PurchasingService.getUserData();
        Log.d(TAG, "onResume: getPurchaseUpdates");
        PurchasingService.getPurchaseUpdates(false);
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        // Pauses the ad and deactivates the manager, mirroring onResume in reverse.
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        sampleIapManager.deactivate();
    }

    public void onBuyGrassClick() {

    }

    /**
     * Eat Grass button.
     */
    public void onEatGrassClick(final View view) {

        // Consumes one grass through the manager, then redraws both counters from its user data.
        // Any RuntimeException becomes a toast instead of a crash.
        try {
            sampleIapManager.eatGrass();
            Log.d(TAG, "onEatGrassClick: consuming 1 grass");
            updateGrassInView(sampleIapManager.getUserIapData().getRemainingGrass(),
                    sampleIapManager.getUserIapData().getConsumedGrass());
        } catch (final RuntimeException e) {
            showMessage("Unknow error when consuming Grass");
        }
    }

    /**
     * Posts a request to add 100 tokens to the account of email. Any reply, whatever its content,
     * triggers refresh, which shows the success toast and restarts the activity so the new total
     * is fetched.
     */
    public void giveGrassCoins(){

        PostResponseAsyncTask taskBuyTokens = new PostResponseAsyncTask(this, new AsyncResponse() {
            public void processFinish(String s) {
                refresh();
            }
        });

        // The amount is passed as a string and must match the pack bought. The loading message and
        // exception handler are set after execute.
        taskBuyTokens.execute(phpScripts.getBuyTokensString(email, "100"));
        taskBuyTokens.setLoadingMessage("Adding Tokens to Account");

        // Any failure shows a short toast, and refresh is not called in that case.
        taskBuyTokens.setExceptionHandler(new ExceptionHandler() {
            @Override
            public void handleException(Exception e) {
                Toast.makeText(buyCoinsAmazon.this, "There Was an Error with Internet Connection. Please Try Again Later", Toast.LENGTH_SHORT).show();
            }
        });//will handle unpredicted exceptions

    }

    /**
     * Same flow as giveGrassCoins, but adds 200 tokens.
     */
    public void giveIronCoins(){

        PostResponseAsyncTask taskBuyTokens = new PostResponseAsyncTask(this, new AsyncResponse() {
            public void processFinish(String s) {
                refresh();
            }
        });

        taskBuyTokens.execute(phpScripts.getBuyTokensString(email, "200"));
        taskBuyTokens.setLoadingMessage("Adding Tokens to Account");

        taskBuyTokens.setExceptionHandler(new ExceptionHandler() {
            @Override
            public void handleException(Exception e) {
                Toast.makeText(buyCoinsAmazon.this, "There Was an Error with Internet Connection. Please Try Again Later", Toast.LENGTH_SHORT).show();
            }
        });//will handle unpredicted exceptions

    }

    /**
     * Same flow as giveGrassCoins, but adds 450 tokens.
     */
    public void giveGoldCoins(){

        PostResponseAsyncTask taskBuyTokens = new PostResponseAsyncTask(this, new AsyncResponse() {
            public void processFinish(String s) {
                refresh();
            }
        });

        taskBuyTokens.execute(phpScripts.getBuyTokensString(email, "450"));
        taskBuyTokens.setLoadingMessage("Adding Tokens to Account");

        taskBuyTokens.setExceptionHandler(new ExceptionHandler() {
            @Override
            public void handleException(Exception e) {
                Toast.makeText(buyCoinsAmazon.this, "There Was an Error with Internet Connection. Please Try Again Later", Toast.LENGTH_SHORT).show();
            }
        });//will handle unpredicted exceptions

    }

    /**
     * Same flow as giveGrassCoins, but adds 1000 tokens.
     */
    public void giveDiamondCoins(){

        PostResponseAsyncTask taskBuyTokens = new PostResponseAsyncTask(this, new AsyncResponse() {
            public void processFinish(String s) {
                refresh();
            }
        });

        taskBuyTokens.execute(phpScripts.getBuyTokensString(email, "1000"));
        taskBuyTokens.setLoadingMessage("Adding Tokens to Account");

        taskBuyTokens.setExceptionHandler(new ExceptionHandler() {
            @Override
            public void handleException(Exception e) {
                Toast.makeText(buyCoinsAmazon.this, "There Was an Error with Internet Connection. Please Try Again Later", Toast.LENGTH_SHORT).show();
            }
        });//will handle unpredicted exceptions

    }

    /**
     * Same flow as giveGrassCoins, but adds 1875 tokens.
     */
    public void giveObsidianCoins(){

        PostResponseAsyncTask taskBuyTokens = new PostResponseAsyncTask(this, new AsyncResponse() {
            public void processFinish(String s) {
                refresh();
            }
        });

        taskBuyTokens.execute(phpScripts.getBuyTokensString(email, "1875"));
        taskBuyTokens.setLoadingMessage("Adding Tokens to Account");

        taskBuyTokens.setExceptionHandler(new ExceptionHandler() {
            @Override
            public void handleException(Exception e) {
                Toast.makeText(buyCoinsAmazon.this, "There Was an Error with Internet Connection. Please Try Again Later", Toast.LENGTH_SHORT).show();
            }
        });//will handle unpredicted exceptions

    }

    /**
     * Same flow as giveGrassCoins, but adds 3750 tokens.
     */
    public void giveRedstoneCoins(){

        PostResponseAsyncTask taskBuyTokens = new PostResponseAsyncTask(this, new AsyncResponse() {
            public void processFinish(String s) {
                refresh();
            }
        });

        taskBuyTokens.execute(phpScripts.getBuyTokensString(email, "3750"));
        taskBuyTokens.setLoadingMessage("Adding Tokens to Account");

        taskBuyTokens.setExceptionHandler(new ExceptionHandler() {
            @Override
            public void handleException(Exception e) {
                Toast.makeText(buyCoinsAmazon.this, "There Was an Error with Internet Connection. Please Try Again Later", Toast.LENGTH_SHORT).show();
            }
        });//will handle unpredicted exceptions

    }

    /**
     * Same flow as giveGrassCoins, but adds 6250 tokens.
     */
    public void giveEmeraldCoins(){

        PostResponseAsyncTask taskBuyTokens = new PostResponseAsyncTask(this, new AsyncResponse() {
            public void processFinish(String s) {
                refresh();
            }
        });

        taskBuyTokens.execute(phpScripts.getBuyTokensString(email, "6250"));
        taskBuyTokens.setLoadingMessage("Adding Tokens to Account");

        taskBuyTokens.setExceptionHandler(new ExceptionHandler() {
            @Override
            public void handleException(Exception e) {
                Toast.makeText(buyCoinsAmazon.this, "There Was an Error with Internet Connection. Please Try Again Later", Toast.LENGTH_SHORT).show();
            }
        });//will handle unpredicted exceptions

    }

    /**
     * Same flow as giveGrassCoins, but adds 12500 tokens.
     */
    public void giveDragonCoins(){

        PostResponseAsyncTask taskBuyTokens = new PostResponseAsyncTask(this, new AsyncResponse() {
            public void processFinish(String s) {
                refresh();
            }
        });

        taskBuyTokens.execute(phpScripts.getBuyTokensString(email, "12500"));
        taskBuyTokens.setLoadingMessage("Adding Tokens to Account");

        taskBuyTokens.setExceptionHandler(new ExceptionHandler() {
            @Override
            public void handleException(Exception e) {
                Toast.makeText(buyCoinsAmazon.this, "There Was an Error with Internet Connection. Please Try Again Later", Toast.LENGTH_SHORT).show();
            }
        });//will handle unpredicted exceptions

    }

    /**
     * Based on the list of skus provided at runtime, this disables buy buttons for those skus.
     * Only the Grass button is checked.
     */
    public void disableButtonsForUnavailableSkus(final Set<String> unavailableSkus) {
        // An empty set changes nothing. Any SKU other than the grass SKU is passed over without
        // effect.
        for (final String sku : unavailableSkus) {
            if (MySku.grass.getSku().equals(sku)) {
                Log.d(TAG, "disableButtonsForUnavailableSkus: disabling buyGrassButton");
                disableBuyGrassButton();
            }

        }
    }

    public void disableBuyGrassButton() {
        // A disabled view no longer delivers clicks to its OnClickListener, so no grass purchase
        // can start from it.
        grassImageButton.setEnabled(false);

    }

    public void enableBuyGrassButton() {
        // Re-enables the grass button so clicks start purchases again.
        grassImageButton.setEnabled(true);
    }

    public void updateGrassInView(final int haveQuantity, final int consumedQuantity) {
        Log.d(TAG, "updateGrassInView with haveQuantity (" + haveQuantity + ") and consumedQuantity ("
                + consumedQuantity + ")");
        // Posts the update to guiThreadHandler so the TextViews change on that handler's thread.
        // Callers therefore do not need to be on it.
        guiThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                numGrass.setText(String.valueOf(haveQuantity));
                numGrassConsumed.setText(String.valueOf(consumedQuantity));
                if (haveQuantity > 0) {
                }
            }
        });
    }

    public void showMessage(final String message) {

        // Shows the given text as a long toast.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Reports success and then restarts the activity with finish followed by startActivity, the
     * same way the menu refresh does.
     */
    public void refresh(){
        Toast.makeText(this, "Tokens Successfully Added!", Toast.LENGTH_LONG).show();


        Intent intent = getIntent();
        finish();
        startActivity(intent);

    }

    /**
     * Sends the receipt and user ids to the server for checking. The method returns as soon as the
     * task starts, so amazonResponseCode changes only after the reply arrives. Code that reads it
     * right after this call sees the earlier value.
     */
    public void taskVerifyReceiptMethod(final String receiptID, final String userID) throws InterruptedException {

        PostResponseAsyncTask taskVerify = new PostResponseAsyncTask(this, new AsyncResponse() {
            @Override
            public void processFinish(String Result) {

                System.out.println("THIS IS THE RESPONSE CODE:" + Result);
                System.out.println("THIS IS receipt:" + receiptID);
                System.out.println("THIS IS userData:" + userID);

                //Shared Preferences to save the Amazon response code
                verifyData = getSharedPreferences("verify.conf", 0); //0 = mode private. only this app can read these
                // Mode 0 is MODE_PRIVATE, and the editor is kept in a field.
                verifyEditor = verifyData.edit();
                verifyEditor.putString("amazonResponseCode", Result);
                // commit writes synchronously, so the preference is saved before
                // amazonResponseCode is set.
                verifyEditor.commit();

                amazonResponseCode = Result;

            }
        });

        // Builds the endpoint from PhpScripts.HOST, with user and receiptId as query parameters.
        taskVerify.execute("http://" + PhpScripts.HOST + "/AmazonIAPConfirmation.php?user=" + userID + "&receiptId=" + receiptID);
        taskVerify.setLoadingMessage("Verifying Purchase...");

        // An IO error shows a long toast, and the other three exception types show short ones.
        taskVerify.setEachExceptionsHandler(new EachExceptionsHandler() {
            @Override
            public void handleIOException(IOException e) {
                Toast.makeText(buyCoinsAmazon.this, "Error with Internet or Web Server", Toast.LENGTH_LONG).show();
            }

            @Override
            public void handleMalformedURLException(MalformedURLException e) {
                Toast.makeText(buyCoinsAmazon.this, "Error with the URL", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void handleProtocolException(ProtocolException e) {
                Toast.makeText(buyCoinsAmazon.this, "Error with Protocol", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                Toast.makeText(buyCoinsAmazon.this, "Error with Text Encoding", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Shows a "Purchase Incomplete" dialog in MyAlertDialogStyle with the given message. Its only
     * button, Dismiss, cancels the dialog.
     */
    public void alertError(String message) {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(buyCoinsAmazon.this, R.style.MyAlertDialogStyle);

        builder.setTitle("Purchase Incomplete")
                .setMessage(message)
                .setNeutralButton("Dismiss", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();


    }

    /**
     * Returns true only when an active network exists and reports itself connected. A null
     * NetworkInfo, meaning no active network, gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

}
