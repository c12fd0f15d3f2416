package com.Valvara.event.translateevent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.Valvara.event.translateevent.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import translateserver.TranslateServer;

/**
 * Runs the app against a fresh stand-in server (stubs/server) on a free port, as user 1 of its data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected TranslateServer server;

    @Before
    public void startServer() throws Exception {
        server = new TranslateServer(Paths.get("stubs/server/translate-data.txt"), 0);
        server.start();
        System.setProperty("translate.base_url", server.baseUrl());
        // SpotsDialog animates for ever: with the Choreographer paused, time passes only in waitUntil.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static PreferenceHelper prefs() {
        return new PreferenceHelper(RuntimeEnvironment.getApplication());
    }

    /** Stores what a login by user 1 stores. */
    protected static void loggedIn() {
        PreferenceHelper prefs = prefs();
        prefs.InitPref();
        prefs.SaveString("UserId", "1");
        prefs.SaveString("Passwords", "secret");
        prefs.SaveBoolean("LoggedIn", true);
        prefs.ApplyPref();
    }

    /** Points the app at a path where the server answers every call with HTTP 404. */
    protected void serverAnswersErrors() {
        System.setProperty("translate.base_url", server.baseUrl() + "missing/");
    }

    /** Lets the main looper run until the condition holds, as the server's answers come in. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The activity that the given one started last, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
