/*
 * Lists packaging names from packingListModel.Table rows and reports the tapped row to
 * CustomerSelectListener through onItemPackingSelectListener. It reuses the destination_name_rov
 * row layout. The list reference is final, so the adapter can't swap lists; the caller changes its
 * contents and notifies the adapter.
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

public class PackingAdapter extends RecyclerView.Adapter<PackingAdapter.ViewHolder> {

    /**
     * Final reference, read on every bind and count, so contents changed by the caller appear
     * after a notify call.
     */
    private final List<packingListModel.Table> packingDataModelList;
    Context context;
    /**
     * Called on every tap without a null check, so it must be supplied.
     */
    private CustomerSelectListener customerDataListener;

    public PackingAdapter(Context context, List<packingListModel.Table> packingDataModelList, CustomerSelectListener customerDataListener) {
        this.packingDataModelList = packingDataModelList;
        this.context = context;
        this.customerDataListener = customerDataListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the destination row layout; only its name text and card are used here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.destination_name_rov, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final packingListModel.Table model = packingDataModelList.get(position);
        holder.customerName.setText(model.getPackaging());

        holder.selectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the entry at the position captured when the row was bound, read from the
                // list at tap time.
                customerDataListener.onItemPackingSelectListener(packingDataModelList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return packingDataModelList.size();
    }

    /**
     * customerName holds the packaging text, and the card is the tap target.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView customerName;
        private final CardView selectName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            customerName = itemView.findViewById(R.id.name);
            selectName = itemView.findViewById(R.id.selectName);
        }
    }
}
