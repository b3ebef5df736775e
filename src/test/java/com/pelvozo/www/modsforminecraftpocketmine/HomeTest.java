/*
 * Signs a fresh user in through AppHarness for each test, usually after setting up the backend by
 * direct calls (purchases, installs, tokens), then drives HomeActivity through its drawer, menu,
 * My World lists, dialogs, radio buttons and Help rows. Checks cover both what the screen shows
 * and what the backend holds afterwards. The screen's requests answer on background threads, so
 * every step waits by idling the main looper until a text, toast or dialog appears. The private
 * helpers at the end wrap those waits; dialog() and press() find the latest showing AlertDialog by
 * one button's label.
 */
package com.pelvozo.www.modsforminecraftpocketmine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelvozo.www.modsforminecraftpocketmine.FragmentJavaFiles.StoreFrontFragment;
import com.pelvozo.www.modsforminecraftpocketmine.FragmentJavaFiles.moreFragment;
import com.pelvozo.www.modsforminecraftpocketmine.FragmentJavaFiles.myContentFragment;
import com.pelvozo.www.modsforminecraftpocketmine.FragmentJavaFiles.myWorldFragment;
import com.pelvozo.www.modsforminecraftpocketmine.LFU_JavaFiles.ContactUsActivity;
import com.pelvozo.www.modsforminecraftpocketmine.LFU_JavaFiles.CustomTypefaceSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// HomeActivity's drawer, My World and Help, against the backend replacement.
@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
    /**
     * Set by world() or signedInHome and used by every helper that looks up a view.
     */
    private HomeActivity home;

    @Test
    public void drawerOpensEachSectionWithItsTitleInTheMenuFont() throws Exception
    {
        world(AppHarness.newUserWithWorld("pw"));
        int[] ids = {R.id.nav_store_front, R.id.nav_my_content_layout, R.id.nav_more_layout, R.id.nav_my_world_layout};
        Class<?>[] sections = {StoreFrontFragment.class, myContentFragment.class, moreFragment.class, myWorldFragment.class};
        String[] titles = {"Store", "My Content", "Help", "My World"};
        for (int i = 0; i < ids.length; i++) {
            // Each drawer title is a Spanned carrying a CustomTypefaceSpan; drawing it onto a
            // fresh TextPaint must give that paint a typeface.
            Spanned title = (Spanned) ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(ids[i]).getTitle();
            assertEquals(titles[i], title.toString());
            TextPaint paint = new TextPaint();
            title.getSpans(0, title.length(), CustomTypefaceSpan.class)[0].updateDrawState(paint);
            assertNotNull(paint.getTypeface());
            nav(ids[i]);
            // Each item must put its own fragment in content_frame and give the action bar the
            // same title as the menu item.
            assertTrue(sections[i].isInstance(home.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
            assertEquals(titles[i], home.getSupportActionBar().getTitle());
        }

        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open only closes it and does not count toward exiting.
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.buy_coins_menu, 0);
        // The toolbar's buy-coins item opens the coin screen.
        assertNotNull(AppHarness.follow(home, buyCoinsAmazon.class));
    }

    @Test
    public void backWithTheDrawerClosedAsksToExitOnlyWhenPressedTwiceWithinTwoSeconds() throws Exception
    {
        world(AppHarness.newUserWithWorld("pw"));
        home.onBackPressed();
        // The first Back only warns.
        assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Three seconds passes the two-second window, so the next Back counts as a first press
        // again and no dialog opens.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Pressed right after the previous one, this is the second within the window and opens the
        // exit dialog.
        home.onBackPressed();
        assertTrue(AppHarness.texts(dialog(BUTTON_POSITIVE, "Exit").getWindow().getDecorView())
                .contains("Are you sure you want to exit Mods for Minecraft PE?"));
    }

    @Test
    public void myWorldShowsTheWorldAndOpensOnlyInstalledItems() throws Exception
    {
        String email = AppHarness.newUserWithWorld("pw");
        // Mods 1 and 2 are bought but only 2 installed; map 3 is bought and installed; mini games
        // 1 and 2 are bought, only 1 installed. So each My World list must hold exactly one row.
        for (String path : new String[] {"/php/buyMod2.php?mod=1", "/php/buyMod2.php?mod=2", "/updateMods.php?mod=2",
                "/php/buyMap.php?mapname=3", "/updateMaps.php?mapName=3", "/buyMinigame.php?minigame=1",
                "/buyMinigame.php?minigame=2", "/updateMinigames.php?minigame=1"}) {
            AppHarness.call(path + "&email=" + email);
        }
        world(email);
        // A new world shows the backend host, port 19132, offline, a Launch button and survival
        // mode.
        assertEquals("IP: " + AppHarness.HOST, text(R.id.IPNum));
        assertEquals("PORT: 19132", text(R.id.portNum));
        assertEquals("Your World is Offline", text(R.id.myWorldStatus));
        assertEquals("Launch World", text(R.id.launchWorldButton));
        assertTrue(checked(R.id.survivalRadioButton));

        int[] lists = {R.id.MyWorldModListView, R.id.MyWorldMapListView, R.id.MyWorldMiniGameListView};
        List<Class<? extends Activity>> screens = Arrays.asList(myModDetail.class, myMapDetail.class, myMiniGameDetail.class);
        String[] names = {"Pet Wolves", "Desert Temple", "Spleef"};
        for (int i = 0; i < lists.length; i++) {
            ListView list = (ListView) home.findViewById(lists[i]);
            assertEquals(1, list.getAdapter().getCount());
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            View detail = AppHarness.follow(home, screens.get(i)).getWindow().getDecorView();
            // Each row opens its own detail screen, which must show the item's name and
            // "Installed".
            assertTrue(AppHarness.texts(detail).containsAll(Arrays.asList(names[i], "Installed")));
        }
    }

    @Test
    public void theModAndMapThatAreAMiniGamesPartsAreNotListed() throws Exception
    {
        String email = AppHarness.newUserWithWorld("pw");
        // Mini game 1 is installed together with a mod and a map of the same name (Spleef in the
        // test above); those two belong to the game and must not appear as rows.
        for (String path : new String[] {"/buyMinigame.php?minigame=1", "/updateMinigames.php?minigame=1",
                "/updateMods.php?modName=Spleef", "/updateMaps.php?mapName=Spleef"}) {
            AppHarness.call(path + "&email=" + email);
        }
        world(email);
        assertEquals(0, rows(R.id.MyWorldModListView));
        assertEquals(0, rows(R.id.MyWorldMapListView));
        assertEquals(1, rows(R.id.MyWorldMiniGameListView));
    }

    @Test
    public void launchWorldAsksThenBringsTheWorldOnline() throws Exception
    {
        world(AppHarness.newUserWithWorld("pw"));
        home.findViewById(R.id.launchWorldButton).performClick();
        // Launching first asks for confirmation; after it the status turns online and the button
        // reads Restart.
        press(BUTTON_POSITIVE, "Restart");
        waitText(R.id.myWorldStatus, "Your Minecraft World is Online");
        assertEquals("Restart World", text(R.id.launchWorldButton));
    }

    @Test
    public void gameModeChoiceIsSetOnTheServerAndHoldsOnTheNextLoad() throws Exception
    {
        String email = AppHarness.newUserWithWorld("pw");
        world(email);
        home.findViewById(R.id.creativeRadioButton).performClick();
        waitToast("You are in creative mode");
        // Reopening My World loads the world from the server again, and creative must still be the
        // checked mode.
        nav(R.id.nav_my_world_layout);
        waitText(R.id.myWorldStatus, "Your Minecraft World is Online");
        assertTrue(checked(R.id.creativeRadioButton));

        home.findViewById(R.id.survivalRadioButton).performClick();
        waitToast("You are in survival mode");
        // The survival choice is checked on the server side as gamemode 0.
        assertTrue(AppHarness.call("/getServerPropertiesJSON.php?email=" + email).contains("\"gamemode\":0"));
    }

    @Test
    public void playerSlotsAreFreeUpToTwoAndCostCoinsAbove() throws Exception
    {
        String email = AppHarness.newUserWithWorld("pw");
        world(email);
        // The picker button gets its listener only after My World's data has arrived; a click
        // before that would do nothing.
        AppHarness.idleUntil(() -> home.findViewById(R.id.multiplayerButton).hasOnClickListeners());
        AlertDialog picker = pick(2);
        List<String> wheel = Arrays.asList(((NumberPicker) picker.findViewById(R.id.multiplayerNumberPicker)).getDisplayedValues());
        // The picker value is 1-based on the displayed list: value 2 is "2 Players -- Free", value
        // 3 is the first paid entry, and index 8 is 100 players.
        assertEquals(Arrays.asList("1 Player -- Free", "2 Players -- Free", "5 Players -- 25 Coins a Day"), wheel.subList(0, 3));
        assertEquals("100 Players -- 500 Coins a Day", wheel.get(8));
        picker.getButton(BUTTON_POSITIVE).performClick();
        waitText(R.id.multiplayerButton, "2 Players");
        assertTrue(AppHarness.call("/returnMultiData.php?email=" + email).contains("\"current\":2"));

        pick(3).getButton(BUTTON_POSITIVE).performClick();
        // With no coins, the paid choice offers Buy Coins, which opens the coin screen.
        press(BUTTON_POSITIVE, "Buy Coins");
        assertNotNull(AppHarness.follow(home, buyCoinsAmazon.class));

        AppHarness.call("/php/buyTokens.php?email=" + email + "&tokens=30");
        pick(3).getButton(BUTTON_POSITIVE).performClick();
        press(BUTTON_POSITIVE, "Unlock");
        waitText(R.id.multiplayerButton, "5 Players");
        // With 30 tokens, unlocking 5 players at 25 coins leaves 30 - 25 = 5 and sets both current
        // and max to 5.
        assertEquals("tokens = 5", AppHarness.call("/php/countTokens.php?email=" + email));
        assertTrue(AppHarness.call("/returnMultiData.php?email=" + email).contains("\"current\":5,\"max\":5"));
    }

    @Test
    public void myWorldOfAnAccountWithoutAServerMakesOneAndAsksToSignInAgain() throws Exception
    {
        String email = AppHarness.newEmail();
        // The account is made without insertServer, so it has no world.
        AppHarness.call("/createUser.php?email=" + email + "&tag=0", "pass=pw");
        home = AppHarness.signedInHome(email, "pw");
        waitToast("There was an error creating your account, if you sign out and log in again the error should be fixed");
        // checkFlag, which signedInHome sets to mark a remembered login, must be cleared.
        assertFalse(home.getSharedPreferences("login.conf", 0).getBoolean("checkFlag", true));
        // The server is then made in the background; the wait ends once its properties come back
        // as a JSON array.
        AppHarness.idleUntil(() -> AppHarness.call("/getServerPropertiesJSON.php?email=" + email).startsWith("[{"));
    }

    @Test
    public void helpResetsServerAndWorldAndOpensSocialMediaAndContact() throws Exception
    {
        world(AppHarness.newUserWithWorld("pw"));
        nav(R.id.nav_more_layout);
        ListView list = (ListView) home.findViewById(R.id.listView_MoreLayout);

        // Help rows 0 and 1 reset the server and the world, each behind a Reset confirmation.
        help(list, 0);
        press(BUTTON_POSITIVE, "Reset");
        waitToast("Server Updated");
        help(list, 1);
        press(BUTTON_POSITIVE, "Reset");
        waitToast("Your World has been recreated.");

        String[] urls = {"https://www.facebook.com/examplepage", "https://twitter.com/ExamplePage",
                "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"};
        int[] buttons = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};
        // Help row 2 opens one dialog whose three buttons each open a page in the browser.
        for (int i = 0; i < urls.length; i++) {
            help(list, 2);
            press(buttons[i], null);
            Intent browser = AppHarness.nextStarted(home);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(urls[i], browser.getDataString());
        }

        help(list, 3);
        press(BUTTON_POSITIVE, "Call Us");
        press(BUTTON_POSITIVE, "555-010-0199");
        Intent dial = AppHarness.nextStarted(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the digits only: "555-010-0199" becomes tel:5550100199.
        assertEquals("tel:5550100199", dial.getDataString());

        help(list, 3);
        press(BUTTON_NEGATIVE, "Email Us");
        ContactUsActivity contact = AppHarness.follow(home, ContactUsActivity.class);
        WebView form = (WebView) contact.findViewById(R.id.contactUsWebView);
        // Email Us opens a screen whose WebView loads the contact form.
        assertEquals("http://www.emailmeform.com/builder/form/FORM_ID", shadowOf(form).getLastLoadedUrl());
    }

    @Test
    public void myWorldWithNoCatalogueStoredShowsEmptyLists() throws Exception
    {
        world(AppHarness.newUserWithWorld("pw"));
        // Empty strings stand for catalogues that were never stored; My World must still build its
        // lists, with no rows.
        home.getSharedPreferences("data.conf", 0).edit().putString("JSONmods", "").putString("JSONmaps", "")
                .putString("JSONminiGames", "").commit();
        nav(R.id.nav_my_world_layout);
        // The mini game list gets its adapter last, so its adapter being set means all three lists
        // are built.
        AppHarness.idleUntil(() -> ((ListView) home.findViewById(R.id.MyWorldMiniGameListView)).getAdapter() != null);
        assertEquals(0, rows(R.id.MyWorldModListView) + rows(R.id.MyWorldMapListView) + rows(R.id.MyWorldMiniGameListView));
    }

    @Test
    public void resetServerAnswerAfterHomeIsGoneIsDropped() throws Exception
    {
        world(AppHarness.newUserWithWorld("pw"));
        AppHarness.idleUntil(() -> home.findViewById(R.id.multiplayerButton).hasOnClickListeners());
        nav(R.id.nav_more_layout);
        help((ListView) home.findViewById(R.id.listView_MoreLayout), 0);
        dialog(BUTTON_POSITIVE, "Reset").getButton(BUTTON_POSITIVE).performClick();
        // Tasks run one at a time until the reset's ProgressDialog shows, so the request is in
        // flight before Home is destroyed.
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) {
            shadowOf(getMainLooper()).runOneTask();
        }
        home.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        // Waits until no PostResponseAsyncTask thread is left, then idles to deliver the late
        // answer; the test passes if that delivery throws nothing.
        AppHarness.idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("PostResponseAsyncTask")));
        shadowOf(getMainLooper()).idle();
    }

    /** Signs in; My World has loaded the user's world. */
    private void world(String email) throws Exception
    {
        home = AppHarness.signedInHome(email, "pw");
        // The IP text is the sign that My World has loaded this user's world.
        waitText(R.id.IPNum, "IP: " + AppHarness.HOST);
    }

    private void nav(int id)
    {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(id));
        // Idling commits the fragment change and runs what the new section starts.
        shadowOf(getMainLooper()).idle();
    }

    private boolean checked(int id)
    {
        return ((RadioButton) home.findViewById(id)).isChecked();
    }

    private int rows(int id)
    {
        return ((ListView) home.findViewById(id)).getAdapter().getCount();
    }

    private String text(int id)
    {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void waitText(int id, String expected) throws Exception
    {
        // The view may not exist yet while the section's fragment is still being put in place.
        AppHarness.idleUntil(() -> home.findViewById(id) != null && expected.equals(text(id)));
    }

    private static void waitToast(String expected) throws Exception
    {
        // Matches only the latest toast, and only by exact text.
        AppHarness.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a showing AlertDialog whose button `which` reads label (any when null). */
    private static AlertDialog dialog(int which, String label) throws Exception
    {
        // A null label accepts any text on that button.
        return AppHarness.dialog(which, text -> label == null || label.equals(text));
    }

    private static void press(int which, String label) throws Exception
    {
        dialog(which, label).getButton(which).performClick();
    }

    /** Opens the player picker and turns it to the given 1-based value. */
    private AlertDialog pick(int value) throws Exception
    {
        home.findViewById(R.id.multiplayerButton).performClick();
        // The picker is the showing dialog with any positive button.
        AlertDialog picker = dialog(BUTTON_POSITIVE, null);
        ((NumberPicker) picker.findViewById(R.id.multiplayerNumberPicker)).setValue(value);
        return picker;
    }

    /** Runs the drawer's slide to its end (Robolectric draws no frames). */
    private static void settle(DrawerLayout drawer)
    {
        // 60 steps of 16 ms, about one second of clock time, with computeScroll moving the drawer
        // one step each time.
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        shadowOf(getMainLooper()).idle();
    }

    private static void help(ListView list, int position)
    {
        // The position is passed as both the item's position and its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
