/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer that no registry here serves: it
 * keeps what the app gives it and calls the app's listener on a selection; it draws nothing. Only the members that
 * the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends View {
    private T data;
    private IMarker marker;
    private OnChartValueSelectedListener listener;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void notifyDataSetChanged() {
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
    }

    /** Selects the entry at x in the given data set, as a tap on it does: the marker is refreshed, the listener called. */
    public void highlightValue(float x, int dataSetIndex) {
        Entry entry = data == null ? null : data.getEntryForHighlight(x, dataSetIndex);
        if (entry == null) {
            if (listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        Highlight highlight = new Highlight(x, dataSetIndex);
        if (marker != null) {
            marker.refreshContent(entry, highlight);
        }
        if (listener != null) {
            listener.onValueSelected(entry, highlight);
        }
    }
}
