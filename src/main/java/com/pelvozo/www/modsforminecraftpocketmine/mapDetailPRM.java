/*
 * Shows one premium map passed in through the intent, lets the user buy it with coins and then
 * install it on their server, and keeps a banner ad tied to the activity lifecycle. onCreate fills
 * the views from the item and picks the button's behaviour from the map's status code. Buying,
 * installing and updating the server are chained background requests: a successful purchase turns
 * the button into an install button, a reply containing "updated" from installMap triggers
 * updateServer, and updateServer's reply opens the confirmation screen. The email, IP and port
 * read from the "data.conf" preferences and the space-encoded map name are the shared state these
 * requests use, and installCheckFlag changes what the back button does.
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.premiumMapItemComponent;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

public class mapDetailPRM extends AppCompatActivity {
    /**
     * Builds the request strings handed to every PostResponseAsyncTask in this class; the one
     * instance serves the purchase, install and server update requests.
     */
    private PhpScripts phpScripts = new PhpScripts();
    TextView PRMmapClickedName, PRMmapClickedDescription, PRMmapClickedToken;
    premiumMapItemComponent item;
    Button PRMmapClickedButton;
    /**
     * mapName is the item's name with each space replaced by "%20", so "Sky Castle" becomes
     * "Sky%20Castle". email, userIP and userPort are read once in onCreate and are empty strings
     * when the preference is missing, since nothing here checks them before building a request.
     */
    String mapName, email, userIP, userPort;
    private SharedPreferences prefData;
    private SharedPreferences.Editor editorData;
    ImageView PRMmapImageView1, PRMmapImageView2, PRMmapImageView3, PRMmapImageView4, PRMmapImageView5, PRMmapCoinIcon;
    HorizontalScrollView HorizScroll;
    String token;
    /**
     * Becomes true as soon as the user confirms a purchase or an install and is never set back to
     * false, so from then on onBackPressed returns to HomeActivity instead of the previous screen.
     */
    private boolean installCheckFlag = false;
    /**
     * Looked up in onCreate; the lifecycle overrides check it for null before forwarding pause,
     * resume and destroy to it.
     */
    private AdView adView;

    @Override
    public void onPause() {
        // The ad is paused before the superclass pause, so ad work stops as the activity leaves
        // the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume runs after super.onResume, the reverse order of onPause, so the ad restarts only
        // once the activity is active again.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed before super.onDestroy, while the activity it belongs to is still
        // valid.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_detail_prm);

        // The ad request uses default settings and loads as soon as the layout is set.
        adView = (AdView) this.findViewById(R.id.adViewMapPRM);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Shared Preferences
        prefData = getSharedPreferences("data.conf", MODE_PRIVATE);
        editorData = prefData.edit();
        // The empty-string defaults mean a missing key yields "" rather than null, so later string
        // concatenation into messages and requests works on a fresh install.
        email = prefData.getString("email", "");
        userIP = prefData.getString("IP", "");
        userPort = prefData.getString("port", "");

        // Fetched once here and configured below only when an item was passed in.
        ActionBar actionBar = getSupportActionBar();

        //item clicked information
        PRMmapClickedButton = (Button) findViewById(R.id.mapDetailButtonPRM);
        PRMmapClickedName = (TextView) findViewById(R.id.mapNameDetailPRM);
        PRMmapClickedDescription = (TextView) findViewById(R.id.mapDescriptionDetailPRM);
        PRMmapClickedToken = (TextView) findViewById(R.id.mapTokenCostDetailPRM);
        PRMmapImageView1 = (ImageView) findViewById(R.id.mapImageViewPRM);
        PRMmapImageView2 = (ImageView) findViewById(R.id.mapImageViewPRM2);
        PRMmapImageView3 = (ImageView) findViewById(R.id.mapImageViewPRM3);
        PRMmapImageView4 = (ImageView) findViewById(R.id.mapImageViewPRM4);
        PRMmapImageView5 = (ImageView) findViewById(R.id.mapImageViewPRM5);
        PRMmapCoinIcon=(ImageView)findViewById(R.id.coinIconMapDetailPRM);

        //Get map item information from the intent
        item = (premiumMapItemComponent) getIntent().getSerializableExtra("item");
        // The item arrives as a Serializable extra under the key "item"; when present, its name
        // becomes the action bar title and its fields fill the text and image views.
        if (item != null) {
            getSupportActionBar().setTitle(item.mapNamePRM);
            // DISPLAY_SHOW_CUSTOM replaces the previous display options so that the custom
            // action_bar layout set on the next line is what gets shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.action_bar);
            actionBar.setTitle(item.mapNamePRM);

            //set views text
            PRMmapClickedDescription.setText(item.mapDescriptionPRM);
            PRMmapClickedName.setText(item.mapNamePRM);
            // Concatenating with an empty string turns the cost into a String before it is shown.
            PRMmapClickedToken.setText(""+item.mapCostPRM);

            //get images from server using Ion library
            String ImageUrl = item.mapImageUrl1PRM;
            // Ion loads each image asynchronously straight into its ImageView; the first four
            // loads are started without any completion callback.
            Ion.with(PRMmapImageView1).load(ImageUrl);

            String ImageUrl2 = item.mapImageUrl2PRM;
            Ion.with(PRMmapImageView2).load(ImageUrl2);

            String ImageUrl3 = item.mapImageUrl3PRM;
            Ion.with(PRMmapImageView3).load(ImageUrl3);

            String ImageUrl4 = item.mapImageUrl4PRM;
            Ion.with(PRMmapImageView4).load(ImageUrl4);

            String ImageUrl5 = item.mapImageUrl5PRM;
            // Only the fifth image's callback hides the loading panel, and it does so whether the
            // load failed or not, because the exception argument is not examined; the other four
            // images may still be loading when the panel goes.
            Ion.with(PRMmapImageView5).load(ImageUrl5).setCallback(new FutureCallback<ImageView>() {
                @Override
                public void onCompleted(Exception e, ImageView result) {
                    // Hide loading panel
                    findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                }
            });
        }

        //get URL-friendly map name
        mapName = item.mapNamePRM.replace(" ", "%20");

        //Already installed - show that it is installed and disable the button
        if (item.mapStatusPRM == 2) {
            // Status 2 means installed: the button reads "Installed" in green on grey and is made
            // unclickable, and the cost and coin icon are hidden since nothing remains to buy.
            PRMmapClickedButton.setText("Installed");
            PRMmapClickedButton.setTextColor(Color.parseColor("#007a5a"));
            PRMmapClickedButton.setBackgroundColor(Color.rgb(217, 217, 217));
            PRMmapClickedButton.setClickable(false);

            PRMmapClickedToken.setVisibility(View.GONE);
            PRMmapCoinIcon.setVisibility(View.GONE);
        }

        //Map purchased but not installed - remove token cost, coin icon and add Install Map button
        if (item.mapStatusPRM == 1) {
            // Status 1 means bought but not installed: the cost and coin icon are hidden and the
            // button gets a listener that asks for confirmation before calling installMap.
            PRMmapClickedToken.setVisibility(View.GONE);
            PRMmapCoinIcon.setVisibility(View.GONE);
            PRMmapClickedButton.setText("Install Map");
            PRMmapClickedButton.setBackgroundColor(Color.rgb(41, 196, 172));
            //install Map button clicked
            PRMmapClickedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The message is a plain TextView so it can be centred and sized, then passed
                    // to the dialog through setView.
                    TextView installMessage = new TextView(mapDetailPRM.this);
                    installMessage.setText("\nAre you sure you want to install " + item.mapNamePRM + "?\nAll other mods will be uninstalled on your sever.");
                    installMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    installMessage.setTextSize(15);

                    // Show an alert to ask the user to install the Map
                    new AlertDialog.Builder(mapDetailPRM.this, R.style.MyAlertDialogStyle)
                            .setTitle("Install Map")
                            .setView(installMessage)
                            .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The flag is set before the request starts, so back
                                    // navigation leads to HomeActivity even if the install later
                                    // fails.
                                    installCheckFlag = true;
                                    installMap();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling only closes the dialog; the button and its
                                    // listener stay as they were, so the user can tap again.
                                    dialog.cancel();
                                }
                            })
                            .setIcon(R.drawable.rsz_mcpemods2)
                            .show();


                }
            });
        }

        //Map is not yet installed or purchased - add Purchase Map button
        if (item.mapStatusPRM == 0) {
            // Status 0 means not yet bought: the button keeps its layout text and opens a purchase
            // confirmation. A status other than 0, 1 or 2 gets none of these three treatments.
            PRMmapClickedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView myMessage = new TextView(mapDetailPRM.this);
                    myMessage.setText("\nAre you sure you want to purchase " + item.mapNamePRM + " for " + item.mapCostPRM + " coins?\n");
                    myMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    myMessage.setTextSize(15);

                    // Show an alert to ask the user to purchase the map
                    new AlertDialog.Builder(mapDetailPRM.this, R.style.MyAlertDialogStyle)
                            .setTitle("Purchase Map")
                            .setView(myMessage)
                            .setPositiveButton("Purchase for " + item.mapCostPRM+" coins", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // Set when the purchase is confirmed, before the server has
                                    // answered.
                                    installCheckFlag = true;
                                    // The task is given the "Getting Map Data..." message to show
                                    // while it runs, and processFinish receives the server's reply
                                    // text.
                                    PostResponseAsyncTask taskPurchaseMap = new PostResponseAsyncTask(mapDetailPRM.this, "Getting Map Data...", new AsyncResponse() {

                                        @Override
                                        public void processFinish(String s) {


                                            // The reply is classified by substring: "not enough"
                                            // is tested first, so a reply containing both phrases
                                            // counts as too few coins, and a reply with neither
                                            // phrase is reported as an error.
                                            if (s.contains("not enough")) {

                                                new AlertDialog.Builder(mapDetailPRM.this, R.style.MyAlertDialogStyle)
                                                        .setTitle("Not Enough Coins")
                                                        .setMessage("Sorry, you do not have enough coins to unlock this map\nWould you like to buy more coins?\n")
                                                        .setPositiveButton("Buy Coins", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                                // Buy Coins opens buyCoinsAmazon on top of this
                                                                // screen, so this activity stays in the back stack
                                                                // beneath it.
                                                                Intent in = new Intent(mapDetailPRM.this, buyCoinsAmazon.class);
                                                                startActivity(in);
                                                            }
                                                        })
                                                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.cancel();
                                                            }
                                                        })
                                                        .setIcon(R.drawable.rsz_mcpemods2)
                                                        .show();
                                            } else if (s.contains("tokens")) {
                                                // Takes the text after the last "=", skipping one
                                                // more character: for a reply ending in "tokens=
                                                // 40", lastIndexOf finds the "=" at index 6, adding
                                                // 2 skips it and the space, and substring(8) gives
                                                // "40". A reply without "=" makes lastIndexOf return
                                                // -1, so the substring starts at index 1.
                                                String temp = s;
                                                System.out.println("This is s: " + s);
                                                String result = temp.substring(temp.lastIndexOf("=") + 2);
                                                System.out.println("This is result:" + result);

                                                // After a successful purchase the screen switches in
                                                // place to the bought state: the cost is hidden and
                                                // the button turns teal with "Install Map", matching
                                                // the status 1 styling without reloading the
                                                // activity.
                                                Toast.makeText(mapDetailPRM.this, "Map added successfully.", Toast.LENGTH_LONG).show();
                                                PRMmapClickedToken.setVisibility(View.GONE);
                                                PRMmapClickedButton.setBackgroundColor(Color.rgb(41, 196, 172));
                                                PRMmapClickedButton.setText("Install Map");
                                                // Replacing the listener makes the next tap ask to
                                                // install instead of offering the purchase again.
                                                PRMmapClickedButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        TextView myMessage = new TextView(mapDetailPRM.this);
                                                        myMessage.setText("\nAre you sure you want to install " + item.mapNamePRM + "?\nAll other maps will be uninstalled on your sever.");
                                                        myMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                                                        myMessage.setTextSize(15);

                                                        // Show an alert to ask the user to install the Map
                                                        new AlertDialog.Builder(mapDetailPRM.this, R.style.MyAlertDialogStyle)
                                                                .setTitle("Install Map")
                                                                .setView(myMessage)
                                                                .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                                        // Same path as the status 1 dialog: flag first, then
                                                                        // the install request.
                                                                        installCheckFlag = true;
                                                                        installMap();
                                                                    }
                                                                })
                                                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.cancel();
                                                                    }
                                                                })
                                                                .setIcon(R.drawable.rsz_mcpemods2)
                                                                .show();
                                                    }
                                                });
                                            } else {
                                                // Reached for any reply that contains neither "not
                                                // enough" nor "tokens", including an empty reply.
                                                Toast.makeText(mapDetailPRM.this, "There was an error installing map", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                    // Connectivity is checked before running the request; when
                                    // offline the task is built but never executed, and only the
                                    // toast below is shown.
                                    if (isOnline(getApplicationContext())) {
                                        //execute the purchase request
                                        taskPurchaseMap.execute(phpScripts.getBuyMapString(email, mapName));
                                        // Each handler shows a toast for its own kind of failure;
                                        // none of them changes the button or resets
                                        // installCheckFlag.
                                        taskPurchaseMap.setEachExceptionsHandler(new EachExceptionsHandler() {
                                            @Override
                                            public void handleIOException(IOException e) {
                                                Toast.makeText(mapDetailPRM.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleMalformedURLException(MalformedURLException e) {
                                                Toast.makeText(mapDetailPRM.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleProtocolException(ProtocolException e) {
                                                Toast.makeText(mapDetailPRM.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                                Toast.makeText(mapDetailPRM.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    } else {
                                        // Uses the activity as context for the toast, as the other
                                        // handlers in this dialog do.
                                        Toast.makeText(mapDetailPRM.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                                    }

                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .setIcon(R.drawable.rsz_mcpemods2)
                            .show();
                }
            });
        }
    }

    /**
     * Sends the install request built from the email and encoded map name. A reply containing
     * "updated" continues to updateServer; any other reply shows an error toast naming the map. It
     * sets installCheckFlag itself, so any caller gets the same back-button behaviour.
     */
    public void installMap() {
        installCheckFlag = true;
        //send the install request to the server
        PostResponseAsyncTask taskInstallMap = new PostResponseAsyncTask(mapDetailPRM.this, "Installing Map...", new AsyncResponse() {

            @Override
            public void processFinish(String s) {
                // Only the "updated" substring is checked, so the server update is skipped for
                // every other reply.
                if (s.contains("updated")) {
                    updateServer();
                } else {
                    Toast.makeText(mapDetailPRM.this, "There was an error installing " + item.mapNamePRM, Toast.LENGTH_LONG).show();
                }
            }
        });
        // When offline nothing is sent and the chain stops here with a toast.
        if (isOnline(getApplicationContext())) {
            //execute the install request
            taskInstallMap.execute(phpScripts.getUpdateMapsString(email, mapName));
            // The handlers only report the failure kind; updateServer is not called on any of
            // these paths.
            taskInstallMap.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(mapDetailPRM.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(mapDetailPRM.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(mapDetailPRM.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(mapDetailPRM.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Here the activity itself serves as the toast context, since this method runs on the
            // activity rather than inside a listener.
            Toast.makeText(this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Last step of the chain: sends the update request built from the stored IP and email, then,
     * when a reply comes back, opens ConfirmationActivity with the IP, port and map name, leaving
     * this activity open beneath it.
     */
    public void updateServer() {
        //send the server update request, then open the confirmation screen
        PostResponseAsyncTask taskUpdateServer = new PostResponseAsyncTask(mapDetailPRM.this, "Updating Server...", new AsyncResponse() {

            @Override
            public void processFinish(String s) {
                // The reply text s is not inspected, so any reply that reaches processFinish leads
                // to the confirmation screen.
                Intent i = new Intent(mapDetailPRM.this, ConfirmationActivity.class);
                // The IP and port are passed on exactly as read from preferences, so they are
                // empty strings when nothing was saved.
                i.putExtra("IP", userIP);
                i.putExtra("port", userPort);
                i.putExtra("name", item.mapNamePRM);
                startActivity(i);
            }
        });
        // The same offline guard as the earlier requests; no confirmation screen opens when there
        // is no connection.
        if (isOnline(getApplicationContext())) {
            //execute the update request
            taskUpdateServer.execute(phpScripts.getUpdateServerString(userIP, email));
            // As in installMap, failures only show a toast and leave the user on this screen.
            taskUpdateServer.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(mapDetailPRM.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(mapDetailPRM.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(mapDetailPRM.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(mapDetailPRM.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Once a purchase or install has been confirmed, back leads to HomeActivity, so the
        // previous screen, which may show the map's old status, is not returned to.
        if (installCheckFlag) {
            // HomeActivity is started and this activity finished, so this detail screen is dropped
            // from the back stack.
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Without a confirmed action, back works as usual.
            super.onBackPressed();
        }
    }

    //check if there is currently a connected network
    public static boolean isOnline(Context context) {
        // Static, so it needs only a Context; the callers pass the application context.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is not connected.
        return netInfo != null && netInfo.isConnected();
    }
}
