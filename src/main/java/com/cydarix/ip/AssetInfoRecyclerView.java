package com.cydarix.ip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.model.recordModel;
import com.cydarix.ip.utils.SelectListener;

import java.util.ArrayList;

/**
 * Shows one row per recordModel with its USER_VALUE; a tap on the row layout is passed to
 * listener.onItemClicked.
 */
public class AssetInfoRecyclerView extends RecyclerView.Adapter<AssetInfoRecyclerView.ViewHolder> {
    private final SelectListener listener;
    private ArrayList<recordModel> assetArrayList;

    Context context;
    // creating a constructor for our variables.

    public AssetInfoRecyclerView(Context context, ArrayList<recordModel> assetArrayList, SelectListener listener) {
        this.assetArrayList = assetArrayList;
        this.context = context;
        this.listener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflating our layout file on below line.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.asset_user_rv, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // setting data to our views of recycler view.
        recordModel recordModel = assetArrayList.get(position);
        holder.userName.setText(recordModel.getUSER_VALUE());
        holder.selectUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(assetArrayList.get(position));

            }
        });
    }

    /**
     * Keeps the given list itself, not a copy, so later changes by the caller show up on the next
     * redraw. All rows are rebound.
     */
    public void filterList(ArrayList<recordModel> filteredList) {
        // below line is to add our filtered
        // list in our record array list.
        assetArrayList = filteredList;
        // below line is to notify our adapter
        // as change in recycler view data.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // this method is used for showing number
        // of card items in recycler view.
        if (assetArrayList == null) {return 0;}
        else return assetArrayList.size();
    }

    // View holder class for initializing of our views such as TextView and LinearLayout.
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView userName;
        private final LinearLayout selectUser;


        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.userName);
            selectUser = itemView.findViewById(R.id.selectUser);
        }
    }
}
