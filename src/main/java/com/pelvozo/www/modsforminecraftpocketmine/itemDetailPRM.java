/*
 * Shows one premium mod passed in through the launching Intent and takes the user through buying
 * it, installing it and pushing the change to their server. onCreate reads the saved email, IP and
 * port from the "data.conf" preferences, fills the views from the item, and picks the button's
 * role from PRMstatus: 2 shows a disabled "Installed" label, 1 goes straight to installMod, and 0
 * offers a coin purchase. Each network step is a PostResponseAsyncTask whose reply text is
 * searched for a keyword: a purchase reply containing "tokens" leads to installMod, an install
 * reply containing "updated" leads to updateServer, and that call's own "updated" reply opens
 * ConfirmationActivity. installCheckFlag is set when a purchase or install is confirmed and
 * changes what Back does.
 */
package com.pelvozo.www.modsforminecraftpocketmine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.premiumModItemComponent;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

public class itemDetailPRM extends AppCompatActivity {

    /**
     * Account email read from preferences in onCreate and sent with the buy-mod and update-mods
     * requests and the server update request.
     */
    String email;
    Button PRMitemClickedButton;
    TextView PRMitemClickedName;
    TextView PRMitemClickedDescription;
    premiumModItemComponent item;
    ImageView PRMitemClickedImageView;
    TextView PRMitemClickedToken;
    ImageView coinIcon;
    String token;
    /**
     * Builds the request strings handed to each PostResponseAsyncTask.
     */
    private PhpScripts phpScripts = new PhpScripts();
    private SharedPreferences prefData;
    private AdView adView;
    String modName;
    /**
     * Becomes true once the user confirms a purchase or an install, and stays true for the life of
     * this activity; onBackPressed reads it.
     */
    private boolean installCheckFlag = false;
    /**
     * Server address and port read once in onCreate; the IP goes into the server update request
     * and both are forwarded to ConfirmationActivity.
     */
    String userIP;
    String userPort;

    private SharedPreferences.Editor editorData;

