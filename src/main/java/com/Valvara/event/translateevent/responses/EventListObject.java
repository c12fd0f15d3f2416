/*
 * Gson model of one event in the event-list answer: its id, name and date, each read from the JSON
 * key named in its annotation. The fields have only getters, and a key missing from the answer
 * leaves its field null.
 */
package com.Valvara.event.translateevent.responses;

import com.google.gson.annotations.SerializedName;

public class EventListObject {

    @SerializedName("event_id")
    private String eventId;

    @SerializedName("event_name")
    private String eventName;

    /**
     * yyyy-MM-dd, as EventDateActivity compares it with the clicked day.
     */
    @SerializedName("event_date")
    private String eventDate;

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventDate() {
        return eventDate;
    }
}
