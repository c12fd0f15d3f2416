// Stand-in for the OpenTok SDK's error, reported by a stand-in Session that can't connect.
package com.opentok.android;

public class OpentokError {
    private final String message;

    OpentokError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
