// Stands in for haibin CalendarView (com.haibin.calendarview): the layout around a CalendarView
// that shrinks it to the selected week or expands it to the whole month.
package com.haibin.calendarview;

import android.content.Context;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows only the selected week, animating over duration ms (0: at once). */
    public boolean shrink(int duration) {
        return setWeekMode(true, duration);
    }

    /** Shows the whole month, animating over duration ms (0: at once). */
    public boolean expand(int duration) {
        return setWeekMode(false, duration);
    }

    private boolean setWeekMode(boolean week, int duration) {
        CalendarView calendar = findCalendar(this);
        if (calendar == null || calendar.isWeekMode() == week) return false;
        if (duration > 0) TransitionManager.beginDelayedTransition(this, new ChangeBounds().setDuration(duration));
        calendar.setWeekMode(week);
        return true;
    }

    private static CalendarView findCalendar(View v) {
        if (v instanceof CalendarView) return (CalendarView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                CalendarView c = findCalendar(g.getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }
}
