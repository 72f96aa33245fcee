/*
 * Shows the branch of each scan-label entry in a RecyclerView using the customer_name_rov row
 * layout, and passes a tapped entry to ItemsByDateListener.onItemScanLabelBranchListener. The list
 * given to the constructor is the only data source, since no method here replaces it. Binding and
 * counting both read that list directly, so a change to it shows only once the caller notifies the
 * adapter.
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
import com.cydarix.ip.ptlmodel.getBranchScanLabels;
import com.cydarix.ip.utils.ItemsByDateListener;

import java.util.List;

public class ScanLabelBranchAdapter extends RecyclerView.Adapter<ScanLabelBranchAdapter.ViewHolder> {
    private List<getBranchScanLabels> getBranchScanLabelsList;
    Context context;

    private ItemsByDateListener itemsByDateListener;
    public ScanLabelBranchAdapter(Context context, List<getBranchScanLabels> getBranchScanLabelsList, ItemsByDateListener itemsByDateListener) {
        this.getBranchScanLabelsList = getBranchScanLabelsList;
        this.context = context;
        this.itemsByDateListener= itemsByDateListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // customer_name_rov supplies the name and selectUomName ids read in the ViewHolder below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_name_rov, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Details is used only for the label text; the tap handler fetches the entry again by
        // position when tapped.
        final getBranchScanLabels Details = getBranchScanLabelsList.get(position);
        holder.customerName.setText(Details.getBRANCH());
        holder.selectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                itemsByDateListener.onItemScanLabelBranchListener(getBranchScanLabelsList.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        return getBranchScanLabelsList.size();
    }


    /**
     * Caches the branch text view and the tap card. If either id is absent from the inflated
     * layout, findViewById returns null and binding fails with a NullPointerException.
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