    /**
     * The banner ad is paused before the activity itself pauses, and resumed only after the
     * activity has resumed.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * The ad view is destroyed before the activity is torn down so it releases its resources
     * first.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail_prm);

        // A default ad request with no targeting options is loaded into the banner as soon as the
        // layout is set.
        adView = (AdView) findViewById(R.id.adViewModPRM);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Every key is read with an empty-string default, so a key that was never saved yields ""
        // rather than null.
        prefData = getSharedPreferences("data.conf", MODE_PRIVATE);
        editorData = prefData.edit();

        email = prefData.getString("email", "");
        userIP = prefData.getString("IP", "");
        userPort = prefData.getString("port", "");
        PRMitemClickedButton = (Button) findViewById(R.id.PRMitemClickedButton);
        PRMitemClickedName = (TextView) findViewById(R.id.itemClickedName);
        PRMitemClickedDescription = (TextView) findViewById(R.id.PRMitemClickedDescription);
        PRMitemClickedImageView = (ImageView) findViewById(R.id.PRMitemClickedImageView);
        PRMitemClickedToken = (TextView) findViewById(R.id.PRMitemClickedToken);
        coinIcon = (ImageView) findViewById(R.id.coinIconModPRM);

        // The mod arrives as a Serializable extra under the key "item"; its status field decides
        // the button's behaviour further down.
        item = (premiumModItemComponent) getIntent().getSerializableExtra("item");

        if(null != item) {
            getSupportActionBar().setTitle(item.PRMname);
            PRMitemClickedDescription.setText(item.PRMdescription);
            PRMitemClickedName.setText(item.PRMname);
            // Concatenating with "" turns the int cost into text; passing a bare int to setText
            // would be taken as a string resource id.
            PRMitemClickedToken.setText("" + item.PRMtokenCost);

            String ImageUrl = item.PRMimageurl;
            // Ion loads the image from the URL asynchronously and shows the banner4 drawable until
            // it arrives.
            Ion.with(PRMitemClickedImageView).placeholder(R.drawable.banner4).load(ImageUrl);
        }

        // Spaces are percent-encoded for the buy request, so a name like "Super Mod" becomes
        // "Super%20Mod"; no other characters are changed.
        modName = item.PRMname.replace(" ", "%20");

        System.out.println("Email outside async: " + email);


        System.out.println("This is from Prem Mod item Clicked: " + email);
        System.out.println("BEFORE ANYTHING: " + item.PRMModID);
        // Status 2 means the mod is already installed: the button is greyed, made non-clickable,
        // and the cost and coin icon are hidden.
        if(item.PRMstatus == 2) {
            PRMitemClickedButton.setText("Installed");
            PRMitemClickedButton.setTextColor(Color.parseColor("#FF000000"));
            PRMitemClickedButton.setClickable(false);

            PRMitemClickedButton.setBackgroundColor(Color.rgb(217,217,217));
            PRMitemClickedToken.setVisibility(View.GONE);
            coinIcon.setVisibility(View.GONE);
        }else if(item.PRMstatus == 1) {
            // Status 1 means the mod is owned but not installed, so the button goes straight into
            // install mode without any purchase step.
            installMod();
        }else if(item.PRMstatus == 0) {
            // not yet purchased: offer to buy the mod
            PRMitemClickedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A TextView is built by hand so the confirmation text can be centred and
                    // sized, which a plain dialog message does not allow.
                    TextView myMessage = new TextView(itemDetailPRM.this);
                    myMessage.setText("\nAre you sure you want to purchase " + item.PRMname + " for " + item.PRMtokenCost + " coins?\n");
                    myMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    myMessage.setTextSize(15);
                    new AlertDialog.Builder(itemDetailPRM.this, R.style.MyAlertDialogStyle)
                            .setTitle("Purchase Mod")
                            .setView(myMessage)
                            .setPositiveButton("Purchase for " + item.PRMtokenCost + " coins", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // The flag is set as soon as the user confirms, before the
                                    // request runs, so Back leads home even if the purchase then
                                    // fails.
                                    installCheckFlag = true;
                                    // The task shows the "Getting Mod Data..." progress text while
                                    // the buy request runs, then passes the reply text to
                                    // processFinish.
                                    PostResponseAsyncTask taskPurchaseMod = new PostResponseAsyncTask(itemDetailPRM.this, "Getting Mod Data...",
                                            new AsyncResponse() {
                                                @Override
                                                public void processFinish(String s) {
                                                    // "not enough" is tested before "tokens", so a reply
                                                    // that contains both, such as "not enough tokens",
                                                    // opens the buy-coins dialog and is not taken as a
                                                    // success.
                                                    if (s.contains("not enough")) {
                                                        new AlertDialog.Builder(itemDetailPRM.this, R.style.MyAlertDialogStyle)
                                                                .setTitle("Not Enough Coins")
                                                                .setMessage("Sorry, you do not have enough coins to unlock this mod" + "\nWould you like to buy more coins?\n")
                                                                .setPositiveButton("Buy Coins", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        // Buying coins opens a separate activity that
                                                                        // receives the email and the token field as extras;
                                                                        // the user then has to come back and tap purchase
                                                                        // again.
                                                                        Intent in = new Intent(itemDetailPRM.this , buyCoinsAmazon.class);
                                                                        in.putExtra("email", email);
                                                                        in.putExtra("token", token);
                                                                        startActivity(in);
                                                                    }
                                                                })
                                                                .setNegativeButton(android.R.string.cancel,
                                                                        new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog,
                                                                                                int which) {
                                                                                dialog.cancel();
                                                                            }
                                                                        }).setIcon(R.drawable.rsz_mcpemods2).show();
                                                    } else if (s.contains("tokens")) {
                                                        String temp = s;
                                                        System.out.println("This is s: " + s);
                                                        // Takes the text starting two characters after the
                                                        // last "=", skipping the equals sign and one space:
                                                        // for "tokens = 40" the "=" is at index 7, so the
                                                        // substring starts at 9 and gives "40". With no "="
                                                        // at all, lastIndexOf returns -1 and the substring
                                                        // starts at index 1.
                                                        String result = temp.substring(temp.lastIndexOf("=") + 2);
                                                        System.out.println("This is result:" + result);
                                                        // A successful purchase switches the same button
                                                        // into install mode, so the user confirms the
                                                        // install as a second step.
                                                        installMod();
                                                    } else {
                                                        Toast.makeText(itemDetailPRM.this, "There was an error installing mod", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                    // Offline, no request is sent and only a toast is shown; the
                                    // flag set above stays true.
                                    if(isOnline(getApplicationContext())){
                                        taskPurchaseMod.execute(phpScripts.getBuyModString(email,modName));
                                        // Each exception type the task can report is mapped to its
                                        // own toast, so a failed request ends with a message and
                                        // no further step.
                                        taskPurchaseMod.setEachExceptionsHandler(new EachExceptionsHandler() {
                                            @Override
                                            public void handleIOException(IOException e) {
                                                Toast.makeText(itemDetailPRM.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleMalformedURLException(MalformedURLException e) {
                                                Toast.makeText(itemDetailPRM.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleProtocolException(ProtocolException e) {
                                                Toast.makeText(itemDetailPRM.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                                Toast.makeText(itemDetailPRM.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }else{
                                        Toast.makeText(itemDetailPRM.this, "There was an error retrieving data. Please check your Internet connection and try again later." , Toast.LENGTH_LONG).show();
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).setIcon(R.drawable.rsz_mcpemods2).show();

                    System.out.println("THIS IS MOD ID OUTSIDE: " + item.PRMModID);
                }
            });
        }
    }

    /**
     * Puts the button into install mode: recolours it, relabels it, hides the cost and coin icon,
     * and replaces any earlier click listener with one that confirms and then sends the
     * update-mods request. It is called from onCreate for status 1 and after a successful
     * purchase.
     */
    public void installMod(){
        PRMitemClickedButton.setBackgroundColor(Color.rgb(41,196,172));
        PRMitemClickedButton.setText("Install Mod");
        PRMitemClickedToken.setVisibility(View.GONE);
        coinIcon.setVisibility(View.GONE);
        PRMitemClickedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView installMessage = new TextView(itemDetailPRM.this);
                // The warning tells the user that installing this mod removes all the other mods
                // on their server.
                installMessage.setText("\nAre you sure you want to install " + item.PRMname + "?\nAll other mods will be uninstalled on your sever.");
                installMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                installMessage.setTextSize(15);
                new AlertDialog.Builder(itemDetailPRM.this, R.style.MyAlertDialogStyle)
                        .setTitle("Install Mod")
                        .setView(installMessage)
                        .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming an install also makes Back return to the home screen
                                // rather than to the previous screen.
                                installCheckFlag = true;
                                PostResponseAsyncTask taskInstallMod = new PostResponseAsyncTask(itemDetailPRM.this, "Installing Mod...",
                                        new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                // Only a reply containing "updated" moves on to the
                                                // server update; any other reply ends the chain with
                                                // an error toast.
                                                if (s.contains("updated")) {
                                                    updateServer();
                                                } else {
                                                    Toast.makeText(itemDetailPRM.this, "There was as error installing this mod", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                if(isOnline(getApplicationContext())){
                                    // The mod is identified here by its numeric id turned into
                                    // text, unlike the purchase request, which uses the encoded
                                    // name.
                                    taskInstallMod.execute(phpScripts.getUpdateModsString(email,String.valueOf(item.PRMModID)));
                                    taskInstallMod.setEachExceptionsHandler(new EachExceptionsHandler() {
                                        @Override
                                        public void handleIOException(IOException e) {
                                            Toast.makeText(itemDetailPRM.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void handleMalformedURLException(MalformedURLException e) {
                                            Toast.makeText(itemDetailPRM.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void handleProtocolException(ProtocolException e) {
                                            Toast.makeText(itemDetailPRM.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                            Toast.makeText(itemDetailPRM.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }else{
                                    Toast.makeText(itemDetailPRM.this, "There was an error retrieving data. Please check your Internet connection and try again later." , Toast.LENGTH_LONG).show();
                                }

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setIcon(R.drawable.rsz_mcpemods2).show();
            }
        });
    }

    /**
     * Last step of the install chain: it sends the server update request built from the saved IP
     * and email, and only when the reply contains "updated" does it open ConfirmationActivity. It
     * runs only after the update-mods reply contained "updated".
     */
    public void updateServer(){
        PostResponseAsyncTask taskUpdateServer = new PostResponseAsyncTask(itemDetailPRM.this, "Updating Server...",
                new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // Returning here keeps the user on this screen after a failed update, so
                        // they can try the install again.
                        if (!s.contains("updated")) {
                            Toast.makeText(itemDetailPRM.this, "Error while updating server. Please try again later.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // ConfirmationActivity gets the server IP, port and mod name; this
                        // activity is not finished, so Back from there returns here.
                        Intent i = new Intent(itemDetailPRM.this, ConfirmationActivity.class);
                        i.putExtra("IP", userIP);
                        i.putExtra("port", userPort);
                        i.putExtra("name", item.PRMname);
                        startActivity(i);
                    }
                });
        if(isOnline(getApplicationContext())){
            // The offline check and exception handlers follow the same pattern as the purchase and
            // install requests.
            taskUpdateServer.execute(phpScripts.getUpdateServerString(userIP,email));
            taskUpdateServer.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(itemDetailPRM.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(itemDetailPRM.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(itemDetailPRM.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(itemDetailPRM.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });
        }else{
            Toast.makeText(itemDetailPRM.this, "There was an error retrieving data. Please check your Internet connection and try again later." , Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // After any confirmed purchase or install, Back opens HomeActivity and finishes this
        // screen instead of returning to the previous one, so that screen is not shown again.
        if(installCheckFlag){
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        }else {
            super.onBackPressed();
        }
    }


    /**
     * Returns true only when the system reports an active network that is connected; it does not
     * check whether the server can be reached.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline here.
        return netInfo != null && netInfo.isConnected();
    }
}
