/*
 * Gson model of the event-list answer: a success flag and the list of events. A missing "status"
 * key leaves the flag false, and a missing "data" key leaves the list null.
 */
package com.Valvara.event.translateevent.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventListResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("data")
    private List<EventListObject> data;

    public boolean getStatus() {
        return status;
    }

    public List<EventListObject> getData() {
        return data;
    }
}
