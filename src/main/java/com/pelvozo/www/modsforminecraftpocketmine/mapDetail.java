/*
 * Detail screen for one map, received as the Serializable extra "item", that shows its name,
 * description and five images and sets up one button according to item.status: 0 is locked, 1 can
 * be installed, 2 is already installed. Installing chains two requests: installMap posts
 * phpScripts.getUpdateMapsString, and a reply containing "updated" calls updateServer, which posts
 * the user's IP and email and then opens ConfirmationActivity with IP, port and map name.
 * Unlocking posts phpScripts.getBuyMapString first and then turns the button into an install
 * button that starts the same chain. The email, IP and port come from the "data.conf" preferences
 * read in onCreate. Once installCheckFlag is set, Back goes to HomeActivity, and the banner ad
 * follows the activity lifecycle.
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
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.mapItemComponent;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

public class mapDetail extends AppCompatActivity {

    private TextView itemClickedDescription;
    private TextView itemClickedName;
    private Button itemClickedButton;
    private ImageView itemClickedImageView1;
    private ImageView itemClickedImageView2;
    private ImageView itemClickedImageView3;
    private ImageView itemClickedImageView4;
    private ImageView itemClickedImageView5;
    /**
     * The map shown here; its status, name and image URLs drive the whole screen.
     */
    private mapItemComponent item;
    SharedPreferences prefData;
    SharedPreferences.Editor editorData;
    /**
     * email, userIP and userPort are read from "data.conf" and default to "" when missing; mapName
     * holds the name with spaces replaced for use in request strings.
     */
    private String email, mapName, userIP, userPort;
    /**
     * Set to true as soon as the user confirms an install or an unlock, even before the server
     * replies; from then on Back opens HomeActivity instead of returning normally.
     */
    private boolean installCheckFlag = false;

    private PhpScripts phpScripts = new PhpScripts();
    private AdView adView;

    /**
     * The ad is paused before super.onPause() and resumed after super.onResume(), so it only runs
     * while the screen is in the foreground.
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
     * Releases the ad before the activity itself is torn down.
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
        setContentView(R.layout.activity_map_detail);
        adView = (AdView) findViewById(R.id.adViewFreeMap);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Requests an ad with an empty AdRequest.Builder, so no targeting data is set.
        adView.loadAd(adRequest);

        prefData = getSharedPreferences("data.conf", MODE_PRIVATE);
        editorData = prefData.edit();
        email = prefData.getString("email", "");
        userIP = prefData.getString("IP", "");
        userPort = prefData.getString("port", "");

        itemClickedButton = (Button) findViewById(R.id.mapDetailButton);
        itemClickedImageView1 = (ImageView) findViewById(R.id.mapImageView);
        itemClickedImageView2 = (ImageView) findViewById(R.id.mapImageView2);
        itemClickedImageView3 = (ImageView) findViewById(R.id.mapImageView3);
        itemClickedImageView4 = (ImageView) findViewById(R.id.mapImageView4);
        itemClickedImageView5 = (ImageView) findViewById(R.id.mapImageView5);
        itemClickedName = (TextView) findViewById(R.id.mapNameDetail);
        itemClickedDescription = (TextView) findViewById(R.id.mapDescriptionDetail);

        // get data via the key
        item = (mapItemComponent) getIntent().getSerializableExtra("item");
        if (item != null) {
            getSupportActionBar().setTitle(item.mapName);
            itemClickedDescription.setText(item.mapDescription);
            itemClickedName.setText(item.mapName);
            String ImageUrl1 = item.mapImageUrl1;
            String ImageUrl2 = item.mapImageUrl2;
            String ImageUrl3 = item.mapImageUrl3;
            String ImageUrl4 = item.mapImageUrl4;
            String ImageUrl5 = item.mapImageUrl5;
            // Each image shows the banner4 placeholder until its own URL finishes loading.
            Ion.with(itemClickedImageView1).placeholder(R.drawable.banner4).load(ImageUrl1);
            Ion.with(itemClickedImageView2).placeholder(R.drawable.banner4).load(ImageUrl2);
            Ion.with(itemClickedImageView3).placeholder(R.drawable.banner4).load(ImageUrl3);
            Ion.with(itemClickedImageView4).placeholder(R.drawable.banner4).load(ImageUrl4);
            // Only the fifth image has a callback; onCompleted runs on success or on failure, so
            // the loading panel disappears once that image is done, whatever the other four are
            // doing.
            Ion.with(itemClickedImageView5).placeholder(R.drawable.banner4).load(ImageUrl5).setCallback(new FutureCallback<ImageView>() {
                @Override
                public void onCompleted(Exception e, ImageView imageView) {
                    // Load done
                    findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                }
            });
        }
        // Only spaces are replaced, so "Sky Castle" becomes "Sky%20Castle" while other characters
        // pass through unchanged; this form goes into the buy and update request strings.
        mapName = item.mapName.replace(" ", "%20");
        // Installed map: grey button with black text that ignores taps and has no listener.
        if (item.status == 2) {
            //map already installed
            itemClickedButton.setText("Installed");
            itemClickedButton.setTextColor(Color.parseColor("#FF000000"));
            itemClickedButton.setClickable(false);
            itemClickedButton.setBackgroundColor(Color.rgb(217, 217, 217));
        }
        // Unlocked map: teal button whose tap asks for confirmation and then calls installMap.
        if (item.status == 1) {
            itemClickedButton.setBackgroundColor(Color.rgb(41, 196, 172));

            itemClickedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextView myMessage = new TextView(mapDetail.this);
                    myMessage.setText("\nAre you sure you want to install this map?\nAll other maps will be uninstalled on your sever.");
                    myMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    myMessage.setTextSize(15);

                    new AlertDialog.Builder(mapDetail.this, R.style.MyAlertDialogStyle)
                            .setTitle("Install Map")
                            .setView(myMessage)
                            .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogue, int which) {
                                    // Set before installMap runs, so Back leads to HomeActivity
                                    // even if the install later fails.
                                    installCheckFlag = true;
                                    installMap();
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
        // Locked map: red "Unlock Map" button whose confirmation sends the buy request.
        if (item.status == 0) {
            //map is not unlocked yet
            itemClickedButton.setBackgroundColor(Color.rgb(221, 75, 57));
            itemClickedButton.setText("Unlock Map");
            itemClickedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextView myMessage = new TextView(mapDetail.this);
                    // The price shown is fixed in this string and does not come from the item.
                    myMessage.setText("\nUnlock " + item.mapName + " for 0 coins?");
                    myMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    myMessage.setTextSize(15);
                    new AlertDialog.Builder(mapDetail.this, R.style.MyAlertDialogStyle)
                            .setTitle("Unlock Map")
                            .setView(myMessage)
                            .setPositiveButton("Unlock", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    installCheckFlag = true;
                                    // The reply text s is not examined, so any reply turns the
                                    // button into the teal "Install Map" button.
                                    PostResponseAsyncTask taskInstallMap = new PostResponseAsyncTask(mapDetail.this, "Getting Map Data...", new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            itemClickedButton.setText("Install Map");
                                            itemClickedButton.setBackgroundColor(Color.rgb(41, 196, 172));
                                            // Replaces the unlock listener, so the next tap asks
                                            // to install rather than unlock again.
                                            itemClickedButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    final TextView myInstallMessage = new TextView(mapDetail.this);
                                                    myInstallMessage.setText("\nAre you sure you want to install " + item.mapName + "\nAll other maps will be uninstalled on your server\n");
                                                    myInstallMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                                                    myInstallMessage.setTextSize(15);

                                                    new AlertDialog.Builder(mapDetail.this, R.style.MyAlertDialogStyle)
                                                            .setTitle("Install Map")
                                                            .setView(myInstallMessage)
                                                            .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // installCheckFlag is already true from the unlock
                                                                    // step, so it is not set again here.
                                                                    installMap();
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
                                    });

                                    // Sends the buy request with the account email and the %20
                                    // form of the map name.
                                    taskInstallMap.execute(phpScripts.getBuyMapString(email, mapName));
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
     * First step of the install chain: posts the update request for this email and map name, and
     * only a reply containing "updated" moves on to updateServer; any other reply shows an error
     * toast.
     */
    public void installMap(){

        PostResponseAsyncTask taskInstallMap = new PostResponseAsyncTask(mapDetail.this, "Installing Map...", new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                if (s.contains("updated")) {
                    installCheckFlag = true;
                    updateServer();
                } else {
                    Toast.makeText(mapDetail.this, "There was as error installing this map", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Offline, no request is sent and the chain stops with a toast.
        if (isOnline(getApplicationContext())) {
            taskInstallMap.execute(phpScripts.getUpdateMapsString(email, mapName));

        // Each handler shows its own toast, and no later step of the chain runs.
        taskInstallMap.setEachExceptionsHandler(new EachExceptionsHandler() {
            @Override
            public void handleIOException(IOException e) {

                Toast.makeText(mapDetail.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void handleMalformedURLException(MalformedURLException e) {
                Toast.makeText(mapDetail.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void handleProtocolException(ProtocolException e) {
                Toast.makeText(mapDetail.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                Toast.makeText(mapDetail.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
            }
        });
    } else {
        Toast.makeText(mapDetail.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
    }
    }

    /**
     * Second step of the install chain: sends the user's IP and email, then opens
     * ConfirmationActivity whatever the reply text says.
     */
    public void updateServer(){


        PostResponseAsyncTask taskUpdateServer = new PostResponseAsyncTask(mapDetail.this, "Updating Server...", new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                Intent i = new Intent(mapDetail.this, ConfirmationActivity.class);
                i.putExtra("IP", userIP);
                i.putExtra("port", userPort);
                // Passes the plain map name, not the %20 form used in the requests.
                i.putExtra("name", item.mapName);
                startActivity(i);
            }
        });


        // Offline, the confirmation screen is never opened and only the toast is shown.
        if (isOnline(getApplicationContext())) {
            taskUpdateServer.execute(phpScripts.getUpdateServerString(userIP, email));

            taskUpdateServer.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {

                    Toast.makeText(mapDetail.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(mapDetail.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(mapDetail.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(mapDetail.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(mapDetail.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * After an install or unlock was confirmed, HomeActivity is started and this screen finished,
     * so Back does not return to this map; otherwise Back behaves normally.
     */
    @Override
    public void onBackPressed() {
        if (installCheckFlag) {
            Intent intent = new Intent(mapDetail.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
        else {
            super.onBackPressed();
        }
    }
    /**
     * True only when an active network exists and reports connected; a null NetworkInfo, meaning
     * no active network, gives false.
     */
    public static boolean isOnline(Context context) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        }
}
