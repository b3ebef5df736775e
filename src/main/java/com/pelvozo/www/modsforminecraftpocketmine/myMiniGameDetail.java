/*
 * Shows one minigame chosen from a list and lets the user install it on their server through four
 * chained web requests. onCreate reads email, IP and port from the "data.conf" preferences, fills
 * the views from the serialized item in the Intent, and sets the button from the item's status.
 * Confirming calls installMiniGame, then updateMap, then updateMod, then updateServer, each step
 * starting only when the previous reply contains "updated". The last step opens
 * ConfirmationActivity. installCheckFlag, set when an install starts, sends back presses to
 * HomeActivity.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.myMiniGameItemComponent;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

public class myMiniGameDetail extends AppCompatActivity {

    myMiniGameItemComponent item;
    Button itemClickedButton;
    ImageView itemClickedImageView1;
    ImageView itemClickedImageView2;
    ImageView itemClickedImageView3;
    ImageView itemClickedImageView4;
    ImageView itemClickedImageView5;
    TextView itemClickedName;
    TextView itemClickedDescription;
    /**
     * The minigame name with spaces replaced by %20, set in onCreate and sent as the name in the
     * minigame, map and mod requests.
     */
    String myMiniGameName;
    /**
     * Read from preferences in onCreate; email goes with every request, userIP with the server
     * update, and IP and port onward to ConfirmationActivity.
     */
    String email;
    String userIP;
    String userPort;
    SharedPreferences prefData;
    SharedPreferences.Editor editorData;

    /**
     * Log tag used by updateServer.
     */
    private static final String ACT = "myMiniGameDetail";

    /**
     * Banner ad tied to this activity's lifecycle.
     */
    private AdView adView;

    /**
     * The ad pauses before the superclass call.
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
     * The ad is destroyed before the activity itself.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The steps run in this order because the views and preference values are needed by the item
     * and button code that follows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mini_game_detail);

        adView = (AdView) this.findViewById(R.id.adViewMyMiniGame);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Missing keys read as empty strings rather than null.
        prefData = getSharedPreferences("data.conf", MODE_PRIVATE);
        editorData = prefData.edit();

        email = prefData.getString("email", "");
        userIP = prefData.getString("IP", "");
        userPort = prefData.getString("port", "");

        //Get The Views
        itemClickedButton = (Button) findViewById(R.id.myMiniGameDetailButton);
        itemClickedImageView1 = (ImageView) findViewById(R.id.myMiniGameImageView);
        itemClickedImageView2 = (ImageView) findViewById(R.id.myMiniGameImageView2);
        itemClickedImageView3 = (ImageView) findViewById(R.id.myMiniGameImageView3);
        itemClickedImageView4 = (ImageView) findViewById(R.id.myMiniGameImageView4);
        itemClickedImageView5 = (ImageView) findViewById(R.id.myMiniGameImageView5);
        itemClickedName = (TextView) findViewById(R.id.myMiniGameNameDetail);
        itemClickedDescription = (TextView) findViewById(R.id.myMiniGameDescriptionDetail);

        //Get The Item Clicked And Cast It
        item = (myMiniGameItemComponent) getIntent().getSerializableExtra("item");

        //Use The Item Clicked To Populate The Detail View
        if (item != null) {
            // The title, texts and five screenshot URLs come from the item passed under the "item"
            // extra.
            getSupportActionBar().setTitle(item.myMiniGameName);
            itemClickedDescription.setText(item.myMiniGameDescription);
            itemClickedName.setText(item.myMiniGameName);

            String ImageUrl1 = item.myMiniGameImageUrl1;
            String ImageUrl2 = item.myMiniGameImageUrl2;
            String ImageUrl3 = item.myMiniGameImageUrl3;
            String ImageUrl4 = item.myMiniGameImageUrl4;
            String ImageUrl5 = item.myMiniGameImageUrl5;


            // Ion fetches each image in the background and fills its ImageView when done.
            Ion.with(itemClickedImageView1).load(ImageUrl1);
            Ion.with(itemClickedImageView2).load(ImageUrl2);
            Ion.with(itemClickedImageView3).load(ImageUrl3);
            Ion.with(itemClickedImageView4).load(ImageUrl4);
            // The loading panel hides when the fifth image finishes, successfully or not; the
            // first four loads are not awaited.
            Ion.with(itemClickedImageView5).load(ImageUrl5).setCallback(new FutureCallback<ImageView>() {
                @Override
                public void onCompleted(Exception e, ImageView result) {
                    findViewById(R.id.loadingPanel).setVisibility(View.GONE);

                }
            });

        }
        //Get The Item Name
                myMiniGameName = item.myMiniGameName.replace(" ", "%20");

        //Update Button based on Item Status
        if (item.status == 2) {
            // Status 2 shows a grey "Installed" button that cannot be clicked.
            itemClickedButton.setText("Installed");
            itemClickedButton.setTextColor(Color.parseColor("#FF000000"));
            itemClickedButton.setClickable(false);
            itemClickedButton.setBackgroundColor(Color.rgb(217, 217, 217));
        }

        // Status 1 gets a teal button that opens the confirmation dialog; other status values
        // leave the button as laid out, with no listener.
        if (item.status == 1) {
            itemClickedButton.setBackgroundColor(Color.rgb(41, 196, 172));
            itemClickedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView myMessage = new TextView(myMiniGameDetail.this);
                    // The warning text is built as a TextView so it can be centred and resized
                    // inside the dialog.
                    myMessage.setText("\nAre you sure you want to install this minigame?\nAll other minigames, mods and maps will be uninstalled on your sever.");
                    myMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    myMessage.setTextSize(15);

                    new AlertDialog.Builder(myMiniGameDetail.this, R.style.MyAlertDialogStyle).setTitle("Install Minigame ")
                            .setView(myMessage).setPositiveButton("Install", new DialogInterface.OnClickListener()

                    {
                        @Override
                        public void onClick(DialogInterface dialogue,int which){
                        // Confirming starts the four-step chain at installMiniGame.
                        installMiniGame();
                    }
                    }).

                    setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which){
                        // Cancelling closes the dialog without sending anything or touching
                        // installCheckFlag.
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
     * Builds the request strings for all four steps.
     */
    PhpScripts phpScripts = new PhpScripts();
    /**
     * Becomes true at the start of any install attempt and is never reset.
     */
    private boolean installCheckFlag = false;

    /**
     * Step one of four: sends the minigame update for email and name, and on an "updated" reply
     * moves on to updateMap.
     */
    public void installMiniGame() {
        // Set before the network check, so an offline attempt still changes the back button.
        installCheckFlag = true;
        // The task shows "Updating Mini Games..." while it runs and gives the reply text to
        // processFinish.
        PostResponseAsyncTask taskUpdateMiniGames = new PostResponseAsyncTask(this, "Updating Mini Games...", new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // The reply counts as success if it contains "updated" anywhere; otherwise the
                // chain stops with a toast.
                if (s.contains("updated")) {
                    updateMap();
                } else {
                    Toast.makeText(myMiniGameDetail.this, "There was an error installing minigames", Toast.LENGTH_LONG).show();
                }
            }
        });
        if (isOnline(getApplicationContext())) {
            // A name such as "Bed Wars" goes out as "Bed%20Wars" because of the replacement in
            // onCreate.
            taskUpdateMiniGames.execute(phpScripts.getUpdateMiniGamesString(email, myMiniGameName));
            // Each network exception type shows its own toast.
            taskUpdateMiniGames.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(myMiniGameDetail.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(myMiniGameDetail.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(myMiniGameDetail.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(myMiniGameDetail.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Offline, nothing is sent and the chain ends here.
            Toast.makeText(this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Step three of four: sends the mod update with the minigame's name, and on success calls
     * updateServer.
     */
    public void updateMod() {
        // Unlike updateMap, the task here is only created once the device is known to be online.
        if (isOnline(getApplicationContext())) {
            PostResponseAsyncTask taskUpdateMods = new PostResponseAsyncTask(this, "Preparing Minigame...", new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    // A reply without "updated" stops the chain before the server update, with the
                    // same toast as the earlier steps.
                    if (!s.contains("updated")) {
                        Toast.makeText(myMiniGameDetail.this, "There was an error installing minigames", Toast.LENGTH_LONG).show();
                        return;
                    }
                    updateServer();

                }
            });

            // The mod request uses the same %20-encoded minigame name as the map and minigame
            // requests.
            taskUpdateMods.execute(phpScripts.getUpdateModsWithNameString(email, myMiniGameName));
            taskUpdateMods.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(myMiniGameDetail.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(myMiniGameDetail.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(myMiniGameDetail.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(myMiniGameDetail.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });

        } else {
            Toast.makeText(this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Step two of four: sends the map update with the minigame's name and, on success, calls
     * updateMod.
     */
    public void updateMap() {
        PostResponseAsyncTask taskUpdateMaps = new PostResponseAsyncTask(this, "Preparing Minigame", new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // Any reply without "updated" ends the chain here.
                if (!s.contains("updated")) {
                    Toast.makeText(myMiniGameDetail.this, "There was an error installing minigames", Toast.LENGTH_LONG).show();
                    return;
                }
                // Moving to updateMod only from this callback makes each request wait for the
                // previous reply.
                updateMod();

            }
        });

        if (isOnline(getApplicationContext())) {
            // The minigame's encoded name is sent as the map name, so the map request uses the
            // same name as the other steps.
            taskUpdateMaps.execute(phpScripts.getUpdateMapsString(email, myMiniGameName));
            taskUpdateMaps.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(myMiniGameDetail.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(myMiniGameDetail.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(myMiniGameDetail.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(myMiniGameDetail.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Last step: asks for a server update for userIP and email, and on an "updated" reply opens
     * ConfirmationActivity.
     */
    public void updateServer() {
        if (isOnline(getApplicationContext())) {
            // Log.d needs a non-null message; both values come from getString with a "" default.
            Log.d(ACT, userIP);
            Log.d(ACT, email);

            PostResponseAsyncTask taskUpdateServer = new PostResponseAsyncTask(this, "Updating Server...", new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    // ConfirmationActivity opens only if this fourth reply also contains
                    // "updated".
                    if (!s.contains("updated")) {
                        Toast.makeText(myMiniGameDetail.this, "Error while updating server. Please try again later.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The confirmation screen gets the server address and the minigame's display
                    // name, with its spaces kept.
                    Intent i = new Intent(myMiniGameDetail.this, ConfirmationActivity.class);
                    i.putExtra("IP", userIP);
                    i.putExtra("port", userPort);
                    i.putExtra("name", item.myMiniGameName);

                    startActivity(i);

                }
            });

                // Sends the request string built from the server IP and email.
                taskUpdateServer.execute(phpScripts.getUpdateServerString(userIP, email));
                taskUpdateServer.setEachExceptionsHandler(new EachExceptionsHandler() {
                    @Override
                    public void handleIOException(IOException e) {
                        Toast.makeText(myMiniGameDetail.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void handleMalformedURLException(MalformedURLException e) {
                        Toast.makeText(myMiniGameDetail.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void handleProtocolException(ProtocolException e) {
                        Toast.makeText(myMiniGameDetail.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                        Toast.makeText(myMiniGameDetail.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Toast.makeText(this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
            }
        }



    /**
     * After an install attempt, back opens HomeActivity and finishes this screen instead of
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
     * Returns true only when an active network exists and is connected; each of the four steps
     * checks it before sending.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
