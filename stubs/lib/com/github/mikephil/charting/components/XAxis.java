/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer that no registry here serves: it
 * keeps what the app gives it and calls the app's listener on a selection; it draws nothing. Only the members that
 * the app calls.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis {
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private ValueFormatter valueFormatter;

    public void setGranularity(float granularity) {
    }

    public void setGranularityEnabled(boolean enabled) {
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setPosition(XAxisPosition position) {
    }
}
