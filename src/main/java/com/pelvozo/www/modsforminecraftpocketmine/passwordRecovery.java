/*
 * First step of password recovery: takes an email, asks the server whether an account with that
 * email exists, and only then asks it to send a recovery email. When the send succeeds, it opens
 * passwordRecoveryCode with the email. The two POST requests are nested: the send request is built
 * and executed inside the check request's reply callback. A check reply without "exists" therefore
 * never triggers an email. Each request is preceded by its own connectivity check and has a toast
 * for each exception type the task reports.
 */
package com.pelvozo.www.modsforminecraftpocketmine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

public class passwordRecovery extends AppCompatActivity {

    /**
     * Log tag for the raw server replies.
     */
    private static final String ACT = "passwordRecovery";
    private ImageView gif;
    private EditText recoveryEmail;
    private Button recoveryButton;
    /**
     * Taken from the input field on each click. It is read by both callbacks and forwarded to the
     * next screen.
     */
    private String email;
    private PhpScripts phpScripts = new PhpScripts();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_recovery);

        //Set up for background Gif
        gif = (ImageView) findViewById(R.id.backgroundPassRecovery);
        // Ion loads the background GIF asynchronously, so the form is usable before it appears.
        Ion.with(gif).load("https://45.media.tumblr.com/3bf2282405ce04a70341f9fee35d0966/tumblr_o3727xd3dS1svktoco2_r1_500.gif");
        // The filter draws black at alpha 170 of 255 over the image, darkening it by about two
        // thirds.
        gif.setColorFilter(Color.argb(170, 0, 0, 0));

        recoveryEmail = (EditText) findViewById(R.id.recoveryEmail);
        recoveryButton = (Button) findViewById(R.id.recoveryButton);

        recoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = recoveryEmail.getText().toString();
                // Empty input does nothing at all: no request and no toast. Whitespace-only input
                // is not empty and is sent as typed.
                if (!email.equals("")) {
                    PostResponseAsyncTask taskCheckUser = new PostResponseAsyncTask(passwordRecovery.this,
                            new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    // The "2 -" prefix marks the account-check reply and "1 -" the
                                    // send reply, even though the check runs first.
                                    Log.d(ACT, "2 - The return string is:" + s);
                                    // Any reply containing "exists" counts as a match. Anything
                                    // else, including an empty reply, asks the user for the
                                    // account's email.
                                    if (s.contains("exists")) {

                                        //send the recovery email to the user
                                        PostResponseAsyncTask taskSendRecoveryEmail = new PostResponseAsyncTask(passwordRecovery.this,
                                                new AsyncResponse() {
                                                    @Override
                                                    public void processFinish(String s) {
                                                        Log.d(ACT, "1 - The return string is:" + s);
                                                        // Only a reply containing "Message has been sent"
                                                        // moves on. The email goes under the key "Email",
                                                        // which passwordRecoveryCode reads.
                                                        if (s.contains("Message has been sent")) {

                                                            //the code is checked by the server on the next screen
                                                            Toast.makeText(passwordRecovery.this, "Email has been sent", Toast.LENGTH_LONG).show();
                                                            Intent intent = new Intent(passwordRecovery.this, passwordRecoveryCode.class);
                                                            intent.putExtra("Email", email);
                                                            startActivity(intent);
                                                        } else {
                                                            Toast.makeText(passwordRecovery.this, "There was an error sending the code, please try again later.", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });
                                        // Connectivity is checked again here because the first
                                        // request has already taken time to complete.
                                        if (isOnline(getApplicationContext())) {
                                            // The same request is used by the resend button on the
                                            // code screen.
                                            taskSendRecoveryEmail.execute(phpScripts.getResetPassString(email));
                                            taskSendRecoveryEmail.setEachExceptionsHandler(new EachExceptionsHandler() {
                                                @Override
                                                public void handleIOException(IOException e) {
                                                    Toast.makeText(passwordRecovery.this, "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void handleMalformedURLException(MalformedURLException e) {
                                                    Toast.makeText(passwordRecovery.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void handleProtocolException(ProtocolException e) {
                                                    Toast.makeText(passwordRecovery.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                                    Toast.makeText(passwordRecovery.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        } else {
                                            Toast.makeText(passwordRecovery.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(passwordRecovery.this, "Please type in the email address associated with your account", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                    if (isOnline(getApplicationContext())) {
                        // The check request carries the typed email together with the fixed
                        // argument "0".
                        taskCheckUser.execute(phpScripts.getCheckUserString(email, "0"));
                        taskCheckUser.setEachExceptionsHandler(new EachExceptionsHandler() {
                            @Override
                            public void handleIOException(IOException e) {
                                Toast.makeText(passwordRecovery.this, "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void handleMalformedURLException(MalformedURLException e) {
                                Toast.makeText(passwordRecovery.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void handleProtocolException(ProtocolException e) {
                                Toast.makeText(passwordRecovery.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                Toast.makeText(passwordRecovery.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // When offline, the account is not checked and no email is sent.
                        Toast.makeText(passwordRecovery.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Back always opens the login screen rather than the previous one; this activity is not
     * finished here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, logIn.class);
        startActivity(intent);
    }

    /**
     * Returns true only when an active network exists and is connected. A null network info gives
     * false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
