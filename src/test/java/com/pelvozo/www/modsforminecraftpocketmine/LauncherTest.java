/*
 * Checks under Robolectric that the manifest's launch intent resolves to Launcher, and that
 * Launcher comes up with its custom title font and a Log In label. A second test signs in a stored
 * user through AppHarness and checks that HomeActivity caches the three content catalogues in
 * data.conf exactly as the backend returns them.
 */
package com.pelvozo.www.modsforminecraftpocketmine;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest
{
    private static final String BACKEND = AppHarness.HOST;  // up, backend.host set, before a screen reads PhpScripts.HOST

    @Test
    public void launcherStartsFromTheManifestWithItsLayoutAndFont() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the activity carrying the MAIN/LAUNCHER filter in the
        // merged manifest, so moving that filter to another activity fails the first assertion.
        String launcherClass = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .getComponent().getClassName();
        assertEquals(Launcher.class.getName(), launcherClass);

        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        TextView title = (TextView) launcher.findViewById(R.id.appName1);
        // The shadow typeface keeps the name of the asset the font was loaded from, which is how
        // the custom font is detected.
        assertEquals("Minecraftia.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        assertTrue(AppHarness.texts(launcher.getWindow().getDecorView()).contains("Log In"));
    }

    @Test
    public void rememberedLoginOpensHome() throws Exception
    {
        String email = AppHarness.newUserWithWorld("pw1");
        HomeActivity home = AppHarness.signedInHome(email, "pw1");
        assertNotNull(home.findViewById(R.id.content_frame));
        // the three catalogues as the backend serves them, each under its own key
        SharedPreferences data = home.getSharedPreferences("data.conf", Context.MODE_PRIVATE);
        // Compared as whole strings, so any trimming or re-encoding of a response before it is
        // cached fails here.
        assertEquals(AppHarness.call("/returnMapsJSON.php"), data.getString("JSONmaps", null));
        assertEquals(AppHarness.call("/returnModsJSON.php"), data.getString("JSONmods", null));
        assertEquals(AppHarness.call("/returnMiniListData.php"), data.getString("JSONminiGames", null));
    }
}
