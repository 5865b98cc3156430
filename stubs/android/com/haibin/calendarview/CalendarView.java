// Stands in for haibin CalendarView (com.haibin.calendarview): a month grid (or one week row)
// starting on Sunday. A tap picks a day and reports it; scrollToPre/Next and a sideways fling move
// by a month (or a week); days in the scheme map get a dot; today is in the accent colour.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One View draws the header, the day grid, the selection, today and the scheme dots itself, and
 * swipes are read by a GestureDetector. The library's CalendarView is a FrameLayout that holds
 * month and week view pagers and a week bar, and it leaves day drawing to MonthView and WeekView
 * classes.
 */
public class CalendarView extends View {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int MIN_YEAR = 1971, MAX_YEAR = 2100;

    private final Calendar today;
    private Calendar selected;
    private int shownYear, shownMonth;
    private boolean weekMode;
    private boolean keepDayOnMonthChange;
    private final Map<String, Calendar> scheme = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;
    private OnWeekChangeListener weekListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private final float headerHeight;
    private final GestureDetector gestures;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = new Calendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = today;
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics());
        headerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Calendar c = dayAt(e.getX(), e.getY());
                if (c != null) select(c, true);
                return c != null;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) < Math.abs(vy) * 1.5f) return false;
                if (vx < 0) scrollToNext();
                else scrollToPre();
                return true;
            }
        });
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        weekListener = listener;
    }

    /** Changing month keeps the selected day of month (clamped) instead of picking the 1st. */
    public void setLastMonthViewSelectDay() {
        keepDayOnMonthChange = true;
    }

    /** Marks these days (keyed by Calendar.toString()) with a dot, replacing earlier marks. */
    public void setSchemeDate(Map<String, Calendar> map) {
        scheme.clear();
        if (map != null) scheme.putAll(map);
        invalidate();
    }

    public void scrollToCurrent() {
        select(today, false);
    }

    public void scrollToPre() {
        move(-1);
    }

    public void scrollToNext() {
        move(1);
    }

    boolean isWeekMode() {
        return weekMode;
    }

    void setWeekMode(boolean weekMode) {
        this.weekMode = weekMode;
        requestLayout();
        invalidate();
    }

    private void move(int step) {
        if (weekMode) {
            select(addDays(selected, 7 * step), false);
        } else {
            int y = shownYear, m = shownMonth + step;
            if (m < 1) { m = 12; y--; }
            if (m > 12) { m = 1; y++; }
            int day = keepDayOnMonthChange ? Math.min(selected.getDay(), daysIn(y, m)) : 1;
            select(new Calendar(y, m, day), false);
        }
    }

    private void select(Calendar c, boolean isClick) {
        if (c.getYear() < MIN_YEAR || c.getYear() > MAX_YEAR) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(c);
            return;
        }
        boolean monthChanged = c.getYear() != shownYear || c.getMonth() != shownMonth;
        boolean weekChanged = !sameWeek(c, selected);
        selected = new Calendar(c.getYear(), c.getMonth(), c.getDay());
        shownYear = c.getYear();
        shownMonth = c.getMonth();
        invalidate();
        if (monthChanged && monthListener != null) monthListener.onMonthChange(shownYear, shownMonth);
        if (weekChanged && weekListener != null) weekListener.onWeekChange(weekOf(selected));
        if (selectListener != null) selectListener.onCalendarSelect(selected, isClick);
    }

    private static int daysIn(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private static java.util.Calendar toJava(Calendar c) {
        java.util.Calendar j = java.util.Calendar.getInstance();
        j.clear();
        j.set(c.getYear(), c.getMonth() - 1, c.getDay());
        return j;
    }

    private static Calendar fromJava(java.util.Calendar j) {
        return new Calendar(j.get(java.util.Calendar.YEAR), j.get(java.util.Calendar.MONTH) + 1, j.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private static Calendar addDays(Calendar c, int days) {
        java.util.Calendar j = toJava(c);
        j.add(java.util.Calendar.DAY_OF_MONTH, days);
        return fromJava(j);
    }

    /** The Sunday that starts c's week. */
    private static Calendar weekStart(Calendar c) {
        java.util.Calendar j = toJava(c);
        j.add(java.util.Calendar.DAY_OF_MONTH, 1 - j.get(java.util.Calendar.DAY_OF_WEEK));
        return fromJava(j);
    }

    private static boolean sameWeek(Calendar a, Calendar b) {
        return weekStart(a).equals(weekStart(b));
    }

    private static List<Calendar> weekOf(Calendar c) {
        List<Calendar> week = new ArrayList<>();
        Calendar start = weekStart(c);
        for (int i = 0; i < 7; i++) week.add(addDays(start, i));
        return week;
    }

    /** The days shown, row by row: one week, or the six weeks that cover the month. */
    private List<Calendar> shownDays() {
        if (weekMode) return weekOf(selected);
        List<Calendar> days = new ArrayList<>();
        Calendar start = weekStart(new Calendar(shownYear, shownMonth, 1));
        for (int i = 0; i < 42; i++) days.add(addDays(start, i));
        return days;
    }

    private Calendar dayAt(float x, float y) {
        if (y < headerHeight) return null;
        int col = (int) (x / (getWidth() / 7f));
        int row = (int) ((y - headerHeight) / rowHeight);
        List<Calendar> days = shownDays();
        int i = row * 7 + Math.max(0, Math.min(6, col));
        return i >= 0 && i < days.size() ? days.get(i) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = weekMode ? 1 : 6;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (headerHeight + rows * rowHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        textPaint.setColor(Color.GRAY);
        float base = (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < 7; i++) canvas.drawText(WEEK_NAMES[i], cellW * (i + 0.5f), headerHeight / 2f - base, textPaint);
        List<Calendar> days = shownDays();
        float radius = Math.min(cellW, rowHeight) * 0.4f;
        for (int i = 0; i < days.size(); i++) {
            Calendar d = days.get(i);
            float cx = cellW * (i % 7 + 0.5f);
            float cy = headerHeight + rowHeight * (i / 7 + 0.5f);
            boolean inMonth = weekMode || d.getMonth() == shownMonth;
            boolean isSelected = d.equals(selected);
            if (isSelected) {
                fillPaint.setColor(0xFF333333);
                canvas.drawCircle(cx, cy, radius, fillPaint);
            }
            if (isSelected) textPaint.setColor(Color.WHITE);
            else if (d.equals(today)) textPaint.setColor(0xFFFF6600);
            else textPaint.setColor(inMonth ? 0xFF333333 : 0xFFCCCCCC);
            canvas.drawText(String.valueOf(d.getDay()), cx, cy - base, textPaint);
            if (scheme.containsKey(d.toString())) {
                fillPaint.setColor(isSelected ? Color.WHITE : 0xFFFF6600);
                canvas.drawCircle(cx, cy + radius * 0.65f, radius * 0.1f, fillPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
