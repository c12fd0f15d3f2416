// Stand-in for the OpenTok SDK's Session, which needs the OpenTok cloud: connecting with an api key, session id
// and token reports onConnected and then the session's one published stream; empty ones report onError.
// Callbacks come on the main looper, as the SDK's do.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Session {
    private final String apiKey, sessionId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SessionListener listener;
    private boolean connected;

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError opentokError);
    }

    private Session(String apiKey, String sessionId) {
        this.apiKey = apiKey;
        this.sessionId = sessionId;
    }

    public static class Builder {
        private final String apiKey, sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.apiKey = apiKey;
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(apiKey, sessionId);
        }
    }

    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    public void connect(final String token) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isEmpty(apiKey) || isEmpty(sessionId) || isEmpty(token)) {
                    listener.onError(Session.this, new OpentokError("No session credentials"));
                    return;
                }
                connected = true;
                listener.onConnected(Session.this);
                listener.onStreamReceived(Session.this, new Stream());
            }
        });
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDisconnected(Session.this);
                }
            });
        }
    }

    /** No media flows here: what a subscriber receives is its own audio setting. */
    public void subscribe(Subscriber subscriber) {
    }

    public void unsubscribe(Subscriber subscriber) {
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
