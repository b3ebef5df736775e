/*
 * Both tests drive Launcher's Facebook or Google button with a test account that is set before the
 * screen is built. Each runs the flow twice with the same address, checking the backend after the
 * first run and the toasts after the second.
 */
package com.pelvozo.www.modsforminecraftpocketmine;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Facebook and Google sign-in from Launcher: a new user gets an account of that kind and a world, a known one
// signs straight in.
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest
{
    /**
     * Clears both test accounts after every test so neither carries over into the next one.
     */
    @After
    public void forgetAccounts()
    {
        LoginManager.setTestAccount(null, null);
        GoogleSignInApi.setTestAccount(null, null);
    }

    /**
     * checkUser with tag=0 gives this same answer for accounts made through either button, and the
     * properties JSON shows a world was created.
     */
    private static void assertMadeWithWorld(String email) throws Exception
    {
        assertEquals("exists with FB Login", AppHarness.call("/php/checkUser.php?email=" + email + "&tag=0"));
        assertTrue(AppHarness.call("/getServerPropertiesJSON.php?email=" + email).startsWith("[{"));
    }

    @Test
    public void facebookSignInCreatesANewUserThenSignsItStraightIn() throws Exception
    {
        String email = AppHarness.newEmail();
        // nanoTime makes the account id differ on every run.
        LoginManager.setTestAccount(email, "fb" + System.nanoTime());
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launcher.findViewById(R.id.facebookLogInButton).performClick();
        AppHarness.opens(launcher, HomeActivity.class);
        assertMadeWithWorld(email);

        // A second Launcher with the same account: the user now exists, so it signs straight in
        // and toasts success.
        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        again.findViewById(R.id.facebookLogInButton).performClick();
        AppHarness.opens(again, HomeActivity.class);
        assertEquals("Login Succeeded!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The Google button starts an activity for result; the request is handed straight back with
     * RESULT_OK and an empty Intent so that Launcher's result handling runs.
     */
    private static void googleSignIn(Activity launcher)
    {
        launcher.findViewById(R.id.googleSignInButton).performClick();
        Intent request = shadowOf(launcher).getNextStartedActivity();
        shadowOf(launcher).receiveResult(request, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void googleSignInCreatesANewUserThenSignsItStraightIn() throws Exception
    {
        String email = AppHarness.newEmail();
        GoogleSignInApi.setTestAccount(email, "g" + System.nanoTime());
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        googleSignIn(launcher);
        AppHarness.opens(launcher, HomeActivity.class);
        assertMadeWithWorld(email);

        // Reset so the count below covers only the second sign-in, which for a known Google user
        // must raise no toast at all.
        ShadowToast.reset();
        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        googleSignIn(again);
        AppHarness.opens(again, HomeActivity.class);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
