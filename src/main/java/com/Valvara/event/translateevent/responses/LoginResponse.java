/*
 * Gson model of the login answer: a success flag, a message for display, and a nested User holding
 * the user id. LoginActivity reads the message only when the flag is false, and the user id only
 * when it is true.
 */
package com.Valvara.event.translateevent.responses;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private User data;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public User getData() {
        return data;
    }

    public static class User {

        @SerializedName("user_id")
        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}
