/*
 * Lists audit dates in a RecyclerView and reports the tapped DatesModel to
 * SelectDateListener.onItemDateListener. filterList swaps the backing list and redraws all rows.
 * getItemCount treats a null list as empty, so no rows are bound and onBindViewHolder never reads
 * a null list.
 */
package com.cydarix.ip.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.R;
import com.cydarix.ip.model.DatesModel;
import com.cydarix.ip.utils.SelectDateListener;

import java.util.ArrayList;

public class VerifyDatesRv extends RecyclerView.Adapter<VerifyDatesRv.ViewHolder> {
    private ArrayList<DatesModel> assetArrayDateList;
    Context context;

    /**
     * Final, so the listener is fixed for the adapter's lifetime.
     */
    private final SelectDateListener dateListener;

    public VerifyDatesRv(Context context, ArrayList<DatesModel> assetArrayDateList, SelectDateListener dateListener) {
        this.assetArrayDateList = assetArrayDateList;
        this.context = context;
        this.dateListener = dateListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.asset_verify_date_rv, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final DatesModel Details = assetArrayDateList.get(position);
        // Each row shows the model's audit date text as is.
        holder.verifyDate.setText(Details.getAudit_date());
        holder.selectDate.setOnClickListener(new View.OnClickListener() {
            // The date is fetched again by the captured index when tapped, so after filterList the
            // index refers to the filtered list.
            public void onClick(View v) {
                dateListener.onItemDateListener(assetArrayDateList.get(position));
            }
        });
    }

    /**
     * Replaces the reference without copying and rebinds every row; passing null leaves the
     * adapter showing zero rows through getItemCount.
     */
    public void filterList(ArrayList<DatesModel> filterExpense) {
        assetArrayDateList = filterExpense;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, whether from the constructor or filterList, yields 0 so RecyclerView never
        // calls onBindViewHolder.
        if (assetArrayDateList == null) {
            return 0;
        } else {
            return assetArrayDateList.size();
        }
    }


    /**
     * Package-private: caches the date text and the LinearLayout that acts as the tap target.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView verifyDate;
        private final LinearLayout selectDate;

        public ViewHolder(View view) {
            super(view);
            verifyDate = view.findViewById(R.id.verifyDate);
            selectDate = view.findViewById(R.id.selectDate);

        }

    }

}
