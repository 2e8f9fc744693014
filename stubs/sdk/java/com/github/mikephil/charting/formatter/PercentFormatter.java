// Stand-in for MPAndroidChart (a renderer): shows a percentage with one decimal, e.g. "40.0 %".
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter {

    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.1f %%", value);
    }
}
