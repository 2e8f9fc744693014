// Stand-in for MPAndroidChart (a renderer): a pie chart drawn plainly, slices with their labels and values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;
    private float cx;
    private float cy;
    private float radius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values are drawn as each slice's share of the sum, in percent. */
    public void setUsePercentValues(boolean use) {
        usePercentValues = use;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /** The stand-in takes no touches, so the pie never turns. */
    public void setRotationEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PieData data = getData();
        // Null data draws nothing here, whereas MPAndroidChart writes its no-data text.
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        RectF area = contentArea();
        cx = area.centerX();
        cy = area.centerY();
        radius = Math.min(area.width(), area.height()) / 2 * 0.8f;
        float sum = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            sum += set.getEntryForIndex(i).getValue();
        }
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = sum == 0 ? 0 : set.getEntryForIndex(i).getValue() / sum * 360;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        // Only the opaque hole is drawn here; MPAndroidChart also draws a semi-transparent circle
        // around it, at 55 percent of the radius by default.
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100, paint);
        }
        boolean labelOutside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        boolean valueOutside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = sum == 0 ? 0 : entry.getValue() / sum * 360;
            double mid = Math.toRadians(angle + sweep / 2);
            angle += sweep;
            if (labelOutside || valueOutside) {
                paint.setColor(set.getValueLineColor());
                canvas.drawLine(cx + (float) Math.cos(mid) * radius, cy + (float) Math.sin(mid) * radius,
                        cx + (float) Math.cos(mid) * radius * 1.1f, cy + (float) Math.sin(mid) * radius * 1.1f, paint);
            }
            float value = usePercentValues && sum != 0 ? entry.getValue() / sum * 100 : entry.getValue();
            drawText(canvas, entry.getLabel(), labelOutside, mid, 0, entryLabelColor, entryLabelTextSize);
            drawText(canvas, data.getFormattedValue(value), valueOutside, mid, 1.2f,
                    data.getValueTextColor(), data.getValueTextSize());
        }
    }

    /** Writes text at a slice's middle angle, outside the pie or within the ring; dy is in lines. */
    private void drawText(Canvas canvas, String text, boolean outside, double angle, float dy, int color,
                          float sizeDp) {
        float r = outside ? radius * 1.12f : radius * (drawHole ? (1 + holeRadius / 100) / 2 : 0.6f);
        textPaint.setColor(color);
        textPaint.setTextSize(sizeDp * density);
        textPaint.setTextAlign(!outside ? Paint.Align.CENTER
                : Math.cos(angle) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
        canvas.drawText(text, cx + (float) Math.cos(angle) * r,
                cy + (float) Math.sin(angle) * r + dy * textPaint.getTextSize(), textPaint);
    }
}
