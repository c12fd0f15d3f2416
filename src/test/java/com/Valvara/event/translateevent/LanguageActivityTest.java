/*
 * Checks the language screen for event 7 as user 1 after a real subscription. Setup subscribes
 * through the API, stores the event id, opens the screen with the event and date extras, and waits
 * until both language rows are bound. attend clicks a row's attend button and waits for either a
 * started activity or a toast. The tests cover the listing, attending with and without a live
 * session, server errors, the session adapter's filter and recycling, and back navigation.
 */
package com.Valvara.event.translateevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Valvara.event.translateevent.activities.EventListActivity;
import com.Valvara.event.translateevent.activities.LanguageActivity;
import com.Valvara.event.translateevent.activities.PlayerActivity;
import com.Valvara.event.translateevent.adapters.LanguageAdapter;
import com.Valvara.event.translateevent.responses.SessionObject;
import com.Valvara.event.translateevent.utils.ApiInterface;
import com.Valvara.event.translateevent.utils.AppClient;
import com.Valvara.event.translateevent.utils.NetworkUtils;
import com.Valvara.event.translateevent.utils.PreferenceHelper;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class LanguageActivityTest extends AppTestBase {
    private LanguageActivity activity;
    private RecyclerView list;

    @Before
    public void openTheLanguagesOfASubscribedEvent() throws Exception {
        loggedIn();
        Map<String, RequestBody> map = new HashMap<>();
        map.put("user_id", NetworkUtils.createPartFromString("1"));
        map.put("event_id", NetworkUtils.createPartFromString("7"));
        // The call is made with a synchronous execute, so the server holds the subscription before
        // the screen loads.
        AppClient.getRetrofit().create(ApiInterface.class).getSubscribeEvent(map).execute();
        PreferenceHelper prefs = prefs();
        prefs.InitPref();
        // Stores the event id that a subscription through the event list also leaves under
        // "EVENT_ID".
        prefs.SaveString("EVENT_ID", "7");
        prefs.ApplyPref();

        Intent intent = new Intent().putExtra("EventId", "7").putExtra("date", "2026-12-20");
        activity = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.rv_language);
        // Waiting for position 1 makes sure both rows are bound, not just the first.
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
    }

    private void attend(int position) throws Exception {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_attend).performClick();
        // Either outcome ends the wait. The peek leaves the intent in place, so started() can
        // still take it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void listsTheEventsLanguages() {
        assertEquals(2, list.getAdapter().getItemCount());
        TextView name = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_eventLang);
        assertEquals("Spanish", name.getText().toString());
    }

    @Test
    public void attendStoresTheLiveSessionAndOpensThePlayer() throws Exception {
        // Row 0 is the language with a live session in the server data.
        attend(0);

        assertEquals(PlayerActivity.class.getName(), started(activity).getComponent().getClassName());
        PreferenceHelper prefs = prefs();
        // Each stored value comes from the server's answer for this event and language.
        assertEquals("T1==english-token", prefs.LoadString("TOKENS", ""));
        assertEquals("1_MX40NjAwMDAwMX5-ZW4", prefs.LoadString("SESSION_IDS", ""));
        assertEquals("Annual Seminar", prefs.LoadString("PLAY_EVENT", ""));
        assertEquals("46000001", prefs.LoadString("API_KEYS", ""));
        assertEquals("3", prefs.LoadString("TDID", ""));
        assertEquals("1", prefs.LoadString("LANGUAGE_ID", ""));
        // The subscription id must be the one the server issued during setup.
        assertEquals(server.subscriptionOf("1", "7"), prefs.LoadString("SUBSCRIPTION_ID", ""));
    }

    @Test
    public void attendWithoutALiveSessionSaysSo() throws Exception {
        // Row 1 has no live session, so only a toast appears and no activity starts.
        attend(1);

        assertEquals("No active event found", ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));
    }

    @Test
    public void serverErrorsCloseTheLoadingDialogAndOpenNoPlayer() throws Exception {
        serverAnswersErrors();
        // With the 404 path, the attend request ends the same way as a missing session.
        attend(0);

        assertEquals("No active event found", ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));
        // A fresh screen is built so its list request also meets the 404 path, and its loading
        // dialog must still close.
        Robolectric.buildActivity(LanguageActivity.class, activity.getIntent()).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
    }

    @Test
    public void theSessionListFiltersAndARecycledRowStartsUnchecked() throws Exception {
        // Entries with only "language" set are enough for both the filter and the row text.
        String json = "[{\"language\":\"English\"},{\"language\":\"Spanish\"}]";
        LanguageAdapter adapter = new LanguageAdapter(activity, Arrays.asList(new Gson().fromJson(json, SessionObject[].class)));
        // Filtering publishes its result later, so the count is waited for. "span" keeps
        // "Spanish", which shows that the match ignores case.
        adapter.getFilter().filter("span");
        waitUntil(() -> adapter.getItemCount() == 1);
        // The list serves only as the parent for inflating the row.
        LanguageAdapter.LanguageHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Spanish", ((TextView) holder.itemView.findViewById(R.id.tv_language)).getText().toString());

        RadioButton radio = holder.itemView.findViewById(R.id.radio_button);
        radio.performClick();
        assertEquals(PlayerActivity.class.getName(), started(activity).getComponent().getClassName());
        // Rebinding the same holder must clear the radio, so a recycled row does not show an
        // earlier choice.
        adapter.onBindViewHolder(holder, 0);
        assertFalse(radio.isChecked());
    }

    @Test
    public void backReturnsToTheDaysEvents() {
        activity.onBackPressed();

        Intent intent = started(activity);
        assertEquals(EventListActivity.class.getName(), intent.getComponent().getClassName());
        // Back passes the day on unchanged, so the event list reopens for 2026-12-20.
        assertEquals("2026-12-20", intent.getStringExtra("date"));
    }
}
