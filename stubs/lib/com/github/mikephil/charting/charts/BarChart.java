/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer that no registry here serves: it
 * keeps what the app gives it and calls the app's listener on a selection; it draws nothing. Only the members that
 * the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }
}
