/*
 * Horizontal segmented selector that divides its measured width evenly among non-blank labels and
 * highlights one of them. Labels come from a pipe-separated attribute or from setTexts, which
 * allocates one Rect per label. onMeasure sizes the view from the widest label and lays out those
 * rects. onDraw paints separators, the selected item's rounded fill and the centered texts inside
 * them, and onTouchEvent turns a tap into an index using the same item width. A tap notifies
 * OnItemSelectedListener; setCurrentIndex only redraws.
 */
package cn.welviren.customer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.welviren.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多项选择控件，铺满父布局。
 */
public class SegmentedView extends View {


    /**当前索引*/
    private int mCurrentIndex = 0;
    /**主色调*/
    private int mMainColor;
    /**次色调*/
    private int mSubColor;
    /**字主色调*/
    private int svMainTextColor;
    /**字次色调*/
    private int svSubTextColor;
    /**外边框颜色*/
    private int mBoardColor;

    /**
     * 圆角半径，未设置时为-1。
     */
    private int mCornerRadius;

    /**每个item的宽度*/
    private int mItemWidth;
    /**每个item的高度*/
    private int mItemHeight;

    /**边框的宽度*/
    private int mStrokeWidth;

    /**每个item显示的文本内容*/
    String[] mTexts = new String[0];

    /**第一个view，第一个圆角，其余为0*/
    float[] mRadiiFirst;

    /**最后一个view，最后一个圆角，其余为0*/
    float[] mRadiiLast;

    /**每个item的区域*/
    Rect[] mRects;

    /**
     * Scratch rect that receives each label's text bounds in onMeasure.
     */
    Rect mTemp;

    /**文字水平方向上的padding*/
    private int mHPadding;

    /**文字竖直方向上的padding*/
    private int mVPadding;

    private Paint mPaint;
    private Paint mLinePaint;

    private TextPaint mTextPaint;

    /**
     * Text size in pixels; the default is 14 sp converted with scaledDensity.
     */
    private float mTextSize;

    /**选中item的圆角背景*/
    GradientDrawable mRound;


    /**
     * Raw screen coordinates of ACTION_DOWN; ACTION_UP picks the item from this start point, not
     * from where the finger lifts.
     */
    private float mStartX;
    private float mStartY;

    /**
     * Holds the squared system touch slop after init, so it can be compared with a squared travel
     * distance without a square root.
     */
    private int mTouchSlop;
    /**
     * True from ACTION_DOWN until the finger moves beyond the slop; ACTION_UP counts as a tap only
     * while it holds.
     */
    private boolean inTapRegion;

    private OnItemSelectedListener mListener;


    public SegmentedView(Context context) {
        this(context, null);
    }

