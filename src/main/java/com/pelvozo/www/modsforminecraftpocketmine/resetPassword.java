/*
 * Lets a user set a new password using an email and reset code passed in by the launching intent.
 * On a click it checks the two typed passwords, then posts the new one to a server script.
 * PhpScripts supplies both the post data (from getPassData) and the request target (from
 * getUpdatePassString). The callback counts any reply containing "updated" as success and opens
 * the logIn screen. Nothing is sent unless isOnline reports a connection, and empty or mismatched
 * input only shows a toast.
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

public class resetPassword extends AppCompatActivity {

    /**
     * Log tag for this activity's debug output.
     */
    private static final String ACT = "resetPassword";
    //user input
    private EditText resetPassword, confirmPassword;
    private Button resetButton;
    private ImageView gif;

    //Strings
    private String resetPassStr, confirmPassStr;
    /**
     * Starts empty so a launch without extras still leaves a non-null value; Bundle.getString
     * still returns null when a key is absent.
     */
    private String email = "";
    private String code = "";
    private String newPassword = "";

    /**
     * One helper builds both the request body and the request target for the password update.
     */
    private PhpScripts phpScripts = new PhpScripts();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        gif = (ImageView) findViewById(R.id.backgroundResetPassword);
        // Ion loads the animated background into the ImageView asynchronously, so onCreate does
        // not wait for it.
        Ion.with(gif).load("https://45.media.tumblr.com/3bf2282405ce04a70341f9fee35d0966/tumblr_o3727xd3dS1svktoco2_r1_500.gif");
        // A black overlay at alpha 170 of 255 darkens the background so the form stays readable.
        gif.setColorFilter(Color.argb(170, 0, 0, 0));

        resetPassword = (EditText) findViewById(R.id.resetPassword);
        confirmPassword = (EditText) findViewById(R.id.confirmPassword);
        resetButton = (Button) findViewById(R.id.resetButton);

        // The extras come from whichever screen started this one; without them the email and code
        // stay empty.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            email = extras.getString("Email");
            code = extras.getString("Code");
        }

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are read at click time so the latest typed text is compared.
                resetPassStr = resetPassword.getText().toString();
                confirmPassStr = confirmPassword.getText().toString();

                // Emptiness is checked first, otherwise two blank fields would pass the equality
                // check as a match.
                if (resetPassStr.isEmpty()) {
                    Toast.makeText(resetPassword.this, "Please type in a new password", Toast.LENGTH_LONG).show();
                } else if (resetPassStr.equals(confirmPassStr)) {
                    newPassword = confirmPassStr;
                    // The task is built before the connectivity check, but nothing is sent unless
                    // execute runs further down.
                    PostResponseAsyncTask taskUpdatePass = new PostResponseAsyncTask(resetPassword.this, phpScripts.getPassData(newPassword), new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            Log.d(ACT, "Return String is: " + s);
                            Log.d(ACT, "Email: " + email);
                            // Success is a substring test: a reply such as "Password updated"
                            // passes, while any other text, including an empty reply, shows the
                            // failure toast and leaves the user on this screen.
                            if (!s.contains("updated")) {
                                Toast.makeText(resetPassword.this, "The password could not be reset, please try again later.", Toast.LENGTH_LONG).show();
                                return;
                            }

                            Toast.makeText(resetPassword.this, "Password Reset!", Toast.LENGTH_LONG).show();

                            // After a successful reset the user is sent to logIn to sign in with
                            // the new password.
                            Intent intent = new Intent(resetPassword.this, logIn.class);
                            startActivity(intent);
                        }
                    });
                    if (isOnline(getApplicationContext())) {
                        Log.d(ACT, "Email: " + email);
                        // The email and reset code taken from the intent go into the request
                        // target, while the new password travels in the post data.
                        taskUpdatePass.execute(phpScripts.getUpdatePassString(email, code));
                        // Each handler turns one kind of network exception into its own toast.
                        taskUpdatePass.setEachExceptionsHandler(new EachExceptionsHandler() {
                            @Override
                            public void handleIOException(IOException e) {
                                Toast.makeText(resetPassword.this, "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void handleMalformedURLException(MalformedURLException e) {
                                Toast.makeText(resetPassword.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void handleProtocolException(ProtocolException e) {
                                Toast.makeText(resetPassword.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                Toast.makeText(resetPassword.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        Toast.makeText(resetPassword.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(resetPassword.this, "Passwords do not match, please try again", Toast.LENGTH_LONG).show();
                }

            }
        });



}

    /**
     * Back always opens logIn rather than returning to the previous screen, and this activity is
     * not finished here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(resetPassword.this, logIn.class);
        startActivity(intent);
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network the info is null, which gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
