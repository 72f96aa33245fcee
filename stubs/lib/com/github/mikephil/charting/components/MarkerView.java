/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer that no registry here serves: it
 * keeps what the app gives it and calls the app's listener on a selection; it draws nothing. Only the members that
 * the app calls.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends RelativeLayout implements IMarker {
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
    }
}
