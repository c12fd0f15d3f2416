/*
 * Plays the audio of an OpenTok session as a long-running service. onCreate requests voice-call
 * audio focus and connects a session built from the API key, session id and token stored in
 * preferences. The SessionListener callbacks subscribe to a received stream with audio only, and
 * rebuild the session when that stream drops. Audio-focus changes switch the subscriber's audio
 * off and on through stop and resume, and the playing flag follows these steps. Clients bind
 * through LocalBinder to call these methods directly. onStartCommand posts the notification, and
 * onDestroy releases the session, the audio focus and the notifications.
 */
package com.Valvara.event.translateevent.backgrounds;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.Valvara.event.translateevent.R;
import com.Valvara.event.translateevent.activities.PlayerActivity;
import com.Valvara.event.translateevent.utils.AppConfig;
import com.Valvara.event.translateevent.utils.PreferenceHelper;
import com.opentok.android.AudioDeviceManager;
import com.opentok.android.OpentokError;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;

public class PlayerService extends Service implements Session.SessionListener {
    /**
     * Every onBind returns this binder, and getService hands out this service instance itself, so
     * bound clients call its methods directly.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Foreground id used on Android O and later; below O, showNotification posts under id 1024
     * instead.
     */
    private static final int START_FOREGROUND_ID = 1;
    private Session session;
    private Subscriber subscriber;

    /**
     * Set true by createSession as soon as a session exists, before any stream arrives; stop,
     * onDisconnected and destroy set it false.
     */
    private boolean playing = false;

    private String token, eventName;

    private AudioManager.OnAudioFocusChangeListener afChangeListener;


    public class LocalBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.err.println("======================== onCreate =============");

