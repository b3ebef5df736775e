/*
 * Shows one mod passed in through the launching Intent and takes the user through unlocking it and
 * then installing it on their server. onCreate reads the saved email, IP and port from private
 * preferences, fills the views, and sets up the action button from the mod's status. Confirming
 * the unlock dialog sends a buy request whose reply leads to installMod. installMod rewires the
 * same button to an install dialog, whose request leads to updateServer only when the reply
 * contains "updated", and updateServer then opens ConfirmationActivity. The installCheckFlag field
 * links the two dialogs to onBackPressed, and the ad view is paused, resumed and destroyed along
 * with the activity.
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
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.listView_home_itemComponents;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

/**
 * Each network step runs as a PostResponseAsyncTask with a progress message, and only starts when
 * isOnline reports a connected network; otherwise a toast explains the failure.
 */
public class itemDetail extends AppCompatActivity {

    //instance variables
    private boolean installCheckFlag = false;
    /**
     * Builds the request strings passed to each task's execute call, from the user's email, the
     * mod name or ID, or the server IP.
     */
    private PhpScripts phpScripts = new PhpScripts();
    SharedPreferences.Editor editorData;
    SharedPreferences prefData;
    Button itemClickedButton;
    TextView itemClickedName;
    TextView itemClickedDescription;
    ImageView itemClickedImageView;
    String email;
    String userPort;
    String userIP;
    /**
     * Mod name with spaces turned into %20, so it can be placed in the buy request string.
     */
    String modName;
    /**
     * Mod read from the Intent extra "item"; its name, description, image URL, status, modID and
     * purchase count drive this screen.
     */
    listView_home_itemComponents item;

    /**
     * Assigned in onCreate; the lifecycle methods below check for null before using it.
     */
    private AdView adView;

