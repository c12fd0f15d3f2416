/*
 * Binds the languages of an event, each row a name and an attend button. A click runs getAttend,
 * which reads the stored user and event IDs and asks the server, through Retrofit, to attend in
 * that row's language. On a success status it saves the returned session token, session ID, API
 * key and TD ID through PreferenceHelper, along with the row's event name, language ID and
 * subscription ID. It then brings PlayerActivity forward with an intent that has no extras, so the
 * saved preferences are the only hand-off. A null body or false status shows a toast; failures and
 * exceptions are only logged.
 */
package com.Valvara.event.translateevent.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Valvara.event.translateevent.R;
import com.Valvara.event.translateevent.activities.LanguageActivity;
import com.Valvara.event.translateevent.activities.PlayerActivity;
import com.Valvara.event.translateevent.responses.LanguageObject;
import com.Valvara.event.translateevent.responses.PlayerObject;
import com.Valvara.event.translateevent.responses.PlayerResponse;
import com.Valvara.event.translateevent.utils.ApiInterface;
import com.Valvara.event.translateevent.utils.AppClient;
import com.Valvara.event.translateevent.utils.AppConfig;
import com.Valvara.event.translateevent.utils.ItemClickListener;
import com.Valvara.event.translateevent.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyLanguageAdapter extends RecyclerView.Adapter<MyLanguageAdapter.MyLanguageHolder> {

    Context context;
    List<LanguageObject> list = new ArrayList<>();
    PreferenceHelper sharedpreference;
    /**
     * Filled from preferences on each attend click and read only when building that request.
     */
    String userId, eventId;
    int count = 1;
    ItemClickListener itemClickListener;

    public MyLanguageAdapter(Context context, List<LanguageObject>list) {

        this.context = context;
        this.list = list;
        sharedpreference = new PreferenceHelper(context);



    }

    @NonNull
    @Override
    public MyLanguageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_eventlanguage, parent, false);
        return new MyLanguageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyLanguageHolder holder, final int position) {

        holder.tv_language.setText(list.get(position).getLanguageName());

        holder.btn_attend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LanguageActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // position is the index captured when this row was bound.
                            getAttend(position);
                        }catch (Exception e){
                            Log.d("tag", "Language API Exception -> " + e.getMessage());
                        }

                    }
                });
            }
        });



    }

    private void getAttend(final int position){

        try {


            // InitPref comes before each batch of loads or saves in this class, and the batch of
            // saves ends with ApplyPref.
            sharedpreference.InitPref();
            // A missing ID loads as an empty string and is sent to the server as it is.
            userId = sharedpreference.LoadString(AppConfig.USER_ID,"");
            eventId = sharedpreference.LoadString(AppConfig.GET_EVENT_ID,"");

            Log.d("tag", "Get Event Id -> " + eventId);
            Log.d("tag", "Get UserId -> " + userId);


            // A new service proxy is built from AppClient's Retrofit on every click.
            final ApiInterface apiInterface = AppClient.getRetrofit().create(ApiInterface.class);

            System.err.println(userId+"|"+list.get(position).getLanguageId()+"|"+eventId);

            // Arguments go in the order user ID, language ID, event ID.
            Call<PlayerResponse> call = apiInterface.getAttend(userId, list.get(position).getLanguageId(), eventId);


            // enqueue returns at once; on Android, Retrofit delivers the callbacks on the main
            // thread, so the toast and startActivity run there.
            call.enqueue(new Callback<PlayerResponse>() {
                @Override
                public void onResponse(Call<PlayerResponse> call, Response<PlayerResponse> response) {

                    // A null body, as for a non-success HTTP code, and a body whose status is
                    // false both go to the toast branch.
                    if(response.body() != null && response.body().getStatus()){

                        try {

                            List<PlayerObject> players = response.body().getData();
                            // Each player overwrites the same preference keys and starts the
                            // activity again, so with two players the second one's values stay
                            // saved. A null data list throws and is caught below; an empty list
                            // does nothing and shows no toast.
                            for(PlayerObject playerObject : players){

                                String token = playerObject.getSessionToken();
                                String sessionId = playerObject.getSessionId();
                                String apiKeys = String.valueOf(playerObject.getApiKey());
                                String tdId = playerObject.getTdId();

                                Log.d("tag", "TD ID -> " + tdId);

                                Log.d("tag", "Session Id -> " + sessionId);
                                Log.d("tag", "Api Key -> " + apiKeys);

                                sharedpreference.InitPref();
                                sharedpreference.SaveString(AppConfig.TOKENS,token);
                                sharedpreference.SaveString(AppConfig.SESSION_IDS, sessionId);
                                // list.get(position) is read when the response arrives, so it uses
                                // whatever the list holds at that index at that moment.
                                sharedpreference.SaveString(AppConfig.PLAY_EVENT_NAME, list.get(position).getEventName());
                                sharedpreference.SaveString(AppConfig.API_KEYS, apiKeys);
                                sharedpreference.SaveString(AppConfig.TD_ID, tdId);
                                sharedpreference.SaveString(AppConfig.LANGUAGE_ID, list.get(position).getLanguageId());
                                sharedpreference.SaveString(AppConfig.SUBSCRIPTION_ID, list.get(position).getSubscription_id());
                                // Runs before startActivity, so the whole batch is applied before
                                // the player is launched.
                                sharedpreference.ApplyPref();

                                Intent intent = new Intent(context, PlayerActivity.class);
                                // REORDER_TO_FRONT brings a PlayerActivity already in the task to
                                // the front instead of stacking a new one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                               context.startActivity(intent);

                            }



                        }catch (Exception e){
                            Log.d("tag", "Attend Response Exception -> " + e.getMessage());

                        }


                    }else {
                        // The toast has its own try, so a failure to show it is only logged.
                        try {
                            Toast.makeText(context, "No active event found", Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            Log.d("tag", "Attend Exception -> " + e.getMessage());

                        }

                    }



                }

                @Override
                public void onFailure(Call<PlayerResponse> call, Throwable t) {

                    // Failures such as a lost connection are only logged; the user sees no
                    // message.
                    Log.d("tag", "Attend OnFailure -> " + t.getMessage());

                }
            });





        }catch (Exception e){

            // Catches exceptions thrown before or during enqueue, such as an out-of-range
            // position; errors inside the callbacks are caught by their own handlers.
            Log.d("tag", "Attend Exception -> " + e.getMessage());

        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MyLanguageHolder extends RecyclerView.ViewHolder{

      TextView tv_language;
      Button btn_attend;

        public MyLanguageHolder(@NonNull View itemView) {
            super(itemView);

            tv_language = itemView.findViewById(R.id.tv_eventLang);
            btn_attend = itemView.findViewById(R.id.btn_attend);

        }
    }

    public  void setOnItemClickListener( ItemClickListener mItemClickListener ) {
        this.itemClickListener = mItemClickListener;

    }



}
