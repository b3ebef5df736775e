/*
 * Drives HomeActivity's drawer lists against the backend with a fresh user per test. signIn
 * creates the user, adds coins and waits until My World is loaded, and own records purchases and
 * installs straight on the backend. list opens a drawer item and picks a Spinner index, and tap
 * opens a row's detail screen, whose first Button is clicked, with the dialogs that follow
 * answered through press. An install ends in confirmedThenBackHome. The email and home fields are
 * set only by signIn, so every test must call it before the other helpers.
 */
package com.pelvozo.www.modsforminecraftpocketmine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Store (six lists) and My Content (three lists) from HomeActivity's drawer, their nine detail screens and
// ConfirmationActivity, against the backend replacement.
@RunWith(RobolectricTestRunner.class)
public class StoreAndMyContentTest
{
    /**
     * Backend paths per kind, with index 0 for mods, 1 for maps and 2 for mini games in both
     * arrays; own appends the id and then &email=.
     */
    private static final String[] BUY = {"/php/buyMod2.php?mod=", "/php/buyMap.php?mapname=", "/buyMinigame.php?minigame="};
    private static final String[] INSTALL = {"/updateMods.php?mod=", "/updateMaps.php?mapName=", "/updateMinigames.php?minigame="};

    private String email;
    private HomeActivity home;

    /** A new user with its world and coins, signed in, on HomeActivity with My World loaded (the server's IP kept). */
    private void signIn(int coins) throws Exception
    {
        // With coins of 0 the buyTokens call is skipped.
        email = AppHarness.newUserWithWorld("pw");
        if (coins > 0) {
            AppHarness.call("/php/buyTokens.php?email=" + email + "&tokens=" + coins);
        }
        home = AppHarness.signedInHome(email, "pw");
        // Waits until data.conf holds IP, so no list or detail screen is opened before My World
        // has loaded.
        AppHarness.idleUntil(() -> home.getSharedPreferences("data.conf", Context.MODE_PRIVATE).contains("IP"));
    }

    /** The user's own set-up on the backend: item id of kind k bought, and installed too if install. */
    private void own(int k, int id, boolean install) throws Exception
    {
        AppHarness.call(BUY[k] + id + "&email=" + email);
        if (install) {
            AppHarness.call(INSTALL[k] + id + "&email=" + email);
        }
    }

    /** Opens the drawer item, picks list index with the Spinner and waits for the list of the child fragment. */
    private ListView list(int navId, int index) throws Exception
    {
        // The drawer handler is called directly, then the test waits for the picker fragment's
        // Spinner to be attached.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(navId));
        AppHarness.idleUntil(() -> home.findViewById(R.id.contentSpinner) != null);
        // Two levels: the picker sits in content_frame and shows the chosen list as a child
        // fragment in its own contentFrame.
        Fragment picker = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ((Spinner) picker.getView().findViewById(R.id.contentSpinner)).setSelection(index);
        // A one-element array lets the lambda hand the found list out, since a captured local must
        // be effectively final.
        ListView[] list = new ListView[1];
        AppHarness.idleUntil(() -> {
            Fragment f = picker.getChildFragmentManager().findFragmentById(R.id.contentFrame);
            // The child fragment or its view may not exist yet; once both do, the first ListView
            // inside the view is taken.
            list[0] = f == null || f.getView() == null ? null : find(f.getView(), ListView.class);
            // Waiting for an adapter too keeps rows from being read from a list that has none yet.
            return list[0] != null && list[0].getAdapter() != null;
        });
        return list[0];
    }

