/*
 * Checks how phone broadcasts become call events in the manifest's receivers, by reading what
 * those receivers write to standard error. Each test sends a sequence of broadcasts, lets the main
 * looper deliver each one before the next, and compares the logged event names in order. Ringing
 * then idle is a missed call, and a repeated ringing counts once. Ringing, offhook and idle is an
 * answered call. An outgoing-call broadcast followed by offhook and idle is an outgoing call.
 */
package com.Valvara.event.translateevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.stream.Collectors;

/** Phone broadcasts, sent to the receivers that the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {

    /**
     * Every state broadcast carries the same incoming number, so only the state differs from one
     * step to the next.
     */
    private static Intent state(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100");
    }

    /** The call lines that the broadcasts log. */
    private static String broadcast(Intent... intents) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The capturing stream flushes on each println, so out holds every line by the time it is
        // read.
        System.setErr(new PrintStream(out, true));
        try {
            for (Intent intent : intents) {
                RuntimeEnvironment.getApplication().sendBroadcast(intent);
                // Idling after each send delivers the broadcasts one at a time, so the receivers
                // see the states in the given order.
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Restored in finally, so a broadcast that throws does not leave standard error
            // redirected for later tests.
            System.setErr(err);
        }
        // Keeps the lines that start with the run of equals signs, drops the "call received" ones,
        // strips every '=' and trims. For example, a line of equals signs, "onMissedCall" and more
        // equals signs becomes "onMissedCall". The surviving names are joined with single spaces.
        return Arrays.stream(out.toString().split("\n")).filter(line -> line.startsWith("=====================")
                && !line.contains("call received")).map(line -> line.replace("=", "").trim()).collect(Collectors.joining(" "));
    }

    @Test
    public void ringingThenIdleIsAMissedCall() {
        assertEquals("onIncomingCallStarted onMissedCall", broadcast(
                state(TelephonyManager.EXTRA_STATE_RINGING), state(TelephonyManager.EXTRA_STATE_IDLE)));
    }

    @Test
    public void aRepeatedStateIsIgnored() {
        // The second RINGING changes nothing, so the result matches the plain ringing-then-idle
        // case.
        assertEquals("onIncomingCallStarted onMissedCall", broadcast(state(TelephonyManager.EXTRA_STATE_RINGING),
                state(TelephonyManager.EXTRA_STATE_RINGING), state(TelephonyManager.EXTRA_STATE_IDLE)));
    }

    @Test
    public void anAnsweredCallStartsAndEnds() {
        assertEquals("onIncomingCallStarted onIncomingCallEnded", broadcast(state(TelephonyManager.EXTRA_STATE_RINGING),
                state(TelephonyManager.EXTRA_STATE_OFFHOOK), state(TelephonyManager.EXTRA_STATE_IDLE)));
    }

    @Test
    public void anOutgoingCallStartsAndEnds() {
        Intent outgoing = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550199");
        // The number comes from the outgoing-call broadcast, while the start and end come from the
        // later state changes.
        assertEquals("onOutgoingCallStarted onOutgoingCallEnded", broadcast(outgoing,
                state(TelephonyManager.EXTRA_STATE_OFFHOOK), state(TelephonyManager.EXTRA_STATE_IDLE)));
    }
}
