// Stands in for Amazon's In-App Purchasing SDK (com.amazon.device.iap.model.ProductDataResponse).
package com.amazon.device.iap.model;

import java.util.Set;

/**
 * Unlike the SDK class, carries no product details, only unavailable SKUs.
 */
public final class ProductDataResponse {

    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestStatus requestStatus;
    private final Set<String> unavailableSkus;

    public ProductDataResponse(final RequestStatus requestStatus, final Set<String> unavailableSkus) {
        this.requestStatus = requestStatus;
        this.unavailableSkus = unavailableSkus;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public Set<String> getUnavailableSkus() {
        return unavailableSkus;
    }
}
