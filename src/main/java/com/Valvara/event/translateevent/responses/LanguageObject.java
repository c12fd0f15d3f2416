/*
 * Gson model of one language entry of an event: the language id and name, the event's name and a
 * subscription id, each taken from the JSON key in its annotation. A key absent from the answer
 * leaves its field null, so the subscription id is null whenever the server sends none.
 */
package com.Valvara.event.translateevent.responses;

import com.google.gson.annotations.SerializedName;

public class LanguageObject {

    @SerializedName("language_id")
    private String languageId;

    @SerializedName("language_name")
    private String languageName;

    @SerializedName("event_name")
    private String eventName;

    /**
     * Present once the user has subscribed to the event.
     */
    @SerializedName("subscription_id")
    private String subscription_id;

    public String getLanguageId() {
        return languageId;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getSubscription_id() {
        return subscription_id;
    }
}
