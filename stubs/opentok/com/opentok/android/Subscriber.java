// Stand-in for the OpenTok SDK's Subscriber: no media flows, it holds only whether it subscribes to audio.
package com.opentok.android;

import android.content.Context;

public class Subscriber {
    private boolean subscribeToAudio = true;

    public static class Builder {

        public Builder(Context context, Stream stream) {
        }

        public Subscriber build() {
            return new Subscriber();
        }
    }

    public void setSubscribeToAudio(boolean subscribeToAudio) {
        this.subscribeToAudio = subscribeToAudio;
    }

    public boolean getSubscribeToAudio() {
        return subscribeToAudio;
    }

    /** There is no video here to turn on or off. */
    public void setSubscribeToVideo(boolean subscribeToVideo) {
    }

    public void destroy() {
    }
}
