/*
 * RecyclerView adapter for a month grid whose cells are day strings. Each bound cell shows its day
 * text and the event_no entry at the same position. It circles today's day when the selected date
 * is today, and gives days listed in event_dates a rounded azure background. getcurrentdate runs
 * from onCreateViewHolder, so the string used for the today check is ready before the first bind.
 */
package com.cydarix.ip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.time.LocalDate;
import java.util.ArrayList;

class CalendarAdapter extends RecyclerView.Adapter<CalendarViewHolder> {
    private final ArrayList<String> daysOfMonth;
    private final OnItemListener onItemListener;
    /**
     * Day strings that have events; null means no cell gets the event background.
     */
    private final ArrayList<String> event_dates;
    /**
     * Indexed by position like daysOfMonth, so it needs at least as many entries.
     */
    private final ArrayList<String> event_no;
    private LocalDate selecteddate1;
    LocalDate currentdatewithmonth = LocalDate.now();
    private String currentdate;

    public CalendarAdapter(ArrayList<String> daysOfMonth, OnItemListener onItemListener, LocalDate selecteddate1, ArrayList<String> eventDates, ArrayList<String> eventNo) {
        this.daysOfMonth = daysOfMonth;
        this.onItemListener = onItemListener;
        this.selecteddate1 = selecteddate1;
        this.event_dates = eventDates;
        this.event_no = eventNo;
    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        getcurrentdate();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calender_cell, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        return new CalendarViewHolder(view, onItemListener);
    }


    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int position) {
        holder.dayOfMonth.setText(daysOfMonth.get(position));
        holder.noofevents.setText(event_no.get(position));
        // The circle appears only when the cell text matches today's day and the selected date is
        // exactly today.
        if (daysOfMonth.get(position).equals(currentdate) && selecteddate1.equals(currentdatewithmonth)) {
            holder.dayOfMonth.setBackgroundResource(R.drawable.circleshape);
        }
        if (event_dates != null && event_dates.contains(daysOfMonth.get(position))) {
            // All four corners get a rounded radius of 18. This background is set after the
            // circle, so an event day that is also today shows the event shape.
            ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel().toBuilder().setAllCorners(CornerFamily.ROUNDED, 18).build();
            MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
            ViewCompat.setBackground(holder.dayOfMonth, shapeDrawable);
            shapeDrawable.setFillColor(ContextCompat.getColorStateList(holder.itemView.getContext(), R.color.azure));
        }
    }

    @Override
    public int getItemCount() {
        return daysOfMonth.size();
    }

    public void getcurrentdate() {
        currentdate = CalendarUtils.currentDate();
        // The leading zero is stripped only when the selected date is today, e.g. "05" becomes "5"
        // so it equals a cell holding "5", while "15" is kept as it is.
        if (selecteddate1.equals(currentdatewithmonth)) {
            if (String.valueOf(currentdate.charAt(0)).equals("0"))
                currentdate = String.valueOf(currentdate.charAt(1));
            else
                currentdate = CalendarUtils.currentDate();
        }

    }

    public interface OnItemListener {
        void onItemClick(int position, String dayText);
    }
}
