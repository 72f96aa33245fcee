/*
 * Shows strings as RecyclerView rows and hands the tapped string to
 * CustomerSelectListener.onItemUomSelectListener. Its structure and row layout match
 * SubUomAdapter; only the callback differs.
 */
package com.cydarix.ip.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.R;
import com.cydarix.ip.utils.CustomerSelectListener;

import java.util.List;

public class UomAdapter extends RecyclerView.Adapter<UomAdapter.ViewHolder> {
    private List<String> mData;
    private CustomerSelectListener uomDataListeners;


    public UomAdapter(List<String> data, CustomerSelectListener uomDataListeners) {
        mData = data;
        this.uomDataListeners = uomDataListeners;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.customer_name_rov, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.textView.setText(mData.get(position));
        // The lambda captures position when bound and reads mData at that index when tapped, so it
        // reports the shown string only while the list is unchanged.
        holder.selectUom.setOnClickListener(view -> uomDataListeners.onItemUomSelectListener(mData.get(position)));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the name text and the selectUomName tap card once per inflated customer_name_rov
     * row; fields are package-private.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        CardView selectUom;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.name);
            selectUom = itemView.findViewById(R.id.selectUomName);
        }
    }


}
