/*
 * Shows customer names from a Table result list in a RecyclerView. The tapped row's Table object
 * goes to a CustomerSelectListener through onItemCustomerSelectListener. Rows reuse the
 * customer_name_rov layout with its name text and selectUomName card. filterListCustomer swaps the
 * backing list reference, after which getItemCount and every binding use the new list.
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
import com.cydarix.ip.ptlmodel.getCustomerListModel;
import com.cydarix.ip.utils.CustomerSelectListener;

import java.util.ArrayList;
import java.util.List;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.ViewHolder> {

    /**
     * Held by reference. A null list would make getItemCount throw.
     */
    private List<getCustomerListModel.Table> customerDataModelList;
    Context context;
    private CustomerSelectListener customerDataListener;

    public CustomerAdapter(Context context, List<getCustomerListModel.Table> customerDataModelList,   CustomerSelectListener listenertCustomer) {
        this.customerDataModelList = customerDataModelList;
        this.context = context;
        this.customerDataListener = listenertCustomer;
    }

    @NonNull
    @Override
    public CustomerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customer_name_rov, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerAdapter.ViewHolder holder, int position) {

        getCustomerListModel.Table customerDataModel = customerDataModelList.get(position);
        holder.customerName.setText(customerDataModel.getCustomer_name());
        // A new click listener is set on each bind and replaces the one left from the row's
        // earlier use, so a recycled card reports the customer it now shows.
        holder.selectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customerDataListener.onItemCustomerSelectListener(customerDataModelList.get(position));
            }
        });


    }




    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView customerName;
        private final CardView selectName;

        public ViewHolder(View view) {
            super(view);



            customerName = view.findViewById(R.id.name);
            selectName = view.findViewById(R.id.selectUomName);


        }
    }



    /**
     * The caller builds the filtered list. This method only points the adapter at it and calls
     * notifyDataSetChanged, which redraws all rows.
     */
    public void filterListCustomer(ArrayList<getCustomerListModel.Table> filterList) {
        customerDataModelList = filterList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return customerDataModelList.size();
    }

}
