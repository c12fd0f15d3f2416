// Stand-in for the OpenTok SDK's Subscriber: no media flows, it holds its stream and what it subscribes to.
package com.opentok.android;

import android.content.Context;

public class Subscriber {
    private final Stream stream;
    private boolean subscribeToAudio = true;
    private boolean subscribeToVideo = true;

    private Subscriber(Stream stream) {
        this.stream = stream;
    }

    public static class Builder {
        private final Stream stream;

        public Builder(Context context, Stream stream) {
            this.stream = stream;
        }

        public Subscriber build() {
            return new Subscriber(stream);
        }
    }

    public void setSubscribeToAudio(boolean subscribeToAudio) {
        this.subscribeToAudio = subscribeToAudio;
    }

    public boolean getSubscribeToAudio() {
        return subscribeToAudio;
    }

    public void setSubscribeToVideo(boolean subscribeToVideo) {
        this.subscribeToVideo = subscribeToVideo;
    }

    public void destroy() {
        stream.session.unsubscribe(this);
    }
}
