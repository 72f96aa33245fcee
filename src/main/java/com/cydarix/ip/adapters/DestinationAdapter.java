/*
 * Shows destination entries as "city - state" labels in a RecyclerView. The tapped row's Table
 * object goes to a CustomerSelectListener through onItemDestinationSelectListener, the same
 * listener type CustomerAdapter uses but a different callback. Rows use destination_name_rov,
 * whose card id is selectName. filterListDestination swaps the backing list and rebinds every row.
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
import com.cydarix.ip.ptlmodel.detinationDetailsModel;
import com.cydarix.ip.utils.CustomerSelectListener;

import java.util.ArrayList;
import java.util.List;

public class DestinationAdapter extends RecyclerView.Adapter<DestinationAdapter.ViewHolder> {

    private List<detinationDetailsModel.Table> destinationDataModelList;
    Context context;
    private CustomerSelectListener destinationDataListener;

    public DestinationAdapter(Context context, List<detinationDetailsModel.Table> destinationDataModelList,   CustomerSelectListener listenertDestination) {
        this.destinationDataModelList = destinationDataModelList;
        this.context = context;
        this.destinationDataListener = listenertDestination;
    }

    @NonNull
    @Override
    public DestinationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.destination_name_rov, parent, false);
        return new DestinationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DestinationAdapter.ViewHolder holder, int position) {

        detinationDetailsModel.Table destinationDataModel = destinationDataModelList.get(position);
        // The label is the city, a spaced hyphen, then the state, so city "CityX" and state
        // "StateY" show as "CityX - StateY". A null getter result appears as the text "null"
        // because string concatenation converts it.
        holder.customerName.setText(destinationDataModel.getCity() + " - " + destinationDataModel.getState() );
        holder.selectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the item at the captured position from the list held at click time.
                destinationDataListener.onItemDestinationSelectListener(destinationDataModelList.get(position));
            }
        });


    }




    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView customerName;
        private final CardView selectName;

        public ViewHolder(View view) {
            super(view);

            customerName = view.findViewById(R.id.name);
            selectName = view.findViewById(R.id.selectName);

        }
    }



    /**
     * Points the adapter at the caller's filtered list. The earlier list is not kept here, so
     * restoring the full list is up to the caller.
     */
    public void filterListDestination(ArrayList<detinationDetailsModel.Table> filterList) {
        destinationDataModelList = filterList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return destinationDataModelList.size();
    }

}
