package com.pelvozo.www.modsforminecraftpocketmine.Amazon;

import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.pelvozo.www.modsforminecraftpocketmine.buyCoinsAmazon;

import java.util.Set;

/**
 * Acts on the answers of the Amazon In-App Purchasing service (passed on by SamplePurchasingListener):
 * keeps the Amazon user in UserIapData, disables packs that can't be sold, and turns each paid receipt
 * into coins on the user's account before reporting it fulfilled.
 */
public class SampleIapManager {

    private static final String TAG = "SampleIAPManager";

    private final buyCoinsAmazon mainActivity;
    private UserIapData userIapData;
    private boolean active = false;

    public SampleIapManager(final buyCoinsAmazon mainActivity) {
        this.mainActivity = mainActivity;
    }

    /** The screen is in front: purchase errors may be shown on it. */
    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    /** Keeps the Amazon user and marketplace; a new user starts with fresh counts. */
    public void setAmazonUserId(final String newAmazonUserId, final String newAmazonMarketplace) {
        if (newAmazonUserId == null) {
            userIapData = null;
        } else if (userIapData == null || !newAmazonUserId.equals(userIapData.getAmazonUserId())) {
            userIapData = new UserIapData(newAmazonUserId, newAmazonMarketplace);
        }
    }

    public UserIapData getUserIapData() {
        return userIapData;
    }

    public void disablePurchaseForSkus(final Set<String> unavailableSkus) {
        mainActivity.disableButtonsForUnavailableSkus(unavailableSkus);
    }

    /**
     * A paid receipt: verify it with the backend, add the pack's coins (the screen refreshes when they are
     * added) and tell Amazon it is fulfilled.
     */
    public void handleConsumablePurchase(final Receipt receipt, final UserData userData) {
        final MySku mySku = MySku.fromSku(receipt.getSku());
        if (mySku == null || receipt.getProductType() != ProductType.CONSUMABLE) {
            Log.w(TAG, "The SKU [" + receipt.getSku() + "] in the receipt is not a coin pack");
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
            return;
        }
        try {
            mainActivity.taskVerifyReceiptMethod(receipt.getReceiptId(), userData.getUserId());
        } catch (final InterruptedException e) {
            // not fulfilled: Amazon hands the receipt back in a later purchase update
            Thread.currentThread().interrupt();
            return;
        }
        switch (mySku) {
            case grass:
                mainActivity.giveGrassCoins();
                break;
            case IRON:
                mainActivity.giveIronCoins();
                break;
            case GOLD:
                mainActivity.giveGoldCoins();
                break;
            case DIAMOND:
                mainActivity.giveDiamondCoins();
                break;
            case OBSIDIAN:
                mainActivity.giveObsidianCoins();
                break;
            case REDSTONE:
                mainActivity.giveRedstoneCoins();
                break;
            case EMERALD:
                mainActivity.giveEmeraldCoins();
                break;
            case DRAGON:
                mainActivity.giveDragonCoins();
                break;
        }
        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
    }

    /** Any purchase answer but SUCCESSFUL: nothing is added. */
    public void purchaseFailed(final String status) {
        Log.d(TAG, "purchaseFailed: " + status);
        if (active) {
            mainActivity.alertError("Your purchase was not completed and no coins were added. Please try again later.");
        }
    }

    /** Consumes one grass from the user's count. */
    public void eatGrass() {
        if (userIapData == null || userIapData.getRemainingGrass() <= 0) {
            Log.w(TAG, "eatGrass: no grass remaining");
            return;
        }
        userIapData.setRemainingGrass(userIapData.getRemainingGrass() - 1);
        userIapData.setConsumedGrass(userIapData.getConsumedGrass() + 1);
    }
}
