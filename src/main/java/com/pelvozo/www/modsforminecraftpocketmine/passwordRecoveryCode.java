/*
 * Second step of password recovery: sends the typed code together with the email from the previous
 * screen to the server. Only the exact reply "code confirmed" leads on, opening resetPassword with
 * the email and the code. Any other reply reveals an error text and a resend button, and resend
 * asks the server to mail the recovery email again to the same address. Both requests check
 * connectivity first and share one exception-handler factory.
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
import android.widget.TextView;
import android.widget.Toast;

import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

public class passwordRecoveryCode extends AppCompatActivity {

    private static final String ACT = "passwordRecoveryCode";
    private ImageView gif;
    private EditText recoveryCode;
    private Button recoveryCodeButton;
    private Button resendCodeButton;
    /**
     * Defaults to an empty string, so without intent extras the requests carry an empty email.
     */
    private String email = "";
    /**
     * Holds the most recently submitted code, which is forwarded to resetPassword.
     */
    private String code = "";
    private TextView incorrectCodeText;
    private PhpScripts phpScripts = new PhpScripts();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_recovery_code);

        //Set up for background Gif
        gif = (ImageView) findViewById(R.id.backgroundPassRecoveryCode);
        Ion.with(gif).load("https://45.media.tumblr.com/3bf2282405ce04a70341f9fee35d0966/tumblr_o3727xd3dS1svktoco2_r1_500.gif");
        gif.setColorFilter(Color.argb(170, 0, 0, 0));

        incorrectCodeText = (TextView) findViewById(R.id.incorrectCodeText);
        recoveryCode = (EditText) findViewById(R.id.recoveryCode);
        recoveryCodeButton = (Button) findViewById(R.id.recoveryCodeButton);
        resendCodeButton = (Button) findViewById(R.id.resendCodeButton);

        // The email arrives under "Email" from passwordRecovery's intent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            email = extras.getString("Email");
        }
        recoveryCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is taken exactly as typed, with no trimming or empty check, so an empty
                // field is still sent.
                code = recoveryCode.getText().toString();
                Log.d(ACT, "User Input Code entered");

                //the server compares the code with the one it mailed
                PostResponseAsyncTask taskCheckCode = new PostResponseAsyncTask(passwordRecoveryCode.this,
                        new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                // Exact equality is required here, unlike the substring checks on
                                // other screens. A reply with extra whitespace or text counts as a
                                // wrong code.
                                if (s.equals("code confirmed")) {
                                    Toast.makeText(passwordRecoveryCode.this, "Recovery Code Confirmed", Toast.LENGTH_SHORT).show();
                                    // Hides the error text and resend button in case an earlier
                                    // wrong attempt had shown them.
                                    incorrectCodeText.setVisibility(View.INVISIBLE);
                                    resendCodeButton.setVisibility(View.INVISIBLE);
                                    Intent intent = new Intent(passwordRecoveryCode.this, resetPassword.class);
                                    intent.putExtra("Email", email);
                                    intent.putExtra("Code", code);
                                    startActivity(intent);
                                } else {
                                    // The error text and resend button stay visible until a later
                                    // reply confirms a code.
                                    incorrectCodeText.setVisibility(View.VISIBLE);
                                    resendCodeButton.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                if (isOnline(getApplicationContext())) {
                    taskCheckCode.execute(phpScripts.getGetAccessCodeString(email, code));
                    taskCheckCode.setEachExceptionsHandler(errorHandler());
                } else {
                    Toast.makeText(passwordRecoveryCode.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                }
            }
        });
        resendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostResponseAsyncTask taskResetPass = new PostResponseAsyncTask(passwordRecoveryCode.this,
                        new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                // Only a successful resend gives feedback; any other reply shows
                                // nothing.
                                if (s.contains("Message has been sent")) {
                                    Toast.makeText(passwordRecoveryCode.this, "Email has been resent", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                if (isOnline(getApplicationContext())) {
                    // Resends to the email from the intent, using the same request as the first
                    // send on the previous screen.
                    taskResetPass.execute(phpScripts.getResetPassString(email));
                    taskResetPass.setEachExceptionsHandler(errorHandler());
                } else {
                    Toast.makeText(passwordRecoveryCode.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Returns a new handler on each call, showing one toast per exception type the task reports.
     */
    private EachExceptionsHandler errorHandler() {
        return new EachExceptionsHandler() {
            @Override
            public void handleIOException(IOException e) {
                Toast.makeText(passwordRecoveryCode.this, "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void handleMalformedURLException(MalformedURLException e) {
                Toast.makeText(passwordRecoveryCode.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void handleProtocolException(ProtocolException e) {
                Toast.makeText(passwordRecoveryCode.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                Toast.makeText(passwordRecoveryCode.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Back always opens the login screen rather than the previous one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, logIn.class);
        startActivity(intent);
    }

    /**
     * Returns true only when an active network exists and is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
