/*
 * Turns a list of ListItem rows into list_item views, one per entry, and gives each bound row a
 * click that starts DataActivity with that row's employee code and name. The adapter holds the
 * list it is given, not a copy, so getItemCount and onBindViewHolder both read that same list.
 */
package com.cydarix.ip;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of ShowDate: the row number, the employee name and code. Tapping a row opens DataActivity
 * for that employee. The context may be the application context, so the start needs NEW_TASK.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private List<ListItem> listItems;
    private Context context;

    /**
     * An adapter with no rows.
     */
    public MyAdapter(Context context) {
        // Starts from an empty ArrayList, so getItemCount returns 0 until rows are given.
        this(new ArrayList<ListItem>(), context);
    }

    public MyAdapter(List<ListItem> listItems, Context context) {
        this.listItems = listItems;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click listener below captures this position's item; the listener is set
        // again on every bind, so a recycled view opens the employee it now shows.
        final ListItem listItem = listItems.get(position);
        holder.textViewId.setText(listItem.getId());
        holder.textViewName.setText(listItem.getEmpname());
        holder.textViewNum.setText(listItem.getEmpNum());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DataActivity needs "empcode"; "empName" is its heading.
                Intent intent = new Intent(context, DataActivity.class);
                intent.putExtra("empcode", listItem.getEmpNum());
                intent.putExtra("empName", listItem.getEmpname());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewId, textViewName, textViewNum;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The three views are looked up once per holder, so each bind only sets their text.
            textViewId = itemView.findViewById(R.id.textViewId);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewNum = itemView.findViewById(R.id.textViewNum);
        }
    }
}
