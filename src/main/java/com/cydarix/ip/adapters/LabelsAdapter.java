/*
 * Shows each design string as a numbered row with a QR code. The label reads "k of n" from the
 * row's position and the list size. The QR bitmap is encoded from the string during binding. No
 * click handling is set, so the adapter only displays.
 */
package com.cydarix.ip.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.cydarix.ip.R;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.ArrayList;

public class LabelsAdapter extends RecyclerView.Adapter<LabelsAdapter.ViewHolder> {

    private ArrayList<String> designs;
    /**
     * One field shared by every row and overwritten on each bind just before it is set on that
     * row's image.
     */
    private Bitmap generatedQRCode;

    public LabelsAdapter(ArrayList<String> designs) {
        this.designs = designs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.label_design_row, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String design = designs.get(position);
        // Positions start at zero, so the first of 5 designs shows "1 of 5".
        holder.labelNumber.setText((position + 1) +" "+"of"+" "+ designs.size());

        // Each row encodes its own design string as a 300x300 QR bitmap, and the bitmap is rebuilt
        // on each bind.
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        try {
            generatedQRCode = barcodeEncoder.encodeBitmap(design, BarcodeFormat.QR_CODE, 300, 300);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        holder.image.setImageBitmap(generatedQRCode);
    }

    @Override
    public int getItemCount() {
        return designs.size();
    }

    /**
     * Holds the "k of n" label and the QR image view of one row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        private final TextView labelNumber;
        private final ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            labelNumber = itemView.findViewById(R.id.labelNumber);
            image = itemView.findViewById(R.id.iimmmgg);
        }
    }
}
