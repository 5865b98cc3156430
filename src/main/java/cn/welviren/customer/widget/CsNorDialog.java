/*
 * Builds and shows a modal alert with a title, a content area and up to two buttons, through
 * chained setters that each return the same instance. The content area shows one of three things
 * at a time: the message text, an input box made by input(), or a list made by list(). Each of
 * msg, input and list hides the other two through viewsVisibility. Drawables passed to msgDrawable
 * are only stored until play(), which applies them, hides the left button when it has no text, and
 * then shows the dialog. input() must run before btnOkOfInput, which throws otherwise.
 */
package cn.welviren.customer.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welviren.customer.R;
import cn.welviren.customer.callback.GzDialogClickListener;
import cn.welviren.customer.callback.GzDialogInputClickListener;
import cn.welviren.customer.callback.GzNorDialogMsgViewListener;
import cn.welviren.customer.util.CSToast;
import cn.welviren.customer.util.ViewUtils;
import cn.welviren.customer.widget.camera_view.util.LogUtil;

public class CsNorDialog
{
    private static final String TAG = "GzNorDialog";

    /**
     * The single underlying dialog; every setter changes views inside it, so one instance
     * configures one alert.
     */
    private Dialog dialogBuilder;

    private TextView tvTitle;
    private FrameLayout viewRoot;
    private CSTextView tvMessage;
    private TextView btnLeft;
    private TextView btnRight;
    private View splitLine;
    private View btnsSplitLine;
    private EditText editText; //输入View
    private RecyclerView dialogListView; //对话框中的RecyclerView

    private Drawable drLeft, drTop, drRight, drBtm; //文字四周的图片
    private int drPadding; //间距

    private boolean isNeedCheckEdittextEmpty = false; //是否检查输入框内容为空

    public static CsNorDialog attach(Context context)
    {
        return new CsNorDialog(context);
    }

    public CsNorDialog(Context context)
    {
        dialogBuilder = new Dialog(context, R.style.DialogNor);
        View v = LayoutInflater.from(context).inflate(R.layout.layout_dialog_alert_normal, null);

        tvTitle = v.findViewById(R.id.layout_dialog_nor_tv_title);
        viewRoot = v.findViewById(R.id.layout_dialog_nor_view_root);
        tvMessage = v.findViewById(R.id.layout_dialog_nor_tv_message);
        btnLeft = v.findViewById(R.id.layout_dialog_nor_btn_left);
        btnRight = v.findViewById(R.id.layout_dialog_nor_btn_right);
        splitLine = v.findViewById(R.id.layout_dialog_nor_line);

        dialogBuilder.setContentView(v);
        // Dialogs start non-cancelable, so back press and outside touches do not close them until
        // cancelable(true) is called.
        dialogBuilder.setCancelable(false);
    }

    public CsNorDialog cancelable(boolean cancelable)
    {
        dialogBuilder.setCancelable(cancelable);
        return this;
    }

