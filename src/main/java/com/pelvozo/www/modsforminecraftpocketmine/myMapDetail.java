/*
 * Shows one map chosen from a list and lets the user install it on their server through two
 * chained web requests. onCreate reads the account email, server IP and port from the "data.conf"
 * preferences, fills the views from the serialized item in the launching Intent, and sets the
 * button from the item's status. Confirming the dialog calls installMap, whose success calls
 * updateServer, whose success opens ConfirmationActivity. installCheckFlag, set when an install
 * starts, changes what the back button does.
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
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.myMapItemComponents;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

public class myMapDetail extends AppCompatActivity {
    myMapItemComponents item;
    Button itemClickedButton;
    ImageView itemClickedImageView1;
    ImageView itemClickedImageView2;
    ImageView itemClickedImageView3;
    ImageView itemClickedImageView4;
    ImageView itemClickedImageView5;
    TextView itemClickedName;
    TextView itemClickedDescription;
    /**
     * Read from preferences in onCreate and sent with the requests; email goes to both, userIP to
     * the server update, and userIP and userPort onward to ConfirmationActivity.
     */
    String email;
    /**
     * The map name with spaces replaced by %20, set in onCreate and sent by installMap.
     */
    String mapName;
    String userIP;
    String userPort;
    SharedPreferences prefData;
    SharedPreferences.Editor editorData;

    /**
     * Banner ad whose pause, resume and destroy calls follow this activity's lifecycle.
     */
    private AdView adView;

    /**
     * The ad is paused before the superclass call, so it stops before the activity is paused.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * The ad resumes only after the superclass has resumed the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * The ad is destroyed before the activity, so its resources go while the activity still
     * exists.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The order is layout, ad, preferences, views, then item, because each later step uses views
     * or values from the earlier ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_map_detail);

        adView = (AdView) this.findViewById(R.id.adViewMyMap);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // A missing key reads as an empty string, so the requests still run, just with empty
        // values.
        prefData = getSharedPreferences("data.conf", MODE_PRIVATE);
        editorData = prefData.edit();

        email = prefData.getString("email", "");
        userIP = prefData.getString("IP", "");
        userPort = prefData.getString("port", "");


        //Get The Views
        itemClickedButton = (Button) findViewById(R.id.myMapDetailButton);
        itemClickedImageView1 = (ImageView) findViewById(R.id.myMapImageView);
        itemClickedImageView2 = (ImageView) findViewById(R.id.myMapImageView2);
        itemClickedImageView3 = (ImageView) findViewById(R.id.myMapImageView3);
        itemClickedImageView4 = (ImageView) findViewById(R.id.myMapImageView4);
        itemClickedImageView5 = (ImageView) findViewById(R.id.myMapImageView5);
        itemClickedName = (TextView) findViewById(R.id.myMapNameDetail);
        itemClickedDescription = (TextView) findViewById(R.id.myMapDescriptionDetail);

        //Get The Item Clicked And Cast It
        item = (myMapItemComponents) getIntent().getSerializableExtra("item");

        //Use The Item Clicked To Populate The Detail View
        if (item != null) {
            // The title, name, description and the five screenshot URLs all come from the item
            // passed under the "item" extra.
            getSupportActionBar().setTitle(item.myMapName);
            itemClickedDescription.setText(item.myMapDescription);
            itemClickedName.setText(item.myMapName);
            String ImageUrl1 = item.myMapImageUrl1;
            String ImageUrl2 = item.myMapImageUrl2;
            String ImageUrl3 = item.myMapImageUrl3;
            String ImageUrl4 = item.myMapImageUrl4;
            String ImageUrl5 = item.myMapImageUrl5;
            // Ion loads each URL into its ImageView in the background, so onCreate does not wait
            // for the images.
            Ion.with(itemClickedImageView1).load(ImageUrl1);
            Ion.with(itemClickedImageView2).load(ImageUrl2);
            Ion.with(itemClickedImageView3).load(ImageUrl3);
            Ion.with(itemClickedImageView4).load(ImageUrl4);
            // Only the fifth load has a callback, so the loading panel hides when that image
            // finishes, whether it succeeded or failed, without waiting for the other four.
            Ion.with(itemClickedImageView5).load(ImageUrl5).setCallback(new FutureCallback<ImageView>() {
                //HIde Loading Panel When finished
                @Override
                public void onCompleted(Exception e, ImageView result) {
                    findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                }
            });

        }

        //Get The Item Name
        mapName = item.myMapName.replace(" ", "%20");


        //Update Button based on Item Status
        if (item.status == 2) {
            // Status 2 shows a grey, unclickable "Installed" button with no click listener.
            itemClickedButton.setText("Installed");
            itemClickedButton.setTextColor(Color.parseColor("#FF000000"));
            itemClickedButton.setClickable(false);
            itemClickedButton.setBackgroundColor(Color.rgb(217, 217, 217));
        }

        // Status 1 gets a teal button whose click asks for confirmation; any other status keeps
        // the layout's button with no listener.
        if (item.status == 1) {
            itemClickedButton.setBackgroundColor(Color.rgb(41, 196, 172));
            itemClickedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A plain TextView holds the warning, so it can be centred and sized inside
                    // the dialog.
                    TextView myMessage = new TextView(myMapDetail.this);
                    myMessage.setText("\nAre you sure you want to install this map?\nAll other maps will be uninstalled on your sever.");
                    myMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    myMessage.setTextSize(15);

                    new AlertDialog.Builder(myMapDetail.this, R.style.MyAlertDialogStyle).setTitle("Install Map")
                            .setView(myMessage).setPositiveButton("Install", new DialogInterface.OnClickListener()

                    {
                        @Override
                        public void onClick(DialogInterface dialogue,int which){
                        // Confirming is the only path that starts the install chain.
                        installMap();
                    }
                    }).

                    setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which){
                        // Cancelling just closes the dialog; no request is made and
                        // installCheckFlag stays unchanged.
                        dialog.cancel();
                    }
                    }).

                    setIcon(R.drawable.rsz_mcpemods2).

                    show();

                }
            });
        }

    }
    /**
     * Set once an install is tried and never cleared, so back then goes to HomeActivity.
     */
    private boolean installCheckFlag = false;
    private PhpScripts phpScripts = new PhpScripts();


    /**
     * Sends the map install request and, when the reply contains "updated", goes on to
     * updateServer; any other reply ends the chain with an error toast.
     */
    public void installMap() {
        // The flag is set before the network check, so even an offline attempt changes the back
        // button's behaviour.
        installCheckFlag = true;
        // The task shows "Installing Map..." while it runs and passes the server's reply text to
        // processFinish.
        PostResponseAsyncTask taskInstallMap = new PostResponseAsyncTask(this, "Installing Map...", new AsyncResponse() {
            @Override
            public void processFinish(String s) {

                if (s.contains("updated")) {

                    updateServer();

                } else {
                    Toast.makeText(myMapDetail.this, "There was an error installing maps", Toast.LENGTH_LONG).show();
                }
            }
        });

        if (isOnline(getApplicationContext())) {
            // mapName already has its spaces replaced, so a map called "Sky Block" is sent as
            // "Sky%20Block".
            taskInstallMap.execute(phpScripts.getUpdateMapsString(email, mapName));
            // Each network exception type gets its own toast, and then processFinish is not relied
            // on for that failure.
            taskInstallMap.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(myMapDetail.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(myMapDetail.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(myMapDetail.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(myMapDetail.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Offline, no request is sent and the user only sees this toast.
            Toast.makeText(this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Second step of the install: asks for a server update for userIP and email, and on an
     * "updated" reply opens ConfirmationActivity.
     */
    public void updateServer() {
        PostResponseAsyncTask taskUpdateServer = new PostResponseAsyncTask(this, "Updating Server...", new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // Any reply without "updated" stops here, so ConfirmationActivity opens only after
                // both requests succeed.
                if (!s.contains("updated")) {
                    Toast.makeText(myMapDetail.this, "Error while updating server. Please try again later.", Toast.LENGTH_LONG).show();
                    return;
                }

                // The confirmation screen gets the server address and the map's display name, with
                // its spaces kept.
                Intent i = new Intent(myMapDetail.this, ConfirmationActivity.class);
                i.putExtra("IP", userIP);
                i.putExtra("port", userPort);
                i.putExtra("name", item.myMapName);

                startActivity(i);

            }
        });

        if (isOnline(getApplicationContext())) {
            taskUpdateServer.execute(phpScripts.getUpdateServerString(userIP, email));
            taskUpdateServer.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(myMapDetail.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(myMapDetail.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(myMapDetail.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(myMapDetail.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Once an install has been tried, back opens HomeActivity and finishes this screen instead of
     * returning to the previous one.
     */
    @Override
    public void onBackPressed() {
        if (installCheckFlag) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns false when there is no active network or it is not connected; both request methods
     * check it before sending.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
