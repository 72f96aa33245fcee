package com.cydarix.ip;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One day cell of the MyCalender grid (layout calender_cell). A tap reports the cell's position
 * and day text; blank padding cells report "".
 */
public class CalendarViewHolder extends RecyclerView.ViewHolder {

    public final TextView dayOfMonth;
    public final TextView noofevents;

    public CalendarViewHolder(View itemView, CalendarAdapter.OnItemListener onItemListener) {
        super(itemView);
        dayOfMonth = itemView.findViewById(R.id.cellDayText);
        noofevents = itemView.findViewById(R.id.noofevents);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemListener.onItemClick(getAdapterPosition(), dayOfMonth.getText().toString());
            }
        });
    }
}
