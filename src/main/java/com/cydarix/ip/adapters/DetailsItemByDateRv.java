/*
 * Displays asset verification records in a RecyclerView, one asset_detailsbydate_rv card each. A
 * card shows the status, asset id, old and new allocation type, user and date, the auditor, and
 * the attribute details. The card colour follows the status flag: Pending is light yellow,
 * Approved light green and Rejected light red. Allocation dates are cut down to their date part,
 * and attribute text is split onto separate lines before display. The list is fixed at
 * construction, and a null list shows as empty.
 */
package com.cydarix.ip.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.R;
import com.cydarix.ip.model.assetVerifyDetailsModel;
import com.cydarix.ip.utils.ItemsByDateListener;

import java.util.ArrayList;

public class DetailsItemByDateRv extends RecyclerView.Adapter<DetailsItemByDateRv.ViewHolder> {

    private final ItemsByDateListener myItemsListener;
    private ArrayList<assetVerifyDetailsModel> assetVerifyModels;
    Context context;


    public DetailsItemByDateRv(Context context, ArrayList<assetVerifyDetailsModel> assetVerifyModels, ItemsByDateListener myItemsListener) {
        this.assetVerifyModels = assetVerifyModels;
        this.context = context;
        this.myItemsListener = myItemsListener;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.asset_detailsbydate_rv, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailsItemByDateRv.ViewHolder holder, int position) {
        assetVerifyDetailsModel itemsModel = assetVerifyModels.get(position);
        holder.flag.setText(itemsModel.getStatus_flag());

        // These are exact, case-sensitive comparisons, and a null status throws here. Any other
        // value leaves the card background as this method found it.
        if (itemsModel.getStatus_flag().equals("Pending")){
            holder.mainCardd.setCardBackgroundColor(ContextCompat.getColor(context, R.color.lightYellow));
        }

        if (itemsModel.getStatus_flag().equals("Approved")){
            holder.mainCardd.setCardBackgroundColor(ContextCompat.getColor(context, R.color.lightGreen));
        }

        if (itemsModel.getStatus_flag().equals("Rejected")){
            holder.mainCardd.setCardBackgroundColor(ContextCompat.getColor(context, R.color.lightRed));
        }

        holder.assetId.setText(itemsModel.getAsset_id());
        holder.oldAType.setText(itemsModel.getOld_allocation_Type());
        holder.newAType.setText(itemsModel.getNew_allocation_Type());
        holder.oldUserName.setText(itemsModel.getOld_user_Name());
        holder.newUserName.setText(itemsModel.getNew_user_Name());
        holder.auditBy.setText(itemsModel.getAudit_by());

        // Each allocation date is split at "T" and only the first part is kept, so
        // "yyyy-MM-ddTHH:mm:ss" shows as "yyyy-MM-dd". A string with no "T" is shown whole, and a
        // null date throws on split.
        String replacedDateN = itemsModel.getNew_allocation_date();
        String[] partsN = replacedDateN.split("T");
        String StringDateN = partsN[0];
        String replacedDateO = itemsModel.getOld_allocation_date();
        String[] partsO = replacedDateO.split("T");
        String StringDateO = partsO[0];

        holder.oldADate.setText(StringDateO);
        holder.newADate.setText(StringDateN);

        // Only the ",<br/>" sequence is replaced, so a bare "<br/>" stays in the text. For
        // example, "Make: X,<br/>Model: Y" becomes two lines.
        String replacedString = itemsModel.getAttr_detail().replace(",<br/>", "\n");
        holder.attrDetail.setText(replacedString);

        // The same converted text fills both the attr_detail and attr_details views.
        holder.attrDetails.setText(replacedString);


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the RecyclerView shows nothing instead of throwing.
        if (assetVerifyModels == null) {
            return 0;
        }else {
            return assetVerifyModels.size();
        }

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView flag, assetId, oldADate, newADate, oldAType, newAType, oldUserName, newUserName, auditBy, attrDetail, attrDetails;
        private final CardView mainCardd;
        public ViewHolder(View view) {
            super(view);
            flag = view.findViewById(R.id.flag);
            assetId = view.findViewById(R.id.assetId);

            oldADate = view.findViewById(R.id.old_allocation_date);
            newADate = view.findViewById(R.id.new_allocation_date);
            oldAType = view.findViewById(R.id.old_allocation_Type);
            newAType = view.findViewById(R.id.new_allocation_Type);
            oldUserName = view.findViewById(R.id.old_user_Name);
            newUserName = view.findViewById(R.id.new_user_Name);
            auditBy = view.findViewById(R.id.audit_by);
            attrDetail = view.findViewById(R.id.attr_detail);
            attrDetails = view.findViewById(R.id.attr_details);
            mainCardd = view.findViewById(R.id.cardMain);
        }
    }


}
