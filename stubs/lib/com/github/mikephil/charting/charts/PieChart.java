/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer that no registry here serves: it
 * keeps what the app gives it and calls the app's listener on a selection; it draws nothing. Only the members that
 * the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {
    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
