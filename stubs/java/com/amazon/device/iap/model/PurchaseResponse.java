// Stands in for Amazon's In-App Purchasing SDK (com.amazon.device.iap.model.PurchaseResponse).
package com.amazon.device.iap.model;

public final class PurchaseResponse {

    public enum RequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED }

    private final RequestStatus requestStatus;
    private final UserData userData;
    private final Receipt receipt;

    /**
     * Filled directly and without a request id; the SDK's constructor takes a builder.
     */
    public PurchaseResponse(final RequestStatus requestStatus, final UserData userData, final Receipt receipt) {
        this.requestStatus = requestStatus;
        this.userData = userData;
        this.receipt = receipt;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }

    /** The new receipt when SUCCESSFUL, otherwise null. */
    public Receipt getReceipt() {
        return receipt;
    }
}
