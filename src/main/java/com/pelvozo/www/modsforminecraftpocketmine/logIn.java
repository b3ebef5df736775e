/*
 * Login screen that checks an email and password against a server in two chained POST requests
 * and, on success, saves the credentials in the "login.conf" preferences and opens HomeActivity.
 * The first request, built by phpScripts.getCheckUserString, classifies the email, and only a
 * reply containing "email exists" starts the second request, which is built from the password and
 * phpScripts.getCheckLoginString and decides between success and failure. checkFlag mirrors the
 * remember-me checkbox through onCheckedChanged and decides whether the password is stored. A
 * Google sign-in result comes back through onActivityResult under RC_SIGN_IN, and
 * handleSignInResult writes the account email and id into the same preference keys. Back
 * navigation opens Launcher instead of closing the screen.
 */
package com.pelvozo.www.modsforminecraftpocketmine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

public class logIn extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {


    /**
     * Remember-me checkbox; its state is copied into checkFlag, which is read when a login
     * succeeds.
     */
    CheckBox cbRemember;
    /**
     * pref and editor point at "login.conf", where email, password and checkFlag are written;
     * prefData and editorData point at "data.conf".
     */
    SharedPreferences pref;
    SharedPreferences prefData;
    SharedPreferences.Editor editor;
    SharedPreferences.Editor editorData;
    private LoginButton oldFacebookLogin;
    private Button facebookLogin;
    private CallbackManager callbackManager;
    /**
     * Request code for the Google sign-in activity, matched again in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleApiClient googleApiClient;
    /**
     * Kept equal to cbRemember's checked state; decides whether the password is kept after a
     * successful login.
     */
    boolean checkFlag;
    Button logInButton;
    private Button forgotPassword;

    EditText logInEmail;
    EditText logInPassword;
    final String LOG = "logIn";
    String logInEmailStr;
    String logInPasswordStr;
    private PhpScripts phpScripts = new PhpScripts();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        ImageView gif = (ImageView) findViewById(R.id.backgroundLogin);
        Ion.with(gif)
                .load("https://45.media.tumblr.com/3bf2282405ce04a70341f9fee35d0966/tumblr_o3727xd3dS1svktoco2_r1_500.gif");
        // An alpha of 170 out of 255 black lays roughly a two-thirds dark tint over the animated
        // background, so the form stays readable.
        gif.setColorFilter(Color.argb(170, 0, 0, 0));

        logInEmail = (EditText) findViewById(R.id.logInEmail);
        logInPassword = (EditText) findViewById(R.id.logInPassword);
        forgotPassword = (Button) findViewById(R.id.forgotPassword);
        logInButton = (Button) findViewById(R.id.logInButton);

        cbRemember = (CheckBox) findViewById(R.id.rememberMeCheckBox);
        cbRemember.setOnCheckedChangeListener(this);

       // Initialised from the checkbox here because onCheckedChanged only fires on later changes,
       // so a box that starts checked would otherwise go unnoticed.
       checkFlag = cbRemember.isChecked();

