// Stand-in for MPAndroidChart (a renderer): a bar chart drawn plainly, bars with their values and x labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.text.DecimalFormat;

public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    // The stand-in draws no y axes; the left one's maximum scales the bars.
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final DecimalFormat valueFormat = new DecimalFormat("0.#");

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BarData data = getData();
        // Nothing is drawn when data is null or empty, whereas MPAndroidChart's Chart writes its
        // no-data text ("No chart data available." by default) when data is null.
        if (data == null || data.getDataSet().getEntryCount() == 0) {
            return;
        }
        BarDataSet set = data.getDataSet();
        RectF area = contentArea();
        textPaint.setTextSize(data.getValueTextSize() * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float line = textPaint.getTextSize();
        float top = area.top + line * 1.5f;
        float bottom = area.bottom - (xAxis.isEnabled() ? line * 1.8f : 0);
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = axisLeft.getAxisMaximum();
        boolean fit = Float.isNaN(maxY);
        if (fit) {
            maxY = 0;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry entry = set.getEntryForIndex(i);
            minX = Math.min(minX, entry.getX());
            maxX = Math.max(maxX, entry.getX());
            if (fit) {
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (maxY <= 0) {
            maxY = 1;
        }
        // Pixels per x unit, with half a unit of room at each end.
        float unit = area.width() / (maxX - minX + 1);
        float half = data.getBarWidth() / 2 * unit;
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry entry = set.getEntryForIndex(i);
            float x = area.left + (entry.getX() - minX + 0.5f) * unit;
            float y = Math.max(area.top, bottom - entry.getY() / maxY * (bottom - top));
            if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, top, x, bottom, paint);
            }
            paint.setColor(set.getColor(i));
            canvas.drawRect(x - half, y, x + half, bottom, paint);
            textPaint.setColor(data.getValueTextColor());
            canvas.drawText(valueFormat.format(entry.getY()), x, y - line * 0.4f, textPaint);
            if (xAxis.isEnabled()) {
                textPaint.setColor(xAxis.getTextColor());
                canvas.drawText(xAxis.getFormattedLabel(entry.getX()), x, bottom + line * 1.3f, textPaint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getTextColor());
            canvas.drawLine(area.left, bottom, area.right, bottom, paint);
        }
    }
}
