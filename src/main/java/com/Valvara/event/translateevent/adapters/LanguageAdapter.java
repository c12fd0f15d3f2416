/*
 * Lists session languages in a RecyclerView, each row a name and a radio button, with a text
 * filter over the names. The adapter keeps two lists: list holds all the data and shownList holds
 * the rows currently bound. The filter swaps shownList, and notifyDataSetChanged then rebinds the
 * rows. Checking a row's radio button starts PlayerActivity with that row's API key, session ID
 * and token as extras, and also saves the API key in the app's shared preferences. lastRb is
 * shared by every row, so checking one button unchecks the one checked last, even in another row.
 */
package com.Valvara.event.translateevent.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Valvara.event.translateevent.R;
import com.Valvara.event.translateevent.activities.PlayerActivity;
import com.Valvara.event.translateevent.responses.SessionObject;
import com.Valvara.event.translateevent.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter <LanguageAdapter.LanguageHolder> implements Filterable {

    Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Shared by every row's group listener; null until the first check in any row.
     */
    public RadioButton lastRb=null;
    public static int selectedItem = -1;

    List<SessionObject> list = new ArrayList<>();
    List<SessionObject> shownList = new ArrayList<>();

    public LanguageAdapter(Context context, List<SessionObject> list) {

        this.context = context;
        this.list = list;
        // Both fields start as the same list object, so before any filtering the adapter shows
        // every item in its given order.
        this.shownList = list;
        sharedPreferences = context.getSharedPreferences(AppConfig.SHARED, Context.MODE_PRIVATE);

    }

    @NonNull
    @Override
    public LanguageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lang_item, parent, false);
        return new LanguageHolder(view);    }

    @Override
    public void onBindViewHolder(@NonNull final LanguageHolder holder, final int position) {
        // position indexes shownList, so after filtering, position 0 is the first kept item, not
        // the first item of the full list.
        holder.textView.setText(shownList.get(position).getLanguage());
        // A recycled row may still show the check of the row it held before.
        holder.radioButton.setChecked(false);

        holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the ID of the button now checked in this group, and the holder's button
                // reference is replaced with the view found for it.
                holder.radioButton = radioGroup.findViewById(i);
                if (null != lastRb) {
                    // a radio button has been selected before, so uncheck it
                    lastRb.setChecked(false);
                }
                // remember this button so only one stays checked across rows
                lastRb = holder.radioButton;
            }
        });


        // The setChecked(false) above can reach the listener left by a previous bind, but that
        // listener and this one act only when isChecked is true.
        holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){

                    // position was fixed at bind time, so the extras come from whatever shownList
                    // holds at that index when the check happens.
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra(AppConfig.API_KEYS, shownList.get(position).getApiKey());
                    intent.putExtra(AppConfig.SESSION_IDS, shownList.get(position).getSessionId());
                    intent.putExtra(AppConfig.TOKENS, shownList.get(position).getToken());
                    context.startActivity(intent);
                    // apply writes in the background, and the value is stored under the literal
                    // key "APIKey" rather than an AppConfig constant.
                    editor = sharedPreferences.edit();
                    editor.putString("APIKey", String.valueOf(shownList.get(position).getApiKey()));
                    editor.apply();
                    Log.d("tag", "Set API Key -> " + shownList.get(position).getApiKey());


                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return shownList.size();
    }

    public static class LanguageHolder extends RecyclerView.ViewHolder{

        TextView textView;
        RadioGroup radioGroup;
        RadioButton radioButton;

        public LanguageHolder(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.tv_language);
            radioGroup = itemView.findViewById(R.id.radio_groups);
            radioButton = itemView.findViewById(R.id.radio_button);
        }
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint would throw here; the empty string is the case that restores
                // the full list.
                String charString = constraint.toString();
                if (charString.isEmpty()) {
                    // Empty search text makes shownList the same list object as list, not a copy.
                    shownList = list;
                } else {
                    List<SessionObject> filteredList = new ArrayList<>();
                    // Scans the full list rather than the previous result, so each new search
                    // starts from all items.
                    for (SessionObject row : list) {

                        // keep languages whose name contains the search text
                        if (row.getLanguage().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    shownList=filteredList;

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering; the cast matches the List put into
                // values, and notifyDataSetChanged rebinds every visible row.
                shownList = (List<SessionObject>) results.values;
                notifyDataSetChanged();
            }
        };



    }

}