    /**
     * Pauses the ad before the activity itself pauses.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Resumes the ad only after the activity has resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Releases the ad before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Request order matters: ads load first, then preferences and views are read, and only then is
     * the button set up from item.status, since installMod and the click handlers use the fields
     * filled here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);

        adView = (AdView)findViewById(R.id.adViewFreeMod);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //Shared preferences for user's information
        prefData = getSharedPreferences("data.conf", MODE_PRIVATE);
        // Missing keys fall back to empty strings, so a user with no saved email, IP or port still
        // reaches the screen and sends empty values in the requests.
        editorData = prefData.edit();
        email = prefData.getString("email", "");
        userIP = prefData.getString("IP", "");
        userPort = prefData.getString("port", "");

        itemClickedButton = (Button) findViewById(R.id.PRMitemClickedButton);
        itemClickedName = (TextView) findViewById(R.id.itemClickedName);
        itemClickedDescription = (TextView) findViewById(R.id.itemClickedDescription);
        itemClickedImageView = (ImageView) findViewById(R.id.PRMitemClickedImageView);

        // The mod arrives as a Serializable extra, so the sender must put it under the key "item".
        item = (listView_home_itemComponents) getIntent().getSerializableExtra("item");

        if (item != null) {
            getSupportActionBar().setTitle(item.name);
            itemClickedDescription.setText(item.description);
            itemClickedName.setText(item.name);
            String ImageUrl = item.imageurl;
            // The placeholder drawable is shown until Ion finishes loading the image from the
            // mod's URL.
            Ion.with(itemClickedImageView).placeholder(R.drawable.banner4).load(ImageUrl);
        }

        // For example, "Sky Block" becomes "Sky%20Block"; only spaces are replaced.
        modName = item.name.replace(" ", "%20");

        System.out.println("this is email from itemDetail " + email);

        // Status 2 means installed here: the button is greyed, relabelled and made not clickable,
        // and no listener is attached.
        if (item.status == 2) {
            itemClickedButton.setText("Installed");
            itemClickedButton.setTextColor(Color.parseColor("#FF000000"));
            itemClickedButton.setClickable(false);
            itemClickedButton.setBackgroundColor(Color.rgb(217, 217, 217));
        }
        System.out.println("THis is purchase count int itemDetail " + item.purchasecount);
        // Status 1 skips the unlock step and goes straight to the install button.
        if (item.status == 1) {
            installMod();
        }

        // Status 0 shows an unlock button that opens a confirmation dialog before any request is
        // sent.
        if (item.status == 0) {
            itemClickedButton.setText("Unlock Mod");
            itemClickedButton.setBackgroundColor(Color.rgb(221, 75, 57));
            itemClickedButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    //used for centering the textview in the alertdialog
                    TextView myMessage = new TextView(itemDetail.this);
                    myMessage.setText("\nUnlock " + item.name + " for 0 coins?");
                    myMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    myMessage.setTextSize(15);

                    new AlertDialog.Builder(itemDetail.this, R.style.MyAlertDialogStyle)
                            .setTitle("Unlock Mod")
                            .setView(myMessage)
                            .setPositiveButton("Unlock", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {
                                    // The flag is set as soon as the user confirms, before the
                                    // network check, so Back goes to HomeActivity even if the
                                    // request never runs or fails.
                                    installCheckFlag = true;
                                    // The reply text is ignored; any completed reply switches the
                                    // button to the install state.
                                    PostResponseAsyncTask taskInstall = new PostResponseAsyncTask(itemDetail.this, "Getting Mod Data...", new AsyncResponse() {

                                        @Override
                                        public void processFinish(String s) {
                                            installMod();
                                        }
                                    });
                                    if (isOnline(getApplicationContext())) {
                                        // Sends the user's email and the encoded mod name as a
                                        // purchase request.
                                        taskInstall.execute(phpScripts.getBuyModString(email, modName));
                                        // Each exception type from the task gets its own toast.
                                        taskInstall.setEachExceptionsHandler(new EachExceptionsHandler() {
                                            @Override
                                            public void handleIOException(IOException e) {
                                                Toast.makeText(itemDetail.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleMalformedURLException(MalformedURLException e) {
                                                Toast.makeText(itemDetail.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleProtocolException(ProtocolException e) {
                                                Toast.makeText(itemDetail.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                                Toast.makeText(itemDetail.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    } else {
                                        Toast.makeText(itemDetail.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                                    }
                                }

                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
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
     * Turns the button into the install action by replacing its click listener. Callers are
     * onCreate for status 1 and the unlock task's reply. The install itself only happens after the
     * user confirms the dialog and the server answers.
     */
    public void installMod() {

        itemClickedButton.setBackgroundColor(Color.rgb(41, 196, 172));
        itemClickedButton.setText("INSTALL MOD");

        // Replaces any earlier listener on the button, such as the unlock one, so a later tap
        // opens the install dialog instead.
        itemClickedButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                //used for centering the textview in the alertdialog
                TextView myMessage = new TextView(itemDetail.this);
                myMessage.setText("\nAre you sure you want to install this mod?\nAll other mods will be uninstalled on your sever.");
                myMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                myMessage.setTextSize(15);
                new AlertDialog.Builder(itemDetail.this, R.style.MyAlertDialogStyle)
                        .setTitle("Install Mod")
                        .setView(myMessage)
                        .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int which) {

                                // Set on confirm, even when offline or on a failed request, which
                                // changes how Back behaves.
                                installCheckFlag = true;
                                PostResponseAsyncTask taskInstallMod = new PostResponseAsyncTask(itemDetail.this, "Installing Mod...", new AsyncResponse() {

                                    @Override
                                    public void processFinish(String s) {
                                        // Success is detected by substring, so a reply like "mods
                                        // updated" moves on to updateServer, and any reply without
                                        // "updated" only shows an error toast.
                                        if (s.contains("updated")) {
                                            updateServer();
                                        } else {
                                            Toast.makeText(itemDetail.this, "There was an error installing mods", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });

                                if (isOnline(getApplicationContext())) {
                                    // The numeric modID is sent as a string along with the user's
                                    // email.
                                    taskInstallMod.execute(phpScripts.getUpdateModsString(email, String.valueOf(item.modID)));
                                    taskInstallMod.setEachExceptionsHandler(new EachExceptionsHandler() {
                                        @Override
                                        public void handleIOException(IOException e) {
                                            Toast.makeText(itemDetail.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void handleMalformedURLException(MalformedURLException e) {
                                            Toast.makeText(itemDetail.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void handleProtocolException(ProtocolException e) {
                                            Toast.makeText(itemDetail.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                            Toast.makeText(itemDetail.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else {
                                    Toast.makeText(itemDetail.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setIcon(R.drawable.rsz_mcpemods2)
                        .show();
            }
        });
    }

    /**
     * Second server step, run only after a successful install reply. It sends the saved IP and
     * email, and any completed reply opens ConfirmationActivity.
     */
    public void updateServer() {
        PostResponseAsyncTask taskUpdateServer = new PostResponseAsyncTask(itemDetail.this, "Updating Server...", new AsyncResponse() {

            @Override
            public void processFinish(String s) {
                // Passes the saved IP and port and the mod's name on to the confirmation screen;
                // the reply text s is not checked.
                Intent i = new Intent(itemDetail.this, ConfirmationActivity.class);
                i.putExtra("IP", userIP);
                i.putExtra("port", userPort);
                i.putExtra("name", item.name);
                startActivity(i);
            }
        });

        if (isOnline(getApplicationContext())) {
            // Sends the IP read from preferences in onCreate, not one typed on this screen.
            taskUpdateServer.execute(phpScripts.getUpdateServerString(userIP, email));
            taskUpdateServer.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(itemDetail.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(itemDetail.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(itemDetail.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(itemDetail.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(itemDetail.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Once the user has confirmed an unlock or install dialog, Back opens HomeActivity and
     * finishes this activity; otherwise it keeps the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if(installCheckFlag) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Reports whether any network is up before a task is started, and needs the network-state
     * permission to query ConnectivityManager.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so a null result
        // counts as offline.
        return netInfo != null && netInfo.isConnected();
    }

}
