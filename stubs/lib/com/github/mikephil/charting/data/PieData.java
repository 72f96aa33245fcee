/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer that no registry here serves: it
 * keeps what the app gives it and calls the app's listener on a selection; it draws nothing. Only the members that
 * the app calls.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData<DataSet<PieEntry>> {
    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }

    /** A pie has one data set, and its slices are picked by their index in it (every PieEntry's x is 0). */
    @Override
    public Entry getEntryForHighlight(float x, int dataSetIndex) {
        List<PieEntry> slices = getDataSetByIndex(0).getEntries();
        return x >= 0 && x < slices.size() ? slices.get((int) x) : null;
    }
}
