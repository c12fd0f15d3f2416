/*
 * Checks the calendar screen for logged-in user 1 against the server's event data. The tests cover
 * marked days, clicks on a marked and an unmarked day, a server error, scrolling a month and a
 * denied permission. Setup stores the login, starts the activity and waits until a known event day
 * is marked, so every test starts from a loaded calendar.
 */
package com.Valvara.event.translateevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.Valvara.event.translateevent.activities.EventDateActivity;
import com.Valvara.event.translateevent.activities.EventListActivity;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventDateActivityTest extends AppTestBase {
    private EventDateActivity activity;
    private CompactCalendarView calendar;

    @Before
    public void openCalendar() throws Exception {
        loggedIn();
        activity = Robolectric.buildActivity(EventDateActivity.class).setup().get();
        calendar = activity.findViewById(R.id.compactcalendar_view);
        Date eventDay = day("2026-12-20");
        // The wait ends only after the server's answer has been applied to the calendar.
        waitUntil(() -> !calendar.getEvents(eventDay).isEmpty());
    }

    private static Date day(String date) throws Exception {
        // Gives local midnight of the day, the instant used for both the per-day lookups and the
        // simulated clicks.
        return new SimpleDateFormat("yyyy-MM-dd").parse(date);
    }

    private void click(String date) throws Exception {
        // Reads, from the view's private fields, the listener the activity installed and calls
        // onDayClick directly, skipping touch handling. The field names must match the library's
        // internals.
        Object controller = ReflectionHelpers.getField(calendar, "compactCalendarController");
        CompactCalendarView.CompactCalendarViewListener listener = ReflectionHelpers.getField(controller, "listener");
        listener.onDayClick(day(date));
    }

    @Test
    public void eventDatesAreMarked() throws Exception {
        // The server data has two events on 2026-12-20 and one on 2027-01-15; the day after the
        // first has none.
        assertEquals(2, calendar.getEvents(day("2026-12-20")).size());
        assertEquals(1, calendar.getEvents(day("2027-01-15")).size());
        assertTrue(calendar.getEvents(day("2026-12-21")).isEmpty());
    }

    @Test
    public void aDayWithAnEventOpensItsList() throws Exception {
        click("2026-12-20");

        Intent intent = started(activity);
        assertEquals(EventListActivity.class.getName(), intent.getComponent().getClassName());
        // The clicked day is passed on in yyyy-MM-dd form, the same form as an event's date.
        assertEquals("2026-12-20", intent.getStringExtra("date"));
    }

    @Test
    public void aDayWithoutAnEventSaysSo() throws Exception {
        click("2026-12-21");

        assertEquals("Not Available Event", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerErrorClosesTheLoadingDialogAndMarksNothing() throws Exception {
        // Errors are switched on only now, so the activity from setup had already loaded and a
        // second one is built against the 404 path.
        serverAnswersErrors();
        EventDateActivity other = Robolectric.buildActivity(EventDateActivity.class).setup().get();
        // Taken right after setup, the latest dialog is the new activity's loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());

        CompactCalendarView otherCalendar = other.findViewById(R.id.compactcalendar_view);
        assertTrue(otherCalendar.getEvents(day("2026-12-20")).isEmpty());
    }

    @Test
    public void scrollingAMonthSetsTheTitle() {
        calendar.scrollRight();

        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // The expected title is computed from today, because the calendar opens at the current
        // month. It uses "MMM-yyyy" in the default locale, so December 2026 becomes "Dec-2026".
        assertEquals(new SimpleDateFormat("MMM-yyyy").format(next.getTime()), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void aDeniedSecondPermissionIsToldDenied() {
        // One granted and one denied result are still reported as denied.
        activity.onRequestPermissionsResult(EventDateActivity.PERMISSION_CODE, new String[]{"read", "write"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
    }
}
