package cn.welviren.customer.widget.snappingstepper.listener;

import android.view.View;

/**
 * Told each time a stepper's value changes.
 */
public interface SnappingStepperValueChangeListener {

    /**
     * @param view     the stepper
     * @param value    the new value
     * @param discount price factor for the new value; the stepper gives none, so it is always 1
     */
    void onValueChange(View view, int value, float discount);
}
