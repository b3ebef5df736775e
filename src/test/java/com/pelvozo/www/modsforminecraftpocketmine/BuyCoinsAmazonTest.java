/*
 * Drives the coin screen against the backend replacement: each test makes a fresh user, gives it a
 * starting balance on the backend, signs in, opens the screen from Home's menu and waits until the
 * token label shows that balance. The PurchasingService used here has a paying switch: off, a
 * pack's purchase shows "Purchase Incomplete" and changes nothing; on, each pack adds its coins,
 * fulfils one receipt and restarts the screen. Fulfilled receipts are counted from the size taken
 * at the start of a test, so receipts from earlier tests don't count.
 */
package com.pelvozo.www.modsforminecraftpocketmine;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyCoinsAmazonTest
{
    @After
    public void unpaid()
    {
        // Only the paid-pack test turns paying on; turning it off after each test lets the next
        // start unpaid.
        PurchasingService.setPaying(false);
    }

    /**
     * Set by open() and read by backendCount(), so the count is always for the user of the latest
     * open().
     */
    private static String email;

    /** A signed-in user with the given coins, on the coin screen opened from Home's menu. */
    private static buyCoinsAmazon open(int coins) throws Exception
    {
        email = AppHarness.newUserWithWorld("pw6");
        // buyTokens adds to the balance: in the first test 75 and then 25 give 100.
        AppHarness.call("/php/buyTokens.php?email=" + email + "&tokens=" + coins);
        HomeActivity home = AppHarness.signedInHome(email, "pw6");
        home.onOptionsItemSelected(new RoboMenuItem(R.id.buy_coins_menu));
        return shows(AppHarness.follow(home, buyCoinsAmazon.class), coins);
    }

    private static buyCoinsAmazon shows(final buyCoinsAmazon screen, int coins) throws Exception
    {
        // The screen says "Tokens = n" while the backend answers "tokens = n"; the two checks use
        // each spelling.
        final String expected = "Tokens = " + coins;
        AppHarness.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) screen.findViewById(R.id.tokenTextView)).getText().toString().equals(expected);
            }
        });
        return screen;
    }

    private static String backendCount() throws Exception
    {
        return AppHarness.call("/php/countTokens.php?email=" + email);
    }

    @Test
    public void showsTheUsersTokensAndRefreshReloadsThem() throws Exception
    {
        buyCoinsAmazon screen = open(75);
        AppHarness.call("/php/buyTokens.php?email=" + email + "&tokens=25");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.refresh_coin));
        // Refresh starts a new instance of the screen, so the new one is followed and checked, not
        // the old.
        shows(AppHarness.follow(screen, buyCoinsAmazon.class), 100);
    }

    @Test
    public void anUnpaidPurchaseSaysIncompleteAndAddsNothing() throws Exception
    {
        final buyCoinsAmazon screen = open(40);
        int fulfilled = PurchasingService.getFulfilledReceiptIds().size();
        screen.findViewById(R.id.dragonImageButton).performClick();
        AppHarness.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing()
                        && AppHarness.texts(d.getWindow().getDecorView()).contains("Purchase Incomplete");
            }
        });
        // Balance unchanged, no receipt fulfilled and no restart of the screen, unlike a paid
        // purchase.
        assertEquals("tokens = 40", backendCount());
        assertEquals(fulfilled, PurchasingService.getFulfilledReceiptIds().size());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void eachPaidPackAddsItsCoinsAndIsFulfilledOnce() throws Exception
    {
        PurchasingService.setPaying(true);
        buyCoinsAmazon screen = open(0);
        int before = PurchasingService.getFulfilledReceiptIds().size();
        int[] buttons = {R.id.grassImageButton, R.id.ironImageButton, R.id.goldImageButton, R.id.diamondImageButton,
                R.id.obsidianImageButton, R.id.redstoneImageButton, R.id.emeraldImageButton, R.id.dragonImageButton};
        int[] coins = {100, 200, 450, 1000, 1875, 3750, 6250, 12500};
        int total = 0;
        // The first pack must have a visible area on screen, or its click and label would prove
        // nothing.
        assertTrue(screen.findViewById(R.id.grassImageButton).getGlobalVisibleRect(new Rect()));  // the packs have room
        for (int i = 0; i < buttons.length; i++) {
            // The label is read from the button's parent, its visible texts joined: the first pack
            // must read "100 coins".
            List<String> word = AppHarness.texts((View) screen.findViewById(buttons[i]).getParent());
            assertEquals(coins[i] + " coins", String.join("", word));  // each pack says what it adds
            screen.findViewById(buttons[i]).performClick();
            // Each paid purchase restarts the screen, so the loop goes on with the new instance
            // and clicks its buttons.
            screen = AppHarness.follow(screen, buyCoinsAmazon.class);  // refresh() restarts the screen
            total += coins[i];
            // The running total after three packs is 100 + 200 + 450 = 750 on the backend and on
            // the label.
            assertEquals("tokens = " + total, backendCount());
            shows(screen, total);
        }
        List<String> ids = PurchasingService.getFulfilledReceiptIds();
        ids = ids.subList(before, ids.size());
        assertEquals(buttons.length, ids.size());
        // Eight new ids and eight distinct ones: every pack was fulfilled exactly once, none
        // twice.
        assertEquals(buttons.length, new HashSet<String>(ids).size());
    }
}
