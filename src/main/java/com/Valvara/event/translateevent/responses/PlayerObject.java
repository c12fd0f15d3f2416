/*
 * Gson model of one playback entry: api key, session id, session token and an id read from
 * "td_id". The api key is typed Object, so Gson keeps whatever JSON type arrives; with its default
 * mapping, a number becomes a Double.
 */
package com.Valvara.event.translateevent.responses;

import com.google.gson.annotations.SerializedName;

public class PlayerObject {

    @SerializedName("api_key")
    private Object apiKey;

    @SerializedName("session_id")
    private String sessionId;

    @SerializedName("session_token")
    private String sessionToken;

    @SerializedName("td_id")
    private String tdId;

    public Object getApiKey() {
        return apiKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getTdId() {
        return tdId;
    }
}
