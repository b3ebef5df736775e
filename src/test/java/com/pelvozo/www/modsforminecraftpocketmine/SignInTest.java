/*
 * Exercises the email account flows with Robolectric, reaching each screen by clicking through
 * from Launcher and picking up the started activity with AppHarness.follow. Each test then checks
 * toasts, the next started activity, the login.conf preferences and the backend's own answers.
 * Every test registers a fresh email through AppHarness, so no test depends on accounts left by
 * another. Results that arrive after a click are read through AppHarness.opens, toastSays and
 * idleUntil.
 */
package com.pelvozo.www.modsforminecraftpocketmine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelvozo.www.modsforminecraftpocketmine.LFU_JavaFiles.createAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Email sign-in, sign-up, password recovery and sign-out, each from the screen the app opens it on.
@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
    private static final String BACKEND = AppHarness.HOST;  // up, backend.host set, before a screen reads PhpScripts.HOST

    /**
     * Replaces the whole field; the cast throws ClassCastException if the id is not an EditText.
     */
    static void type(Activity screen, int id, String text)
    {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Goes through Launcher's Log In button instead of building logIn directly, so the Launcher's
     * intent to that screen is covered too.
     */
    private static logIn logInScreen() throws Exception
    {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launcher.findViewById(R.id.launcherLogInButton).performClick();
        return AppHarness.follow(launcher, logIn.class);
    }

    /**
     * Both fields are replaced on each call, so one screen can be reused for a string of attempts
     * without leftover text.
     */
    private static void logInWith(logIn screen, String email, String password)
    {
        type(screen, R.id.logInEmail, email);
        type(screen, R.id.logInPassword, password);
        screen.findViewById(R.id.logInButton).performClick();
    }

    /**
     * Read anew on every call, so each assertion sees what the app wrote last.
     */
    private static SharedPreferences login()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login.conf", Context.MODE_PRIVATE);
    }

    @Test
    public void rightPasswordOpensHomeAndRemembersTheUser() throws Exception
    {
        String email = AppHarness.newUserWithWorld("pw1");
        logIn screen = logInScreen();
        ((CheckBox) screen.findViewById(R.id.rememberMeCheckBox)).setChecked(true);
        logInWith(screen, email, "pw1");
        AppHarness.opens(screen, HomeActivity.class);
        assertTrue(login().getBoolean("checkFlag", false));
        assertEquals(email, login().getString("email", null));
        assertEquals("pw1", login().getString("password", null));
    }

    @Test
    public void refusedSignInsSayWhy() throws Exception
    {
        String email = AppHarness.newUserWithWorld("pw1");
        String facebookUser = AppHarness.newEmail();
        // tag=1 registers the address as the kind of account the email screen turns away with the
        // Google or Facebook message below.
        AppHarness.call("/createUser.php?email=" + facebookUser + "&tag=1", "pass=1234");
        logIn screen = logInScreen();
        // The cases run in order on the same screen: empty password, wrong password, unknown
        // address, then that account; each must toast its own reason.
        logInWith(screen, email, "");
        AppHarness.toastSays("invalid Email or Password");
        logInWith(screen, email, "pw2");
        AppHarness.toastSays("Incorrect username or password");
        logInWith(screen, AppHarness.newEmail(), "pw1");
        AppHarness.toastSays("does not match a record");
        logInWith(screen, facebookUser, "1234");
        AppHarness.toastSays("please use the Google or Facebook login buttons");
        // None of the four refusals may start an activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void newAccountSignsInAndAnExistingEmailIsRefused() throws Exception
    {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launcher.findViewById(R.id.launcherCreateAccountButton).performClick();
        createAccount screen = AppHarness.follow(launcher, createAccount.class);
        String email = AppHarness.newEmail();
        type(screen, R.id.createEmail, email);
        type(screen, R.id.createPassword, "pw3");
        screen.findViewById(R.id.createAccountButton).performClick();
        AppHarness.opens(screen, HomeActivity.class);
        // The backend accepts the new address with pw3, showing the account was stored with the
        // typed password.
        assertTrue(AppHarness.call("/checkLogin.php?email=" + email, "pass=pw3").contains("correct"));
        // Creating an account leads to HomeActivity without writing a password to login.conf.
        assertNull(login().getString("password", null));
        // A JSON array starting with an object shows the new account also got its server
        // properties.
        assertTrue(AppHarness.call("/getServerPropertiesJSON.php?email=" + email).startsWith("[{"));

        // Built directly rather than from Launcher, since only the refusal of an email already in
        // use is under test here.
        createAccount again = Robolectric.buildActivity(createAccount.class).setup().get();
        type(again, R.id.createEmail, email);
        type(again, R.id.createPassword, "other");
        again.findViewById(R.id.createAccountButton).performClick();
        AppHarness.toastSays("User Email already exists");
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void recoveredPasswordSignsIn() throws Exception
    {
        String email = AppHarness.newUserWithWorld("old1");
        logIn login = logInScreen();
        login.findViewById(R.id.forgotPassword).performClick();
        passwordRecovery recovery = AppHarness.follow(login, passwordRecovery.class);
        type(recovery, R.id.recoveryEmail, email);
        recovery.findViewById(R.id.recoveryButton).performClick();
        passwordRecoveryCode codeScreen = AppHarness.follow(recovery, passwordRecoveryCode.class);

        // The wrong code is judged after the click returns, so the test waits for the error text
        // before checking the resend button and that no screen was started.
        type(codeScreen, R.id.recoveryCode, "wrong");
        codeScreen.findViewById(R.id.recoveryCodeButton).performClick();
        AppHarness.idleUntil(() -> codeScreen.findViewById(R.id.incorrectCodeText).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, codeScreen.findViewById(R.id.resendCodeButton).getVisibility());
        assertNull(shadowOf(codeScreen).getNextStartedActivity());
        // mailedCode reads the code issued for this address, which the screen must accept.
        type(codeScreen, R.id.recoveryCode, AppHarness.mailedCode(email));
        codeScreen.findViewById(R.id.recoveryCodeButton).performClick();
        resetPassword reset = AppHarness.follow(codeScreen, resetPassword.class);
        // The reset screen refuses empty fields first, then mismatched ones, and only a matching
        // pair goes through.
        reset.findViewById(R.id.resetButton).performClick();
        AppHarness.toastSays("Please type in a new password");

        type(reset, R.id.resetPassword, "new1");
        type(reset, R.id.confirmPassword, "new2");
        reset.findViewById(R.id.resetButton).performClick();
        AppHarness.toastSays("Passwords do not match");
        type(reset, R.id.confirmPassword, "new1");
        reset.findViewById(R.id.resetButton).performClick();
        // A successful reset returns to logIn, where the new password must work.
        logIn again = AppHarness.follow(reset, logIn.class);
        logInWith(again, email, "new1");
        AppHarness.opens(again, HomeActivity.class);
        // Signing in without Remember me still writes the password key, but as an empty string,
        // unlike account creation, which leaves the key absent.
        assertEquals("", login().getString("password", null));
    }

    @Test
    public void signOutClearsTheLoginAndReturnsToLauncher() throws Exception
    {
        HomeActivity home = AppHarness.signedInHome(AppHarness.newUserWithWorld("pw1"), "pw1");
        // The drawer item is passed to the handler directly; the confirmation dialog's positive
        // button then signs out.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_sign_out));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.opens(home, Launcher.class);
        // Sign-out must empty login.conf entirely, finish HomeActivity and drop email from
        // data.conf.
        assertTrue(login().getAll().isEmpty());
        assertTrue(home.isFinishing());
        assertFalse(home.getSharedPreferences("data.conf", Context.MODE_PRIVATE).contains("email"));
    }
}
