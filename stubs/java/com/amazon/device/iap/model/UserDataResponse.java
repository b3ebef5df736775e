// Stands in for Amazon's In-App Purchasing SDK (com.amazon.device.iap.model.UserDataResponse).
package com.amazon.device.iap.model;

/**
 * Unlike the SDK's response, this one has no getRequestId.
 */
public final class UserDataResponse {

    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestStatus requestStatus;
    private final UserData userData;

    public UserDataResponse(final RequestStatus requestStatus, final UserData userData) {
        this.requestStatus = requestStatus;
        this.userData = userData;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }
}
