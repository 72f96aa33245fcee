/*
 * Displays scanned label strings, one per row, in a RecyclerView with no tap handling. Rows read
 * straight from the list given to the constructor, so labels the caller adds appear only after the
 * adapter is notified.
 */
package com.cydarix.ip.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.R;
import com.cydarix.ip.ptlmodel.getCustomerListModel;

import java.util.ArrayList;
import java.util.List;

public class ShowBranchInOutScanListAdapter extends RecyclerView.Adapter<ShowBranchInOutScanListAdapter.ViewHolder> {
    private List<String> scannedLabels;
    Context context;

    /**
     * Only the label list is stored.
     */
    public ShowBranchInOutScanListAdapter(Context context, List<String> scannedLabels) {
        this.scannedLabels = scannedLabels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.in_out_scanned_row, parent, false);
        return new ShowBranchInOutScanListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShowBranchInOutScanListAdapter.ViewHolder holder, int position) {
        // Each row shows the string at its position as is, with no formatting.
        holder.customerName.setText(scannedLabels.get(position));
    }

    public void filterListCustomer(ArrayList<getCustomerListModel.Table> filterExpense) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return scannedLabels.size();
    }


    /**
     * Holds the single text view, id name in in_out_scanned_row, that shows a label.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView customerName;

        public ViewHolder(View view) {
            super(view);
            customerName = view.findViewById(R.id.name);

        }

    }


}
