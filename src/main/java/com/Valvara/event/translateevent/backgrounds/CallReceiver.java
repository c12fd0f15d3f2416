/*
 * Receives the phone-state broadcasts that PhoneCallReceiver decodes, and in each call-event hook
 * runs the base version first and then prints a marker line to standard error.
 */
package com.Valvara.event.translateevent.backgrounds;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class CallReceiver extends PhoneCallReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class maps the broadcast to a state change and calls the hooks below before
        // this returns, so a hook's marker prints before the "call received" line.
        super.onReceive(context, intent);

        System.err.println("=========== call received =========");
    }

    @Override
    protected void onIncomingCallStarted(Context ctx, String number, Date start, String duration) {
        super.onIncomingCallStarted(ctx, number, start, duration);
        System.err.println("======================== onIncomingCallStarted");
    }


    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end, String isResume) {
        super.onIncomingCallEnded(ctx, number, start, end, isResume);
        System.err.println("======================== onIncomingCallEnded");
    }


    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
        super.onOutgoingCallStarted(ctx, number, start);
        System.err.println("======================== onOutgoingCallStarted");
    }


    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
        super.onOutgoingCallEnded(ctx, number, start, end);
        System.err.println("======================== onOutgoingCallEnded");
    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start, String duration) {
        super.onMissedCall(ctx, number, start, duration);
        System.err.println("======================== onMissedCall");
    }


}
