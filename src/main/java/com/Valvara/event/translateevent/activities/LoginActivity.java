/*
 * Signs the user in once and then sends them on to the event calendar. onCreate first checks the
 * stored logged-in flag and, if it is set, skips the form and opens EventDateActivity at once.
 * Otherwise the login button calls getLogin, which sends the typed user name and password. A
 * positive answer stores the user id, the password and the flag together before moving on; a
 * negative one shows the server's message and leaves the form open.
 */
package com.Valvara.event.translateevent.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Valvara.event.translateevent.R;
import com.Valvara.event.translateevent.responses.LoginResponse;
import com.Valvara.event.translateevent.utils.ApiInterface;
import com.Valvara.event.translateevent.utils.AppClient;
import com.Valvara.event.translateevent.utils.AppConfig;
import com.Valvara.event.translateevent.utils.PreferenceHelper;

import dmax.dialog.SpotsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    EditText et_username, et_password;
    Button btn_login;
    PreferenceHelper sharedpreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedpreference = new PreferenceHelper(this);
        // With the flag set, no layout is inflated and the form fields stay null. The return keeps
        // the listener setup below from running on them.
        if (sharedpreference.LoadBoolean(AppConfig.LOGGED_IN, false)) {
            openEventDate();
            return;
        }

        setContentView(R.layout.activity_login);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        btn_login = findViewById(R.id.btn_login);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLogin();
            }
        });
    }

    /* Login */
    private void getLogin() {
        final AlertDialog dialog = new SpotsDialog(LoginActivity.this, "Loading...", R.style.Custom);
        dialog.show();
        try {
            // The password is read before the call so the callback stores exactly the text that
            // was sent, even if the field changes while the request runs.
            final String password = et_password.getText().toString();
            ApiInterface apiInterface = AppClient.getRetrofit().create(ApiInterface.class);
            Call<LoginResponse> call = apiInterface.getLogin(et_username.getText().toString(), password, null);

            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    dialog.dismiss();
                    LoginResponse loginResponse = response.body();
                    // A null body, as with an HTTP error, ends here with only the dialog closed
                    // and no message.
                    if (loginResponse == null)
                        return;
                    if (loginResponse.getStatus()) {
                        // All three values are written between InitPref and ApplyPref, the same
                        // order every preference write in these files follows.
                        sharedpreference.InitPref();
                        sharedpreference.SaveString(AppConfig.USER_ID, loginResponse.getData().getUserId());
                        sharedpreference.SaveString(AppConfig.PASSWORD, password);
                        sharedpreference.SaveBoolean(AppConfig.LOGGED_IN, true);
                        sharedpreference.ApplyPref();
                        // The screen is left only after saving, so the calendar and the next
                        // launch both see the user as logged in.
                        openEventDate();
                    } else {
                        // The server's own message text is shown, and the fields keep what was
                        // typed so the user can retry.
                        Toast.makeText(LoginActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    dialog.dismiss();
                    Log.d("tag", "Login Failure -> " + t.getMessage());
                }
            });
        } catch (Exception ex) {
            dialog.dismiss();
            Log.d("tag", "Login Exception -> " + ex.getMessage());
        }
    }

    /**
     * finish removes the login screen, so back from the calendar does not return to it.
     */
    private void openEventDate() {
        startActivity(new Intent(LoginActivity.this, EventDateActivity.class));
        finish();
    }
}
