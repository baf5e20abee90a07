// Stand-in for the chart library's bar chart (the library is served by no reachable registry):
// it keeps the data it is given and draws each entry as a plain solid bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint();
    private BarData data;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar;
    private String description;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    /**
     * onDraw draws only solid bars scaled to the largest value, while the library also draws axes,
     * labels, legend and bar values; the flags and description stored by the setters above are
     * never read here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getXVals().isEmpty()) {
            return;
        }
        float max = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                max = Math.max(max, e.getVal());
            }
        }
        if (max <= 0) {
            return;
        }
        int sets = data.getDataSets().size();
        float slot = (float) getWidth() / data.getXVals().size() / sets;
        for (int s = 0; s < sets; s++) {
            BarDataSet set = data.getDataSets().get(s);
            paint.setColor(set.getColor());
            for (BarEntry e : set.getEntries()) {
                float left = (e.getXIndex() * sets + s) * slot;
                float top = getHeight() * (1 - e.getVal() / max);
                canvas.drawRect(left, top, left + slot * 0.8f, getHeight(), paint);
            }
        }
    }
}
