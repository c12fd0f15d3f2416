// Stand-in for the OpenTok SDK's AudioDeviceManager: the SDK's native media engine is not served, so this
// hands out one plain audio device.
package com.opentok.android;

public class AudioDeviceManager {
    private static final BaseAudioDevice audioDevice = new BaseAudioDevice();

    public static BaseAudioDevice getAudioDevice() {
        return audioDevice;
    }
}
