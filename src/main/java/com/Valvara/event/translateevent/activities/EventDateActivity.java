/*
 * Shows a month calendar marking the dates of the user's events, and opens the event list for a
 * tapped date that has events. onCreate wires the calendar and the logout button, and asks for
 * storage, camera, audio and phone-state permissions if any is missing. It then fetches the user's
 * events; a successful response fills eventList and adds one calendar marker per event date. Taps
 * do nothing until that list has arrived, and each tap compares the day, written as yyyy-MM-dd,
 * with the event date strings. Logout clears the logged-in flag and returns to the login screen.
 */
package com.Valvara.event.translateevent.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.Valvara.event.translateevent.R;
import com.Valvara.event.translateevent.responses.EventListObject;
import com.Valvara.event.translateevent.responses.EventListResponse;
import com.Valvara.event.translateevent.utils.ApiInterface;
import com.Valvara.event.translateevent.utils.AppClient;
import com.Valvara.event.translateevent.utils.AppConfig;
import com.Valvara.event.translateevent.utils.PreferenceHelper;
import com.applandeo.materialcalendarview.EventDay;
import com.github.clans.fab.FloatingActionButton;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import dmax.dialog.SpotsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventDateActivity extends AppCompatActivity {
    FloatingActionButton fab;
    PreferenceHelper sharedpreference;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    CompactCalendarView compactCalendarView;
    List<EventDay> list = new ArrayList<>();
    /**
     * Null until the event request succeeds, and stays null if it fails. Event dates are compared
     * with tapped days as yyyy-MM-dd strings.
     */
    private List<EventListObject> eventList;

    /**
     * Shared by requestPermission and the retry in the rationale dialog, so both results arrive in
     * onRequestPermissionsResult under this one code.
     */
    public static final int PERMISSION_CODE = 100;

    /**
     * Read from preferences in getEventList and sent as the only argument of the event request.
     */
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_date);


        fab = findViewById(R.id.fab);
        compactCalendarView = findViewById(R.id.compactcalendar_view);
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        compactCalendarView.shouldDrawIndicatorsBelowSelectedDays(true);
        // Asks for all five permissions at once when any one of them is missing; the answer
        // arrives asynchronously in onRequestPermissionsResult.
        if (!checkPermission()) {
            requestPermission();
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Removes the logged-in flag between InitPref and ApplyPref, the same open,
                    // edit and apply order used for every preference write in these screens.
                    sharedpreference.InitPref();
                    sharedpreference.ClearString(AppConfig.LOGGED_IN);
                    sharedpreference.ApplyPref();

                    startActivity(new Intent(EventDateActivity.this, LoginActivity.class));
                    // Finishing removes the calendar from the back stack, so going back from the
                    // login screen does not return here.
                    finish();
                } catch (Exception ex) {
                    Log.d("tag", "Logout Exception -> " + ex.getMessage());
                }
            }
        });
        compactCalendarView.shouldScrollMonth(true);
        compactCalendarView.isAnimating();
        compactCalendarView.shouldSelectFirstDayOfMonthOnScroll(true);
        // Title pattern: abbreviated month name, a dash, then the four-digit year, in the default
        // locale.
        final SimpleDateFormat sdf1 = new SimpleDateFormat("MMM-yyyy");
        getSupportActionBar().setTitle(sdf1.format(compactCalendarView.getFirstDayOfCurrentMonth()));
        compactCalendarView.shouldScrollMonth(true);
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date date) {
                if (eventList != null) {
                    // String.valueOf(date) yields Date.toString's fixed US-English form, so this
                    // pattern parses it back to the same instant to the second before it is
                    // reformatted.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
                    try {
                        Date formatted_click_date = sdf.parse(String.valueOf(date));
                        SimpleDateFormat format_date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        boolean isCorrectDate = false;
                        for (EventListObject eventListObject : eventList) {
                            String get_API_Date = eventListObject.getEventDate();
                            // Written in the device time zone as yyyy-MM-dd so it can be compared
                            // as plain text with the server dates; for example, the fifth day of
                            // month three becomes yyyy-03-05.
                            String convert_click_date = format_date.format(formatted_click_date);
                            Log.d("tag", "Convert Click Date -> " + convert_click_date);
                            Log.d("tag", "Selected Date -> " + get_API_Date);
                            // The first event on that day wins. Only the date string is passed on,
                            // and the list screen filters the events by it again.
                            if (get_API_Date.equals(convert_click_date)) {
                                Intent newintent = new Intent(EventDateActivity.this, EventListActivity.class);
                                newintent.putExtra("date", get_API_Date);
                                startActivity(newintent);
                                // The calendar finishes itself here; the list screen's back
                                // handling therefore starts a new calendar rather than returning
                                // to this one.
                                finish();
                                isCorrectDate = true;
                                break;
                            }
                        }
                        // Shown when no event matches, including when eventList is empty.
                        if (!isCorrectDate)
                            Toast.makeText(EventDateActivity.this, "Not Available Event", Toast.LENGTH_SHORT).show();
                    } catch (ParseException exp) {
                        exp.printStackTrace();
                        Log.d("tag", "Calendar Exception -> " + exp.getMessage());
                    }
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Keeps the title matched to the month shown after a swipe, using the same pattern
                // as the first title.
                getSupportActionBar().setTitle(sdf1.format(firstDayOfNewMonth));
            }
        });

        // Created after the listeners but before getEventList, which reads it right away. The
        // logout listener reads it only when clicked, by which time it is set.
        sharedpreference = new PreferenceHelper(this);

        try {
            getEventList();
        } catch (Exception ex) {
            Log.d("tag", "Event Exception -> " + ex.getMessage());
        }
    }

    /* Check Permissions for Storage, Camera, Audio and Phone State */
    public boolean checkPermission() {

        int first = ContextCompat.checkSelfPermission(EventDateActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int second = ContextCompat.checkSelfPermission(EventDateActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int third = ContextCompat.checkSelfPermission(EventDateActivity.this, Manifest.permission.CAMERA);
        int fourth = ContextCompat.checkSelfPermission(EventDateActivity.this, Manifest.permission.RECORD_AUDIO);
        int fifth = ContextCompat.checkSelfPermission(EventDateActivity.this, Manifest.permission.READ_PHONE_STATE);

        // Every one of the five must be granted; a single missing one makes onCreate request the
        // whole set again.
        return first == PackageManager.PERMISSION_GRANTED && second == PackageManager.PERMISSION_GRANTED &&
                third == PackageManager.PERMISSION_GRANTED && fourth == PackageManager.PERMISSION_GRANTED && fifth == PackageManager.PERMISSION_GRANTED;
    }

    /* Request Permissions for Storage, Camera, Audio and Phone State */
    public void requestPermission() {
        ActivityCompat.requestPermissions(EventDateActivity.this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE
        }, PERMISSION_CODE);
    }

    /* After Handle Permission Request */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first two results, read and write storage, decide between the Granted and
        // Denied toasts; camera, audio and phone state are not checked here.
        if (requestCode == PERMISSION_CODE) {
            if (grantResults.length > 0) {

                boolean firstPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean secondPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (firstPermission && secondPermission) {
                    Toast.makeText(EventDateActivity.this, "Permission Granted", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(EventDateActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The rationale dialog appears only when the system reports that an
                        // explanation is due for write storage. Once that returns false, nothing
                        // more is asked.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showMsg("You need to allow access to the permissions",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                // The retry asks only for the two storage
                                                // permissions and the camera, not for audio or phone
                                                // state.
                                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.CAMERA}, PERMISSION_CODE);
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

    /**
     * The positive button runs the given listener, and Cancel just closes the dialog.
     */
    private void showMsg(String s, DialogInterface.OnClickListener onClickListener) {
        new android.support.v7.app.AlertDialog.Builder(EventDateActivity.this)
                .setMessage(s)
                .setPositiveButton("OK", onClickListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /* Get Event List */
    private void getEventList() {
        // The loading dialog stays up until the request returns; the success path, the
        // unsuccessful-status path and the failure path each dismiss it.
        final AlertDialog dialog = new SpotsDialog(EventDateActivity.this, "Loading...", R.style.Custom);
        dialog.show();
        try {
            sharedpreference.InitPref();
            // An empty string when no user id was saved, and the request is still sent with it.
            userId = sharedpreference.LoadString(AppConfig.USER_ID, "");
            Log.d("tag", "Get UserId -> " + userId);
            ApiInterface apiInterface = AppClient.getRetrofit().create(ApiInterface.class);
            Call<EventListResponse> call = apiInterface.getEventList(userId);

            call.enqueue(new Callback<EventListResponse>() {
                @Override
                public void onResponse(Call<EventListResponse> call, Response<EventListResponse> response) {
                    // A missing body or a false status counts as unsuccessful and leaves eventList
                    // null.
                    boolean isSuccess = response.body() != null && response.body().getStatus();
                    System.err.println(response.body());
                    if (isSuccess) {
                        EventListResponse eventListResponse = response.body();
                        // Kept so that onDayClick can match later taps against these dates.
                        eventList = eventListResponse.getData();
                        for (EventListObject eventListObject : eventList) {
                            System.err.println(eventListObject.toString() + " --------------");
                            String string_date = eventListObject.getEventDate();
                            // The server date is read as yyyy-MM-dd and written as dd-MM-yyyy, so
                            // its year-month-day fields come out in the order day-month-year.
                            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date d = f.parse(string_date);
                                SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
                                String output = input.format(d);
                                Log.d("tag", "Output -> " + output);

                                // newDate and convert_date are only logged; newDate is reassigned
                                // below before anything else uses it.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                Date newDate = sdf.parse(string_date);

                                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                                String convert_date = sdf1.format(newDate);
                                Log.d("tag", "Output1 -> " + convert_date);

                                sharedpreference.InitPref();
                                // Every event writes to the same DATES key, so after the loop the
                                // key holds the last event's dd-MM-yyyy date.
                                sharedpreference.SaveString("DATES", output);
                                sharedpreference.ApplyPref();

                                SimpleDateFormat simpledate = new SimpleDateFormat("dd-MM-yyyy");
                                // Parses the dd-MM-yyyy text to midnight of that day in the device
                                // time zone, the timestamp at which the calendar places the
                                // marker.
                                newDate = simpledate.parse(output);
                                long milli = newDate.getTime();
                                System.err.println(milli);
                                    /* Get Event In Date */
                                Event eventDate = new Event(-1, milli);
                                // Passing true asks the view to redraw after each addition.
                                compactCalendarView.addEvent(eventDate, true);
                                Log.d("tag", "String Date -> " + string_date);
                            } catch (ParseException parseException) {
                                parseException.printStackTrace();
                                Log.d("tag", "Event Date API Exception -> " + parseException.getMessage());
                            }
                        }
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<EventListResponse> call, Throwable t) {
                    // After a network failure eventList stays null, so calendar taps do nothing.
                    dialog.dismiss();
                    Log.d("tag", "EventList Failure -> " + t.getMessage());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("tag", "EventList Exception -> " + ex.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the screen through finish and then through the back handling.
        if (id == android.R.id.home) {
            finish();
            onBackPressed();
        }

        // Returns true for every item, so no selection falls through to the default handling.
        return true;
    }
}
