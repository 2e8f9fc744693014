// Stand-in for MPAndroidChart (a renderer): a pie chart's data.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData extends ChartData<PieDataSet> {

    private PercentFormatter valueFormatter;

    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }

    public void setValueFormatter(PercentFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The value's text through the formatter, or the plain number without one. */
    public String getFormattedValue(float value) {
        return valueFormatter == null ? String.valueOf(value) : valueFormatter.getFormattedValue(value);
    }
}
