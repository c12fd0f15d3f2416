// Stand-in for the OpenTok SDK's audio device: there is no sound hardware here, so resuming and pausing do nothing.
package com.opentok.android;

public class BaseAudioDevice {

    public void onResume() {
    }

    public void onPause() {
    }
}
