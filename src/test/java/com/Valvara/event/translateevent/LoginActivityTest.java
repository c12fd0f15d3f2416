package com.Valvara.event.translateevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.Valvara.event.translateevent.activities.EventDateActivity;
import com.Valvara.event.translateevent.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity login(String username, String password) throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void goodLoginStoresTheUserAndOpensTheCalendar() throws Exception {
        LoginActivity activity = login("attendee", "secret");

        assertEquals("1", prefs().LoadString("UserId", ""));
        assertEquals("secret", prefs().LoadString("Passwords", ""));
        assertTrue(prefs().LoadBoolean("LoggedIn", false));
        assertEquals(EventDateActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStays() throws Exception {
        LoginActivity activity = login("attendee", "wrong");

        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(started(activity));
        assertFalse(prefs().LoadBoolean("LoggedIn", false));
    }

    @Test
    public void aServerErrorClosesTheDialogAndStays() throws Exception {
        serverAnswersErrors();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btn_login).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());

        assertFalse(activity.isFinishing());
    }

    @Test
    public void storedLoginGoesStraightToTheCalendar() {
        loggedIn();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(EventDateActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutButtonForgetsTheLoginAndOpensLogin() throws Exception {
        loggedIn();
        EventDateActivity activity = Robolectric.buildActivity(EventDateActivity.class).setup().get();

        activity.findViewById(R.id.fab).performClick();

        assertFalse(prefs().LoadBoolean("LoggedIn", false));
        Intent intent = started(activity);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
