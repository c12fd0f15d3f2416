/*
 * Checks the day's event list for logged-in user 1 on 2026-12-20. The tests cover what the list
 * shows, subscribing with the right or wrong password, server errors, back navigation, and what
 * ending the app releases. Setup opens the list for that date and waits until its first row is
 * bound. subscribe then clicks that row's button, types into the confirmation dialog and submits.
 */
package com.Valvara.event.translateevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.Valvara.event.translateevent.activities.EventDateActivity;
import com.Valvara.event.translateevent.activities.EventListActivity;
import com.Valvara.event.translateevent.activities.LanguageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class EventListActivityTest extends AppTestBase {
    private EventListActivity activity;
    private RecyclerView list;

    @Before
    public void openTheDay() throws Exception {
        loggedIn();
        Intent intent = new Intent().putExtra("date", "2026-12-20");
        activity = Robolectric.buildActivity(EventListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.rv_yourEvent);
        // This stays null until the adapter has arrived and a layout pass has placed row 0.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
    }

    private Dialog subscribe(String password) {
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_subscribe).performClick();
        // The latest dialog is the confirmation the click just opened; its password field and
        // submit button are then used directly.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_confirm_pass)).setText(password);
        dialog.findViewById(R.id.btn_submit).performClick();
        return dialog;
    }

    @Test
    public void listsOnlyTheEventsOfTheDay() {
        // The data holds events on other days too, but only the two on 2026-12-20 are listed.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_eventName);
        assertEquals("Annual Seminar", name.getText().toString());
    }

    @Test
    public void theRightPasswordSubscribesAndOpensTheLanguages() throws Exception {
        subscribe("secret");

        Intent intent = started(activity);
        assertEquals(LanguageActivity.class.getName(), intent.getComponent().getClassName());
        // "7" is the first event of the day; it is passed on in the intent and also stored in
        // preferences.
        assertEquals("7", intent.getStringExtra("EventId"));
        assertEquals("2026-12-20", intent.getStringExtra("date"));
        assertEquals("7", prefs().LoadString("EVENT_ID", ""));
        // The subscription finishes in the background, so the test waits for the server to log the
        // session start for user 1 and event 7 before checking the stored subscription and toast.
        waitUntil(() -> server.sessionLog().contains("start 1/7"));
        assertNotNull(server.subscriptionOf("1", "7"));
        assertEquals("Event subscribed successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPasswordIsRefusedAndCancelCloses() {
        Dialog dialog = subscribe("wrong");

        // The wrong password is refused without any session start: the field is cleared and the
        // dialog stays open for another try.
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) dialog.findViewById(R.id.et_confirm_pass)).getText().toString());
        assertTrue(dialog.isShowing());
        assertFalse(server.sessionLog().contains("start 1/7"));
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void serverErrorsCloseTheLoadingDialogAndListNothing() throws Exception {
        // Errors are switched on after setup, so the list has already loaded and only the
        // subscribe call meets the 404 path.
        serverAnswersErrors();
        subscribe("secret");
        // Here the latest dialog is the loading dialog that the submit opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());

        Intent intent = new Intent().putExtra("date", "2026-12-20");
        EventListActivity other = Robolectric.buildActivity(EventListActivity.class, intent).setup().get();
        // There is no signal to wait on for a failed load, so the test lets a fixed second pass
        // for the answer to be handled, then checks that no adapter was set.
        long answered = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > answered);
        assertNull(((RecyclerView) other.findViewById(R.id.rv_yourEvent)).getAdapter());
    }

    @Test
    public void backReturnsToTheCalendar() {
        activity.onBackPressed();

        assertEquals(EventDateActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void endingTheAppReleasesTheWakeLockAndStopsTheSubscribedSession() throws Exception {
        subscribe("secret");
        waitUntil(() -> server.sessionLog().contains("start 1/7"));
        // The latest wake lock is the one taken while subscribing, and it must be held before the
        // app ends.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        // Calling the application's onTerminate directly triggers its cleanup.
        RuntimeEnvironment.getApplication().onTerminate();

        // The lock is released at once, while stopping the session on the server completes later
        // and is waited for.
        assertFalse(wakeLock.isHeld());
        waitUntil(() -> server.sessionLog().contains("stop 1/7"));
    }
}
