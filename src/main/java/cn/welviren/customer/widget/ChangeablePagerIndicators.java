/*
 * Horizontal row of tab TextViews, each one screen width divided by the visible count wide, with
 * an indicator drawn under the current tab as either a line or a small triangle. setViewPager
 * registers mListener, whose callbacks move the indicator through scroll and recolour the titles
 * through setHighLightText. scroll also shifts the row's content so later tabs come into view.
 * Tabs come from XML children or from setTabItems, and their click handlers call the ViewPager, so
 * setViewPager must have been called before any tab is tapped.
 */
package cn.welviren.customer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.welviren.customer.R;
import cn.welviren.customer.util.IndicatorListener;

import java.util.List;

/**
 * 嵌入在HorizontalScrollView中的本线型
 */
public class ChangeablePagerIndicators extends LinearLayout {

    //绘制类型，线型和三角形
    public static final int STYLE_LINE = 100;
    /**
     * Values for mDrawStyle; dispatchDraw draws an indicator only for these two.
     */
    public static final int STYLE_TRIANGLE = 200;

    //根据需要修改
    public static final int COLOR_TEXT_HIGHLIGHT = Color.parseColor("#FFFFFFFF");
    public static final int COLOR_TEXT_NORMAL = Color.parseColor("#77FFFFFF");
    public static final int COLOR_GRAPHICS = Color.parseColor("#FFFFFFFF");  //图形颜色
    public static final int DEFAULT_VISIBLE_COUNTS = 3;                      //默认可见Tab数量
    public static final int TAB_TEXT_SIZE = 16;                              //TEXT_SIZE
    public static final int LINE_HEIGHT = 10;                                //线宽
    /**
     * Triangle width as a fraction of one tab's width.
     */
    public static final float TRIANGLE_RADIO = 1 / 6f;                        //三角形在Tab中的宽度比例
    //分别代表默认情况下可见的Tab的数量、字体的高亮颜色和正常颜色、
    //图形(三角形、线型)的颜色、Tab字体的大小、三角形的宽度、线宽、三角形的高度、滚动的x坐标、
    private int
            mDefaultVisibleCounts,
            mHighLightColor,
            mNormalTextColor,
            mGraphicsColor,
            mTextSize,
            mTriangleWidth, mLineWidth,
            mLineHeight,
            mTriangleHeight,
            mMoveX, mStartX;

    //资源属性
    private Paint mTrianglePaint, mLinePaint;  //线型画笔-三角形&线型
    private Path mTrianglePath;
    private int mDrawStyle = STYLE_LINE; //绘制风格

    private ViewPager mViewPager;

    /**
     * 设置绘制样式
     */
    public void setDrawStyle(int drawStyle) {
        mDrawStyle = drawStyle;
        invalidate();
    }

    /**
     * Counts below 3 are raised to 3 before the line width is recomputed from the screen width.
     */
    public void setDefaultVisibleCounts(int num) {
        this.mDefaultVisibleCounts = num;
        if (num < DEFAULT_VISIBLE_COUNTS) {
            this.mDefaultVisibleCounts = DEFAULT_VISIBLE_COUNTS;
        }
        mLineWidth = getScreenWidth() / mDefaultVisibleCounts;
    }

    public ChangeablePagerIndicators(Context context) {
        this(context, null);
    }

