package com.pelvozo.www.modsforminecraftpocketmine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

// Test helper: one backend replacement on loopback for the whole run (the app reads its address once, from
// backend.host), main-looper idling until the background requests have answered, and screen-to-screen steps.
final class AppHarness
{
    private static BackendServer backend;
    /**
     * Set when the class is first used, so the backend is up and backend.host is set before any
     * screen reads it.
     */
    static final String HOST = startBackend();
    private static int users;

    private static String startBackend()
    {
        try {
            // When -Dbackend.host names a running backend, none is started here and backend stays
            // null, so mailedCode needs the replacement started here.
            if (System.getProperty("backend.host") == null) {
                // Port 0 lets the system pick a free port.
                backend = BackendServer.start(0);
                System.setProperty("backend.host", backend.host());
            }
            return System.getProperty("backend.host");
        } catch (Exception e) {
            // A static initialiser cannot throw checked exceptions; a failure here stops the class
            // from loading.
            throw new IllegalStateException(e);
        }
    }

    static String newEmail()
    {
        return "player" + (++users) + "-" + System.nanoTime() + "@example.com";
    }

    /** Calls the backend directly, as a test's own set-up (e.g. an account made elsewhere). */
    static String call(String pathAndQuery) throws Exception
    {
        return call(pathAndQuery, null);
    }

    /** The same, with a form-encoded POST body (where the backend reads a password). */
    static String call(String pathAndQuery, String postBody) throws Exception
    {
        // The email goes into the query without URL encoding.
        URLConnection connection = new URL("http://" + HOST + pathAndQuery).openConnection();
        if (postBody != null) {
            // setDoOutput turns the request into a POST.
            connection.setDoOutput(true);
            connection.getOutputStream().write(postBody.getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            // "\A" makes the whole body one token; an empty body returns "".
            Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        }
    }

    /** An email account with its world, as the sign-up screen makes it. */
    static String newUserWithWorld(String password) throws Exception
    {
        String email = newEmail();
        call("/createUser.php?email=" + email + "&tag=0", "pass=" + password);
        call("/game_server/installation/insertServer.php?email=" + email);
        return email;
    }

    /** The recovery code that the backend replacement mailed to the user. */
    static String mailedCode(String email)
    {
        return backend.mailedCode(email);
    }

    /** Runs the main looper until done() holds, while the background requests answer. */
    static void idleUntil(Callable<Boolean> done) throws Exception
    {
        // Gives up after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs the callbacks that background tasks have posted to the main looper.
            shadowOf(getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Lets the background threads progress between checks.
            Thread.sleep(5);
        }
    }

    /** Waits until the activity starts another one, and returns that intent. */
    static Intent nextStarted(final Activity from) throws Exception
    {
        final Intent[] next = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each started activity
                // is seen only once.
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Waits until the activity starts the given screen. */
    static void opens(Activity from, Class<? extends Activity> screen) throws Exception
    {
        assertEquals(screen.getName(), nextStarted(from).getComponent().getClassName());
    }

    /** Waits for a toast that contains part. */
    static void toastSays(final String part) throws Exception
    {
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(part));
    }

    /** Waits for a showing AlertDialog whose button `which` is visible with a label that passes the check. */
    static AlertDialog dialog(final int which, final Predicate<String> label) throws Exception
    {
        final AlertDialog[] found = new AlertDialog[1];
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing AlertDialog counts; a dismissed one is skipped.
            found[0] = d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
            Button b = found[0] == null ? null : found[0].getButton(which);
            return b != null && b.getVisibility() == View.VISIBLE && label.test(b.getText().toString());
        });
        return found[0];
    }

    /** Follows the next started activity, checking its class, and brings it up. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception
    {
        Intent intent = nextStarted(from);
        assertNotNull(intent.getComponent());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume with the intent that was started.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Signs the user in as a remembered login: Launcher loads the catalogues and opens HomeActivity. */
    static HomeActivity signedInHome(String email, String password) throws Exception
    {
        // commit writes at once, so Launcher reads these values when it is created; checkFlag true
        // marks a remembered login.
        RuntimeEnvironment.getApplication().getSharedPreferences("login.conf", Context.MODE_PRIVATE).edit()
                .putBoolean("checkFlag", true).putString("email", email).putString("password", password).commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        return follow(launcher, HomeActivity.class);
    }

    static List<String> texts(View view)
    {
        List<String> out = new ArrayList<String>();
        // Collects visible, non-empty TextViews depth first, in layout order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
