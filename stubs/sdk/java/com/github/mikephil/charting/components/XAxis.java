// Stand-in for MPAndroidChart (a renderer): the x axis of a bar chart, its labels drawn below the bars.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /** BOTTOM is the only position, and where the labels are drawn. */
    public void setPosition(XAxisPosition position) {
    }
}
