/*
 * Lists branch names in a RecyclerView using the customer_name_rov row layout. A tapped branch is
 * reported to an ItemsByDateListener through onItemBranchListListener. The list field is shared
 * with the caller by reference, and filterListBranch can swap it, which forces a full rebind.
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
import com.cydarix.ip.model.branchListModel;
import com.cydarix.ip.utils.ItemsByDateListener;

import java.util.ArrayList;
import java.util.List;

public class BranchListAdapter extends RecyclerView.Adapter<BranchListAdapter.ViewHolder> {


    private List<branchListModel> branchModelList;
    Context context;
    private ItemsByDateListener branchListListener;

    public BranchListAdapter(Context context, List<branchListModel> branchModelList,  ItemsByDateListener branchListListener) {

        this.branchModelList = branchModelList;
        this.context = context;
        this.branchListListener = branchListListener;

    }

    @NonNull
    @Override
    public BranchListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_name_rov, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BranchListAdapter.ViewHolder holder, int position) {
        // Only the branch name is shown, but the whole model is handed back on click.
        branchListModel branchData = branchModelList.get(position);
        holder.customerName.setText(branchData.getBRANCH());
        // The click target is the card, not the text. The handler looks up its captured position
        // in the list held at click time. filterListBranch triggers a rebind, so the handlers are
        // set again against the new list.
        holder.selectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                branchListListener.onItemBranchListListener(branchModelList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return branchModelList.size();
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
     * Replaces the reference, not the contents, then rebinds every row.
     */
    public void filterListBranch(ArrayList<branchListModel> filterlist) {

        branchModelList = filterlist;
        notifyDataSetChanged();
    }

}
