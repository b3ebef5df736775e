/*
 * Shows the detail screen for one minigame passed in the launching intent, and drives its unlock
 * and install flows against a web server. The button's look and action depend on item.status: 2
 * shows a disabled "Installed" label, 1 asks for confirmation and then installs, and 0 asks to
 * unlock, sends a purchase request, and then turns the button into an install button. Install is a
 * chain of requests, each started from the previous one's completion callback: installMiniGame,
 * then updateMap, updateMod, updateServer, and finally ConfirmationActivity. Email, IP and port
 * are read once from the "data.conf" preferences in onCreate and reused by every request.
 * installCheckFlag makes Back return to HomeActivity once an unlock or install has begun.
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
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.miniGameItemComponent;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

public class miniGameDetail extends AppCompatActivity {

    SharedPreferences.Editor editorData;
    /**
     * Private preferences store "data.conf"; onCreate reads the user's email, server IP and port
     * from it.
     */
    SharedPreferences prefData;

    miniGameItemComponent item;

    ImageView itemClickedImageView1;
    ImageView itemClickedImageView2;
    ImageView itemClickedImageView3;
    ImageView itemClickedImageView4;
    ImageView itemClickedImageView5;

    Button itemClickedButton;
    TextView itemClickedName;
    TextView itemClickedDescription;

    /**
     * userIP is sent with the server update request and, with userPort, forwarded to
     * ConfirmationActivity.
     */
    String userIP;
    String userPort;
    /**
     * Passed to every request builder in PhpScripts, so all server calls are keyed by this
     * address.
     */
    String email;
    /**
     * Holds the request form of the name, with spaces replaced by %20; on-screen text and
     * ConfirmationActivity use item.miniGameName instead.
     */
    String miniGameName;

    /**
     * Set once an unlock or install is started and never cleared; onBackPressed reads it to choose
     * between HomeActivity and normal back navigation.
     */
    private boolean installCheckFlag = false;

    PhpScripts phpScripts = new PhpScripts();

    private AdView adView;

    /**
     * Pauses the banner ad while the screen is hidden; the null check covers an adView that was
     * never found.
     */
    @Override
    public void onPause(){
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Releases the ad view before the activity is torn down.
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
        setContentView(R.layout.activity_mini_game_detail);

        // Loads a banner ad into the layout's ad view with a default request.
        adView = (AdView) this.findViewById(R.id.adViewFreeMiniGame);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // getString returns "" when a key is missing, so the fields below are never null, though
        // they may be empty.
        prefData = getSharedPreferences("data.conf", MODE_PRIVATE);
        editorData = prefData.edit();

        // Retrieve the value
        email = prefData.getString("email", "");
        userIP = prefData.getString("IP", "");
        userPort = prefData.getString("port", "");

        itemClickedButton = (Button) findViewById(R.id.miniGameDetailButton);
        itemClickedImageView1 = (ImageView) findViewById(R.id.miniGameImageView);
        itemClickedImageView2 = (ImageView) findViewById(R.id.miniGameImageView2);
        itemClickedImageView3 = (ImageView) findViewById(R.id.miniGameImageView3);
        itemClickedImageView4 = (ImageView) findViewById(R.id.miniGameImageView4);
        itemClickedImageView5 = (ImageView) findViewById(R.id.miniGameImageView5);
        itemClickedName = (TextView) findViewById(R.id.miniGameNameDetail);
        itemClickedDescription = (TextView) findViewById(R.id.miniGameDescriptionDetail);

        Intent intent = getIntent();

        // The item is null if the intent carries no "item" extra; the views then keep their layout
        // defaults and the return below skips all button wiring.
        item = (miniGameItemComponent) intent.getSerializableExtra("item");

        if(item != null)
        {
            getSupportActionBar().setTitle(item.miniGameName);
            itemClickedDescription.setText(item.miniGameDescription);
            itemClickedName.setText(item.miniGameName);

            String ImageUrl1 = item.miniGameImageUrl1;
            String ImageUrl2 = item.miniGameImageUrl2;
            String ImageUrl3 = item.miniGameImageUrl3;
            String ImageUrl4 = item.miniGameImageUrl4;
            String ImageUrl5 = item.miniGameImageUrl5;

            // Each image shows the banner4 placeholder until its URL finishes loading.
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

            // Only this fifth load has a callback, so the loading panel hides when image five
            // completes, whether or not the other four have finished. The callback ignores e, so a
            // failed load also hides it.
            Ion.with(itemClickedImageView5)
                    .placeholder(R.drawable.banner4)
                    .load(ImageUrl5)
                            // called when the load completes
                    .setCallback(new FutureCallback<ImageView>() {
                        @Override
                        public void onCompleted(Exception e, ImageView result) {
                            // ImageView is returned
                            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                        }});
        }

        if (item == null) {
            return;
        }

        // Only spaces are replaced: for example "Sky Wars" becomes "Sky%20Wars", while other
        // special characters pass through unchanged.
        this.miniGameName = item.miniGameName.replace(" ", "%20");

        //already installed
        if(item.status == 2)
        {
            itemClickedButton.setText("Installed");
            itemClickedButton.setTextColor(Color.parseColor("#FF000000"));
            itemClickedButton.setClickable(false);
            itemClickedButton.setBackgroundColor(Color.rgb(217, 217, 217));
        }

        //install minigame
        if(item.status == 1){
            itemClickedButton.setBackgroundColor(Color.rgb(41,196,172));
            itemClickedButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    TextView myMessage = new TextView(miniGameDetail.this);
                    myMessage.setText("\nAre you sure you want to install this minigame?\nAll other minigames, mods and maps will be uninstalled on your sever.");
                    myMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    myMessage.setTextSize(15);

                    new AlertDialog.Builder(miniGameDetail.this, R.style.MyAlertDialogStyle)
                            .setTitle("Install MiniGame ")
                            .setView(myMessage)
                            .setPositiveButton("Install", new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialogue, int which) {
                                    // Starts the install chain; the dialog closes on its own when
                                    // a button is pressed.
                                    installMiniGame();
                                }})
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }})
                            .setIcon(R.drawable.rsz_mcpemods2).show();
                }
            });
        }

        //unlock minigame
        if(item.status == 0){
            itemClickedButton.setBackgroundColor(Color.rgb(221,75,57));
            itemClickedButton.setText("Unlock Minigame");
            itemClickedButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    TextView myMessage = new TextView(miniGameDetail.this);
                    myMessage.setText("\nUnlock " + item.miniGameName + " for 0 coins?");
                    myMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    myMessage.setTextSize(15);

                    new AlertDialog.Builder(miniGameDetail.this, R.style.MyAlertDialogStyle)
                            .setTitle("Unlock Minigame")
                            .setView(myMessage)
                            .setPositiveButton("Unlock", new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                    // Set before the purchase request is sent, so Back leads to
                                    // HomeActivity even if that request fails.
                                    installCheckFlag = true;
                                    // This task is built without a progress message and has no
                                    // exception handler. processFinish ignores the response text
                                    // s, so the button switches to install whatever the server
                                    // returns.
                                    PostResponseAsyncTask taskInstallMiniGame = new PostResponseAsyncTask(miniGameDetail.this, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            itemClickedButton.setText("Install Minigame");
                                            itemClickedButton.setBackgroundColor(Color.rgb(41,196,172));
                                            // Replaces the unlock listener, so a later tap opens
                                            // the install confirmation instead of buying again.
                                            itemClickedButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    TextView myInstallMessage = new TextView(miniGameDetail.this);
                                                    myInstallMessage.setText("\nAre you sure you want to install " + item.miniGameName + "\nAll other minigames, mods and maps will be uninstalled on your server\n");
                                                    myInstallMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                                                    myInstallMessage.setTextSize(15);

                                                    new AlertDialog.Builder(miniGameDetail.this, R.style.MyAlertDialogStyle)
                                                            .setTitle("Install Minigame")
                                                            .setView(myInstallMessage)
                                                            .setPositiveButton("Install", new DialogInterface.OnClickListener(){
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                        installCheckFlag = true;
                                                                        installMiniGame();
                                                                }})
                                                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.cancel();
                                                                }})
                                                            .setIcon(R.drawable.rsz_mcpemods2).show();

                                                }
                                            });
                                        }
                                    });
                                    // Sends the purchase request built from the stored email and
                                    // the %20-encoded name; the button changes only when
                                    // processFinish runs.
                                    taskInstallMiniGame.execute(phpScripts.getBuyMiniGameString(email, miniGameName));
                                }})
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }})
                            .setIcon(R.drawable.rsz_mcpemods2).show();
                }
            });
        }
    }

    /**
     * Third step of the install chain, called from updateMap. It always moves on to updateServer
     * when its request finishes, without checking the response.
     */
    public void updateMod(){
        if(isOnline(getApplicationContext())){
            // The message string is shown while the request runs, the same text updateMap uses, so
            // the two steps look like one stage to the user.
            PostResponseAsyncTask taskUpdateMods = new PostResponseAsyncTask(this, "Preparing MiniGame...",new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    updateServer();
                }
            });
            taskUpdateMods.execute(phpScripts.getUpdateModsWithNameString(email, miniGameName));
            // Each exception type gets its own toast. These handlers only report the error and
            // start no further step.
            taskUpdateMods.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e)
                {
                    Toast.makeText(miniGameDetail.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e)
                {
                    Toast.makeText(miniGameDetail.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e)
                {
                    Toast.makeText(miniGameDetail.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e)
                {
                    Toast.makeText(miniGameDetail.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });
        }else{
            Toast.makeText(this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Second step of the install chain, run only after installMiniGame sees "updated" in its
     * response. It calls updateMod on completion without inspecting s.
     */
    public void updateMap(){

        // The task is created before the connectivity check, but execute runs only when online; an
        // offline task is left unused.
        final PostResponseAsyncTask taskUpdateMaps = new PostResponseAsyncTask(this, "Preparing MiniGame...",new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                updateMod();
            }
        });

        if(isOnline(getApplicationContext())){
            taskUpdateMaps.execute(phpScripts.getUpdateMapsString(email, miniGameName));

            taskUpdateMaps.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e)
                {
                    Toast.makeText(miniGameDetail.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e)
                {
                    Toast.makeText(miniGameDetail.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e)
                {
                    Toast.makeText(miniGameDetail.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e)
                {
                    Toast.makeText(miniGameDetail.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });
        }else{
            Toast.makeText(this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Last request in the chain: it sends the IP and email, not the minigame name, then opens
     * ConfirmationActivity.
     */
    public void updateServer(){
        if(isOnline(getApplicationContext())) {
            PostResponseAsyncTask taskUpdateServer = new PostResponseAsyncTask(this, "Updating Server...",new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    // Passes IP and port to the confirmation screen along with the unencoded
                    // display name. This activity is not finished, so it stays on the back stack
                    // beneath.
                    Intent i = new Intent(miniGameDetail.this, ConfirmationActivity.class);
                    i.putExtra("IP", userIP);
                    i.putExtra("port", userPort);
                    i.putExtra("name", item.miniGameName);
                    startActivity(i);
                }
            });
            taskUpdateServer.execute(phpScripts.getUpdateServerString(userIP, email));
            taskUpdateServer.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(miniGameDetail.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(miniGameDetail.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(miniGameDetail.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(miniGameDetail.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });
        }else{
            Toast.makeText(this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * First step of the install chain, started from either install dialog. The flag is set before
     * the connectivity check, so Back goes home even when nothing was sent.
     */
    public void installMiniGame(){
        installCheckFlag = true;

        final PostResponseAsyncTask taskUpdateMiniGames = new PostResponseAsyncTask(this,"Installing MiniGame...",new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // Moving on needs only the substring "updated" anywhere in the reply; any other
                // reply shows an error and ends the chain.
                if(s.contains("updated"))
                {
                    updateMap();
                }else{
                    Toast.makeText(miniGameDetail.this, "There was an error installing minigames", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same offline rule as the other steps: a toast and no request.
        if(isOnline(getApplicationContext())) {
            taskUpdateMiniGames.execute(phpScripts.getUpdateMiniGamesString(email, miniGameName));
            taskUpdateMiniGames.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(miniGameDetail.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(miniGameDetail.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(miniGameDetail.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(miniGameDetail.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * After an unlock or install has started, Back opens HomeActivity and finishes this screen
     * instead of returning to the previous one; otherwise normal back handling applies.
     */
    @Override
    public void onBackPressed(){
        //Create an Intent object for HomeActivity
        if(installCheckFlag) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            this.finish();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Returns true only when an active network exists and reports connected. getActiveNetworkInfo
     * returns null when there is no active network, which the first check covers.
     */
    public static boolean isOnline(Context c) {
        ConnectivityManager cm = (ConnectivityManager)
                c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