    public SegmentedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化
        initPI();
        init(attrs);
    }


    /**
     * Must run before init, which configures mTextPaint and mRound and fills mTemp-dependent
     * state.
     */
    private void initPI() {
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTemp = new Rect();
        mRound = new GradientDrawable();
    }

    private void init(AttributeSet attrs) {
        //是否轻触
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        mTouchSlop = vc.getScaledTouchSlop();
        mTouchSlop *= mTouchSlop;

        DisplayMetrics dm = getResources().getDisplayMetrics();

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SegmentedView);
        // Attributes are read by position, so these numbers must match the order of the generated
        // R.styleable.SegmentedView array.
        mTextSize = typedArray.getDimension(0, dm.scaledDensity * 14);

        mMainColor = typedArray.getColor(4, Color.TRANSPARENT);
        svSubTextColor = typedArray.getColor(8, Color.TRANSPARENT);
        svMainTextColor = typedArray.getColor(5, Color.TRANSPARENT);

        mSubColor = typedArray.getColor(7, Color.WHITE);
        mBoardColor = typedArray.getColor(1, Color.TRANSPARENT);

        mCornerRadius = typedArray.getDimensionPixelSize(2, -1);

        mStrokeWidth = typedArray.getDimensionPixelSize(6, (int) (2 * dm.density));

        mHPadding = typedArray.getDimensionPixelSize(3, (int) (5 * dm.density));
        mVPadding = typedArray.getDimensionPixelSize(10, (int) (0 * dm.density));

        String text = typedArray.getString(9);
        typedArray.recycle();

        if (!TextUtils.isEmpty(text)) {
            // The attribute holds every label separated by '|', e.g. "Day|Week|Month" gives three
            // items.
            setTexts(text.split("\\|"));
        }

        //普通状态下文字颜色
        mTextPaint.setColor(svSubTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);

        mPaint.setColor(mMainColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        mLinePaint.setColor(mBoardColor);
        mLinePaint.setStrokeWidth(mStrokeWidth);

        // The view background carries the unselected fill and the outer border; onDraw paints only
        // the selected item over it.
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(mCornerRadius);
        bg.setColor(mSubColor);
        bg.setStroke(mStrokeWidth, mBoardColor);
        //背景颜色
        setBackground(bg);

        mRound.setCornerRadius(mCornerRadius);
        mRound.setColor(mMainColor);
        mRound.setStroke(mStrokeWidth, mBoardColor);

        // GradientDrawable corner arrays list x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so the first item rounds only its left corners and the last only its right
        // ones.
        mRadiiFirst = new float[]{mCornerRadius, mCornerRadius, 0, 0, 0, 0, mCornerRadius, mCornerRadius};
        mRadiiLast = new float[]{0, 0, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, 0, 0};
    }


    /**
     * Does not call the listener; an index that matches no item leaves none highlighted.
     */
    public void setCurrentIndex(int currentIndex) {
        this.mCurrentIndex = currentIndex;
        invalidate();
    }


    public int getCurrentIndex() {
        return mCurrentIndex;
    }


    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mListener = listener;
    }


    /**
     * Empty or all-space entries are dropped, e.g. {"A", " ", "B"} gives two items. Rects are
     * reallocated to match, the selection returns to 0, and requestLayout makes onMeasure size the
     * new rects. A null or empty argument leaves the current items unchanged.
     */
    public void setTexts(String... texts) {
        if (texts == null || texts.length == 0) return;

        List<String> list = new ArrayList<>();
        for (String str : texts) {
            if (!TextUtils.isEmpty(str.replaceAll("[ ]*", ""))) {
                list.add(str);
            }
        }
        mTexts = list.toArray(new String[0]);

        mRects = new Rect[mTexts.length];

        for (int i = 0; i < mRects.length; ++i) {
            mRects[i] = new Rect();
        }

        mCurrentIndex = 0;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no items the desired size is zero, so the view takes only what an exact spec
        // imposes.
        if (mTexts == null || mTexts.length == 0) {
            int w = normalize(widthMeasureSpec, 0);
            int h = normalize(heightMeasureSpec, 0);
            setMeasuredDimension(w, h);
        } else {
            int count = mTexts.length;
            mItemWidth = 0;
            mItemHeight = 0;

            // Every item gets the size of the largest label plus padding on both sides, so all
            // items are equal.
            for (int i = 0; i < count; ++i) {
                String text = mTexts[i];
                mTextPaint.getTextBounds(text, 0, text.length(), mTemp);

                int width = mTemp.width() + 2 * mHPadding;
                int height = mTemp.height() + 2 * mVPadding;

                if (mItemWidth < width) {
                    mItemWidth = width;
                }

                if (mItemHeight < height) {
                    mItemHeight = height;
                }
            }

            // Example: a widest label of 60 px with 10 px horizontal padding gives 80 px per item
            // and 240 px for three items; AT_MOST 300 yields 240, EXACTLY 1000 yields 1000.
            int w = normalize(widthMeasureSpec, mItemWidth * count);
            int h = normalize(heightMeasureSpec, mItemHeight);

            // The final width is then split evenly: 1000 / 3 gives 333 px items starting at 0, 333
            // and 666, and the 1 px remainder goes to the last rect.
            mItemWidth = w / count;
            mItemHeight = h;
            int move = w % count;

            for (int i = 0; i < count; ++i) {
                Rect rect = mRects[i];
                rect.set(0, 0, mItemWidth, mItemHeight);
                rect.offsetTo(i * mItemWidth, 0);
            }

            //余下的宽度补给最后一个item
            mRects[count - 1].right += move;

            setMeasuredDimension(w, h);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mTexts == null || mTexts.length == 0) return;

        int size = mTexts.length;

        for (int i = 0; i < size; ++i) {
            Rect rect = mRects[i];

            boolean on = mCurrentIndex == i;

            // Separators sit on each item's left edge except the first item's, whose left edge is
            // the border.
            if (i > 0) {
                canvas.drawLine(rect.left, 0, rect.left, rect.height(), mLinePaint);
            }

            // Unselected items draw only text; the fill is drawn just for the selected item, over
            // the background set in init.
            mRound.setColor(on ? mMainColor : mSubColor);
            mRound.setBounds(rect);

            if (on) {
                // A single item uses all four corners, the ends round only their outer corners,
                // and middle items get square corners.
                if (i == 0 || i == size - 1) {
                    if (size == 1) {
                        mRound.setCornerRadius(mCornerRadius);
                    } else {
                        mRound.setCornerRadii(i == 0 ? mRadiiFirst : mRadiiLast);
                    }
                    mRound.draw(canvas);
                } else {
                    mRound.setCornerRadius(0);
                    mRound.draw(canvas);
                }
            }

            mTextPaint.setColor(on ? svMainTextColor : svSubTextColor);

            // The baseline offset centers the glyphs vertically: with ascent -28 and descent 8 the
            // baseline falls 10 px below the rect's center.
            canvas.drawText(mTexts[i], rect.exactCenterX(),
                    rect.exactCenterY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
    }


    /**
     * Returns true for every event so that MOVE and UP keep arriving after DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                inTapRegion = true;
                mStartX = event.getRawX();
                mStartY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int distanceX = (int) (event.getRawX() - mStartX);
                int distanceY = (int) (event.getRawY() - mStartY);
                // Squared distance, matching the squared slop stored in init.
                int distance = distanceX * distanceX + distanceY * distanceY;
                if (distance > mTouchSlop) {
                    inTapRegion = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                // mItemWidth > 0 guards the division while no layout has happened.
                if (inTapRegion && mItemWidth > 0 && mTexts.length > 0) {
                    int[] temp = new int[2];
                    getLocationOnScreen(temp);
                    // The down point is taken relative to the view's screen position and divided
                    // by the item width; e.g. x 999 with 333 px items gives 3, which the clamp
                    // below turns into 2 for the remainder pixel.
                    int index = ((int) (mStartX - temp[0] )) / mItemWidth;
                    //最后一个item含余下宽度，索引不超过末项
                    index = Math.min(index, mTexts.length - 1);
                    mCurrentIndex = index;
                    if (mListener != null) {
                        // Fires even when the tapped item was already selected.
                        mListener.onSelected(index, mTexts[index]);
                    }
                    invalidate();
                }
                break;

            default:
                break;
        }


        return true;
    }


    /**
     * Resolves a desired size against a measure spec: AT_MOST caps it, EXACTLY replaces it, and
     * UNSPECIFIED keeps it.
     */
    int normalize(int spec, int size) {
        int mode = MeasureSpec.getMode(spec);
        int val = MeasureSpec.getSize(spec);

        switch (mode) {
            case MeasureSpec.AT_MOST:
                return Math.min(val, size);

            case MeasureSpec.EXACTLY:
                return val;

            default:
                return size;
        }
    }


    public interface OnItemSelectedListener {
        void onSelected(int index, String text);
    }
}
