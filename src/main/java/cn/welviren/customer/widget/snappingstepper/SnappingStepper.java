/*
 * Builds three text cells in a row. The buttons call setValue with one less or one more. setValue
 * clamps, stores, updates the display through refresh() and then calls the listener. refresh()
 * derives each button's enabled state and colour from the value, the bounds and viewEnable, so it
 * runs after any of them changes. The value is held as a float but shown and reported as an int.
 */
package cn.welviren.customer.widget.snappingstepper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.welviren.customer.R;
import cn.welviren.customer.util.CSSysUtil;
import cn.welviren.customer.widget.snappingstepper.listener.SnappingStepperValueChangeListener;

/**
 * Count picker: "-", the value and "+". The value moves by 1 and stays within the min and max
 * values (1 and unbounded until set); every change is reported to the listener. Changing the
 * bounds does not move the current value.
 */
public class SnappingStepper extends LinearLayout {

    private final TextView btnReduce;
    private final TextView tvValue;
    private final TextView btnIncrease;

    private float value = 1f;
    private int minValue = 1;
    private int maxValue = Integer.MAX_VALUE;
    private boolean viewEnable = true;
    private SnappingStepperValueChangeListener listener;

    public SnappingStepper(Context context) {
        this(context, null);
    }

    public SnappingStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int cell = CSSysUtil.dp2px(context, 30f);
        btnReduce = cell(context, "-", cell);
        tvValue = cell(context, "", cell);
        // The value cell is at least one and a half cells wide, e.g. 45 dp with 30 dp cells.
        tvValue.setMinWidth(cell * 3 / 2);
        btnIncrease = cell(context, "+", cell);
        addView(btnReduce, new LayoutParams(cell, cell));
        addView(tvValue, new LayoutParams(LayoutParams.WRAP_CONTENT, cell));
        addView(btnIncrease, new LayoutParams(cell, cell));
        btnReduce.setOnClickListener(v -> setValue(value - 1));
        btnIncrease.setOnClickListener(v -> setValue(value + 1));
        // Shows the starting value 1 and the button states before any setter runs.
        refresh();
    }

    private static TextView cell(Context context, String text, int size) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        tv.setMinWidth(size);
        return tv;
    }

    private void refresh() {
        // The float is truncated for display, e.g. 2.7 shows as 2.
        tvValue.setText(String.valueOf((int) value));
        // A disabled button does not react to clicks, so the buttons cannot push the value past
        // either bound.
        btnReduce.setEnabled(viewEnable && value > minValue);
        btnIncrease.setEnabled(viewEnable && value < maxValue);
        int on = ContextCompat.getColor(getContext(), R.color.color_555555);
        int off = ContextCompat.getColor(getContext(), R.color.grey_8d8b93);
        btnReduce.setTextColor(btnReduce.isEnabled() ? on : off);
        btnIncrease.setTextColor(btnIncrease.isEnabled() ? on : off);
        tvValue.setTextColor(viewEnable ? on : off);
    }

    public float getValue() {
        return value;
    }

    /** Sets the value, kept within [min, max], and reports it if it changed. */
    public void setValue(float v) {
        // For example, with max 5, setValue(8) gives 5. If min exceeds max, min wins: with min 3
        // and max 2 the result is 3.
        float next = Math.max(minValue, Math.min(maxValue, v));
        // The comparison uses the clamped value, so setValue(8) while already at 5 reports
        // nothing.
        boolean changed = next != value;
        value = next;
        refresh();
        // The listener runs after the display is updated, so getValue() already returns the new
        // value.
        if (changed && listener != null) listener.onValueChange(this, (int) value, 1f);
    }

    public void setValue(int v) {
        setValue((float) v);
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int min) {
        // The value is not clamped here. For example, value 1 with a new min of 2 stays 1, and the
        // minus button shows disabled.
        minValue = min;
        refresh();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int max) {
        maxValue = max;
        refresh();
    }

    /** Whether the buttons can change the value. */
    public void setViewEnable(boolean enable) {
        // Also greys the value text, not only the buttons.
        viewEnable = enable;
        refresh();
    }

    public void setOnValueChangeListener(SnappingStepperValueChangeListener l) {
        listener = l;
    }
}
