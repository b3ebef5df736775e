package com.pelvozo.www.modsforminecraftpocketmine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

// The README's start command (not one of the tests): starts the backend replacement on loopback, unless
// -Dbackend.host names a running one, then the manifest's launcher activity under Robolectric, and prints the
// screen it reaches and the texts on it.
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        System.out.println("Backend: http://" + AppHarness.HOST + "/");
        final Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher activity. This is null if the manifest declares none.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // A stored JSONminiGames in data.conf is taken as the sign that loading has finished.
        AppHarness.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return context.getSharedPreferences("data.conf", Context.MODE_PRIVATE).contains("JSONminiGames");
            }
        });
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : AppHarness.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        System.out.println("Catalogues loaded: "
                + context.getSharedPreferences("data.conf", Context.MODE_PRIVATE).getAll().keySet());
        // Shows only the first activity the screen started, if any.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("Then opens: " + next.getComponent().getShortClassName());
        }
    }
}
