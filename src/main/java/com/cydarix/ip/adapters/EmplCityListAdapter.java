/*
 * Lists selectable names, showing each model's USER_VALUE and passing the tapped model to
 * SelectListener.onCityEmplItemClicked. Filtering happens in the caller, which builds the reduced
 * list and hands it to filterListEmplCity to redraw.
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
import com.cydarix.ip.model.cityEmplNameModel;
import com.cydarix.ip.utils.SelectListener;

import java.util.ArrayList;
import java.util.List;

public class EmplCityListAdapter extends RecyclerView.Adapter<EmplCityListAdapter.ViewHolder> {

    /**
     * Not final because filterListEmplCity replaces the reference; the bound rows and the count
     * always come from whichever list was set last.
     */
    private List<cityEmplNameModel> emplCityModelList;
    Context context;
    private SelectListener cityEmplListener;

    public EmplCityListAdapter(Context context, List<cityEmplNameModel> emplCityModelList, SelectListener cityEmplListener) {
        this.emplCityModelList = emplCityModelList;
        this.context = context;
        this.cityEmplListener = cityEmplListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Shares its row layout with the customer-name lists; the click target is the card with id
        // selectUomName.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_name_rov, parent , false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final cityEmplNameModel model = emplCityModelList.get(position);
        holder.customerName.setText(model.getUSER_VALUE());


        holder.selectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the entry from the current list at the position captured when the row was
                // bound.
                cityEmplListener.onCityEmplItemClicked(emplCityModelList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return emplCityModelList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        private final TextView customerName;
        private final CardView selectName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            customerName = itemView.findViewById(R.id.name);
            selectName = itemView.findViewById(R.id.selectUomName);
        }
    }

    /**
     * Replaces the list by reference rather than copying it, then rebinds every visible row
     * because no finer change is reported.
     */
    public void filterListEmplCity(ArrayList<cityEmplNameModel> emplCityModelList){
        this.emplCityModelList = emplCityModelList;
        notifyDataSetChanged();
    }
}
