/*
 * Signs a user up with an email and password by chaining three backend requests, each started only
 * from the previous one's answer: a check that the email is not taken, the account creation, and
 * the creation of the user's server. Only after the last answer does it store the email in
 * login.conf and open HomeActivity. Empty fields and an offline device stop the chain before any
 * request is sent, and request exceptions become toasts through the shared errorHandler. Back
 * leads to Launcher.
 */
package com.pelvozo.www.modsforminecraftpocketmine.LFU_JavaFiles;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.pelvozo.www.modsforminecraftpocketmine.HomeActivity;
import com.pelvozo.www.modsforminecraftpocketmine.Launcher;
import com.pelvozo.www.modsforminecraftpocketmine.PhpScripts;
import com.pelvozo.www.modsforminecraftpocketmine.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

// Sign-up with email and password: checkUser, createUser and insertServer, as Launcher does for Facebook and Google
public class createAccount extends AppCompatActivity
{
    final String LOG = "createAccount";
    /**
     * login.conf is opened once here; its editor is kept so the last callback of the chain can
     * write the email into it.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    EditText createEmail;
    EditText createPassword;
    Button createAccountButton;
    /**
     * Set on each click and read again by the nested callbacks when their answers arrive, not when
     * the requests were built.
     */
    String emailStr;
    String passwordStr;
    private PhpScripts phpScripts = new PhpScripts();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);

        createEmail = (EditText) findViewById(R.id.createEmail);
        createPassword = (EditText) findViewById(R.id.createPassword);
        createAccountButton = (Button) findViewById(R.id.createAccountButton);

        pref = getSharedPreferences("login.conf", MODE_PRIVATE);
        editor = pref.edit();

        createAccountButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                emailStr = createEmail.getText().toString();
                passwordStr = createPassword.getText().toString();

                // Only empty fields are refused here, with no format check: "a@b" with "x" goes
                // through to the backend.
                if (emailStr.length() < 1 || passwordStr.length() < 1)
                {
                    Toast.makeText(createAccount.this, "invalid Email or Password", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The task is built before the online check but executed only when the device is
                // online; offline it is dropped unused.
                PostResponseAsyncTask taskCheckUser = new PostResponseAsyncTask(createAccount.this, "Creating Account...", new AsyncResponse()
                {
                    @Override
                    public void processFinish(String s)
                    {
                        // Answers are matched by substring in two separate checks. "user does not
                        // exist" does not contain "exists", so only the second branch runs for it,
                        // and an answer with neither phrase ends the chain silently.
                        if (s.contains("exists"))
                        {
                            Toast.makeText(createAccount.this, "User Email already exists, please log in or select 'recover password' in the LOGIN screen", Toast.LENGTH_LONG).show();
                        }

                        if (s.contains("user does not exist"))
                        {
                            // The password goes in through getPassData as the task's second
                            // argument, while the query from getCreateUserString carries only the
                            // email and "0".
                            PostResponseAsyncTask taskCreateUser = new PostResponseAsyncTask(createAccount.this, phpScripts.getPassData(passwordStr), new AsyncResponse()
                            {
                                @Override
                                public void processFinish(String s)
                                {
                                    // Any answer without "created" stops here, so no server is
                                    // requested for an account that was not made.
                                    if (!s.contains("created"))
                                    {
                                        Toast.makeText(createAccount.this, "The account could not be created. Please try again later.", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // This answer is not inspected: whatever the server request
                                    // returns, the email is saved and Home opens.
                                    PostResponseAsyncTask taskInsertServer = new PostResponseAsyncTask(createAccount.this, new AsyncResponse()
                                    {
                                        @Override
                                        public void processFinish(String s)
                                        {
                                            editor.putString("email", emailStr);
                                            // Any stored password is removed, so after sign-up
                                            // login.conf holds only the email from this screen.
                                            editor.remove("password");
                                            editor.apply();
                                            Toast.makeText(createAccount.this, "Account Successfully Created. Logging In.", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(createAccount.this, HomeActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                    taskInsertServer.execute(phpScripts.getInsertServerString(emailStr));
                                    // Each request gets its handler right after execute, in the
                                    // same order as the other two requests.
                                    taskInsertServer.setEachExceptionsHandler(errorHandler());
                                }
                            });
                            taskCreateUser.execute(phpScripts.getCreateUserString(emailStr, "0"));
                            taskCreateUser.setEachExceptionsHandler(errorHandler());
                        }
                    }
                });
                // The check happens on each click, so a device that comes back online can retry
                // with the same fields.
                if (HomeActivity.isOnline(getApplicationContext()))
                {
                    taskCheckUser.execute(phpScripts.getCheckUserString(emailStr, "0"));
                    taskCheckUser.setEachExceptionsHandler(errorHandler());
                }
                else
                {
                    Toast.makeText(createAccount.this, "There was an error retrieving data. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A new handler is made for each request; each of the four exception kinds shows its own long
     * toast naming the cause.
     */
    private EachExceptionsHandler errorHandler()
    {
        return new EachExceptionsHandler()
        {
            @Override
            public void handleIOException(IOException e)
            {
                Toast.makeText(createAccount.this, "Error with internet or web server. Please try again later.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void handleMalformedURLException(MalformedURLException e)
            {
                Toast.makeText(createAccount.this, "Error with the URL. Please try again later.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void handleProtocolException(ProtocolException e)
            {
                Toast.makeText(createAccount.this, "Error with protocol. Please try again later.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void handleUnsupportedEncodingException(UnsupportedEncodingException e)
            {
                Toast.makeText(createAccount.this, "Error with text encoding. Please try again later.", Toast.LENGTH_LONG).show();
            }
        };
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed() is not called, so Back starts Launcher on top instead of finishing
        // this screen.
        Intent intent = new Intent(this, Launcher.class);
        startActivity(intent);
    }
}
