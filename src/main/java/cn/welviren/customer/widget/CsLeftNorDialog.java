/*
 * Wraps a non-cancelable Dialog in a chainable builder. The constructor inflates the layout and
 * finds its views, each setter changes them and returns this, and play applies deferred state and
 * shows the dialog. The content area viewRoot holds one of three bodies: the layout's message
 * view, an EditText made by input, or a RecyclerView made by list. Each of these three calls first
 * passes the other two to viewsVisibility. Button setters pick the right button's background from
 * the left button's visibility at the time of the call, so the order of btnCancel and btnOkR
 * changes the result.
 */
package cn.welviren.customer.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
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

/**
 * description: 一般的对话框
 */
public class CsLeftNorDialog {

    private static final String TAG = "GzNorDialog";

    private TextView tvTitle;
    private FrameLayout viewRoot;
    private CSTextView tvMessage;
    /**
     * Created by list; null until then, and replaced by each later list call.
     */
    private RecyclerView dialogListView;
    private TextView btnLeft;
    private TextView btnRight;
    /**
     * Created by input; btnOkOfInput requires it to exist.
     */
    private EditText editText;

    private View splitLine,btnsSplitLine;

    private Dialog dialogBuilder;

    /**
     * Stored by msgDrawable and applied to tvMessage only in play, and only when the message is
     * visible.
     */
    private int drPadding;
    private Drawable drLeft,drTop,drRight,drBtm;

    /**
     * When true, the input OK button keeps the dialog open while the text is empty.
     */
    private boolean isNeedCheckEdittextEmpty = false;


    public static CsLeftNorDialog attach(Context context) {
        return new CsLeftNorDialog(context);
    }

    public CsLeftNorDialog(Context context) {
        dialogBuilder = new Dialog(context, R.style.DialogNor);
        // Inflated with a null parent because the Dialog takes it as its window content.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_left_alert_normal, null);
        tvTitle = (TextView) dialogView.findViewById(R.id.layout_dialog_nor_tv_title);
        viewRoot = (FrameLayout) dialogView.findViewById(R.id.layout_dialog_nor_view_root);
        tvMessage = (CSTextView) dialogView.findViewById(R.id.layout_dialog_nor_tv_message);
        btnLeft = (TextView) dialogView.findViewById(R.id.layout_dialog_nor_btn_left);
        btnRight = (TextView) dialogView.findViewById(R.id.layout_dialog_nor_btn_right);
        splitLine = dialogView.findViewById(R.id.layout_dialog_nor_line);
        dialogBuilder.setContentView(dialogView);
        // Back press and outside touches do not dismiss the dialog until cancelable(true) is
        // called.
        dialogBuilder.setCancelable(false);
    }

    /**
     * 是否可以触屏取消
     */
    public CsLeftNorDialog cancelable(boolean canCancel) {
        dialogBuilder.setCancelable(canCancel);
        return this;
    }

