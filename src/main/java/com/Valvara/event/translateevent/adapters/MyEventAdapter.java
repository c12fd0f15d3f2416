/*
 * Binds a list of events, each row showing the event's date and name and a subscribe button.
 * Clicking subscribe passes the row position and the clicked view to the ItemClickListener. That
 * listener comes from the constructor or from a later setOnItemClickListener call. The adapter
 * itself takes no other action on the click, so the caller decides what subscribing does.
 */
package com.Valvara.event.translateevent.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Valvara.event.translateevent.R;
import com.Valvara.event.translateevent.responses.EventListObject;
import com.Valvara.event.translateevent.utils.EventItemListener;
import com.Valvara.event.translateevent.utils.ItemClickListener;
import com.Valvara.event.translateevent.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class MyEventAdapter extends RecyclerView.Adapter<MyEventAdapter.MyEventHolder> {

    Context context;
    List<EventListObject> list = new ArrayList<>();
    public PreferenceHelper sharedpreference;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    public Button btn_submit, btn_cancel;
    public EditText et_password;
    EventItemListener eventItemListener;
    ItemClickListener itemClickListener;


    public MyEventAdapter(Context context, List<EventListObject> list, ItemClickListener mItemClickListener) {

        this.context = context;
        this.list = list;
        sharedpreference = new PreferenceHelper(context);
        this.itemClickListener = mItemClickListener;


    }


    @NonNull
    @Override
    public MyEventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_yourevent, parent, false);
        return new MyEventHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull MyEventHolder holder, final int position) {

        // Replaces the helper built in the constructor with a new one each time a row is bound.
        sharedpreference = new PreferenceHelper(context);

        // Date and name are shown exactly as the getters return them, with no formatting.
        holder.tv_date.setText(list.get(position).getEventDate());
        holder.tv_eventName.setText(list.get(position).getEventName());

        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        if(null != dialog && dialog.isShowing()){
            dialog.dismiss();
        }

        holder.btn_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // position is the index captured at bind time, while the listener field is read at
                // click time, so a listener set after binding still gets the click.
                itemClickListener.onItemClick(position, view);


            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three row views once per inflated layout, so later binds reuse them without
     * searching the view tree.
     */
    public static class MyEventHolder extends RecyclerView.ViewHolder{

        TextView tv_date, tv_eventName;
        Button btn_subscribe;

        public MyEventHolder(@NonNull View itemView) {
            super(itemView);

            tv_date = itemView.findViewById(R.id.tv_date);
            tv_eventName = itemView.findViewById(R.id.tv_eventName);
            btn_subscribe = itemView.findViewById(R.id.btn_subscribe);
        }
    }

    /**
     * Replaces the listener given to the constructor; if null is passed, later subscribe clicks
     * throw at onItemClick.
     */
    public void setOnItemClickListener( ItemClickListener mItemClickListener ) {

        this.itemClickListener = mItemClickListener;
    }



}
