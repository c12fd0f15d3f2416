/*
 * Gson model of one session entry, with the language name, api key, session id and token all kept
 * as strings. LanguageActivityTest builds entries that have only the language set and filters a
 * list of them by that name.
 */
package com.Valvara.event.translateevent.responses;

import com.google.gson.annotations.SerializedName;

public class SessionObject {

    @SerializedName("language")
    private String language;

    @SerializedName("api_key")
    private String apiKey;

    @SerializedName("session_id")
    private String sessionId;

    @SerializedName("token")
    private String token;

    public String getLanguage() {
        return language;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }
}
