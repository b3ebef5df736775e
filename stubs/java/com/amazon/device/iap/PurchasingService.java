// Stands in for Amazon's In-App Purchasing SDK (com.amazon.device.iap.PurchasingService), a billing service
// that is not served here. It answers on the main looper, later, as the real SDK does. By default a purchase
// is not paid (FAILED); only a test's own call to setPaying(true) makes purchase() answer with a new receipt.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class PurchasingService {

    public static final boolean IS_SANDBOX_MODE = true;

    private static final UserData USER = new UserData("local-stand-in-user", "US");
    private static final List<String> fulfilledReceiptIds = new ArrayList<String>();
    private static volatile PurchasingListener listener;
    private static volatile boolean paying = false;

    private PurchasingService() {
    }

    public static void registerListener(final Context context, final PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId getUserData() {
        deliver(new Runnable() {
            public void run() {
                listener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, USER));
            }
        });
        return new RequestId();
    }

    public static RequestId getProductData(final Set<String> skus) {
        deliver(new Runnable() {
            public void run() {
                // Reports every SKU as available, whatever set is asked for, while the SDK answers
                // per SKU and lists the unavailable ones.
                listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL,
                        new HashSet<String>()));
            }
        });
        return new RequestId();
    }

    public static RequestId getPurchaseUpdates(final boolean reset) {
        deliver(new Runnable() {
            public void run() {
                // Always answers with no receipts and no further pages, so earlier purchases are
                // never handed back as the SDK does.
                listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
                        PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, USER, new ArrayList<Receipt>(), false));
            }
        });
        return new RequestId();
    }

    public static RequestId purchase(final String sku) {
        final PurchaseResponse response = paying
                ? new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL, USER,
                        new Receipt(UUID.randomUUID().toString(), sku, ProductType.CONSUMABLE))
                : new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, USER, null);
        deliver(new Runnable() {
            public void run() {
                listener.onPurchaseResponse(response);
            }
        });
        return new RequestId();
    }

    /**
     * Only records fulfilled ids for tests; nothing is reported to a service, and other results
     * are dropped.
     */
    public static void notifyFulfillment(final String receiptId, final FulfillmentResult fulfillmentResult) {
        if (fulfillmentResult == FulfillmentResult.FULFILLED) {
            synchronized (fulfilledReceiptIds) {
                fulfilledReceiptIds.add(receiptId);
            }
        }
    }

    /** For tests only: makes purchase() answer paid (true) or unpaid (false, the default). */
    public static void setPaying(final boolean pay) {
        paying = pay;
    }

    /** For tests only: the receipt ids reported FULFILLED, in order, one entry per call. */
    public static List<String> getFulfilledReceiptIds() {
        synchronized (fulfilledReceiptIds) {
            return Collections.unmodifiableList(new ArrayList<String>(fulfilledReceiptIds));
        }
    }

    private static void deliver(final Runnable answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    answer.run();
                }
            }
        });
    }
}
