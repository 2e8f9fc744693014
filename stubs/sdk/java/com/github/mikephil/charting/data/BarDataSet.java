// Stand-in for MPAndroidChart (a renderer): the bars of a bar chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** Entries here carry no icons, so there is nothing to draw or hide. */
    public void setDrawIcons(boolean draw) {
    }
}
