/*
 * Lists pickup table rows by consignor name in a RecyclerView and forwards a tapped row to
 * CustomerSelectListener.onItemPickupSelectListener. filterListPickup swaps the backing list for a
 * filtered one and redraws every row. After the swap, binding, counting and taps all read the new
 * list.
 */
package com.cydarix.ip.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.R;
import com.cydarix.ip.ptlmodel.pickupDetailsModel;
import com.cydarix.ip.utils.CustomerSelectListener;

import java.util.ArrayList;
import java.util.List;

public class PickupAdapter extends RecyclerView.Adapter<PickupAdapter.ViewHolder> {
    private List<pickupDetailsModel.Table> pickupDataModel;
    Context context;

    private CustomerSelectListener customerDataListener;
    public PickupAdapter(Context context, List<pickupDetailsModel.Table> pickupDataModel, CustomerSelectListener customerDataListener) {
        this.pickupDataModel = pickupDataModel;
        this.context = context;
        this.customerDataListener= customerDataListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row comes from pickup_name_rov and is not attached here; RecyclerView adds it to
        // parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pickup_name_rov, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final pickupDetailsModel.Table Details = pickupDataModel.get(position);
        holder.pickupName.setText(Details.getConsignor_name());
        // The index is captured at bind time, but the list is read at tap time, so after
        // filterListPickup the index points into the filtered list.
        holder.selectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                customerDataListener.onItemPickupSelectListener(pickupDataModel.get(position));
            }
        });
    }

    /**
     * Replaces the reference instead of copying, so later edits the caller makes to filterExpense
     * are seen here. notifyDataSetChanged rebinds every visible row because no per-item change is
     * computed; e.g. a list of 10 filtered down to 3 makes getItemCount return 3.
     */
    public void filterListPickup(ArrayList<pickupDetailsModel.Table> filterExpense) {
        pickupDataModel = filterExpense;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pickupDataModel.size();
    }


    /**
     * Holds the consignor name text and the card that receives taps, both looked up from
     * pickup_name_rov once per row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView pickupName;
        private final CardView selectName;

        public ViewHolder(View view) {
            super(view);
            pickupName = view.findViewById(R.id.pickup_name);

            selectName = view.findViewById(R.id.selectName);

        }

    }


}
