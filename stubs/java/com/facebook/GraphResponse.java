// Stand-in for the Facebook Android SDK's GraphResponse (sign-in service, not rebuilt): the answer's JSON.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public String toString() {
        return "{Response: responseCode: 200, graphObject: " + jsonObject + "}";
    }
}
