/*
 * Shows each pay-mode entry of a list as one RecyclerView row and reports a tapped row's model to
 * a CustomerSelectListener. The adapter keeps the caller's list reference and never replaces it,
 * so onBindViewHolder, getItemCount and the tap handler all read that same list, and the caller
 * must notify the adapter after changing it.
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
import com.cydarix.ip.ptlmodel.getPayModeModel;
import com.cydarix.ip.utils.CustomerSelectListener;

import java.util.List;

public class PayModeAdapter extends RecyclerView.Adapter<PayModeAdapter.ViewHolder> {
    private List<getPayModeModel> payModeDataList;
    Context context;

    private CustomerSelectListener customerDataListener;
    /**
     * The list is stored by reference, not copied, so getItemCount reflects the caller's later
     * edits to it.
     */
    public PayModeAdapter(Context context, List<getPayModeModel> payModeDataList, CustomerSelectListener customerDataListener) {
        this.payModeDataList = payModeDataList;
        this.context = context;
        this.customerDataListener= customerDataListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_mode_rv, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final getPayModeModel Details = payModeDataList.get(position);
        holder.customerName.setText(Details.getPM_VALUE());
        // The tap handler re-reads the list at the captured index when tapped, e.g. a row bound at
        // position 2 reports payModeDataList.get(2) as it is at that moment.
        holder.selectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                customerDataListener.onItemPayModeSelectListener(payModeDataList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return payModeDataList.size();
    }


    /**
     * Caches the value text view and the card used as the tap target, looked up once per inflated
     * row so binding does no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView customerName;
        private final CardView selectName;
        public ViewHolder(View view) {
            super(view);
            customerName = view.findViewById(R.id.payMode);
            selectName = view.findViewById(R.id.selectPayMode);

        }

    }


}
