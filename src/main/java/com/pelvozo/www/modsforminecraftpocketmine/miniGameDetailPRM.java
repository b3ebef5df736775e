/*
 * Shows the details of one minigame passed in through the launching Intent, and drives a chain of
 * server requests to purchase and install it. onCreate loads saved account values from the
 * "data.conf" preferences and fills the name, description and five images. It then sets up the
 * action button from the item's status (0, 1 or 2). Installing runs four requests in a fixed
 * order: installMiniGame, then updateMap, then updateMod, then updateServer. Each step starts the
 * next one from its response callback, and the last step opens ConfirmationActivity.
 * installCheckFlag, once set by a purchase or install, changes what the back button does.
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
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.miniGameItemComponentPRM;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

public class miniGameDetailPRM extends AppCompatActivity {
    /**
     * Preferences file "data.conf", read once in onCreate; the editor is opened there but nothing
     * in this class writes through it.
     */
    SharedPreferences prefData;
    SharedPreferences.Editor editorData;
    /**
     * Copied from preferences in onCreate and reused by every request builder and Intent below;
     * each defaults to an empty string when the key was never saved.
     */
    String email, userIP, userPort, token;
    Button itemClickedButton;
    /**
     * Becomes true as soon as a purchase is confirmed or installMiniGame runs, even if the request
     * later fails, and stays true for the life of this activity.
     */
    private boolean installCheckFlag = false;
    /**
     * The minigame received through the Intent extra "item"; its status field picks which button
     * behaviour onCreate installs.
     */
    miniGameItemComponentPRM item;
    TextView itemClickedDescription, itemClickedName;
    ImageView itemClickedImageView1, itemClickedImageView2, itemClickedImageView3, itemClickedImageView4,
            itemClickedImageView5;
    PhpScripts phpScripts = new PhpScripts();
    /**
     * The item name with spaces written as %20, built once in onCreate and passed to every
     * PhpScripts request builder.
     */
    String miniGameNamePRM;

    //AdMob
    private AdView adView;

    @Override
    public void onPause(){
        // The ad view is paused before the activity itself pauses, and resumed only after
        // super.onResume, so it is active only while the activity is.
        if(adView != null){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        if(adView != null){
            adView.resume();
        }
    }

    @Override
    public void onDestroy(){
        // The ad is destroyed before super.onDestroy so its resources are released while the
        // activity still exists.
        if(adView != null){
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_game_detail_prm);

        // Ads load as soon as the layout is set, independent of whether an item was passed in.
        adView = (AdView) this.findViewById(R.id.adViewMiniGamePRM);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // MODE_PRIVATE keeps these values readable only by this app; the keys read here must match
        // the ones written elsewhere under the same file name.
        prefData = getSharedPreferences("data.conf", MODE_PRIVATE);
        editorData = prefData.edit();
        email = prefData.getString("email", "");
        userIP = prefData.getString("IP", "");
        userPort = prefData.getString("port", "");
        token = prefData.getString("token", "");

        //initialize variables
        itemClickedButton = (Button) findViewById(R.id.miniGameDetailButtonPRM);
        itemClickedImageView1 = (ImageView) findViewById(R.id.miniGameImageViewPRM);
        itemClickedImageView2 = (ImageView) findViewById(R.id.miniGameImageView2PRM);
        itemClickedImageView3 = (ImageView) findViewById(R.id.miniGameImageView3PRM);
        itemClickedImageView4 = (ImageView) findViewById(R.id.miniGameImageView4PRM);
        itemClickedImageView5 = (ImageView) findViewById(R.id.miniGameImageView5PRM);
        itemClickedName = (TextView) findViewById(R.id.miniGameNameDetailPRM);
        itemClickedDescription = (TextView) findViewById(R.id.miniGameDescriptionDetailPRM);


        //get data from last activity
        item = (miniGameItemComponentPRM) getIntent().getSerializableExtra("item");

        // Every view is filled only when the Intent carried an item.
        if (item != null) {
            //update toolbar
            getSupportActionBar().setTitle(item.miniGameNamePRM);
            //declare variables & set fields in view
            itemClickedDescription.setText(item.miniGameDescriptionPRM);
            itemClickedName.setText(item.miniGameNamePRM);
            String ImageUrl1 = item.miniGameImageUrl1PRM;
            String ImageUrl2 = item.miniGameImageUrl2PRM;
            String ImageUrl3 = item.miniGameImageUrl3PRM;
            String ImageUrl4 = item.miniGameImageUrl4PRM;
            String ImageUrl5 = item.miniGameImageUrl5PRM;
            //load images with Ion
            Ion.with(itemClickedImageView1)
                    .placeholder(R.drawable.banner4)
                    .load(ImageUrl1);
            Ion.with(itemClickedImageView2)
                    .placeholder(R.drawable.banner4)
                    .load(ImageUrl2);
            Ion.with(itemClickedImageView3)
                    .placeholder(R.drawable.banner4)
                    .load(ImageUrl3);
            Ion.with(itemClickedImageView4)
                    .placeholder(R.drawable.banner4)
                    .load(ImageUrl4);
            // Only the fifth image has a completion callback, so the loading panel disappears when
            // that image finishes. This happens whether it loaded or failed, since the exception
            // argument is ignored.
            Ion.with(itemClickedImageView5)
                    .placeholder(R.drawable.banner4)
                    .load(ImageUrl5)
                    .setCallback(new FutureCallback<ImageView>() {
                        @Override
                        public void onCompleted(Exception e, ImageView result) {
                            // The lookup happens inside the callback, so loadingPanel must exist
                            // in this activity's layout when the image load completes.
                            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                        }

                    });
        }
        //Replaces spaces with %20 for use in the request URLs
        miniGameNamePRM = item.miniGameNamePRM.replace(" ", "%20");

        //set button properties
        if (item.status == 2) {
            itemClickedButton.setText("Installed");
            itemClickedButton.setTextColor(Color.parseColor("#FF000000"));
            itemClickedButton.setClickable(false);
            itemClickedButton.setBackgroundColor(Color.rgb(217, 217, 217));
        }

        // Status 1 (owned but not installed) asks for confirmation, because installing replaces
        // all other minigames, mods and maps on the server.
        if (item.status == 1) {
            itemClickedButton.setBackgroundColor(Color.rgb(41, 196, 172));
            itemClickedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TextView myMessage = new TextView(miniGameDetailPRM.this);
                    myMessage.setText("\nAre you sure you want to install this minigame?\nAll other minigames, mods and maps will be uninstalled on your sever.");
                    myMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    myMessage.setTextSize(15);

                    new AlertDialog.Builder(miniGameDetailPRM.this, R.style.MyAlertDialogStyle)
                            .setTitle("Install Minigame ")
                            .setView(myMessage)
                            .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogue, int which) {
                                    // Starts the four-step install chain; the Cancel branch below
                                    // only closes the dialog.
                                    installMiniGame();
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

        // Status 0 (not owned) offers a purchase first; a successful purchase swaps this listener
        // for an install listener without reloading the activity.
        if (item.status == 0) {
            itemClickedButton.setBackgroundColor(Color.rgb(221, 75, 57));
            itemClickedButton.setText("Purchase Minigame");
            itemClickedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TextView myMessage = new TextView(miniGameDetailPRM.this);
                    myMessage.setText("\nPurchase " + item.miniGameNamePRM + " for 0 coins?");
                    myMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    myMessage.setTextSize(15);

                    new AlertDialog.Builder(miniGameDetailPRM.this, R.style.MyAlertDialogStyle)
                            .setTitle("Purchase Minigame")
                            .setView(myMessage)
                            .setPositiveButton("Purchase", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Set before the request is even sent, so pressing back from
                                    // this point always leads to HomeActivity.
                                    installCheckFlag = true;
                                    // The task is created here but only runs if the device is
                                    // online; when offline, nothing is sent and no message is
                                    // shown.
                                    PostResponseAsyncTask taskInstallMiniGame = new PostResponseAsyncTask(miniGameDetailPRM.this, "Getting Mini Game Data...", new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            // Checks are in order: a response containing "enough"
                                            // is treated as not enough coins even if it also
                                            // contains "=". A response with neither leaves the
                                            // button unchanged.
                                            if (s.contains("enough")) {
                                                new AlertDialog.Builder(miniGameDetailPRM.this, R.style.MyAlertDialogStyle)
                                                        .setTitle("Not Enough Coins")
                                                        .setMessage("Sorry, you do not have enough coins to unlock this mod\nWould you like to buy more coins?\n")
                                                        .setPositiveButton("Buy Coins", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // The coin purchase screen receives the same email
                                                                // and token that were read from preferences.
                                                                Intent in = new Intent(miniGameDetailPRM.this, buyCoinsAmazon.class);
                                                                in.putExtra("email", email);
                                                                in.putExtra("token", token);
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

                                            } else if (s.contains("=")) {
                                                itemClickedButton.setText("Install Minigame");
                                                itemClickedButton.setBackgroundColor(Color.rgb(41, 196, 172));
                                                // Replaces the purchase listener, so a second tap
                                                // installs rather than buying again.
                                                itemClickedButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        TextView myInstallMessage = new TextView(miniGameDetailPRM.this);
                                                        myInstallMessage.setText("\nAre you sure you want to install " + item.miniGameNamePRM + "\nAll other minigames, mods and maps will be uninstalled on your server\n");
                                                        myInstallMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                                                        myInstallMessage.setTextSize(15);

                                                        new AlertDialog.Builder(miniGameDetailPRM.this, R.style.MyAlertDialogStyle)
                                                                .setTitle("Install Minigame")
                                                                .setView(myInstallMessage)
                                                                .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        installMiniGame();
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
                                    });
                                    if (isOnline(getApplicationContext())) {

                                        // The purchase request is built from the saved email and
                                        // the %20-encoded name.
                                        taskInstallMiniGame.execute(phpScripts.getBuyMiniGameString(email, miniGameNamePRM));

                                        // The handlers only show a Toast; after a network or URL
                                        // error the button keeps its purchase behaviour, so the
                                        // user can retry.
                                        taskInstallMiniGame.setEachExceptionsHandler(new EachExceptionsHandler() {
                                            @Override
                                            public void handleIOException(IOException e) {
                                                Toast.makeText(miniGameDetailPRM.this, "Error with internet or web server.",
                                                        Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleMalformedURLException(MalformedURLException e) {
                                                Toast.makeText(miniGameDetailPRM.this, "Error with the URL. Please try again later.",
                                                        Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleProtocolException(ProtocolException e) {
                                                Toast.makeText(miniGameDetailPRM.this, "Error with protocol. Please try again later.",
                                                        Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                                Toast.makeText(miniGameDetailPRM.this, "Error with text encoding. Please try again later.",
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        });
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
     * Third step of the install chain, called only from updateMap. Its callback calls updateServer
     * whatever the response text says. Nothing is checked here, so only a thrown exception, or
     * being offline, stops the chain.
     */
    public void updateMod() {


        if (isOnline(getApplicationContext())) {

            // The task is built only after the online check passes, unlike updateMap and
            // installMiniGame, which build theirs first.
            PostResponseAsyncTask taskUpdateMods = new PostResponseAsyncTask(miniGameDetailPRM.this, "Preparing Minigame...", new AsyncResponse() {

                @Override
                public void processFinish(String s) {
                    updateServer();
                }
            });

            taskUpdateMods.execute(phpScripts.getUpdateModsWithNameString(email, miniGameNamePRM));

            taskUpdateMods.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(miniGameDetailPRM.this, "Error with internet or web server.",
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(miniGameDetailPRM.this, "Error with the URL. Please try again later.",
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(miniGameDetailPRM.this, "Error with protocol. Please try again later.",
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(miniGameDetailPRM.this, "Error with text encoding. Please try again later.",
                            Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "There was an error retrieving data. Please check your Internet connection and try again later.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Second step of the chain, reached only when installMiniGame's response contains "updated".
     * Like updateMod, it moves on to the next step for any response text.
     */
    public void updateMap() {
        PostResponseAsyncTask taskUpdateMaps = new PostResponseAsyncTask(miniGameDetailPRM.this, "Preparing Minigame...", new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                updateMod();
            }
        });

        if (isOnline(getApplicationContext())) {

            taskUpdateMaps.execute(phpScripts.getUpdateMapsString(email, miniGameNamePRM));

            taskUpdateMaps.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(miniGameDetailPRM.this, "Error with internet or web server.",
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(miniGameDetailPRM.this, "Error with the URL. Please try again later.",
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(miniGameDetailPRM.this, "Error with protocol. Please try again later.",
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(miniGameDetailPRM.this, "Error with text encoding. Please try again later.",
                            Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "There was an error retrieving data. Please check your Internet connection and try again later.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Final step of the chain. This request uses the saved IP and email rather than the minigame
     * name. Any response opens ConfirmationActivity with the IP, the port and the unencoded item
     * name.
     */
    public void updateServer() {
        if (isOnline(getApplicationContext())) {

            PostResponseAsyncTask taskUpdateServer = new PostResponseAsyncTask(miniGameDetailPRM.this, "Updating Server...", new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    Intent i = new Intent(miniGameDetailPRM.this, ConfirmationActivity.class);
                    i.putExtra("IP", userIP);
                    i.putExtra("port", userPort);
                    // Passes the original name with spaces, not the %20 form used in requests.
                    i.putExtra("name", item.miniGameNamePRM);
                    startActivity(i);
                }
            });

            taskUpdateServer.execute(phpScripts.getUpdateServerString(userIP, email));

            taskUpdateServer.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(miniGameDetailPRM.this, "Error with internet or web server.",
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(miniGameDetailPRM.this, "Error with the URL. Please try again later.",
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(miniGameDetailPRM.this, "Error with protocol. Please try again later.",
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(miniGameDetailPRM.this, "Error with text encoding. Please try again later.",
                            Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "There was an error retrieving data. Please check your Internet connection and try again later.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * First step of the install chain, reachable from both the status 1 button and the button set
     * up after a purchase. Only this step inspects its response: it continues to updateMap only
     * when the text contains "updated". Any other text shows an error Toast and ends the chain.
     */
    public void installMiniGame() {
        installCheckFlag = true;
        PostResponseAsyncTask taskUpdateMiniGame = new PostResponseAsyncTask(miniGameDetailPRM.this, "Installing Minigame...", new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // A substring match, so any response text containing "updated" anywhere counts as
                // success.
                if (s.contains("updated")) {
                    updateMap();
                } else {
                    Toast.makeText(miniGameDetailPRM.this, "There was an error installing minigames",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        if (isOnline(getApplicationContext())) {

            taskUpdateMiniGame.execute(phpScripts.getUpdateMiniGamesString(email, miniGameNamePRM));

            taskUpdateMiniGame.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(miniGameDetailPRM.this, "Error with internet or web server.",
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(miniGameDetailPRM.this, "Error with the URL. Please try again later.",
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(miniGameDetailPRM.this, "Error with protocol. Please try again later.",
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(miniGameDetailPRM.this, "Error with text encoding. Please try again later.",
                            Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // When offline, the chain never starts, but installCheckFlag has already been set
            // above.
            Toast.makeText(this, "There was an error retrieving data. Please check your Internet connection and try again later.",
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBackPressed() {
        // After a purchase or install attempt, back opens HomeActivity and closes this screen
        // instead of returning to the previous one. This way that screen is recreated rather than
        // shown with its earlier item state.
        if (installCheckFlag) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Static so any class can call it with a context. It reports true only when an active network
     * exists and is connected, not whether the server can be reached.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the null check
        // below turns into false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
