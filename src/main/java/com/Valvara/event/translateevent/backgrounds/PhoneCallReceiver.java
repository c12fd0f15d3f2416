/*
 * Turns telephony broadcasts into call events. onReceive either records the dialed number from an
 * outgoing-call broadcast, or maps the TelephonyManager state string to a CALL_STATE constant and
 * hands it to onCallStateChanged. onCallStateChanged compares the new state with the previous one
 * and calls one of five empty hooks for subclasses to override. The call state is kept in static
 * fields because Android creates a new receiver object for each broadcast, so only statics carry
 * it from one broadcast to the next.
 */
package com.Valvara.event.translateevent.backgrounds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.Valvara.event.translateevent.utils.PreferenceHelper;

import java.util.Date;

public class PhoneCallReceiver extends BroadcastReceiver {

    private static String savedNumber;
    /**
     * Starts as idle, so an IDLE broadcast arriving first is treated as no change and fires no
     * hook.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static final String TAG = "tag";
    /**
     * Set when a call rings and cleared when the phone goes off-hook without ringing; at idle it
     * picks the incoming-ended or outgoing-ended hook.
     */
    private static boolean isIncoming;
    private static Date callStartTime;
    static String isResume;
    static String isAudio;
    PreferenceHelper sharedpreference;


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            sharedpreference = new PreferenceHelper(context);

            // A null action or missing extras throws here or below; the catch block only logs it,
            // so that broadcast is dropped.
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                //We get the phone number
                savedNumber = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
            } else {
                String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
                String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                // An unrecognised state string is treated as idle.
                int phone_state = TelephonyManager.CALL_STATE_IDLE;
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    phone_state = TelephonyManager.CALL_STATE_IDLE;

                } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    phone_state = TelephonyManager.CALL_STATE_OFFHOOK;

                } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    phone_state = TelephonyManager.CALL_STATE_RINGING;

                }
                // Both flag strings are fixed to "true" and reach the hooks as the duration and
                // isResume arguments.
                onCallStateChanged(context, phone_state, number, "true", "true");
            }
        } catch (Exception e) {
            Log.d(TAG, "OnReceive Exception -> " + e.getMessage());
        }
    }

    //Derived classes should override this to respond to specific events of interest
    protected void onIncomingCallStarted(Context ctx, String number, Date start, String duration) {
    }

    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
    }

    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end, String isResume) {
    }

    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
    }

    protected void onMissedCall(Context ctx, String number, Date start, String duration) {
    }

    //Deals with actual events
    public void onCallStateChanged(Context context, int state, String number, String isResume, String isAudio) {
        // Repeated broadcasts for the same state return here without updating lastState.
        if (lastState == state) {
            //No change, debounce extras
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();

                // An incoming number replaces any number saved from an earlier outgoing-call
                // broadcast.
                savedNumber = number;
                PhoneCallReceiver.isAudio = isAudio;
                onIncomingCallStarted(context, number, callStartTime, isAudio);
                break;
            // Trace: IDLE to RINGING fires incoming-started; RINGING to OFFHOOK fires nothing;
            // IDLE to OFFHOOK fires outgoing-started with the number saved from the outgoing
            // broadcast.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //Transition of ringing->offhook are pickups of incoming calls.  Nothing done on them
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {

                } else {
                    isIncoming = false;
                    callStartTime = new Date();
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    //Ring but no pickup-  a miss
                    PhoneCallReceiver.isAudio = isAudio;
                    // The start time passed on is the moment the phone began ringing.
                    onMissedCall(context, savedNumber, callStartTime, PhoneCallReceiver.isAudio);
                } else if (isIncoming) {
                    PhoneCallReceiver.isResume = isResume;
                    // The end time is taken now, so the call length is measured from ringing, not
                    // from pickup.
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date(), PhoneCallReceiver.isResume);
                } else {
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }
        // Updated only after the hooks have run and only when the state changed, so a hook that
        // reads lastState still sees the previous state.
        lastState = state;
    }
}
