/*
 * Lists openDrsListModel records and shows each one's number, total quantity and date in a
 * delivery_list_row. Tapping a row starts the DeliveryDocketList activity with those three values
 * as string extras, so the next screen receives the document's header values directly. The list is
 * set once in the constructor, and no method in this class replaces it.
 */
package com.cydarix.ip.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.R;
import com.cydarix.ip.delivery.DeliveryDocketList;
import com.cydarix.ip.ptlmodel.openDrsListModel;
import com.cydarix.ip.utils.ItemsByDateListener;

import java.util.List;

public class DeliveryListAdapter extends RecyclerView.Adapter<DeliveryListAdapter.ViewHolder>{

    List<openDrsListModel> openDrsListModel;
    Context context;
    ItemsByDateListener openListListeners ;

    public DeliveryListAdapter(Context context, List<openDrsListModel> openDrsListModel, ItemsByDateListener openListListeners) {
        this.openDrsListModel = openDrsListModel;
        this.context = context;
        this.openListListeners = openListListeners;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.delivery_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeliveryListAdapter.ViewHolder holder, int position) {

        openDrsListModel drsListModel = openDrsListModel.get(position);

        if (openDrsListModel != null) {

            holder.docNo.setText(drsListModel.getDrs_no());
            // getTotal_qty returns an object, so toString turns it into display text. A null
            // quantity throws here.
            holder.docQty.setText(drsListModel.getTotal_qty().toString());
            holder.docDate.setText(drsListModel.getDrs_date());

            holder.selectDocket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent is built and started from the tapped view's context.
                    Intent intent = new Intent(view.getContext(), DeliveryDocketList.class);
                    // The extra keys DOCNUMBER, DOCQTY and DOCDATE are the names the receiving
                    // activity must read. The quantity is passed as a String, not as a number.
                    intent.putExtra("DOCNUMBER", drsListModel.getDrs_no());
                    intent.putExtra("DOCQTY", drsListModel.getTotal_qty().toString());
                    intent.putExtra("DOCDATE", drsListModel.getDrs_date());
                    view.getContext().startActivity(intent);

                }
            });

        } else {
            Toast.makeText(context,"No Data Found",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return openDrsListModel.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView docNo, docQty, docDate;
        private final LinearLayout selectDocket;

        public ViewHolder(View view) {
            super(view);

            // These ids belong to delivery_list_row. selectDocket is the LinearLayout that takes
            // the tap.
            docNo = view.findViewById(R.id.dlDocketNumber);
            docQty = view.findViewById(R.id.dlDocketQty);
            docDate = view.findViewById(R.id.dlDocketDate);
            selectDocket = view.findViewById(R.id.selectDocketDt);

        }
    }


}
