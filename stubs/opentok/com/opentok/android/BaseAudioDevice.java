// Stand-in for the OpenTok SDK's audio device: there is no sound hardware here, so it only records its state.
package com.opentok.android;

public class BaseAudioDevice {
    private boolean paused = true;

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }
}
