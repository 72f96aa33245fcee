/*
 * Lists vehicles by vehicle number in a RecyclerView and reports a tapped vehicle to
 * ItemsByDateListener.onItemVehicleListListener. filterListVehicle swaps the backing list and
 * redraws all rows. Binding, counting and tap handling all read whichever list is current, so they
 * stay consistent after a filter.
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
import com.cydarix.ip.model.vehicleListModel;
import com.cydarix.ip.utils.ItemsByDateListener;

import java.util.ArrayList;
import java.util.List;

public class VehicleListAdapter extends RecyclerView.Adapter<VehicleListAdapter.ViewHolder> {
    private List<vehicleListModel> vehicleModelList;
    Context context;

    private ItemsByDateListener vehicleListListener;
    public VehicleListAdapter(Context context, List<vehicleListModel> vehicleModelList, ItemsByDateListener vehicleListListener) {
        this.vehicleModelList = vehicleModelList;
        this.context = context;
        this.vehicleListListener= vehicleListListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_name_rov, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final vehicleListModel Details = vehicleModelList.get(position);
        // Only the vehicle number is shown; the rest of the model is passed along on tap.
        holder.customerName.setText(Details.getVehicle_no());
        holder.selectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The index is fixed at bind time but the list is read at tap time, so after a
                // filter it refers to the filtered list.
                vehicleListListener.onItemVehicleListListener(vehicleModelList.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        return vehicleModelList.size();
    }

    /**
     * Stores the given list by reference and rebinds everything; e.g. filtering 20 vehicles to 4
     * makes getItemCount return 4 and rebinds positions 0 to 3.
     */
    public void filterListVehicle(ArrayList<vehicleListModel> filterExpense) {
        vehicleModelList = filterExpense;
        notifyDataSetChanged();
    }

    /**
     * Caches the text view for the vehicle number and the card that takes taps, from the shared
     * customer_name_rov layout ids name and selectUomName.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView customerName;
        private final CardView selectName;

        public ViewHolder(View view) {
            super(view);
            customerName = view.findViewById(R.id.name);

            selectName = view.findViewById(R.id.selectUomName);

        }

    }


}
