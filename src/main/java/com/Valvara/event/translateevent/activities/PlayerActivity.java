/*
 * A control screen for the playback service. The service is both started in the foreground, so it
 * can outlive this screen, and bound, so the screen can read the event name and drive playback.
 * Until the binding connects, playerService is null and clicks do nothing. Once it connects, the
 * name and button label are filled from the service, and each click toggles between stop and
 * resume and then relabels the button.
 */
package com.Valvara.event.translateevent.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Valvara.event.translateevent.R;
import com.Valvara.event.translateevent.backgrounds.PlayerService;

/**
 * Starts and binds PlayerService, shows the event being played and pauses or resumes it.
 */
public class PlayerActivity extends AppCompatActivity {
    TextView tv_eventName;
    Button btn_play;
    PlayerService playerService;

    /**
     * Connection callbacks arrive on the main thread, so they can update views directly.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerService = ((PlayerService.LocalBinder) service).getService();
            tv_eventName.setText(playerService.getEventName());
            setPlayLabel();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Reset when the service's process goes away, which makes the click guard below apply
            // again.
            playerService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        tv_eventName = findViewById(R.id.tv_eventName);
        btn_play = findViewById(R.id.btn_play);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerService == null)
                    return;
                if (playerService.isPlaying()) {
                    playerService.stop();
                } else {
                    playerService.resume();
                }
                // The label is read back from the service after the toggle rather than flipped
                // locally, so it shows the state the service actually ended in.
                setPlayLabel();
            }
        });

        Intent intent = new Intent(PlayerActivity.this, PlayerService.class);
        // Started before binding, so unbinding in onDestroy does not by itself end playback;
        // ContextCompat falls back to startService on platforms without foreground-service starts.
        ContextCompat.startForegroundService(this, intent);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private void setPlayLabel() {
        btn_play.setText(playerService.isPlaying() ? "Pause" : "Play");
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }
}