    public ChangeablePagerIndicators(Context context, AttributeSet attrs) {
        super(context, attrs);
        getCustomValue(context, attrs);
        initTrianglePaint();
        initLinePaint();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        if (childCount == 0) return;
        // Children from XML get zero weight and a fixed width so the row can be wider than the
        // screen; for example, on a 1080px screen with 3 visible, each tab is 360px.
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.weight = 0;
            lp.width = getScreenWidth() / mDefaultVisibleCounts;
            view.setLayoutParams(lp);
        }
        setItemClickListener();
        mLineWidth = getScreenWidth() / mDefaultVisibleCounts;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the triangle path, which dispatchDraw needs before the first draw in triangle
        // style.
        createIndicatorTriangle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The indicator is drawn before the children so the titles paint over it, and save and
        // restore keep the translate from reaching them. The line is drawn on the bottom edge, so
        // only the upper half of its stroke width falls inside the view.
        canvas.save();
        if (mDrawStyle == STYLE_LINE) {
            canvas.drawLine(mMoveX, getHeight(), mMoveX + mLineWidth, getHeight(), mLinePaint); //设置底部的线
        }
        if (mDrawStyle == STYLE_TRIANGLE) {
            // The triangle path points upward from y=0, so translating to the bottom edge puts it
            // just above the border, centred by mStartX within the tab at mMoveX.
            canvas.translate(mStartX + mMoveX, getHeight());  //绘制三角形的位置（指示器）
            canvas.drawPath(mTrianglePath, mTrianglePaint);  //绘制三角形，当滚动时利用translate来绘制三角形
        }
        canvas.restore();
        super.dispatchDraw(canvas);
    }

    //从attrs中得到用户自定义属性的值
    private void getCustomValue(Context context, AttributeSet attrs) {
        // Attributes are read by index within the styleable array, so these indexes must match its
        // declared order. A true boolean at index 4, or no value, selects the line style.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ChangeablePagerIndicator);
        mDefaultVisibleCounts = array.getInt(0, DEFAULT_VISIBLE_COUNTS);
        // The visible count is never below 3.
        mDefaultVisibleCounts = Math.max(DEFAULT_VISIBLE_COUNTS, mDefaultVisibleCounts);
        mHighLightColor = array.getColor(3, COLOR_TEXT_HIGHLIGHT);
        mNormalTextColor = array.getColor(5, COLOR_TEXT_NORMAL);
        mTextSize = array.getInt(6, TAB_TEXT_SIZE);
        mLineHeight = array.getInt(2, LINE_HEIGHT);
        mGraphicsColor = array.getColor(1, COLOR_GRAPHICS);
        mDrawStyle = array.getBoolean(4, true) == true ? STYLE_LINE : STYLE_TRIANGLE;
        mLineWidth = getScreenWidth() / mDefaultVisibleCounts;
        array.recycle();
    }

    //初始化三角形画笔
    private void initTrianglePaint() {
        mTrianglePaint = new Paint();  //构造function
        mTrianglePaint.setAntiAlias(true);
        mTrianglePaint.setColor(mGraphicsColor);
        mTrianglePaint.setStyle(Paint.Style.FILL);
        mTrianglePaint.setPathEffect(new CornerPathEffect(2));
    }

    //初始化线型画笔
    private void initLinePaint() {
        // Copies the triangle paint so the line gets the same colour and anti-aliasing, then sets
        // its thickness.
        mLinePaint = new Paint(mTrianglePaint);
        mLinePaint.setStrokeWidth(mLineHeight);
    }

    //构建三角形路径,决定三角形的形状
    private void createIndicatorTriangle() {
        // For example, a 360px tab gives a triangle 60px wide and 20px tall, starting 150px into
        // the tab so it is centred.
        int tabWidth = getScreenWidth() / mDefaultVisibleCounts;
        mTriangleWidth = (int) (tabWidth * TRIANGLE_RADIO);
        mStartX = (tabWidth - mTriangleWidth) / 2;
        mTriangleHeight = mTriangleWidth / 3;   //高度为宽度的三分之一
        mTrianglePath = new Path();
        mTrianglePath.moveTo(0, 0);
        mTrianglePath.lineTo(mTriangleWidth, 0);
        mTrianglePath.lineTo(mTriangleWidth / 2, -mTriangleHeight);
        mTrianglePath.close();
    }

    //当页面正在滚动时
    public void scroll(int position, float offset) {
        int tabWidth = getScreenWidth() / mDefaultVisibleCounts;
        // The indicator offset follows the pager continuously: position 1 with offset 0.5 on 360px
        // tabs gives 540.
        mMoveX = (int) (tabWidth * (position + offset));  //手一直拉着就条状
        // The row scrolls only when the pager is at or past the tab before the last visible one
        // and there are more tabs than fit. It does not scroll during the move from the
        // second-to-last tab to the last, so scrolling stops once the last tab reaches the right
        // edge. For example, with 5 tabs, 3 visible and 360px tabs, the scroll grows from 0 to 720
        // over positions 1 and 2 and then stays there.
        if (position >= (mDefaultVisibleCounts - 2) && offset > 0 && getChildCount() > mDefaultVisibleCounts && position != getChildCount() - 2) {
            if (mDefaultVisibleCounts != 1) {
                scrollTo((position - (mDefaultVisibleCounts - 2)) * tabWidth
                        + (int) (tabWidth * offset), 0);
            } else { //默认显示的item为1个时 每次滑动一个item
                scrollTo(position * tabWidth + (int) (tabWidth * offset), 0);
            }
        }
        invalidate();  //重新执行OnDraw()
    }

    /**
     * Bridges the pager's callbacks to this view: scrolling moves the indicator, and selection
     * recolours the titles.
     */
    private IndicatorListener mListener = new IndicatorListener() {
        @Override
        public void scrollChanged(int position, float offset) {
            scroll(position, offset);
        }

        @Override
        public void selected(int position) {
            setHighLightText(position);
        }
    };

    //设置title
    public void setTabItems(List<String> titles) {
        // A null list leaves the current tabs untouched; otherwise every child is replaced by a
        // generated title.
        if (titles == null)
            return;
        removeAllViews();          //把之前的清除
        for (String s : titles) {  //创建一个textView，汇总到list中
            addView(generateTitleView(s));
        }
        setItemClickListener();
    }

    //把viewpager与indicator 关联起来
    public void setViewPager(ViewPager viewPager, int pos) {
        mViewPager = viewPager;
        // The listener is added before setCurrentItem so the page change it causes reaches the
        // indicator.
        mViewPager.addOnPageChangeListener(mListener);
        mViewPager.setCurrentItem(pos);
    }

                                                     //tab的点击事件
    private void setItemClickListener() {
        // Each tab's index is captured so a click selects the page at the same position; this
        // needs mViewPager to be set.
        for (int i = 0; i < getChildCount(); i++) {   //添加点击事件|因为控件的顺序和文本的顺序是对应的，
            View view = getChildAt(i);                //所以view的位置下标可以代表这个文本在list中的位置下标
            if (view instanceof TextView) {
                final int finalI = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(finalI);
                    }
                });
            }
        }
    }

    private View generateTitleView(String s) {
        TextView view = new TextView(getContext());
        // The height fills the row and the width is fixed at one tab width, overriding
        // MATCH_PARENT; titles start in the normal colour.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.width = getScreenWidth() / mDefaultVisibleCounts;
        view.setGravity(Gravity.CENTER);
        view.setText(s);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        view.setTextColor(mNormalTextColor);
        view.setLayoutParams(lp);
        return view;
    }

    //正选中(被点击)的标题颜色高亮
    private void setHighLightText(int position) {
        // A child's index equals its page position; only TextView children are recoloured.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                if (i == position)
                    ((TextView) child).setTextColor(mHighLightColor);
                else
                    ((TextView) child).setTextColor(mNormalTextColor);
            }
        }
    }

    private int getScreenWidth() {
        // Every tab width is based on the full display width in pixels, not this view's own width.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();         //屏幕数据
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
