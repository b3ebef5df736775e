// Stands in for Amazon's In-App Purchasing SDK (com.amazon.device.iap.model.PurchaseUpdatesResponse).
package com.amazon.device.iap.model;

import java.util.List;

public final class PurchaseUpdatesResponse {

    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestStatus requestStatus;
    private final UserData userData;
    private final List<Receipt> receipts;
    private final boolean hasMore;

    /**
     * Filled directly with no request id, unlike the SDK's, which takes a builder and has
     * getRequestId.
     */
    public PurchaseUpdatesResponse(final RequestStatus requestStatus, final UserData userData,
                                   final List<Receipt> receipts, final boolean hasMore) {
        this.requestStatus = requestStatus;
        this.userData = userData;
        this.receipts = receipts;
        this.hasMore = hasMore;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
