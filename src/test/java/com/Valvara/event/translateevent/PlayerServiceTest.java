package com.Valvara.event.translateevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.widget.Button;
import android.widget.TextView;

import com.Valvara.event.translateevent.activities.PlayerActivity;
import com.Valvara.event.translateevent.backgrounds.PlayerService;
import com.Valvara.event.translateevent.utils.PreferenceHelper;
import com.opentok.android.Session;
import com.opentok.android.Subscriber;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

public class PlayerServiceTest extends AppTestBase {
    private ServiceController<PlayerService> controller;
    private PlayerService service;

    /** Starts the service as Android would, with the credentials that attend stored, or none. */
    private void start(boolean attended) throws Exception {
        if (attended) {
            PreferenceHelper prefs = prefs();
            prefs.InitPref();
            prefs.SaveString("API_KEYS", "46000001");
            prefs.SaveString("SESSION_IDS", "1_MX40NjAwMDAwMX5-ZW4");
            prefs.SaveString("TOKENS", "T1==english-token");
            prefs.SaveString("PLAY_EVENT", "Annual Seminar");
            prefs.ApplyPref();
        }
        controller = Robolectric.buildService(PlayerService.class).create().startCommand(0, 1);
        service = controller.get();
        waitUntil(() -> !attended || subscriber() != null);
    }

    private Subscriber subscriber() {
        return ReflectionHelpers.getField(service, "subscriber");
    }

    @Test
    public void postsItsNotificationAndListensAudioOnly() throws Exception {
        start(true);

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Annual Seminar", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(subscriber().getSubscribeToAudio());
        assertTrue(service.isPlaying());
    }

    @Test
    public void thePlayerPausesAndResumes() throws Exception {
        start(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), service.onBind(null));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        waitUntil(() -> ((TextView) player.findViewById(R.id.tv_eventName)).getText().length() > 0);
        Button button = player.findViewById(R.id.btn_play);

        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Annual Seminar", ((TextView) player.findViewById(R.id.tv_eventName)).getText().toString());
        assertEquals("Pause", button.getText().toString());
        button.performClick();
        assertFalse(service.isPlaying());
        assertFalse(subscriber().getSubscribeToAudio());
        assertEquals("Play", button.getText().toString());
        button.performClick();
        assertTrue(service.isPlaying());
        assertEquals("Pause", button.getText().toString());
    }

    @Test
    public void audioFocusLossPausesAndGainResumes() throws Exception {
        start(true);
        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(audioManager).getLastAudioFocusRequest().listener;

        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(service.isPlaying());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());
    }

    @Test
    public void aDroppedStreamReconnectsAndPlaysAgain() throws Exception {
        start(true);
        Session session = ReflectionHelpers.getField(service, "session");

        service.onStreamDropped(session, null);
        waitUntil(() -> subscriber() != null && service.isPlaying());
        assertNotSame(session, ReflectionHelpers.getField(service, "session"));
    }

    @Test
    public void withoutCredentialsTheSessionFailsAndNothingPlays() throws Exception {
        start(false);

        waitUntil(() -> !service.isPlaying());
        assertNull(subscriber());
    }

    @Test
    public void removingTheTaskStopsTheServiceAndItsSession() throws Exception {
        start(true);

        service.onTaskRemoved(null);
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();

        assertNull(subscriber());
        assertNull(ReflectionHelpers.getField(service, "session"));
        assertFalse(service.isPlaying());
    }
}
