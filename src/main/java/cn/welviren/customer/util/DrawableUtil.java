/*
 * Detects taps on the left or right compound drawable of a TextView and reports them to a
 * listener. The constructor installs a touch listener on the view. When the finger lifts, it
 * places each drawable's bounds at its edge of the view and calls onLeft or onRight if the lift
 * point falls inside. The touch is never consumed.
 */
package cn.welviren.customer.util;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class DrawableUtil {

    /**
     * Indexes into getCompoundDrawables(), which returns left, top, right and bottom in that
     * order. Top and bottom are never checked.
     */
    private final int LEFT = 0;
    private final int RIGHT = 2;
    private static final String TAG = "DrawableUtil";

    private TextView mTextView;
    private OnDrawableListener listener;


    public DrawableUtil(TextView v, OnDrawableListener l) {
        mTextView = v;
        // Replaces any touch listener already set on the view.
        mTextView.setOnTouchListener(this.mOnTouchListener);
        listener = l;
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the lift is tested, so a press that starts on a drawable but lifts elsewhere
            // fires nothing.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (listener != null) {
                    float[] position = new float[]{event.getX(), event.getY()};
                    //get left
                    Drawable drawableLeft = mTextView.getCompoundDrawables()[LEFT];
                    if (drawableLeft != null) {
                        Rect r = drawableLeft.copyBounds();
                        // Bounds start at the drawable's own origin, so they are moved to the
                        // padding corner. A 24x24 drawable with paddingLeft 12 and paddingTop 8
                        // matches x 12..36 and y 8..32.
                        r.offsetTo(v.getPaddingLeft(), v.getPaddingTop());
                        if (r.contains((int) position[0], (int) position[1])) {
                            listener.onLeft(v, drawableLeft);
                            Log.e(TAG, "onTouch: left");
                        }
                    }

                    //get right
                    Drawable drawableRight = mTextView.getCompoundDrawables()[RIGHT];
                    if (drawableRight != null) {
                        Rect r = drawableRight.copyBounds();
                        // The right drawable is aligned flush with the view's right edge, ignoring
                        // right padding: a 300px view and a 24px drawable match x 276..300.
                        r.offsetTo(v.getWidth() - r.width(), v.getPaddingTop());
                        if (r.contains((int) position[0], (int) position[1])) {
                            Log.e(TAG, "onTouch: right");
                            listener.onRight(v, drawableRight);
                        }
                    }
                }
            }
            // Returning false leaves the event to the TextView, so its click and focus handling
            // still run.
            return false;
        }
    };

    public interface OnDrawableListener {
        void onLeft(View v, Drawable left);

        void onRight(View v, Drawable right);
    }
}
