// Stands in for MPAndroidChart (com.github.mikephil.charting): names the side a y axis is on.
// The line chart here has one value range, shared by both sides.
package com.github.mikephil.charting.components;

public class YAxis {
    public enum AxisDependency {
        LEFT, RIGHT
    }
}
