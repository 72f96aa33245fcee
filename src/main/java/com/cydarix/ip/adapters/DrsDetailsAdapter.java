/*
 * Shows one card per delivery record, filling its texts from the model and tinting the card by its
 * status code. A tap on a row whose status is non-null starts UpdateDelivery. The branch, DRS
 * number, dates, docket and status go along as Intent extras. The list is held by reference and
 * read on every bind and count, so the caller changes its contents and then notifies the adapter.
 */
package com.cydarix.ip.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.R;
import com.cydarix.ip.delivery.UpdateDelivery;
import com.cydarix.ip.model.DrsDetailsModel;
import com.cydarix.ip.utils.ItemsByDateListener;

import java.util.List;

public class DrsDetailsAdapter extends RecyclerView.Adapter<DrsDetailsAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder, so its size sets the row count and each
     * position must exist in it when bound.
     */
    List<DrsDetailsModel> drsDetailsModels;
    ItemsByDateListener openListListeners;
    /**
     * Used both to resolve the tint colours and to start UpdateDelivery, so it must be able to
     * launch an activity.
     */
    Context context;

    public DrsDetailsAdapter(Context context, List<DrsDetailsModel> drsDetailsModels, ItemsByDateListener openListListeners) {
        this.drsDetailsModels = drsDetailsModels;
        this.context = context;
        this.openListListeners = openListListeners;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to itself; the parent is passed
        // only so the layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drs_details_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DrsDetailsModel model = drsDetailsModels.get(position);

        // Rows with a null status show blank texts and open nothing: the texts, the tint and the
        // click listener are set only inside this branch, and the else clears the texts and the
        // click that a holder recycled from another row still carries.
        String currentStatus = model.getDelv_status();
        if (currentStatus != null) {
            holder.currentStatusTv.setText(model.getDelv_status());
            // The comparisons are exact and case-sensitive, and four codes each pick a colour; any
            // other non-null code sets no tint in this method.
            if (currentStatus.equals("DEL")) {
                holder.drsCardView.setCardBackgroundColor(context.getResources().getColor(R.color.lightGreens));
            } else if (currentStatus.equals("UND")) {
                holder.drsCardView.setCardBackgroundColor(context.getResources().getColor(R.color.lightWhite));
            } else if (currentStatus.equals("NDL")) {
                holder.drsCardView.setCardBackgroundColor(context.getResources().getColor(R.color.lightRed));
            } else if (currentStatus.equals("PDL")) {
                holder.drsCardView.setCardBackgroundColor(context.getResources().getColor(R.color.lightBrown));
            }


            holder.docNo.setText(model.getDocket_no());
            // Keeps the text before the first "T", so a value shaped like date + "T" + time shows
            // only the date part, and a value without "T" is shown whole.
            String drsDate = model.getDrs_date().split("T")[0];
            // Weight, CBM and quantity are cast to int, which truncates toward zero: 12.9 shows as
            // 12 and -0.5 as 0.
            int wt = (int) model.getTotal_wt().doubleValue();
            holder.drsWeight.setText(String.valueOf(wt));
            int cbm = (int) model.getLoaded_cbm().doubleValue();
            holder.drsCbm.setText(String.valueOf(cbm));
            holder.docDate.setText(drsDate);
            int qty = (int) model.getQuantity().doubleValue();
            holder.docQty.setText(String.valueOf(qty));
            holder.drsRemarks.setText(model.getRemarks());
            holder.drsReceivedBy.setText(model.getReceived_by());

            holder.selectDrs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The extras carry the untrimmed DRS date rather than the shortened text shown
                    // in the row, and the receiving screen must read these exact key strings.
                    Intent in = new Intent(context, UpdateDelivery.class);
                    in.putExtra("BRANCHCODE", model.getBranch_code());
                    in.putExtra("DRSNO", model.getDrs_no());
                    in.putExtra("DRSDATE", model.getDrs_date());
                    in.putExtra("DOCKETBRANCH", model.getDocket_branch_code());
                    in.putExtra("DOCKETN0", model.getDocket_no());
                    in.putExtra("DOCKETDATE", model.getDated());
                    in.putExtra("DELSTATUS", model.getDelv_status());
                    context.startActivity(in);
                }
            });
        } else {
            holder.currentStatusTv.setText("");
            holder.docNo.setText("");
            holder.docDate.setText("");
            holder.docQty.setText("");
            holder.drsWeight.setText("");
            holder.drsCbm.setText("");
            holder.drsRemarks.setText("");
            holder.drsReceivedBy.setText("");
            holder.selectDrs.setOnClickListener(null);
        }


    }

    @Override
    public int getItemCount() {
        return drsDetailsModels.size();
    }

    /**
     * Looks up the row's ten views once per inflated layout, so binding only sets values on them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView docNo, docQty, docDate, drsWeight, drsCbm, drsReceivedBy, drsRemarks;
        private final TextView currentStatusTv;
        private final CardView drsCardView;
        private final LinearLayout selectDrs;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            docNo = itemView.findViewById(R.id.drsDocketNumber);
            docQty = itemView.findViewById(R.id.drsDocketQty);
            docDate = itemView.findViewById(R.id.drsDocketDate);
            drsWeight = itemView.findViewById(R.id.drsDocketWeight);
            drsCbm = itemView.findViewById(R.id.drsCBM);
            drsReceivedBy = itemView.findViewById(R.id.drsReceivedBy);
            drsRemarks = itemView.findViewById(R.id.drsRemarks);
            selectDrs = itemView.findViewById(R.id.selectDrs);
            drsCardView = itemView.findViewById(R.id.drsView);
            currentStatusTv = itemView.findViewById(R.id.currentStatus);
        }
    }
}
