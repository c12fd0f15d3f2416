/*
 * Shows the languages of one event and lets the user go back to that day's event list. onCreate
 * reads the event id and the day from the launching intent, then getLanguage reads the stored user
 * id and asks the server for the event's languages using both ids. A successful answer is wrapped
 * in a MyLanguageAdapter and set on the RecyclerView. The day is kept only so that back
 * navigation, by the back key or the action bar's home arrow, can reopen EventListActivity for the
 * same day.
 */
package com.Valvara.event.translateevent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;

import com.Valvara.event.translateevent.R;
import com.Valvara.event.translateevent.adapters.MyLanguageAdapter;
import com.Valvara.event.translateevent.responses.LanguageResponse;
import com.Valvara.event.translateevent.utils.ApiInterface;
import com.Valvara.event.translateevent.utils.AppClient;
import com.Valvara.event.translateevent.utils.AppConfig;
import com.Valvara.event.translateevent.utils.PreferenceHelper;

import dmax.dialog.SpotsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LanguageActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    PreferenceHelper sharedpreference;
    MyLanguageAdapter adapter;

    /**
     * userId comes from preferences in getLanguage, not from the intent. If the launcher put no
     * "date" extra, date stays null and is passed on as null.
     */
    public String userId, eventId, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        sharedpreference = new PreferenceHelper(this);
        eventId = getIntent().getStringExtra(AppConfig.EVENT_ID);
        date = getIntent().getStringExtra("date");

        recyclerView = findViewById(R.id.rv_language);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getSupportActionBar().setTitle("Select Language");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        getLanguage();
    }

    /* Get Language List */
    private void getLanguage() {
        // The loading dialog is closed on every path: on a response of any kind, on a network
        // failure, and when building the call throws.
        final android.app.AlertDialog dialog = new SpotsDialog(this, "Loading...", R.style.Custom);
        dialog.show();
        try {
            sharedpreference.InitPref();
            // A user id that was never stored is sent as an empty string rather than null.
            userId = sharedpreference.LoadString(AppConfig.USER_ID, "");
            Log.d("tag", "Get UserId -> " + userId + ", EventId -> " + eventId);

            ApiInterface apiInterface = AppClient.getRetrofit().create(ApiInterface.class);
            Call<LanguageResponse> call = apiInterface.getLanguage(userId, eventId);

            call.enqueue(new Callback<LanguageResponse>() {
                @Override
                public void onResponse(Call<LanguageResponse> call, Response<LanguageResponse> response) {
                    dialog.dismiss();
                    // A missing body, such as an HTTP 404 answer (the tests provoke one), or a
                    // false status leaves the list without an adapter and shows no message.
                    if (response.body() != null && response.body().getStatus()) {
                        adapter = new MyLanguageAdapter(LanguageActivity.this, response.body().getData());
                        recyclerView.setAdapter(adapter);
                    }
                }

                @Override
                public void onFailure(Call<LanguageResponse> call, Throwable t) {
                    dialog.dismiss();
                    Log.d("tag", "Language Failure -> " + t.getMessage());
                }
            });
        } catch (Exception ex) {
            dialog.dismiss();
            Log.d("tag", "Language Exception -> " + ex.getMessage());
        }
    }

    /**
     * Reopens the list for the day this screen was started with, then finishes, so the languages
     * screen does not stay on the back stack.
     */
    private void openEventList() {
        Intent intent = new Intent(LanguageActivity.this, EventListActivity.class);
        intent.putExtra("date", date);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity first; openEventList then starts the day's
        // list and calls finish again.
        super.onBackPressed();
        openEventList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow navigates, but every item returns true, which reports the selection
        // as handled.
        if (item.getItemId() == android.R.id.home) {
            openEventList();
        }

        return true;
    }
}
