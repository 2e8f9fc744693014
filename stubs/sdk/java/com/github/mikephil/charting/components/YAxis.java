// Stand-in for MPAndroidChart (a renderer): a y axis of a bar chart; its maximum scales the bars.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private float axisMaximum = Float.NaN;

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** NaN when not set. */
    public float getAxisMaximum() {
        return axisMaximum;
    }
}
