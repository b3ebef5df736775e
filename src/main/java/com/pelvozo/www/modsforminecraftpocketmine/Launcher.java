/*
 * Startup screen that downloads three content catalogs, optionally restores a saved login, and
 * offers Facebook and Google sign-in that lead to HomeActivity. onCreate chains three
 * PostResponseAsyncTask requests (maps, then mods, then mini games), each started from the
 * previous one's processFinish, and stores each raw response in the "data.conf" preferences; only
 * after the last one does it check "login.conf" for saved credentials and verify them. Both
 * sign-in paths fill the shared username, password and tag fields, ask the server whether the user
 * exists, and create the account plus a server record when it does not. They then save email and
 * id to "login.conf" and start HomeActivity. Every request is sent only when isOnline reports a
 * connected network.
 */
package com.pelvozo.www.modsforminecraftpocketmine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles.facebookFriendComponents;
import com.pelvozo.www.modsforminecraftpocketmine.GifTest.GifAnimationDrawable;
import com.pelvozo.www.modsforminecraftpocketmine.LFU_JavaFiles.createAccount;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns both sign-in flows and the startup download chain; the GoogleApiClient
 * callback methods it implements at the end of the class have empty bodies.
 */
public class Launcher extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Log tag used for the sign-in trace messages; the Facebook callbacks also log under a
     * separate literal tag.
     */
    private static final String ACT = "Launcher";

    /**
     * Last Facebook login result, kept so the Graph request can read its access token.
     */
    private LoginResult loginRes;
    /**
     * Stock Facebook LoginButton that carries the permissions and the login callback; the custom
     * button and onClick only forward clicks to it.
     */
    private LoginButton oldFacebookLogin;
    private CallbackManager callbackManager;
    /**
     * Custom-styled button whose clicks are redirected to oldFacebookLogin.performClick().
     */
    private Button facebookLogin;
    /**
     * Created lazily on the first successful Facebook login and stopped after its first profile
     * change, so it reports at most one change per instance.
     */
    private ProfileTracker profileTracker;
    private Profile profile;
    /**
     * Facebook profile id, filled only inside the Graph callback when still null, then reused as
     * the account password.
     */
    private String profileID;
    /**
     * Email sent to the server as the account name; written by whichever sign-in path ran last and
     * read later by its nested callbacks.
     */
    private String username;
    /**
     * Holds the Facebook profile id or the Google account id; it is posted through
     * phpScripts.getPassData and saved under "password" in login.conf.
     */
    private String password;
    /**
     * Sign-in source marker passed to getCheckUserString and getCreateUserString: "1" on the
     * Facebook path, "2" on the Google path.
     */
    private String tag;
    /**
     * True for 2000 ms after a BACK press; a second press inside that window opens the exit
     * dialog.
     */
    private boolean backTwice;
    private GifAnimationDrawable big, little;
    private List<facebookFriendComponents> facebookFriends = new ArrayList<>();
    private String friends;
    /**
     * Builds every request string and post body used here, so all server calls in this activity go
     * through this one instance.
     */
    private PhpScripts phpScripts = new PhpScripts();
    private ImageButton imagebutton;
    private ImageView imageview;

    /**
     * Login preferences ("login.conf") holding "email", "password" and "checkFlag";
     * handleSignInResult reopens them before use.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    //Recieved Data Preferences

    SharedPreferences prefData;
    /**
     * Editor for "data.conf", where the three catalog responses are stored as raw strings under
     * JSONmaps, JSONmods and JSONminiGames.
     */
    SharedPreferences.Editor editorData;

    /**
     * Client used for Google silent sign-in in onStart and for the interactive sign-in intent in
     * signIn.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Request code for the Google sign-in activity; onActivityResult reads the Google result only
     * when this code comes back.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Sets up the SDKs, preferences and both sign-in buttons, then starts the catalog download
     * chain and finally decorates the background and title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialized before setContentView inflates the LoginButton, because
        // that widget needs an initialized SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // One CallbackManager serves both the login button and the later invite dialog;
        // onActivityResult forwards every result to it.
        callbackManager = CallbackManager.Factory.create();

        // Requesting email makes GoogleSignInAccount.getEmail available, and handleSignInResult
        // uses it as the username.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle, so no explicit connect call is needed before silent sign-in in onStart.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        // Connection failures are only printed; sign-in attempts will then fail
                        // and reach the "Login Failed" branch in handleSignInResult.
                        System.out.println(connectionResult);
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        setContentView(R.layout.activity_launcher);


        // Both preference files and their editors are created here, before any network callback
        // can run and write through them.
        pref = getSharedPreferences("login.conf", MODE_PRIVATE);
        prefData = getSharedPreferences("data.conf", MODE_PRIVATE);
        editor = pref.edit();
        editorData = prefData.edit();

        // Reset so a fresh activity never treats its first BACK press as the second.
        backTwice = false;

        // Facebook login starts here

        oldFacebookLogin = (LoginButton)findViewById(R.id.oldFacebookLogInButton);
        // The email permission is what lets the Graph "me" request below return an email field.
        oldFacebookLogin.setReadPermissions("public_profile","email","user_friends");
        oldFacebookLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // On the first login a tracker is created that stores the new profile when it
                // changes and then stops itself; on later logins the current profile is read
                // directly.
                if (profileTracker == null) {
                    profileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                            profileTracker.stopTracking();
                            profile = currentProfile;
                        }
                    };
                }
                else
                {
                    profile = Profile.getCurrentProfile();
                }

                // Stored so the Graph request can read the token; the request itself is configured
                // and started at the end of this method.
                loginRes = loginResult;

                // Asynchronous Graph call for the user's email; the parameters set after it limit
                // the response to the "email" field, and all server work happens inside its
                // callback.
                GraphRequest meRequest = GraphRequest.newMeRequest(
                        loginRes.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.d("LoginActivity", "This is the response on success: " + response.toString());
                                try {
                                    // getString throws JSONException when the response has no
                                    // email field, and the catch below only prints the trace, so
                                    // no login happens in that case.
                                    username = object.getString("email");
                                    // Fallback when no profile id is stored yet: it reads the
                                    // SDK's current profile and keeps its id for this and later
                                    // logins.
                                    if(profileID==null) {
                                        Log.d(ACT,"Profile is null");

                                        profile = Profile.getCurrentProfile();
                                        profileID = profile.getId();
                                    }
                                    // The Facebook profile id becomes the account password that is
                                    // posted to the server and stored in login.conf.
                                    password = profileID;
                                    tag = "1";

                                    // An empty email is replaced by the profile id plus a fixed
                                    // domain suffix, so every account still gets a non-empty,
                                    // id-based username.
                                    if("".equals(username))
                                    {
                                        username = password + "@facebook.com";
                                    }

                                    // First server step: ask whether the account exists. The two
                                    // checks below are exclusive, because "user does not exist"
                                    // contains "exist" but not "exists"; a reply with neither text
                                    // leaves the user on this screen.
                                    PostResponseAsyncTask taskCheckUser = new PostResponseAsyncTask(Launcher.this, "Logging In...", new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(ACT, "The User is:" + username);
                                            Log.d(ACT,"1 - The return string for checkUser is:" + s);
                                            // Existing account: credentials are saved to
                                            // login.conf before HomeActivity starts, so the next
                                            // launch can restore the login.
                                            if (s.contains("exists")) {
                                                Toast.makeText(Launcher.this, "Login Succeeded!", Toast.LENGTH_LONG).show();
                                                editor.putString("email", username);
                                                editor.putString("password", password);
                                                editor.apply();
                                                Intent intent = new Intent(Launcher.this, HomeActivity.class);
                                                startActivity(intent);

                                            }

                                            // Unknown account: it is created first, and its
                                            // completion handler starts the server-record step, so
                                            // the three requests always run in this order.
                                            if (s.contains("user does not exist")) {

                                                // The password is sent as the post body, while the
                                                // username and tag go into the execute string built
                                                // by getCreateUserString.
                                                PostResponseAsyncTask taskCreateUser = new PostResponseAsyncTask(Launcher.this, phpScripts.getPassData(password), new AsyncResponse() {
                                                    @Override
                                                    public void processFinish(String s) {
                                                        Log.d(ACT,"2 - The return string for createUser is:" + s);
                                                        // Any reply that lacks "created" stops the chain
                                                        // with a toast, so no server record is inserted and
                                                        // nothing is saved.
                                                        if (!s.contains("created")) {
                                                            Toast.makeText(Launcher.this, "The account could not be created. Please try again later.", Toast.LENGTH_LONG).show();
                                                            return;
                                                        }
                                                        Toast.makeText(Launcher.this, "Account Successfully Created. Logging In.", Toast.LENGTH_SHORT).show();

                                                        // Third step; its handler saves the credentials
                                                        // whatever text comes back, then offers an app
                                                        // invite.
                                                        PostResponseAsyncTask taskInsertServer = new PostResponseAsyncTask(Launcher.this, new AsyncResponse() {
                                                            @Override
                                                            public void processFinish(String s) {
                                                                Log.d(ACT,"3 - The return string for insertServer is:" + s);
                                                                editor.putString("email", username);
                                                                editor.putString("password", password);
                                                                editor.apply();

                                                                String appLinkUrl, previewImageUrl;

                                                                // Link and preview image shown in the invite dialog.
                                                                appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";

                                                                previewImageUrl = "http://203.0.113.25/img/Icon123.png";

                                                                // When the invite dialog cannot be shown, the
                                                                // credentials are still saved but no screen change
                                                                // follows from this handler.
                                                                if (AppInviteDialog.canShow()) {
                                                                    AppInviteContent content = new AppInviteContent.Builder()
                                                                            .setApplinkUrl(appLinkUrl)
                                                                            .setPreviewImageUrl(previewImageUrl)
                                                                            .build();
                                                                    AppInviteDialog appInviteDialog = new AppInviteDialog(Launcher.this);
                                                                    // The result comes back through onActivityResult and
                                                                    // callbackManager. Success and cancel both go to
                                                                    // HomeActivity, while an error is only logged.
                                                                    appInviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                                                                        @Override
                                                                        public void onSuccess(AppInviteDialog.Result result) {
                                                                            Toast.makeText(Launcher.this, "Successfully Logged In", Toast.LENGTH_LONG).show();
                                                                            Intent intent = new Intent(Launcher.this, HomeActivity.class);
                                                                            startActivity(intent);
                                                                        }

                                                                        @Override
                                                                        public void onCancel() {
                                                                            Log.d(ACT, "Invite Dialog Canceled");
                                                                            // Cancel writes the same credentials again before
                                                                            // leaving, matching the save that already ran before
                                                                            // the dialog was shown.
                                                                            editor.putString("email", username);
                                                                            editor.putString("password", password);
                                                                            editor.apply();
                                                                            Toast.makeText(Launcher.this, "Successfully Logged In", Toast.LENGTH_LONG).show();
                                                                            Intent intent = new Intent(Launcher.this, HomeActivity.class);
                                                                            startActivity(intent);

                                                                        }

                                                                        @Override
                                                                        public void onError(FacebookException e) {
                                                                            // Only logged: the user stays on the launcher after
                                                                            // an invite error.
                                                                            Log.d(ACT, "Error with Invite Dialog:" + e);
                                                                        }
                                                                    });
                                                                    AppInviteDialog.show(Launcher.this, content);
                                                                }

                                                            }
                                                        });
                                                        // Checked before starting the step so an offline
                                                        // device gets a single toast instead of a failed
                                                        // request.
                                                        if (isOnline(getApplicationContext())) {
                                                            // The server-record request carries only the
                                                            // username, built by getInsertServerString.
                                                            taskInsertServer.execute(phpScripts.getInsertServerString(username));
                                                            // Maps each network exception type to its own toast;
                                                            // the same four handlers are repeated for every
                                                            // request in this class.
                                                            taskInsertServer.setEachExceptionsHandler(new EachExceptionsHandler() {
                                                                @Override
                                                                public void handleIOException(IOException e) {
                                                                    Toast.makeText(Launcher.this, "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();
                                                                }

                                                                @Override
                                                                public void handleMalformedURLException(MalformedURLException e) {
                                                                    Toast.makeText(Launcher.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                                                                }

                                                                @Override
                                                                public void handleProtocolException(ProtocolException e) {
                                                                    Toast.makeText(Launcher.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                                                                }

                                                                @Override
                                                                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                                                    Toast.makeText(Launcher.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                                                                }
                                                            });
                                                        }
                                                        else {
                                                            Toast.makeText(Launcher.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                                                        }

                                                    }
                                                });
                                                // Starts account creation with the username and the
                                                // Facebook tag "1".
                                                if (isOnline(getApplicationContext())) {
                                                    taskCreateUser.execute(phpScripts.getCreateUserString(username, tag));
                                                    taskCreateUser.setEachExceptionsHandler(new EachExceptionsHandler() {
                                                        @Override
                                                        public void handleIOException(IOException e) {
                                                            Toast.makeText(Launcher.this, "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();
                                                        }

                                                        @Override
                                                        public void handleMalformedURLException(MalformedURLException e) {
                                                            Toast.makeText(Launcher.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                                                        }

                                                        @Override
                                                        public void handleProtocolException(ProtocolException e) {
                                                            Toast.makeText(Launcher.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                                                        }

                                                        @Override
                                                        public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                                            Toast.makeText(Launcher.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                                                        }
                                                    });
                                                }
                                                else {
                                                    Toast.makeText(Launcher.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                                                }

                                            }
                                        }
                                    });
                                    // Starts the existence check; everything above runs later,
                                    // from this task's completion callback.
                                    if (isOnline(getApplicationContext())) {
                                        taskCheckUser.execute(phpScripts.getCheckUserString(username, tag));
                                        taskCheckUser.setEachExceptionsHandler(new EachExceptionsHandler() {
                                            @Override
                                            public void handleIOException(IOException e) {
                                                Toast.makeText(Launcher.this, "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleMalformedURLException(MalformedURLException e) {
                                                Toast.makeText(Launcher.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleProtocolException(ProtocolException e) {
                                                Toast.makeText(Launcher.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                                Toast.makeText(Launcher.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                    else {
                                        Toast.makeText(Launcher.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                // Restricts the Graph response to the email field that the callback reads.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "email");
                meRequest.setParameters(parameters);
                // Runs asynchronously, so onSuccess returns before the email is known.
                meRequest.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.v("LoginActivity","cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                // The cause of the exception is logged, not the exception itself.
                Log.v("LoginActivity",exception.getCause().toString());
            }
        });

        // The visible Facebook button has no login logic of its own; it triggers the hidden
        // LoginButton so its registered callback runs.
        facebookLogin = (Button)findViewById(R.id.facebookLogInButton);
        facebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oldFacebookLogin.performClick();
            }
        });


        // When the client is already connected it is disconnected and reconnected before the
        // sign-in intent starts.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if(googleApiClient.isConnected()){
                    googleApiClient.disconnect();
                    googleApiClient.connect();
                }
                // Only the Google button is wired to this listener, so its case is the only one
                // handled.
                switch (v.getId()) {
                    case R.id.googleSignInButton:

                        signIn();
                        break;
                }
            }
        };

        findViewById(R.id.googleSignInButton).setOnClickListener(onClickListener);


        // Start of the startup chain: maps, then mods, then mini games, then the saved-login
        // check. Each task is created and started inside the previous task's processFinish, so a
        // failure or offline check at any step ends the rest of the chain.
        PostResponseAsyncTask taskGetMaps = new PostResponseAsyncTask(Launcher.this,"Getting Map Data..", new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // The raw response is stored unparsed; other screens read it from data.conf under
                // this key.
                editorData.putString("JSONmaps", s);

                editorData.commit();
                editorData.apply();
                // Created only after the maps response is saved, so the mods request never starts
                // before it.
                PostResponseAsyncTask taskGetMod = new PostResponseAsyncTask(Launcher.this,"Getting Mod Data...", new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        System.out.println("This is inside processFinish of returnMods:" + s);
                        editorData.putString("JSONmods", s).commit();

                        editorData.apply();
                        // Last download; its handler also runs the saved-login check, so
                        // auto-login waits for all three catalogs.
                        PostResponseAsyncTask taskGetMiniGames = new PostResponseAsyncTask(Launcher.this,"Getting Mini Game Data...", new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                editorData.putString("JSONminiGames", s);
                                editorData.commit();
                                editorData.apply();
                                // Auto-login runs only when checkFlag is true and at least one of
                                // email or password is non-empty. With checkFlag true, email "a"
                                // and password "" it proceeds; with checkFlag false it is skipped
                                // whatever is stored.
                                boolean checkFlag = pref.getBoolean("checkFlag", false);
                                // This local username hides the field of the same name, so the
                                // sign-in flows' shared state is not touched here.
                                String username = pref.getString("email", "");
                                String password = pref.getString("password", "");
                                System.out.println("this is from laucher eamil:" + username);
                                if (!checkFlag || (username.equals("") && password.equals("")))
                                {

                                }
                                else {
                                // The stored password is posted as data and the email goes in the
                                // execute string; only a reply containing "correct" opens
                                // HomeActivity, and any other reply leaves the user here to sign
                                // in.
                                PostResponseAsyncTask task = new PostResponseAsyncTask(Launcher.this, phpScripts.getPassData(password), "Logging In...", new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        if (s.contains("correct")) {

                                            Intent intent = new Intent(Launcher.this, HomeActivity.class);


                                            startActivity(intent);

                                        }

                                    }
                                });
                                // Checked again at each step because connectivity can change while
                                // the earlier downloads run.
                                if (isOnline(getApplicationContext())) {

                                    task.execute(phpScripts.getCheckLoginString(username));
                                    task.setEachExceptionsHandler(new EachExceptionsHandler() {
                                        @Override
                                        public void handleIOException(IOException e) {
                                            Toast.makeText(Launcher.this, "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();

                                        }

                                        @Override
                                        public void handleMalformedURLException(MalformedURLException e) {
                                            Toast.makeText(Launcher.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();

                                        }

                                        @Override
                                        public void handleProtocolException(ProtocolException e) {
                                            Toast.makeText(Launcher.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();

                                        }

                                        @Override
                                        public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                            Toast.makeText(Launcher.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();

                                        }
                                    });

                                } else {
                                    Toast.makeText(Launcher.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                                }

                            }

                        }
                    });
                    // Starts the mini-games request from inside the mods callback, keeping the
                    // strict order.
                    if (isOnline(getApplicationContext())) {
                        taskGetMiniGames.execute(phpScripts.getReturnMiniGamesString());
                        taskGetMiniGames.setEachExceptionsHandler(new EachExceptionsHandler() {
                            @Override
                            public void handleIOException(IOException e) {
                                Toast.makeText(Launcher.this, "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void handleMalformedURLException(MalformedURLException e) {
                                Toast.makeText(Launcher.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void handleProtocolException(ProtocolException e) {
                                Toast.makeText(Launcher.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                Toast.makeText(Launcher.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        Toast.makeText(Launcher.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Starts the mods request from inside the maps callback.
            if (isOnline(getApplicationContext())) {
                taskGetMod.execute(phpScripts.getReturnModsString());
                taskGetMod.setEachExceptionsHandler(new EachExceptionsHandler() {
                    @Override
                    public void handleIOException(IOException e) {
                        Toast.makeText(Launcher.this, "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void handleMalformedURLException(MalformedURLException e) {
                        Toast.makeText(Launcher.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void handleProtocolException(ProtocolException e) {
                        Toast.makeText(Launcher.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                        Toast.makeText(Launcher.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Toast.makeText(Launcher.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
            }
        }});

        // Entry point of the chain: when offline here, no catalog is downloaded and no auto-login
        // is attempted.
        if (isOnline(getApplicationContext())) {
            taskGetMaps.execute(phpScripts.getReturnMapsString());
            taskGetMaps.setEachExceptionsHandler(new EachExceptionsHandler() {
                @Override
                public void handleIOException(IOException e) {
                    Toast.makeText(Launcher.this, "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleMalformedURLException(MalformedURLException e) {
                    Toast.makeText(Launcher.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleProtocolException(ProtocolException e) {
                    Toast.makeText(Launcher.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                    Toast.makeText(Launcher.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(Launcher.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
        }

            // Ion loads the animated background into the ImageView asynchronously; the color
            // filter below is applied to the same view, so it covers the animation.
            ImageView gif = (ImageView) findViewById(R.id.backgroundGif);
            Ion.with(gif)
                    .load("https://45.media.tumblr.com/3bf2282405ce04a70341f9fee35d0966/tumblr_o3727xd3dS1svktoco2_r1_500.gif");

        // Darkens the background animation
            gif.setColorFilter(Color.argb(120, 0, 0, 0));

            //Setting Font

            Typeface myTypeface = Typeface.createFromAsset(getAssets(),"Minecraftia.ttf");
            // The title uses a font from the assets folder; createFromAsset throws if that file is
            // absent.
            TextView title = (TextView)findViewById(R.id.appName1);
            title.setTypeface(myTypeface);

        }// end of onCreate

        /**
         * Called from the layout with the clicked view; finish removes the launcher from the back
         * stack.
         */
        public void goToCreateAccount(View v) {
            // When the device clicks on the create account link, they are sent to the page where they can register a new account
            Intent i = new Intent(Launcher.this, createAccount.class);
            startActivity(i);
            finish();
        }

        /**
         * Called from the layout like goToCreateAccount; finish also removes the launcher here.
         */
        public void goToLogIn(View v) {
            // When the device clicks on the login link, they are sent to the login page where they can enter their credentials
            Intent i = new Intent(Launcher.this, logIn.class);
            startActivity(i);
            finish();

        }

        /**
         * Two-press exit. The first press sets backTwice, shows a hint and posts a reset after
         * 2000 ms. A second press within that time shows the exit dialog; for example, presses at
         * 0 ms and 1500 ms open it, while presses at 0 ms and 2500 ms only show the hint again.
         */
        @Override
        public void onBackPressed() {
            if (backTwice)
            {
                new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                        .setTitle("Exit")
                        .setMessage("Are you sure you want to exit Master Toolbox for Minecraft PE?")
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On Exit the home screen is brought forward, the activity
                                // finishes and the process stops through System.exit.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                System.exit(0);

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog; the 2000 ms reset still clears
                                // backTwice.
                                dialog.cancel();
                            }
                        }).setIcon(R.drawable.rsz_mcpemods2)
                        .show();
            }
            backTwice = true;
            Toast.makeText(this, "Press BACK again to exit", Toast.LENGTH_SHORT).show();

            // Handler bound to the main thread's looper, so the reset runs on the UI thread.
            final Handler h = new Handler();
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    backTwice = false;
                }
            }, 2000);
        }

    /**
     * Returns true only when an active network exists and reports itself connected;
     * getActiveNetworkInfo returns null with no network, which yields false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Silent sign-in on each start. A cached Google account is handled at once and goes
        // through the whole server login flow, while a result that is not done yet gets no
        // callback here.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            Log.d(ACT, "Got cached sign-in");
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        }
    }
    /**
     * Results are first passed to the Facebook CallbackManager, which serves both login and the
     * invite dialog, and then checked for the Google request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The result is read from the returned intent and goes through the same handling as
            // silent sign-in.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * Same forwarding as the listener set on facebookLogin, for a layout-declared click handler.
     */
    public void onClick(View v){
        if(v==facebookLogin)
        {
            oldFacebookLogin.performClick();
        }
    }

    /**
     * The client is auto-managed in onCreate with its own failure listener, so these interface
     * callbacks have empty bodies.
     */
    @Override
    public void onConnected(Bundle bundle)
    {

    }

    @Override
    public void onConnectionSuspended(int i)
    {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {

    }

    /**
     * Opens the Google account picker; the result arrives in onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Google counterpart of the Facebook server flow: check, then create, then insert. It differs
     * in using tag "2" and in opening HomeActivity directly after the server record, without an
     * invite dialog.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        // Preferences and editor are reopened because this method can run from onStart, and the
        // callbacks below write through the editor field.
        pref = getSharedPreferences("login.conf", MODE_PRIVATE);
        editor = pref.edit();
        if (result.isSuccess()) {
            // Signed in successfully
            GoogleSignInAccount acct = result.getSignInAccount();
            // The email requested in the sign-in options becomes the server username.
            username = acct.getEmail();

            // The Google account id plays the role of the password, as the profile id does on the
            // Facebook path.
            password = acct.getId();

            tag = "2";
            PostResponseAsyncTask taskCheckUser = new PostResponseAsyncTask(Launcher.this, "Logging In...", new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    Log.d(ACT, "The User is:" + username);
                    Log.d(ACT,"1 - The return string for checkUser is:" + s);
                    // Same exclusive reply check as the Facebook flow: "exists" logs in, "user
                    // does not exist" creates the account, and any other reply does nothing.
                    if (s.contains("exists")) {
                        editor.putString("email", username);
                        editor.putString("password", password);
                        editor.apply();
                        Intent intent = new Intent(Launcher.this, HomeActivity.class);
                        startActivity(intent);

                    }

                    if (s.contains("user does not exist")) {

                        // Creation posts the account id through getPassData; the username and tag
                        // "2" go in the execute string.
                        PostResponseAsyncTask taskCreateUser = new PostResponseAsyncTask(Launcher.this, phpScripts.getPassData(password), new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(ACT,"2 - The return string for createUser is:" + s);
                                // A reply lacking "created" stops here, before any server record
                                // or saved credentials.
                                if (!s.contains("created")) {
                                    Toast.makeText(Launcher.this, "The account could not be created. Please try again later.", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                Toast.makeText(Launcher.this, "Account Successfully Created. Logging In.", Toast.LENGTH_SHORT).show();

                                // Final step: whatever the reply text, the credentials are saved
                                // and HomeActivity opens.
                                PostResponseAsyncTask taskInsertServer = new PostResponseAsyncTask(Launcher.this, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(ACT,"3 - The return string for insertServer is:" + s);
                                        editor.putString("email", username);
                                        editor.putString("password", password);
                                        editor.apply();
                                        Toast.makeText(Launcher.this, "Successfully Logged In", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(Launcher.this, HomeActivity.class);
                                        startActivity(intent);


                                    }
                                });
                                if (isOnline(getApplicationContext())) {
                                    taskInsertServer.execute(phpScripts.getInsertServerString(username));
                                    taskInsertServer.setEachExceptionsHandler(new EachExceptionsHandler() {
                                        @Override
                                        public void handleIOException(IOException e) {
                                            Toast.makeText(Launcher.this, "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void handleMalformedURLException(MalformedURLException e) {
                                            Toast.makeText(Launcher.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void handleProtocolException(ProtocolException e) {
                                            Toast.makeText(Launcher.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                            Toast.makeText(Launcher.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                                else {
                                    Toast.makeText(Launcher.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                        if (isOnline(getApplicationContext())) {
                            // Starts account creation; the server-record step follows only from
                            // its callback.
                            taskCreateUser.execute(phpScripts.getCreateUserString(username, tag));
                            taskCreateUser.setEachExceptionsHandler(new EachExceptionsHandler() {
                                @Override
                                public void handleIOException(IOException e) {
                                    Toast.makeText(Launcher.this, "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void handleMalformedURLException(MalformedURLException e) {
                                    Toast.makeText(Launcher.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void handleProtocolException(ProtocolException e) {
                                    Toast.makeText(Launcher.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                                    Toast.makeText(Launcher.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        else {
                            Toast.makeText(Launcher.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            });
            if (isOnline(getApplicationContext())) {
                // Starts the existence check that drives the rest of this flow.
                taskCheckUser.execute(phpScripts.getCheckUserString(username, tag));
                taskCheckUser.setEachExceptionsHandler(new EachExceptionsHandler() {
                    @Override
                    public void handleIOException(IOException e) {
                        Toast.makeText(Launcher.this, "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void handleMalformedURLException(MalformedURLException e) {
                        Toast.makeText(Launcher.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void handleProtocolException(ProtocolException e) {
                        Toast.makeText(Launcher.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                        Toast.makeText(Launcher.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
                    }
                });
            }
            else {
                Toast.makeText(Launcher.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
            }
        } else {
            // Sign-in failed
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            builder.setMessage("Login Failed").show();
        }

    }

    /**
     * Restyles the label of a Google SignInButton. It scans the button's direct children and
     * changes only the first TextView it finds (text, size 15, all caps); with no TextView child
     * the button stays unchanged.
     */
    protected void setGooglePlusButtonText(SignInButton signInButton, String buttonText) {
        // Find the TextView that is inside of the SignInButton and set its text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                tv.setTextSize(15);
                tv.setAllCaps(true);
                return;
            }
        }
    }
}
