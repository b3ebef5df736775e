/*
 * Shows the detail screen for a mod picked on the previous screen and lets the user install it
 * when its status allows. Installing runs two server POST requests in a chain. installMod sends
 * the update-mods request, and only when its reply contains "updated" does updateServer send the
 * update-server request. That second reply opens ConfirmationActivity with the stored IP, port and
 * mod name. Email, IP and port are read from the "data.conf" preferences in onCreate, before
 * either request can be sent, and installCheckFlag changes where the back button leads once an
 * install has started.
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
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.myModItemComponents;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

public class myModDetail extends AppCompatActivity {

    private String email;
    private String userIP;
    private String userPort;
    private String modName;
    private TextView itemClickedName;
    private TextView itemClickedDescription;
    private ImageView itemClickedImageView;
    private Button itemClickedButton;
    /**
     * The mod received from the previous activity. Status 2 gives a disabled "Installed" button
     * and status 1 gives a green button that confirms and then installs. Any other status leaves
     * the button with its layout defaults and no click listener.
     */
    private myModItemComponents item;
    /**
     * Set true at the very start of installMod, before the online check or the request. Even an
     * offline or failed attempt therefore makes back go to the home screen.
     */
    private boolean installCheckFlag = false;
    private SharedPreferences prefData;
    private SharedPreferences.Editor editorData;
    /**
     * Supplies the request strings passed to each task's execute call.
     */
    private PhpScripts phpScripts = new PhpScripts();
    private AdView adView;

    @Override
    public void onPause() {
        // The ad is paused before the superclass pause and resumed after the superclass resume, so
        // it only runs while the screen is in the foreground.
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

    @Override
    public void onDestroy() {
        // The ad view is released before the superclass tears the activity down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mod_detail);

        adView = (AdView) this.findViewById(R.id.adViewMyMod);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Preferences are private to the app. A missing key yields an empty string, and that empty
        // string is sent as is in the later requests.
        prefData = getSharedPreferences("data.conf", Context.MODE_PRIVATE);
        editorData = prefData.edit();
        email = prefData.getString("email", "");
        userIP = prefData.getString("IP", "");
        userPort = prefData.getString("port", "");

        //make reference to the activity items
        itemClickedButton = (Button) findViewById(R.id.myItemClickedButton);
        itemClickedName = (TextView) findViewById(R.id.myItemClickedName);
        itemClickedDescription = (TextView) findViewById(R.id.myItemClickedDescription);
        itemClickedImageView = (ImageView) findViewById(R.id.myItemClickedImageView);

        //get the item sent from the previous activity
        item = (myModItemComponents)getIntent().getSerializableExtra("item");

        // set values from the item to the activity item
        if(item != null){
            getSupportActionBar().setTitle(item.myModName);
            System.out.println("This is item.myModName:"+item.myModName);
            System.out.println("This is item.myModDescription:"+item.myModDescription);
            getSupportActionBar().setTitle(item.myModName);
            itemClickedDescription.setText(item.myModDescription);
            itemClickedName.setText(item.myModName);
            // Ion loads the image from this URL asynchronously into the view, so the rest of
            // onCreate does not wait for it.
            String ImageUrl = item.myModImageurl;
            Ion.with(itemClickedImageView).load(ImageUrl);
        }

        // Encode spaces in the name for use in a URL
        modName = item.myModName.replace(" ","%20");

        System.out.println("this is email from itemDetail "+email);

        //set color of button
        // Mod is currently installed
        if (item.status == 2){
            // With clickable false and no listener attached, tapping an installed mod does
            // nothing.
            itemClickedButton.setText("Installed");
            itemClickedButton.setTextColor(Color.parseColor("#FF000000")); //Black
            itemClickedButton.setClickable(false);
            itemClickedButton.setBackgroundColor(Color.rgb(217,217,217)); //Light gray
        }

        // Mod is not installed, means they can install it
        if (item.status == 1){
            // Only this branch attaches a click listener, so only status 1 can start an install.
            itemClickedButton.setBackgroundColor(Color.rgb(41,196,172)); //Green

            // Item clicked listener which asks for confirmation and then installs the Mod
            itemClickedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The message is built as a TextView in code so it can be centered and sized.
                    // It warns that installing replaces every other mod on the user's server.
                    final TextView myMessage = new TextView(myModDetail.this);
                    myMessage.setText("\nAre you sure you want to install this mod?\nAll other mods will be uninstalled on your sever.");
                    myMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    myMessage.setTextSize(15);

                    final AlertDialog.Builder builder = new AlertDialog.Builder(myModDetail.this, R.style.MyAlertDialogStyle);
                    builder.setTitle("Install Mod")
                            .setView(myMessage)
                            .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button starts the install. The negative
                                    // button just cancels the dialog, and no request is sent.
                                    installMod();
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
     * First step of the install. It posts the user's email and the mod ID, shows "Installing
     * Mod..." while waiting, and hands off to updateServer on success.
     */
    public void installMod(){
        //install mod
        installCheckFlag = true;
        PostResponseAsyncTask taskInstallMod = new PostResponseAsyncTask(this,
                "Installing Mod...",
                new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // Success is any reply containing "updated" anywhere. Any other reply
                        // shows the error toast and skips updateServer, so the confirmation screen
                        // is never reached.
                        if(s.contains("updated")){
                            updateServer();
                        }
                        else{
                            Toast.makeText(myModDetail.this, "There was an error installing mods", Toast.LENGTH_LONG).show();
                        }
                    }});

        // When offline, no request is sent and only a toast appears, but installCheckFlag has
        // already been set.
        if(isOnline(getApplicationContext())) {
            // The numeric mod ID is sent as text; for example, ID 7 is sent as "7".
            taskInstallMod.execute(phpScripts.getUpdateModsString(email,String.valueOf(item.myModID)));
            // Each exception type the task reports gets its own toast, and none of them leads on
            // to updateServer.
            taskInstallMod.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(myModDetail.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(myModDetail.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(myModDetail.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(myModDetail.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });
        }
        else{
            Toast.makeText(this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Second step of the install. It runs only from installMod's success callback and posts the
     * user's IP and email.
     */
    public void updateServer(){
        //send updates to the server
        PostResponseAsyncTask taskUpdateServer = new PostResponseAsyncTask(this,
                "Updating Server...",
                new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // The reply is not inspected. Any response opens the confirmation screen with the
                // IP, port and the mod name as received, without the space encoding.
                Intent i = new Intent(myModDetail.this, ConfirmationActivity.class);
                i.putExtra("IP",userIP);
                i.putExtra("port",userPort);
                i.putExtra("name", item.myModName);
                startActivity(i);
            }});
        if(isOnline(getApplicationContext())) {
            taskUpdateServer.execute(phpScripts.getUpdateServerString(userIP,email));
            taskUpdateServer.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(myModDetail.this, "Error with internet or web server.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(myModDetail.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(myModDetail.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(myModDetail.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });
        }
        else{
            Toast.makeText(this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Once an install has been attempted, back opens the home screen and finish removes this
        // detail screen from the stack.
        if (installCheckFlag) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
