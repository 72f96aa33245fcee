/*
 * Lists packaging names from packingListModel.Table rows and, on a tap, passes the row to
 * CustomerSelectListener.onItemPackingIISelectListener. It matches PackingAdapter except for that
 * callback, so one listener can tell which of the two packaging lists was tapped. The list is
 * final and held by reference, so the caller edits it and then notifies the adapter.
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
import com.cydarix.ip.ptlmodel.packingListModel;
import com.cydarix.ip.utils.CustomerSelectListener;

import java.util.List;

public class PackingSecondAdapter extends RecyclerView.Adapter<PackingSecondAdapter.ViewHolder> {


    /**
     * Final reference that getItemCount and onBindViewHolder read directly; every bound position
     * must exist in it.
     */
    private final List<packingListModel.Table> packingDataModelList;
    Context context;
    /**
     * Used on every tap without a null check, so the constructor must receive a listener.
     */
    private CustomerSelectListener customerDataListener;

    public PackingSecondAdapter(Context context, List<packingListModel.Table> packingDataModelList, CustomerSelectListener customerDataListener) {
        this.packingDataModelList = packingDataModelList;
        this.context = context;
        this.customerDataListener = customerDataListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Same destination_name_rov row layout as PackingAdapter, using its name and selectName
        // views.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.destination_name_rov, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final packingListModel.Table model = packingDataModelList.get(position);
        holder.pickupName.setText(model.getPackaging());

        holder.selectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the entry again by the position captured at bind time, from the list as
                // it stands when the tap happens.
                customerDataListener.onItemPackingIISelectListener(packingDataModelList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return packingDataModelList.size();
    }

    /**
     * pickupName shows the packaging text; the card selectName receives taps.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView pickupName;
        private final CardView selectName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            pickupName = itemView.findViewById(R.id.name);
            selectName = itemView.findViewById(R.id.selectName);
        }
    }
}
