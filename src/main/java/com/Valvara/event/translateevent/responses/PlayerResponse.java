/*
 * Gson model of the player answer: a success flag and a list of playback entries. A missing
 * "status" leaves the flag false, and a missing "data" leaves the list null.
 */
package com.Valvara.event.translateevent.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlayerResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("data")
    private List<PlayerObject> data;

    public boolean getStatus() {
        return status;
    }

    public List<PlayerObject> getData() {
        return data;
    }
}