        pref = getSharedPreferences("login.conf", MODE_PRIVATE);
        prefData = getSharedPreferences("data.conf", MODE_PRIVATE);
        editorData = prefData.edit();
        editor = pref.edit();

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(logIn.this, passwordRecovery.class);
                startActivity(intent);
            }});

        logInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logInEmailStr = logInEmail.getText().toString();
                logInPasswordStr = logInPassword.getText().toString();

                // Only checks that both fields are non-empty; for example "a" and "b" pass, an
                // empty email fails, and the email format is not checked.
                boolean validation = logInButton != null && logInEmailStr.length() >= 1 && logInPasswordStr.length() >= 1;

                if (!validation) {
                    Toast.makeText(logIn.this, "invalid Email or Password", Toast.LENGTH_SHORT).show();
                } else {
                    if (validation) {
                        // Outer request: the reply text is matched against three substrings, each
                        // in its own if, so a reply that contains none of them shows nothing at
                        // all.
                        PostResponseAsyncTask task = new PostResponseAsyncTask(logIn.this, "Logging In...", new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                System.out.println("User:"+logInEmailStr);
                                System.out.println("The return string is:" + s);
                                // Only this reply moves on to the password check; the two other
                                // known replies below just show a message.
                                if (s.contains("email exists")) {
                                    // Unlike the outer task, which passes a progress message, this
                                    // one passes phpScripts.getPassData(password) as its second
                                    // constructor argument; its reply must contain "correct" for
                                    // the login to succeed.
                                    PostResponseAsyncTask task = new PostResponseAsyncTask(logIn.this, phpScripts.getPassData(logInPasswordStr), new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {

                                            if (s.contains("correct")) {

                                                // The false branch does not apply on its own, but
                                                // the apply() a few lines below commits both the
                                                // flag and the other values in one write.
                                                if (checkFlag) {
                                                    editor.putBoolean("checkFlag", true);
                                                    editor.apply();
                                                } else {
                                                    editor.putBoolean("checkFlag", false);
                                                }

                                                editor.putString("email", logInEmailStr);
                                                // With remember-me off, the stored password is
                                                // overwritten with an empty string, so a password
                                                // saved by an earlier remembered login is cleared.
                                                editor.putString("password", checkFlag ? logInPasswordStr : "");//kept only for remember me
                                                editor.apply();

                                                Toast.makeText(logIn.this, "Successfully Login", Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent(logIn.this, HomeActivity.class);
                                                startActivity(intent);

                                            } else {
                                                Toast.makeText(logIn.this, "Incorrect username or password", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });

                                    // With no connection the nested request is never sent and only
                                    // the toast is shown.
                                    if (isOnline(getApplicationContext())) {
                                        task.execute(phpScripts.getCheckLoginString(logInEmailStr));//String url passed from PhpScripts.class

                                        // Each handler turns one kind of request failure into its
                                        // own toast.
                                        task.setEachExceptionsHandler(new EachExceptionsHandler() {

                                            @Override
                                            public void handleIOException(IOException e) {
                                                Toast.makeText(logIn.this, "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleMalformedURLException(MalformedURLException e) {
                                                Toast.makeText(logIn.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleProtocolException(ProtocolException e) {
                                                Toast.makeText(logIn.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                                Toast.makeText(logIn.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    } else {
                                        Toast.makeText(logIn.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                                    }
                                }


                                if (s.contains("exists with FB Login")) {
                                    Toast.makeText(logIn.this, "User Email already exists, please use the Google or Facebook login buttons or select 'recover password' in the LOGIN screen", Toast.LENGTH_LONG).show();
                                }


                                if (s.contains("user does not exist")) {
                                    Toast.makeText(logIn.this, "The email and password you gave us does not match a record in our database.  Please create an account or recover your password", Toast.LENGTH_LONG).show();

                                }
                            }
                        });

                        // Same online guard for the first request; offline, neither request runs.
                        if (isOnline(getApplicationContext())) {

                            task.execute(phpScripts.getCheckUserString(logInEmailStr, "0"));//String url passed from PhpScripts.class

                            task.setEachExceptionsHandler(new EachExceptionsHandler() {
                                @Override
                                public void handleIOException(IOException e) {
                                    Toast.makeText(logIn.this, "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void handleMalformedURLException(MalformedURLException e) {
                                    Toast.makeText(logIn.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void handleProtocolException(ProtocolException e) {
                                    Toast.makeText(logIn.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                    Toast.makeText(logIn.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            Toast.makeText(logIn.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the Launcher screen.
     */
    public void goToLauncher(View view) {
        Intent i = new Intent(this, Launcher.class);
        startActivity(i);
    }

    /**
     * super is not called, so this activity stays alive under the newly started Launcher instead
     * of finishing.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Launcher.class);
        startActivity(intent);
    }
    /**
     * Keeps checkFlag in step with every toggle of the remember-me box.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkFlag = isChecked;
    }

    /**
     * Returns true only when there is an active network and it reports connected; with no active
     * network getActiveNetworkInfo gives null and the result is false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }


    /**
     * The result goes to the Facebook callbackManager first; only a result carrying RC_SIGN_IN
     * (9001) is then read as a Google sign-in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * Starts the Google sign-in activity under RC_SIGN_IN, so its result reaches onActivityResult.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    /**
     * Stores the Google account id under the "password" key, so "login.conf" holds email and
     * password after a form login but email and account id after a Google login. Success or
     * failure is only shown in a dialog, and no screen is opened.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        pref = getSharedPreferences("login.conf", MODE_PRIVATE);
        editor = pref.edit();
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            editor.putString("email", acct.getEmail());
            editor.putString("password", acct.getId());
            editor.apply();
            System.out.println("Profile eMail in Preferences: " + pref.getString("email", ""));
            new AlertDialog.Builder(logIn.this, R.style.MyAlertDialogStyle)
                    .setMessage("Login Succeeded!")
                    .show();

        } else {
            new AlertDialog.Builder(logIn.this, R.style.MyAlertDialogStyle)
                    .setMessage("Login Failed")
                    .show();
        }
    }


    /**
     * Connection events from the GoogleApiClient are received here and in the two callbacks below,
     * and all of them are ignored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }
    /**
     * Stops at the first TextView child: it gets the text, a size of 15 scaled pixels and
     * capitals, and any later TextView is left alone; with no TextView child the button is
     * unchanged.
     */
    protected void setGooglePlusButtonText(SignInButton signInButton, String buttonText) {
        // Find the TextView that is inside of the SignInButton and set its text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                tv.setTextSize(15f);
                tv.setAllCaps(true);
                return;
            }
        }
    }
}
