/*
 * Gson model of the language-list answer: a success flag and the list of language entries. A
 * missing "status" leaves the flag false, and a missing "data" leaves the list null.
 */
package com.Valvara.event.translateevent.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LanguageResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("data")
    private List<LanguageObject> data;

    public boolean getStatus() {
        return status;
    }

    public List<LanguageObject> getData() {
        return data;
    }
}