    public CsNorDialog title(CharSequence title)
    {
        // An empty or null title hides the title row rather than leaving blank space.
        if (!TextUtils.isEmpty(title))
        {
            if (tvTitle.getVisibility() != View.VISIBLE)
                tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else
            tvTitle.setVisibility(View.GONE);
        return this;
    }

    public CsNorDialog title(int title)
    {
        Context context = dialogBuilder.getContext();
        String str = context.getResources().getString(title);
        return title(str);
    }

    public CsNorDialog msg(CharSequence message, GzNorDialogMsgViewListener listener)
    {
        viewsVisibility(editText, dialogListView); //隐藏 输入框 或者 RecyclerView

        if (tvMessage != null)
        {
            if (!TextUtils.isEmpty(message))
            {
                if (tvMessage.getVisibility() != View.VISIBLE)
                    tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(message);
            } else
                tvMessage.setVisibility(View.GONE);
        }
        // The listener gets the message view even when it was just hidden for an empty message, so
        // callers can still restyle it.
        if (listener != null)
            listener.onMsg(tvMessage);
        return this;
    }

    public CsNorDialog msg(int message, GzNorDialogMsgViewListener listener)
    {
        Context context = dialogBuilder.getContext();
        String str = context.getResources().getString(message);
        return msg(str, listener);
    }

    public CsNorDialog msg(CharSequence message)
    {
        return msg(message, null);
    }

    public CsNorDialog msg(int message)
    {
        return msg(message, null);
    }

    public CsNorDialog msgTopDr(Drawable drTop)
    {
        // Puts the drawable above the message with an 8dp gap, converted to pixels for the current
        // screen.
        return msgDrawable(null, drTop, null, null, ViewUtils.INSTANCE.dp2px(getContext(), 8f));
    }

    /**
     * 绘制文字图片
     * 绘制的位置 例如： 左，上，右，下
     */
    public CsNorDialog msgDrawable(Drawable left, Drawable top, Drawable right, Drawable btm, int padding)
    {
        this.drLeft = left;
        this.drTop = top;
        this.drRight = right;
        this.drBtm = btm;
        this.drPadding = padding;

        // Each drawable gets its minimum size as bounds because setCompoundDrawables, called in
        // play(), draws with the bounds as given, and a zero-size drawable would not appear.
        if (drLeft != null)
            drLeft.setBounds(0, 0, drLeft.getMinimumWidth(), drLeft.getMinimumHeight());
        if (drTop != null)
            drTop.setBounds(0, 0, drTop.getMinimumWidth(), drTop.getMinimumHeight());
        if (drRight != null)
            drRight.setBounds(0, 0, drRight.getMinimumWidth(), drRight.getMinimumHeight());
        if (drBtm != null)
            drBtm.setBounds(0, 0, drBtm.getMinimumWidth(), drBtm.getMinimumHeight());

        return this;
    }

    /**
     * 是否检查输入框内容为空
     * 配合 btnOkOfInput 方法使用
     */
    public CsNorDialog isInputNeedCheckEmpty(boolean isNeedCheck)
    {
        this.isNeedCheckEdittextEmpty = isNeedCheck;
        return this;
    }

    /**
     * Unlike btnOkR, this leaves the right button's background unchanged.
     */
    public CsNorDialog btnOk(CharSequence txt, GzDialogClickListener clickListener)
    {
        if (TextUtils.isEmpty(txt))
            btnRight.setVisibility(View.GONE);
        else
        {
            btnRight.setText(txt);
            btnRight.setVisibility(View.VISIBLE);
        }
        // With a listener, a click no longer dismisses by itself; the listener receives the dialog
        // and must dismiss it if needed.
        if (clickListener != null)
        {
            btnRight.setOnClickListener(view ->
            {
                clickListener.onClick(dialogBuilder, view);
            });
        } else
        {
            btnRight.setOnClickListener(v -> dialogBuilder.dismiss());
        }
        return this;
    }

    //确定按钮
    public CsNorDialog btnOkR(CharSequence txt, GzDialogClickListener clickListener)
    {
        if (TextUtils.isEmpty(txt))
            btnRight.setVisibility(View.GONE);
        else
        {
            btnRight.setText(txt);
            btnRight.setVisibility(View.VISIBLE);
            // The background depends on the left button's visibility at this moment, so calling
            // this after btnCancel gives the matching shape; play() can still reset it when the
            // left label ends up blank.
            if (btnLeft.getVisibility() == View.GONE)
                btnRight.setBackgroundResource(R.drawable.selector_nor_dialog_btnbom_single);
            else
                btnRight.setBackgroundResource(R.drawable.selector_nor_dialog_btnright_single);
        }
        if (clickListener != null)
        {
            btnRight.setOnClickListener(view ->
            {
                clickListener.onClick(dialogBuilder, view);
            });
        } else
        {
            btnRight.setOnClickListener(v -> dialogBuilder.dismiss());
        }
        return this;
    }

    public CsNorDialog btnOkOfInput(CharSequence txt, GzDialogInputClickListener clickListener)
    {
        // The input box must already exist from input(); the check runs when the button is set up,
        // not when it is clicked.
        if (editText == null)
            throw new NullPointerException("editText is must be not null!!!");
        btnRight.setText(txt);
        btnRight.setOnClickListener(vi ->
        {
            String txt1 = editText.getText().toString();
            // With the empty check on, an empty entry shows a toast and returns early, which
            // leaves the dialog open.
            if (isNeedCheckEdittextEmpty)
            {
                if (TextUtils.isEmpty(txt1))
                {
                    CSToast.INSTANCE.t(dialogBuilder.getContext(), "输入不能为空!", false);
                    return;
                }
            }
            // The dialog is dismissed first, then the raw text is handed over without trimming, so
            // an entry of " " passes the empty check.
            dialogBuilder.dismiss();
            clickListener.onClickOk(txt1);
        });
        return this;
    }

    //取消按钮
    public CsNorDialog btnCancel(CharSequence txt, GzDialogClickListener clickListener)
    {
        // A non-empty label shows the left button and gives the right button its paired right-side
        // background; an empty or null label hides the left button and gives the right button the
        // full-width single background.
        if (!TextUtils.isEmpty(txt))
        {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(txt);
            btnRight.setBackgroundResource(R.drawable.selector_nor_dialog_right_btn);
        } else
        {
            btnLeft.setVisibility(View.GONE);
            if (btnLeft.getVisibility() == View.GONE)
                btnRight.setBackgroundResource(R.drawable.selector_nor_dialog_btnbom_single);
            else
                btnRight.setBackgroundResource(R.drawable.selector_nor_dialog_btnright_single);
        }
        if (clickListener != null)
        {
            btnLeft.setOnClickListener(v ->
            {
                clickListener.onClick(dialogBuilder, v);
            });
        } else
        {
            btnLeft.setOnClickListener(v -> dialogBuilder.dismiss());
        }
        return this;
    }

    /**
     * Same as btnCancel, except that when the left button is shown the right button gets the
     * right-single background instead of the paired one.
     */
    public CsNorDialog btnCancelS(CharSequence txt, GzDialogClickListener clickListener)
    {
        if (!TextUtils.isEmpty(txt))
        {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(txt);
            btnRight.setBackgroundResource(R.drawable.selector_nor_dialog_btnright_single);
        } else
        {
            btnLeft.setVisibility(View.GONE);
            if (btnLeft.getVisibility() == View.GONE)
                btnRight.setBackgroundResource(R.drawable.selector_nor_dialog_btnbom_single);
            else
                btnRight.setBackgroundResource(R.drawable.selector_nor_dialog_btnright_single);
        }
        if (clickListener != null)
        {
            btnLeft.setOnClickListener(v ->
            {
                clickListener.onClick(dialogBuilder, v);
            });
        } else
        {
            btnLeft.setOnClickListener(v -> dialogBuilder.dismiss());
        }
        return this;
    }

    /**
     * 输入框
     * 默认为单行
     *
     * @param hint     默认文字
     * @param maxlenth 文字长度限制
     */
    public CsNorDialog input(String hint, int maxlenth)
    {
        // Each call builds a new input box and appends it to the content area.
        editText = new EditText(dialogBuilder.getContext());
        editText.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.INSTANCE.dp2px(dialogBuilder.getContext(), 38f)));
        editText.setBackgroundColor(Color.WHITE);
        editText.setGravity(Gravity.CENTER);
        editText.setTextColor(dialogBuilder.getContext().getResources().getColor(R.color.color_grey_800));
        editText.setHintTextColor(dialogBuilder.getContext().getResources().getColor(R.color.color_grey_500));
        editText.setTextSize(13);
        editText.setHint(hint);
        editText.setSingleLine();
        // A maxlenth of zero or less means no limit; for example 11 caps the entry at 11
        // characters.
        if (maxlenth > 0)
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlenth)});

        viewsVisibility(tvMessage, dialogListView); //隐藏 消息 或者 RecyclerView

        if (editText.getVisibility() != View.VISIBLE)
            editText.setVisibility(View.VISIBLE);

        viewRoot.addView(editText);

        return this;
    }

    public CsNorDialog input(String hint)
    {
        return input(hint, 0);
    }

    public CsNorDialog splitLine(boolean isShow)
    {
        if (splitLine != null)
            splitLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 如果需要获取上下文，注意判空
     */
    public Context getContext()
    {
        return dialogBuilder == null ? null : dialogBuilder.getContext();
    }

    public CsNorDialog list(RecyclerView.Adapter adapter)
    {
        // Only one list is kept: any earlier list view is detached before the new one takes its
        // place.
        if (dialogListView != null)
            viewRoot.removeView(dialogListView);

        dialogListView = new RecyclerView(dialogBuilder.getContext());
        dialogListView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogListView.setLayoutManager(new LinearLayoutManager(dialogBuilder.getContext()));
        dialogListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        viewsVisibility(tvMessage, editText);

        if (dialogListView.getVisibility() != View.VISIBLE)
            dialogListView.setVisibility(View.VISIBLE);

        // A null adapter still adds an empty list view to the content area.
        if (adapter != null)
            dialogListView.setAdapter(adapter);

        viewRoot.addView(dialogListView);

        return this;
    }

    public void play()
    {
        Context ctx = dialogBuilder.getContext();
        // Dialog wraps the given context with its theme, so this walks through ContextWrapper
        // layers until it reaches an Activity or a base that is not a wrapper.
        while (ctx instanceof ContextWrapper && !(ctx instanceof Activity))
            ctx = ((ContextWrapper) ctx).getBaseContext();
        if (ctx != null && ctx instanceof Activity)
        {
            Activity activity = (Activity) ctx;
            // For a destroyed or finishing Activity the dialog is not shown; its title, cancel
            // button and input text or message are cleared instead.
            if (activity.isDestroyed() || activity.isFinishing())
            {
                title("");
                btnCancel("", null);
                if (editText != null)
                    editText.setText("");
                else
                    msg("");
                return;
            }
        }

        // Stored drawables are applied only while the message is visible, so they never appear in
        // input or list mode.
        if (tvMessage != null && tvMessage.getVisibility() == View.VISIBLE)
        {
            tvMessage.setCompoundDrawablePadding(drPadding);
            tvMessage.setCompoundDrawables(drLeft, drTop, drRight, drBtm);
        }

        if (btnLeft != null)
        {
            String leftTxt = btnLeft.getText().toString().trim();
            // A blank or whitespace-only left label hides the left button and switches the right
            // button to the single background, replacing any background set earlier.
            if (TextUtils.isEmpty(leftTxt))
                btnCancel(null, null);
        }

        if (!dialogBuilder.isShowing())
        {
            // Show failures are logged instead of thrown, so a bad window state does not crash the
            // caller.
            try
            {
                dialogBuilder.show();
            } catch (Exception e)
            {
                LogUtil.e(TAG, "play: 弹框异常\n" + e.getMessage());
            }
        }
    }

    public void hide()
    {
        if (dialogBuilder.isShowing())
            dialogBuilder.dismiss();
    }

    private void viewsVisibility(View... views)
    {
        if (views.length <= 0)
            return;
        for (View view : views)
        {
            if (view == null) continue;
            if (view.getVisibility() != View.GONE)
                view.setVisibility(View.GONE);
            // EditText extends TextView, so the message and any input box are only hidden and stay
            // in viewRoot, while a RecyclerView is also removed from it.
            if (view instanceof TextView) continue;
            viewRoot.removeView(view);
        }
    }
}