    public CsLeftNorDialog title(CharSequence title) {
        // A null or empty title hides the title view rather than leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            if (tvTitle.getVisibility() != View.VISIBLE) {
                tvTitle.setVisibility(View.VISIBLE);
            }
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        return this;
    }

    public CsLeftNorDialog title(int titleRes) {
        // Resource strings are resolved through the dialog's own context.
        String title = dialogBuilder.getContext().getResources().getString(titleRes);
        title(title);
        return this;
    }

    public CsLeftNorDialog msg(CharSequence msg, GzNorDialogMsgViewListener li) {
        // Switching to message mode hides the input field and removes the list from viewRoot.
        viewsVisibility(editText,dialogListView);
        if (tvMessage != null) {
            if (!TextUtils.isEmpty(msg)) {
                if (tvMessage.getVisibility() != View.VISIBLE) {
                    tvMessage.setVisibility(View.VISIBLE);
                }
                tvMessage.setText(msg);
            } else {
                tvMessage.setVisibility(View.GONE);
            }
        }
        // The listener gets the message view after its text is set, so it can style it further; it
        // receives null when the layout has no such view.
        if (li != null) {
            li.onMsg(tvMessage);
        }
        return this;
    }

    public CsLeftNorDialog msg(int msgRes, GzNorDialogMsgViewListener li) {
        String msg = dialogBuilder.getContext().getResources().getString(msgRes);
        msg(msg,li);
        return this;
    }

    public CsLeftNorDialog msg(CharSequence msg) {
        return msg(msg, null);
    }

    public CsLeftNorDialog msg(int msgRes) {
        return msg(msgRes, null);
    }

    public CsLeftNorDialog msgTopDr(Drawable drTop){
        // Puts 8 dp between the top drawable and the text and clears the other three sides.
        return msgDrawable(null, drTop, null, null, ViewUtils.INSTANCE.dp2px(getContext(),8));
    }

    public CsLeftNorDialog msgDrawable(Drawable drLeft, Drawable drTop, Drawable drRight, Drawable drBtm, int drPadding) {
        this.drLeft = drLeft; this.drTop = drTop; this.drRight = drRight; this.drBtm = drBtm; this.drPadding = drPadding;
        // setCompoundDrawables draws a drawable within its current bounds, so each drawable is
        // sized to its minimum size. For example, a 24 by 24 icon gets bounds (0, 0, 24, 24).
        if (null != drLeft) this.drLeft.setBounds(0, 0, drLeft.getMinimumWidth(), drLeft.getMinimumHeight());
        if (null != drTop) this.drTop.setBounds(0, 0, drTop.getMinimumWidth(), drTop.getMinimumHeight());
        if (null != drRight) this.drRight.setBounds(0, 0, drRight.getMinimumWidth(), drRight.getMinimumHeight());
        if (null != drBtm) this.drBtm.setBounds(0, 0, drBtm.getMinimumWidth(), drBtm.getMinimumHeight());
        return this;
    }

    /**
     * 需要检查输入是否为空,没有输入不能关闭 Dialog
     */
    public CsLeftNorDialog isInputNeedCheckEmpty(boolean isNeedCheckEdittextEmpty){
        this.isNeedCheckEdittextEmpty=isNeedCheckEdittextEmpty;
        return this;
    }

    public CsLeftNorDialog btnOk(CharSequence msg, final GzDialogClickListener listener) {
        // An empty label hides the right button, but it still gets a click handler.
        if (TextUtils.isEmpty(msg)) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setText(msg);
            btnRight.setVisibility(View.VISIBLE);
        }
        // A given listener receives the dialog and must dismiss it itself; without a listener the
        // button simply dismisses the dialog.
        if (listener != null) {
            btnRight.setOnClickListener(v -> listener.onClick(dialogBuilder, v));
        } else {
            btnRight.setOnClickListener(v -> dialogBuilder.dismiss());
        }
        return this;
    }

    /**
     * 左按钮隐藏时右按钮使用 btnbom_single, 否则使用 btnright_single
     */
    public CsLeftNorDialog btnOkR(CharSequence msg, final GzDialogClickListener listener){
        if (TextUtils.isEmpty(msg)) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setText(msg);
            btnRight.setVisibility(View.VISIBLE);
            // Reads btnLeft's current visibility, so the result depends on btnCancel having run
            // first. A hidden left button gives the full-width bottom background; a visible one
            // gives the right-hand background.
            if (btnLeft.getVisibility()==View.GONE) btnRight.setBackgroundResource(R.drawable.selector_nor_dialog_btnbom_single);
            else btnRight.setBackgroundResource(R.drawable.selector_nor_dialog_btnright_single);
        }
        if (listener != null) {
            btnRight.setOnClickListener(v -> listener.onClick(dialogBuilder, v));
        } else {
            btnRight.setOnClickListener(v -> dialogBuilder.dismiss());
        }
        return this;
    }

    /**
     * input of btn ok
     */
    public CsLeftNorDialog btnOkOfInput(CharSequence msg, final GzDialogInputClickListener listener) {
        // input must be called first; otherwise this throws at once rather than on click.
        if (editText == null) {
            throw new NullPointerException("editText is must be not null!!!");
        }
        btnRight.setText(msg);
        btnRight.setOnClickListener(v -> {
            String input = editText.getText().toString();
            // Closes only when the check is off or the text is non-empty. The dialog is dismissed
            // before the listener runs, so the listener sees it closed.
            if (!(isNeedCheckEdittextEmpty && TextUtils.isEmpty(input))) {
                dialogBuilder.dismiss();
                listener.onClickOk(input);
            } else {
                CSToast.INSTANCE.t(dialogBuilder.getContext(), "输入不能为空!",false);
            }
        });
        return this;
    }

    public CsLeftNorDialog btnCancel(CharSequence msg, final GzDialogClickListener listener) {
        // A visible left button gives the right button its paired background; an empty label hides
        // the left button and gives the right button the single bottom background.
        if (!TextUtils.isEmpty(msg)) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(msg);
            btnRight.setBackgroundResource(R.drawable.selector_nor_dialog_right_btn);
        } else {
            btnLeft.setVisibility(View.GONE);
            if (btnLeft.getVisibility()==View.GONE) btnRight.setBackgroundResource(R.drawable.selector_nor_dialog_btnbom_single);
            else btnRight.setBackgroundResource(R.drawable.selector_nor_dialog_btnright_single);
        }
        if (listener != null) {
            btnLeft.setOnClickListener(v -> listener.onClick(dialogBuilder, v));
        } else {
            btnLeft.setOnClickListener(v -> dialogBuilder.dismiss());
        }
        return this;
    }

    /**
     * 显示左按钮时右按钮使用 btnright_single
     */
    public CsLeftNorDialog btnCancelS(CharSequence msg,final GzDialogClickListener listener){
        if (!TextUtils.isEmpty(msg)) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(msg);
            // Same as btnCancel, except that the paired right background is btnright_single.
            btnRight.setBackgroundResource(R.drawable.selector_nor_dialog_btnright_single);
        } else {
            btnLeft.setVisibility(View.GONE);
            if (btnLeft.getVisibility()==View.GONE) btnRight.setBackgroundResource(R.drawable.selector_nor_dialog_btnbom_single);
            else btnRight.setBackgroundResource(R.drawable.selector_nor_dialog_btnright_single);
        }
        if (listener != null) {
            btnLeft.setOnClickListener(v -> listener.onClick(dialogBuilder, v));
        } else {
            btnLeft.setOnClickListener(v -> dialogBuilder.dismiss());
        }
        return this;
    }

    /**
     * editext hint
     */
    public CsLeftNorDialog input(String editHint,int maxLength){

        // Each call makes a new EditText and adds it to viewRoot: 38 dp tall, centered, single
        // line, 13 sp text.
        editText = new EditText(dialogBuilder.getContext());
        editText.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewUtils.INSTANCE.dp2px(dialogBuilder.getContext(),38)));
        editText.setBackgroundColor(Color.WHITE);
        editText.setGravity(Gravity.CENTER);
        editText.setTextColor(dialogBuilder.getContext().getResources().getColor(R.color.color_grey_800));
        editText.setHintTextColor(dialogBuilder.getContext().getResources().getColor(R.color.color_grey_500));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        editText.setHint(editHint);
        editText.setSingleLine();

        // Zero or a negative value adds no length filter; 11, for example, limits the input to 11
        // characters.
        if(maxLength > 0){
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        // Hides the message view and removes any list.
        viewsVisibility(tvMessage,dialogListView);
        if (editText.getVisibility() != View.VISIBLE) {
            editText.setVisibility(View.VISIBLE);
        }

        viewRoot.addView(editText);

        return this;
    }

    public CsLeftNorDialog input(String editHint){
        return input(editHint, 0);
    }

    /**
     * 分割线显示与隐藏
     */
    public CsLeftNorDialog splitLine(boolean draw) {
        if (splitLine != null) {
            splitLine.setVisibility(draw ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public Context getContext() {
        return dialogBuilder == null ? null : dialogBuilder.getContext();
    }

    /**
     * 列表
     */
    public CsLeftNorDialog list(RecyclerView.Adapter adapter){
        // Any earlier list is removed first, so repeated calls keep a single list in viewRoot.
        if (dialogListView != null) {
            viewRoot.removeView(dialogListView);
        }
        dialogListView = new RecyclerView(dialogBuilder.getContext());
        dialogListView.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogListView.setLayoutManager(new LinearLayoutManager(dialogBuilder.getContext()));
        dialogListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Hides the message view and any EditText; as TextViews, both stay attached to viewRoot.
        viewsVisibility(tvMessage,editText);
        if (dialogListView.getVisibility() != View.VISIBLE) {
            dialogListView.setVisibility(View.VISIBLE);
        }
        // With a null adapter the list is added with no content.
        if(adapter != null){
            dialogListView.setAdapter(adapter);
        }
        viewRoot.addView(dialogListView);
        return this;
    }

    public void play() {
        Context ctx = dialogBuilder.getContext();
        // Showing a window for a finishing or destroyed Activity fails, so in that case the views
        // are blanked and play returns without showing the dialog.
        if (ctx instanceof Activity) {
            Activity ctxx = (Activity) ctx;
            if (ctxx.isDestroyed() || ctxx.isFinishing()){
                title("");
                // Hides the left button and resets the right button's background.
                btnCancel("",null);
                // 此处判断editText 不为空再设置
                if (editText != null){
                    editText.setText("");
                } else {
                    msg("");
                }

                return;
            }
        }

        // Deferred compound drawables are applied only when the message is the visible body; in
        // input or list mode they are not used.
        if (tvMessage != null && tvMessage.getVisibility() == View.VISIBLE) {
            tvMessage.setCompoundDrawablePadding(drPadding);
            tvMessage.setCompoundDrawables(drLeft, drTop, drRight, drBtm);
        }

        // A left button with blank text is hidden here, which also switches the right button to
        // the single bottom background and overrides any earlier background choice.
        if (btnLeft != null && TextUtils.isEmpty(btnLeft.getText().toString().trim())) {
            btnCancel(null, null);
        }
        // isShowing prevents a second show on repeated play calls; an exception from show is only
        // logged.
        if (!dialogBuilder.isShowing()) {
            try {
                dialogBuilder.show();
            } catch (Exception e) {
                LogUtil.e(TAG, "play: 弹框异常\n" + e.getMessage());
            }
        }
    }

    public void hide() {
        // Does nothing when the dialog is not showing.
        if (dialogBuilder.isShowing()) {
            dialogBuilder.dismiss();
        }
    }

    /**
     * Sets every non-null view to GONE. Any TextView, EditText included, stays attached; other
     * views, such as the RecyclerView, are removed from viewRoot and must be created again to be
     * shown.
     */
    private void viewsVisibility(View... views) {
        if (views.length <= 0) return;
        for (View view : views) {
            if (view == null) {
                continue;
            }
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
            if (!(view instanceof TextView)) {
                viewRoot.removeView(view);
            }
        }
    }

}
