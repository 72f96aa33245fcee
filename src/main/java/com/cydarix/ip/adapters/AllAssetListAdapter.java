/*
 * Shows a list of asset detail records in a RecyclerView, using one all_asset_details_row per
 * record. Each row's five text fields are filled from the model's getters. The adapter keeps a
 * reference to the caller's list rather than a copy, so getItemCount and onBindViewHolder read
 * whatever list the field points at now. filterListBranch swaps that reference for a filtered list
 * and makes the RecyclerView rebind every row.
 */
package com.cydarix.ip.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.R;
import com.cydarix.ip.model.allAssetDetailsModel;
import com.cydarix.ip.utils.SelectListener;

import java.util.ArrayList;
import java.util.List;

public class AllAssetListAdapter extends RecyclerView.Adapter<AllAssetListAdapter.ViewHolder>{

    /**
     * Replaced as a whole by filterListBranch. It must not be null, because getItemCount calls
     * size on it.
     */
    private List<allAssetDetailsModel> assetModelList;
    Context context;
    private SelectListener  assetListListener;

    public AllAssetListAdapter(Context context, List<allAssetDetailsModel> assetModelList, SelectListener assetListListener) {
        this.assetModelList = assetModelList;
        this.context = context;
        this.assetListListener = assetListListener;
    }

    @NonNull
    @Override
    public AllAssetListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_asset_details_row , parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AllAssetListAdapter.ViewHolder holder, int position) {
        allAssetDetailsModel assetModel = assetModelList.get(position);
        holder.descriptions.setText(assetModel.getDescription());
        holder.idDetails.setText(assetModel.getId_detail());
        holder.serialNo.setText(assetModel.getSerial_no());
        holder.userDetails.setText(assetModel.getUser_detail());
        // Attribute text arrives with "<br/>" separators, and turning them into newlines puts each
        // attribute on its own line; for example "Color: Red<br/>Size: L" becomes two lines.
        holder.attrDetails.setText(assetModel.getAttr_detail().replace("<br/>", "\n"));

    }

    @Override
    public int getItemCount() {
        return assetModelList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView descriptions, idDetails, serialNo, userDetails, attrDetails ;

        public ViewHolder(View view) {
            super(view);

            descriptions = view.findViewById(R.id.description);
            idDetails = view.findViewById(R.id.id_detail);
            serialNo = view.findViewById(R.id.serial_no);
            userDetails = view.findViewById(R.id.user_detail);
            attrDetails = view.findViewById(R.id.attr_detail);



        }
    }


    /**
     * notifyDataSetChanged rebinds all rows, since no per-item difference is worked out.
     */
    public void filterListBranch(ArrayList<allAssetDetailsModel> filterList) {
        assetModelList = filterList;
        notifyDataSetChanged();
    }
}