    /**
     * Renders each row fresh and joins its texts with |, e.g. Grenade|Not Purchased|50; a blank
     * cost cell reads as a space, as in Builder Tools|Installed| .
     */
    private static List<String> rows(ListView list)
    {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.join("|", AppHarness.texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    /**
     * Clicks the row and takes the next screen from home, since the list lives in one of home's
     * fragments.
     */
    private <T extends Activity> T tap(ListView list, int i, Class<T> detail) throws Exception
    {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return AppHarness.follow(home, detail);
    }

    /**
     * Depth-first: the view itself first, then each child in order; it returns the first match, or
     * null when nothing matches.
     */
    private static <T> T find(View view, Class<T> type)
    {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Takes the first Button in the window, which the tests use as the detail screen's action
     * button.
     */
    private static Button button(Activity detail)
    {
        return find(detail.getWindow().getDecorView(), Button.class);
    }

    /** Waits for a showing AlertDialog whose positive button starts with label, and presses it. */
    private static void press(String label) throws Exception
    {
        // Only the start of the positive label must match; idling the main looper afterwards lets
        // the work posted by the click run before the next step.
        AppHarness.dialog(DialogInterface.BUTTON_POSITIVE, text -> text.startsWith(label))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for ConfirmationActivity from the detail screen, checks it, then Back on the detail returns to HomeActivity. */
    private static void confirmedThenBackHome(Activity detail, String name) throws Exception
    {
        ConfirmationActivity confirmation = AppHarness.follow(detail, ConfirmationActivity.class);
        List<String> texts = AppHarness.texts(confirmation.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(name + " is installed on your world."));
        assertTrue(texts.toString(), texts.contains("Server: " + AppHarness.HOST + "\nPort: 19132"));
        // After an install, Back on the detail starts HomeActivity and finishes, unlike the plain
        // close of the first test, where nothing was installed.
        detail.onBackPressed();
        assertEquals(HomeActivity.class.getName(), AppHarness.nextStarted(detail).getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void storeListsShowTheirItemsWithStatusAndCostAndOpenTheirDetail() throws Exception
    {
        signIn(400);
        // For every kind, ids 2 and 5 are bought and id 3 is bought and installed, so the lists
        // show a mix of statuses.
        for (int k = 0; k < 3; k++) {
            own(k, 2, false);
            own(k, 5, false);
            own(k, 3, true);
        }
        // per list (Spinner order): detail screen, row tapped, its button, rows as name|status|cost
        Object[][] lists = {
                {itemDetail.class, 1, "INSTALL MOD", "Builder Tools|Installed| ", "Pet Wolves|Owned - Not Installed| ", "Lucky Blocks|Not Purchased|0"},
                {itemDetailPRM.class, 2, "Install Mod", "Grenade|Not Purchased|50", "Nuke|Not Purchased|300", "Flamethrower|Owned - Not Installed| "},
                {mapDetail.class, 0, "Installed", "Desert Temple|Installed| ", "Castle|Owned - Not Installed| ", "Default World|Not Purchased|0"},
                {mapDetailPRM.class, 0, "Purchase Map", "Ender City|Not Purchased|200", "Pirate Cove|Owned - Not Installed| ", "Floating Islands|Not Purchased|60"},
                {miniGameDetail.class, 2, "Unlock Minigame", "Capture the Flag|Installed| ", "Parkour|Owned - Not Installed| ", "Spleef|Not Purchased|0"},
                {miniGameDetailPRM.class, 1, "Install Minigame", "Bed Wars|Not Purchased|250", "Hunger Games|Owned - Not Installed| ", "Sky Wars|Not Purchased|80"}};
        // The six store lists in Spinner order: free then premium for mods, then maps, then mini
        // games, as the detail classes in the table show.
        for (int i = 0; i < lists.length; i++) {
            ListView list = list(R.id.nav_store_front, i);
            List<String> expected = new ArrayList<String>();
            // Columns 3 onward are the expected rows; column 1 is the row to tap and column 2 the
            // detail button's text.
            for (int r = 3; r < lists[i].length; r++) {
                expected.add((String) lists[i][r]);
            }
            assertEquals(expected, rows(list));
            int row = (Integer) lists[i][1];
            Activity detail = tap(list, row, ((Class<?>) lists[i][0]).asSubclass(Activity.class));
            // The detail must show the tapped row's name, the text before the first |; e.g. list
            // 1, row 2 gives Flamethrower.
            assertTrue(AppHarness.texts(detail.getWindow().getDecorView()).contains(expected.get(row).split("\\|")[0]));
            assertEquals(lists[i][2], button(detail).getText().toString());
            detail.onBackPressed();  // nothing installed: Back just closes the detail
            assertTrue(detail.isFinishing());
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
    }

    @Test
    public void freeItemUnlocksForNothingThenInstallsAloneOfItsKind() throws Exception
    {
        signIn(0);
        String[][] kinds = {{"INSTALL MOD", "Builder Tools"}, {"Install Map", "Desert Temple"}, {"Install Minigame", "Capture the Flag"}};
        Class<?>[] details = {itemDetail.class, mapDetail.class, miniGameDetail.class};
        for (int k = 0; k < 3; k++) {
            // Id 2 is installed first, so installing row 0 must push it back to Owned - Not
            // Installed in row 1.
            own(k, 2, true);
            // Index 2k is the free list of kind k: 0, 2 and 4.
            ListView list = list(R.id.nav_store_front, 2 * k);
            Activity detail = tap(list, 0, details[k].asSubclass(Activity.class));
            Button button = button(detail);
            button.performClick();
            // The free item is unlocked through the same button and an Unlock dialog, with no
            // coins needed.
            press("Unlock");
            String install = kinds[k][0];
            // Copied to an effectively final local for the lambda; the test waits until the button
            // text switches after the unlock.
            AppHarness.idleUntil(() -> button.getText().toString().equals(install));
            button.performClick();
            press("Install");
            confirmedThenBackHome(detail, kinds[k][1]);
            // The list is reopened so its rows are read again after the install.
            List<String> rows = rows(list(R.id.nav_store_front, 2 * k));
            assertTrue(rows.toString(), rows.get(0).startsWith(kinds[k][1] + "|Installed|"));
            assertTrue(rows.toString(), rows.get(1).endsWith("|Owned - Not Installed| "));
        }
        // the mini game (id 3) brought its map and mod (id 9, same name) along, in place of the installed ones (id 3)
        String status = AppHarness.call("/getServerPropertiesJSON.php?email=" + email);
        // After the mini game round, its own ids hold 2, while the map and mod installed in the
        // first two rounds, both id 3, fall back to 1.
        for (String s : new String[] {"\"minigame3\":2", "\"map9\":2", "\"mod9\":2", "\"map3\":1", "\"mod3\":1"}) {
            assertTrue(status, status.contains(s));
        }
    }

    @Test
    public void premiumItemOffersBuyCoinsWhenShortElseTakesItsCostAndInstalls() throws Exception
    {
        signIn(0);
        Object[][] kinds = {{itemDetailPRM.class, 50, "Grenade"}, {mapDetailPRM.class, 200, "Ender City"}, {miniGameDetailPRM.class, 250, "Bed Wars"}};
        for (int k = 0; k < 3; k++) {
            // Index 2k+1 is the premium list of kind k; its row 0 costs the coins given in the
            // table.
            Activity detail = tap(list(R.id.nav_store_front, 2 * k + 1), 0, ((Class<?>) kinds[k][0]).asSubclass(Activity.class));
            Button button = button(detail);
            button.performClick();
            // With no coins the Purchase dialog leads to a Buy Coins dialog, which opens the
            // coin-buying screen.
            press("Purchase");
            press("Buy Coins");
            assertEquals(buyCoinsAmazon.class.getName(), AppHarness.nextStarted(detail).getComponent().getClassName());
            // Exactly the cost is added, e.g. 50 for Grenade, so once the purchase goes through
            // the count must read tokens = 0.
            AppHarness.call("/php/buyTokens.php?email=" + email + "&tokens=" + kinds[k][1]);
            button.performClick();
            press("Purchase");
            AppHarness.idleUntil(() -> button.getText().toString().startsWith("Install"));
            assertEquals("tokens = 0", AppHarness.call("/php/countTokens.php?email=" + email));
            button.performClick();
            press("Install");
            confirmedThenBackHome(detail, (String) kinds[k][2]);
        }
    }

    @Test
    public void myContentListsOnlyOwnedItemsAndInstallsThem() throws Exception
    {
        // The 430 coins pay for the priced items bought below.
        signIn(430);
        for (int k = 0; k < 3; k++) {
            own(k, 1, false);
        }
        own(0, 5, false);
        own(1, 4, false);
        own(2, 6, false);  // Spleef's own map and mod (skip) are owned too, but not listed
        // Mini game rows carry the cost as a third column; mod and map rows have only name and
        // status.
        Object[][] lists = {
                {myModDetail.class, "Lucky Blocks|Owned - Not Installed", "Flamethrower|Owned - Not Installed"},
                {myMapDetail.class, "Default World|Owned - Not Installed", "Floating Islands|Owned - Not Installed"},
                {myMiniGameDetail.class, "Bed Wars|Owned - Not Installed|250", "Spleef|Owned - Not Installed|0"}};
        // Spinner index k opens the My Content list of kind k.
        for (int k = 0; k < 3; k++) {
            ListView list = list(R.id.nav_my_content_layout, k);
            List<String> rows = rows(list);
            assertEquals(Arrays.asList(lists[k][1], lists[k][2]), rows);
            // Row 1 is tapped in each list, and its name, taken from the row text, is what the
            // confirmation must name.
            Activity detail = tap(list, 1, ((Class<?>) lists[k][0]).asSubclass(Activity.class));
            button(detail).performClick();
            press("Install");
            confirmedThenBackHome(detail, rows.get(1).split("\\|")[0]);
        }
    }
}
