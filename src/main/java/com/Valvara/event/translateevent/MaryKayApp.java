/*
 * Keeps the device awake and remembers the multipart fields of the event session the user last
 * subscribed to. onCreate acquires a wake lock limited to 24 hours. The event list screen stores
 * the session map through setSession when a user subscribes. onTerminate releases the lock and, if
 * a session was stored, sends a stop-session request built from that same map. The map lives in a
 * static field, so every caller in the process shares it and it outlives any one activity.
 */
package com.Valvara.event.translateevent;

import android.app.Application;
import android.os.Build;
import android.os.PowerManager;
import android.os.WorkSource;
import android.util.Log;

import com.Valvara.event.translateevent.utils.ApiInterface;
import com.Valvara.event.translateevent.utils.AppClient;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MaryKayApp extends Application {

    private PowerManager.WakeLock wakeLock;
    /**
     * Null until setSession runs; endSession checks for that before building a request.
     */
    private static Map<String, RequestBody> session;

    public static Map<String, RequestBody> getSession() {
        return session;
    }

    public static void setSession(Map<String, RequestBody> session) {
        MaryKayApp.session = session;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Above KitKat a partial lock, which keeps only the CPU running, is requested; otherwise a
        // full lock. Both are combined with ACQUIRE_CAUSES_WAKEUP and ON_AFTER_RELEASE.
        wakeLock = powerManager.newWakeLock((Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? PowerManager.PARTIAL_WAKE_LOCK : PowerManager.FULL_WAKE_LOCK) | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE,
                "EventStreamSession");

        if (!wakeLock.isHeld()) {
            // The timeout lets the lock lapse by itself after 24 hours, even if onTerminate never
            // runs.
            wakeLock.acquire(TimeUnit.HOURS.toMillis(24));
            wakeLock.setWorkSource(new WorkSource());
            // With reference counting off, a single release call frees the lock however it was
            // acquired.
            wakeLock.setReferenceCounted(false);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            // The stop request is sent only while the lock is still held, so once the 24-hour
            // timeout has expired it is skipped too.
            endSession();
        }
    }

    private void endSession() {
        try {
            ApiInterface apiInterface = AppClient.getRetrofit().create(ApiInterface.class);
            if (session != null) {
                // Sent asynchronously; a response is ignored and only a failure is logged.
                apiInterface.getStopSession(session).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("tag", "Stop Session OnFailure -> " + t.getMessage());
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