        // While playing, a permanent or transient focus loss stops audio and a regained focus
        // resumes it. While not playing, only gains act, and losses are ignored. Any other focus
        // code is only printed.
        afChangeListener =
                new AudioManager.OnAudioFocusChangeListener() {
                    public void onAudioFocusChange(int focusChange) {
                        System.err.println("AudioFocusChange ======================== " + focusChange);
                        if (isPlaying()) {
                            switch (focusChange) {
                                case AudioManager.AUDIOFOCUS_LOSS:
                                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                    stop();
                                    break;
                                case AudioManager.AUDIOFOCUS_GAIN:
                                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                                    resume();
                                    System.err.println("========== Connect Session ");
                                    break;
                                default:
                                    System.err.println(focusChange);
                                    break;
                            }
                        } else {
                            switch (focusChange) {
                                case AudioManager.AUDIOFOCUS_GAIN:
                                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                                    resume();
                                    System.err.println("========== Connect Session");
                                    break;
                            }
                        }
                    }
                };

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // The listener is kept in a field so that onDestroy can abandon focus with the same
            // object.
            am.requestAudioFocus(afChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        }
        // The session is connected once per service instance here; onStartCommand does not connect
        // it again.
        createSession();
    }

    /**
     * Synchronized on the service like subscribe, stop, resume and destroy, so session callbacks,
     * focus changes and bound clients change the session and subscriber one at a time.
     */
    public synchronized void createSession() {
        PreferenceHelper sharedpreference = new PreferenceHelper(getApplicationContext());
        sharedpreference.InitPref();
        String api_key = sharedpreference.LoadString(AppConfig.API_KEYS, "");
        String session_id = sharedpreference.LoadString(AppConfig.SESSION_IDS, "");
        token = sharedpreference.LoadString(AppConfig.TOKENS, "");
        eventName = sharedpreference.LoadString(AppConfig.PLAY_EVENT_NAME, "");

        // Resumes the OpenTok audio device that destroy pauses.
        if (AudioDeviceManager.getAudioDevice() != null)
            AudioDeviceManager.getAudioDevice().onResume();
        try {
            // A session is built only when none exists; a call while one exists keeps it and only
            // marks playing. If building or connecting throws, setPlay is skipped and the stack
            // trace is printed.
            if (session == null) {
                session = new Session.Builder(getApplicationContext(), api_key, session_id).build();
                session.setSessionListener(this);
                session.connect(token);
            }
            setPlay(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Used below Android O in place of a foreground notification. The notification uses channel id
     * "1024" and notification id 1024, and tapping it opens PlayerActivity with action
     * "openplayer".
     */
    private void showNotification() {
        Intent notificationIntent = new Intent(getApplicationContext(), PlayerActivity.class);
        notificationIntent.setAction("openplayer");
        notificationIntent.setFlags(Intent.FLAG_FROM_BACKGROUND);
        // FLAG_UPDATE_CURRENT with request code 0 updates the existing pending intent rather than
        // adding a second one.
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1024");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentIntent(intent);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.logo_white));
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getEventName());
        builder.setColor(Color.parseColor("#25baa2"));

        NotificationManagerCompat manager = NotificationManagerCompat.from(getApplicationContext());
        manager.notify(1024, builder.build());
    }


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        System.err.println("onBind =====================");
        return mBinder;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.err.println("=========Task Start============");
        super.onStartCommand(intent, flags, startId);

        // On O and later the channel must exist before startForeground posts a notification on it.
        // Creating the same channel id on every start does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "com.Valvara.event.translateevent.N1";
            String CHANNEL_NAME = "Channel One";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }

        // Stays null below O, where showNotification posts the notification instead.
        Notification notification = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this.getApplicationContext(), "com.Valvara.event.translateevent.N1")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.logo))
                    .setContentTitle(this.getString(R.string.app_name))
                    .setContentText(getEventName())
                    .setColor(Color.parseColor("#25baa2"))
                    .build();

        }

        Intent notificationIntent = new Intent(getApplicationContext(), PlayerActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // CLEAR_TOP with SINGLE_TOP brings an existing PlayerActivity to the front instead of
        // stacking a new one.
        if (notification != null) {
            notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    notificationIntent, 0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForeground(START_FOREGROUND_ID, notification);
        } else {
            showNotification();

        }
        // START_STICKY lets the system recreate the service after killing it, which runs onCreate
        // and connects again.
        return START_STICKY;
    }

    public void onTaskRemoved(final Intent rootIntent) {
        System.err.println("=========Task END============");
        // Closing the app's task stops the service, which leads to onDestroy and tears down the
        // session.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.err.println("onDestroy ============================");
        // The subscriber and the session are released and the audio device paused before audio
        // focus is given up.
        destroy();
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(afChangeListener);
        }
        NotificationManagerCompat manager = NotificationManagerCompat.from(getApplicationContext());
        // Clears both the 1024 notification and the foreground one, and stopForeground(true) also
        // removes the latter.
        if (manager.areNotificationsEnabled()) {
            manager.cancelAll();
        }
        stopForeground(true);
    }

    public String getEventName() {
        return eventName;
    }

    @Override
    public void onConnected(Session session) {
        System.err.println("Session Connect");
    }

    @Override
    public void onDisconnected(Session session) {
        System.err.println("Session Disconnect");
        // The session field is kept, so a later createSession reuses this session instead of
        // building a new one.
        setPlay(false);
    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {
        System.err.println("onStreamReceived");
        // Only the first stream is subscribed; later streams are ignored while a subscriber
        // exists.
        subscribe(session, stream);
        setPlay(true);
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
        System.err.println("onStreamDropped");
        // destroy() releases the subscriber and the session, so createSession() connects a new
        // session, which subscribes to the stream when it is received again.
        destroy();
        createSession();
    }

    @Override
    public void onError(Session session, OpentokError opentokError) {
        System.err.println("onError");
        // Both fields become null and nothing reconnects until createSession runs again, for
        // example from onStreamDropped or a bound client.
        destroy();
    }

    /**
     * Does nothing when a subscriber already exists; a new one can be built only after destroy
     * sets the field to null.
     */
    public synchronized void subscribe(Session session, Stream stream) {
        if (subscriber == null) {
            subscriber = new Subscriber.Builder(getApplicationContext(), stream).build();
            session.subscribe(subscriber);

            // Subscribe to the audio only stream
            subscriber.setSubscribeToVideo(false);
            subscriber.setSubscribeToAudio(true);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public synchronized void stop() {
        // Does nothing without a subscriber or when its audio is already off, so repeated focus
        // losses are harmless. The subscriber object is kept so that resume can subscribe it
        // again.
        if (subscriber != null  && subscriber.getSubscribeToAudio()){
            subscriber.setSubscribeToAudio(false);
            session.unsubscribe(subscriber);
            setPlay(false);
        }
    }

    public synchronized void resume() {
        // The reverse of stop: it acts only on a subscriber whose audio is off.
        if (subscriber != null  && !subscriber.getSubscribeToAudio()){
            subscriber.setSubscribeToAudio(true);
            session.subscribe(subscriber);
            setPlay(true);
        }
    }

    /**
     * The subscriber is destroyed before the session disconnects, and both fields are nulled so
     * that the next createSession and subscribe build new ones.
     */
    public synchronized void destroy() {
        if (subscriber != null) {
            subscriber.destroy();
            subscriber = null;
        }

        if (session != null) {
            session.disconnect();
            session = null;
        }

        // Pauses the OpenTok audio device that createSession resumes.
        if (AudioDeviceManager.getAudioDevice() != null)
            AudioDeviceManager.getAudioDevice().onPause();

        setPlay(false);
    }

    /**
     * Not synchronized; the flag is read by the focus listener to decide whether a loss of focus
     * should stop playback.
     */
    public void setPlay(boolean playing) {
        this.playing = playing;
    }
}
