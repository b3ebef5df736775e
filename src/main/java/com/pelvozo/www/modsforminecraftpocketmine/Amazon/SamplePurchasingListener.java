/*
 * Forwards each Amazon purchasing answer to SampleIapManager, branching on its request status. A
 * successful user-data, purchase or purchase-updates answer first stores that answer's user
 * through setAmazonUserId. This keeps the manager's user current before any receipt reaches
 * handleConsumablePurchase. A failed user-data answer clears the user and a failed purchase goes
 * to purchaseFailed. Failed product-data or purchase-updates answers are only logged.
 */
package com.pelvozo.www.modsforminecraftpocketmine.Amazon;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

/**
 * Receives the answers of the Amazon In-App Purchasing service and hands them to SampleIapManager.
 */
public class SamplePurchasingListener implements PurchasingListener {

    private static final String TAG = "SampleIAPListener";

    private final SampleIapManager iapManager;

    public SamplePurchasingListener(final SampleIapManager iapManager) {
        this.iapManager = iapManager;
    }

    @Override
    public void onUserDataResponse(final UserDataResponse response) {
        Log.d(TAG, "onUserDataResponse: " + response.getRequestStatus());
        if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
            iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
        } else {
            // A failed lookup clears the stored user, so getUserIapData returns null until a later
            // successful answer sets it again.
            iapManager.setAmazonUserId(null, null);
        }
    }

    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        Log.d(TAG, "onProductDataResponse: " + response.getRequestStatus());
        if (response.getRequestStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL) {
            // Buttons are disabled only on success; after a failed answer every pack button stays
            // as it was.
            iapManager.disablePurchaseForSkus(response.getUnavailableSkus());
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
        Log.d(TAG, "onPurchaseUpdatesResponse: " + response.getRequestStatus());
        if (response.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
            for (final Receipt receipt : response.getReceipts()) {
                iapManager.handleConsumablePurchase(receipt, response.getUserData());
            }
            // Asks for the next page without reset; that page comes back through this same method,
            // so the loop ends once hasMore is false.
            if (response.hasMore()) {
                PurchasingService.getPurchaseUpdates(false);
            }
        }
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse response) {
        Log.d(TAG, "onPurchaseResponse: " + response.getRequestStatus());
        if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
            iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
            iapManager.handleConsumablePurchase(response.getReceipt(), response.getUserData());
        } else {
            // FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED
            iapManager.purchaseFailed(response.getRequestStatus().toString());
        }
    }
}
