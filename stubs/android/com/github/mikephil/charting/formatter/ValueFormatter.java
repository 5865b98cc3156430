// Stands in for MPAndroidChart (com.github.mikephil.charting): turns a value into the text shown
// for it (axis labels, point values).
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
