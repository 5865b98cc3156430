package cn.welviren.customer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import cn.welviren.customer.R;

/**
 * TextView that draws one compound drawable and its text as a centred group. Before the normal
 * drawing, it measures the text width plus the drawable width plus the drawable padding, then
 * shifts the canvas right by half of the remaining view width. mDirection picks which of the four
 * compound drawables is measured.
 */
public class CSDrawableCenter extends AppCompatTextView {
    private static final String TAG = "RbDrawableCenter";
    private int mDirection = 0;

    public void setmDirection(int direction) {
        mDirection = direction;
    }

    public CSDrawableCenter(Context context) {
        super(context);
    }

    public CSDrawableCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CSDrawableCenter);
        if (typedArray != null) {
            // Only this two-argument constructor reads the direction attribute; the other
            // constructors keep 0 unless setmDirection is called.
            mDirection = typedArray.getInt(0, 0);
            Log.e(TAG, "RbDrawableCenter: ----mDirection--->" + mDirection);
            typedArray.recycle();
        }
    }

    public CSDrawableCenter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Log.e(TAG, "onDraw:----> " + mDirection);
            Drawable drawable = drawables[mDirection];// 获得指定方向的Drawable对象（其方向为0为左，1为上，2为右，3为下）
            if (drawable != null) {
                float textWidth = getPaint().measureText(getText().toString());//得到字体长度
                int drawablePadding = getCompoundDrawablePadding();//得到DrawablePadding
                int drawableWidth = drawable.getIntrinsicWidth();//得到Drawable宽度
                // For example, with a 300px view, 100px of text, a 24px drawable and 8px padding,
                // the body is 132px and the canvas shifts 84px; for the right drawable, the right
                // padding becomes 168px.
                float bodyWidth = textWidth + drawableWidth + drawablePadding;//得到总宽度
                if (mDirection == 2)
                    setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
                canvas.translate((getWidth() - bodyWidth) / 2, 0);//将xy平移至有效区域重心位置
            }
        }
        super.onDraw(canvas);
    }
}
