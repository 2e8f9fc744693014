// Stand-in for MPAndroidChart (a renderer): a chart's data set and how its values are written.
package com.github.mikephil.charting.data;

import android.graphics.Color;

public class ChartData<T extends DataSet<?>> {

    private final T dataSet;
    private float valueTextSize = 10f;
    private int valueTextColor = Color.BLACK;

    public ChartData(T dataSet) {
        this.dataSet = dataSet;
    }

    public T getDataSet() {
        return dataSet;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
