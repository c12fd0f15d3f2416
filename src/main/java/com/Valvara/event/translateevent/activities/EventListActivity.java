/*
 * Lists the user's events for the date passed in the "date" extra, and subscribes the user to one
 * after they re-enter their saved password. getEventList fetches all of the user's events, keeps
 * those whose date string equals the extra, and installs a new adapter whose item clicks open a
 * password dialog. A correct password calls getSubscribeEvent, which stores the request fields as
 * the app-wide session, then sends a subscribe request and a start-session request with the same
 * fields. Meanwhile the event id is saved and the language screen opens without waiting for the
 * server. Back and home both start a new calendar screen.
 */
package com.Valvara.event.translateevent.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Valvara.event.translateevent.MaryKayApp;
import com.Valvara.event.translateevent.R;
import com.Valvara.event.translateevent.adapters.MyEventAdapter;
import com.Valvara.event.translateevent.responses.EventListObject;
import com.Valvara.event.translateevent.responses.EventListResponse;
import com.Valvara.event.translateevent.utils.ApiInterface;
import com.Valvara.event.translateevent.utils.AppClient;
import com.Valvara.event.translateevent.utils.AppConfig;
import com.Valvara.event.translateevent.utils.ItemClickListener;
import com.Valvara.event.translateevent.utils.NetworkUtils;
import com.Valvara.event.translateevent.utils.PreferenceHelper;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventListActivity extends AppCompatActivity {
    /**
     * Events for the chosen date. The list is cleared and refilled on each successful response,
     * and the adapter positions passed to InitDialog and getSubscribeEvent index into it.
     */
    List<EventListObject> list = new ArrayList<>();
    RecyclerView recyclerView;
    PreferenceHelper sharedpreference;
    MyEventAdapter adapter;
    AlertDialog.Builder builder;
    public Button btn_submit, btn_cancel;
    public EditText et_password;
    /**
     * Password dialog for the most recently clicked item; the Cancel and Submit buttons dismiss it
     * through this shared field.
     */
    AlertDialog dialog;

    ProgressDialog progressDialog;

    public String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);

        sharedpreference = new PreferenceHelper(this);

        recyclerView = findViewById(R.id.rv_yourEvent);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getSupportActionBar().setTitle("Your Event");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        // Asynchronous, so list is still empty when the log and the adapter below run. The adapter
        // the RecyclerView shows is the one created in the response callback.
        getEventList();

        Log.d("tag", "Event List -> " + list.size());

        adapter = new MyEventAdapter(this, list, new ItemClickListener() {
            @Override
            public void onItemClick(int pos, View v) {

            }
        });
    }

    /* Get Event List */
    private void getEventList() {
        try {
            sharedpreference.InitPref();
            userId = sharedpreference.LoadString(AppConfig.USER_ID, "");
            Log.d("tag", "Get UserId -> " + userId);

            ApiInterface apiInterface = AppClient.getRetrofit().create(ApiInterface.class);
            Call<EventListResponse> call = apiInterface.getEventList(userId);

            call.enqueue(new Callback<EventListResponse>() {
                @Override
                public void onResponse(Call<EventListResponse> call, Response<EventListResponse> response) {
                    boolean isSuccess = response.body() != null && response.body().getStatus();
                    if (isSuccess) {
                        list.clear();
                        List<EventListObject> newList = response.body().getData();
                        // The filter needs an exact text match, which holds because the calendar
                        // screen passes the server's own date string.
                        final String date = getIntent().getStringExtra("date");
                        System.err.println(date + "===============================================");
                        if (newList != null) {
                            for (final EventListObject eventListObject : newList) {
                                // Events without a date are skipped. A missing extra skips every
                                // event and leaves the list empty.
                                if (eventListObject.getEventDate() != null && date != null) {
                                    if (eventListObject.getEventDate().equals(date)) {
                                        list.add(eventListObject);
                                    }
                                }
                            }
                        }
                        // A new adapter replaces the one from onCreate, so item clicks open the
                        // password dialog with the date taken from this response.
                        adapter = new MyEventAdapter(EventListActivity.this, list, new ItemClickListener() {
                            @Override
                            public void onItemClick(final int pos, View v) {
                                try {
                                    builder = new AlertDialog.Builder(EventListActivity.this);
                                    View view = LayoutInflater.from(EventListActivity.this).inflate(R.layout.dialog_layout, null);
                                    // Wires the dialog's buttons before the dialog is built; pos
                                    // indexes into list as filled above.
                                    InitDialog(view, pos, date);
                                    builder.setView(view);
                                    // Not cancelable, so the dialog closes only through its
                                    // buttons, and Submit closes it only on a correct password.
                                    builder.setCancelable(false);
                                    dialog = builder.create();
                                    dialog.show();
                                } catch (Exception ex) {
                                    Log.d("tag", "Dialog Error -> " + ex.getMessage());
                                }
                            }
                        });
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<EventListResponse> call, Throwable t) {
                    Log.d("tag", "EventList Failure -> " + t.getMessage());
                }
            });
        } catch (Exception ex) {
            Log.d("tag", "EventList Exception -> " + ex.getMessage());
        }
    }

    private void InitDialog(View view, final int pos, final String date) {
        et_password = view.findViewById(R.id.et_confirm_pass);
        btn_submit = view.findViewById(R.id.btn_submit);
        btn_cancel = view.findViewById(R.id.btn_cancel);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedpreference.InitPref();
                // The default is empty, so when no password was saved only an empty entry matches.
                String saved_password = sharedpreference.LoadString(AppConfig.PASSWORD, "");
                Log.d("tag", "Get Password -> loaded");
                if (saved_password.equals(et_password.getText().toString())) {

                    try {
                        // Asynchronous: the screen change below does not wait for the subscription
                        // result, and its toast is shown whenever the response arrives.
                        getSubscribeEvent(pos);
                    } catch (Exception ex) {
                        Log.d("tag", "Language API Exception -> " + ex.getMessage());
                    }

                    Intent i = new Intent(EventListActivity.this, LanguageActivity.class);
                    i.putExtra(AppConfig.EVENT_ID, list.get(pos).getEventId());
                    i.putExtra("date", date);

                    sharedpreference.InitPref();
                    // The event id is stored under GET_EVENT_ID as well as passed in the intent
                    // extra.
                    sharedpreference.SaveString(AppConfig.GET_EVENT_ID, list.get(pos).getEventId());
                    sharedpreference.ApplyPref();

                    if (dialog != null)
                        dialog.dismiss();
                    startActivity(i);
                } else {
                    Toast.makeText(EventListActivity.this, "Invalid Password", Toast.LENGTH_SHORT).show();
                    // Clears the field and keeps the dialog open for another attempt.
                    et_password.setText("");
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void getSubscribeEvent(final int pos) {
        // The platform AlertDialog type, which the SpotsDialog is assigned to here. This local
        // variable hides the support dialog field of the same name.
        final android.app.AlertDialog dialog = new SpotsDialog(this, "Loading...", R.style.Custom);
        dialog.show();

        try {
            sharedpreference.InitPref();
            final String user_id = sharedpreference.LoadString(AppConfig.USER_ID, "");
            Log.d("tag", "My Event Adapter UserId -> " + user_id);
            final ApiInterface apiInterface = AppClient.getRetrofit().create(ApiInterface.class);

            // Three multipart text fields, user_id, event_id and type set to android. The same map
            // is used for subscribe, start-session and the application class's stop-session call.
            final Map<String,RequestBody> map = new HashMap<>();
            map.put("user_id",NetworkUtils.createPartFromString(user_id));
            map.put("event_id",NetworkUtils.createPartFromString(list.get(pos).getEventId()));
            map.put("type",NetworkUtils.createPartFromString("android"));

            // Stored before the request is sent, so the session is recorded even if subscribing
            // fails, and a later subscription replaces it.
            MaryKayApp.setSession(map);

            apiInterface.getSubscribeEvent(map).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // An empty body gives an empty string, which JSONObject rejects with a
                        // JSONException; the handler below dismisses the loader.
                        String responseString = response.body() != null ? response.body().string() : "";
                        JSONObject resObj = new JSONObject(responseString);

                        // Start-session is sent whenever the subscribe body parses as JSON,
                        // whatever its status. Only a failure of this request is logged.
                        apiInterface.getStartSession(map).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Log.d("tag", "Start Session OnFailure -> " + t.getMessage());
                            }
                        });

                        System.err.println(AppConfig.START_SESSION);
                        // optString returns an empty string when status is absent, so only the
                        // text true counts as subscribed; a boolean true is also converted to that
                        // text.
                        String isSubscribeEvent = resObj.optString("status");
                        if (isSubscribeEvent.equals("true")) {
                            Toast.makeText(EventListActivity.this, "Event subscribed successfully", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(EventListActivity.this, "Event Not subscribed", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Log.d("tag", "Exception ex -> " + e.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Log.d("tag", "Exception ex -> " + e.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // After a network failure neither start-session nor a status toast follows.
                    dialog.dismiss();
                    Log.d("tag", "Subscribe OnFailure -> " + t.getMessage());
                }
            });

        } catch (Exception ex) {
            // Only errors raised while building and sending the request reach here; errors in the
            // responses are handled inside the callbacks.
            Log.d("tag", "Subscribe Event Exception -> " + ex.getMessage());
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this screen, and a new calendar is started because the calendar finished
        // itself when it opened this one.
        startActivity(new Intent(EventListActivity.this, EventDateActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Home does the same as back: it starts a new calendar and finishes this screen.
            startActivity(new Intent(EventListActivity.this, EventDateActivity.class));
            finish();
        }

        // Every item is reported as handled.
        return true;
    }
}
