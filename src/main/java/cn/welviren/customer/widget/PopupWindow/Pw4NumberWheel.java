/*
 * Shows a bottom-anchored popup with a NumberPicker whose labels are decimal numbers generated
 * from a min, max and step, and returns the chosen number on OK. Construction inflates the wheel
 * layout, sizes the window, wires Cancel and OK, and preloads 0 to 100 in steps of 5. Each wheel
 * change updates selectedVal and is forwarded as an index to the optional selection listener. OK
 * parses the label at that index and passes the integer to the OK listener. show and the
 * overridden dismiss lower and restore the background alpha around the window's visibility.
 */
package cn.welviren.customer.widget.PopupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.welviren.customer.R;
import cn.welviren.customer.util.CSSysUtil;
import cn.welviren.customer.util.CSViewUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 数字pk
 ***/
public class Pw4NumberWheel extends PopupWindow implements NumberPicker.OnValueChangeListener {

    private static final String TAG = "Pw4NumberWheel";

    private TextView btnCancel, btnOk;
    private NumberPicker numPicker;
    private TextView tvTitle;

    private int selectedVal = 0;

    private Activity context;

    public Pw4NumberWheel(Activity con)
    {
        super(con);
        context = con;
        init(con);
    }

    private void init(Context con)
    {
        View view = LayoutInflater.from(con).inflate(R.layout.layout_pw_number_wheel, null);
        setContentView(view);

        setOutsideTouchable(false);
        setFocusable(true);
        int h = (int) (con.getResources().getDisplayMetrics().heightPixels * 0.35);
        setHeight(h);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Unlike the fixed color in the char wheel, the background color here comes from a color
        // resource.
        setBackgroundDrawable(new ColorDrawable(con.getResources().getColor(R.color.color_grey_900)));

        update();

        btnCancel = (TextView) view.findViewById(R.id.layout_pw_nw_btn_cancel);
        btnOk = (TextView) view.findViewById(R.id.layout_pw_nw_btn_ok);
        numPicker = (NumberPicker) view.findViewById(R.id.layout_pw_nw_number_picker);
        tvTitle = (TextView) view.findViewById(R.id.layout_pw_nw_tv_title);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (null != numWheelSelectOk) {
                    // Labels are built from integers by setPickerData, so parsing the label at the
                    // selected index gives back the displayed number.
                    String num = numPicker.getDisplayedValues()[selectedVal];
                    numWheelSelectOk.onNumOk(Integer.valueOf(num));
                }
                dismiss();
            }
        });


        // Default content: 21 labels 0, 5, ..., 100 with index 0 selected.
        setPickerData(0, 100, 5, 0);

        CSViewUtils.setDividerColor(numPicker, 0X00);
        CSViewUtils.setNumberPickerTextColor(numPicker, 0XFF212121);

        numPicker.setOnValueChangedListener(this);
    }

    public void setTvTitle(String title)
    {
        tvTitle.setText(title);
    }

    /*按 min..max 和步长生成数字选项*/
    public Pw4NumberWheel setPickerData(int min, int max, int step, int def)
    {
        List<String> args = new ArrayList<>();
        args.clear();
        // max is included only when it lands on a step, e.g. min 0, max 10, step 4 gives 0, 4, 8.
        for (int i = min; i <= max; i += step) {
            args.add(i + "");
        }
        String[] temp = args.toArray(new String[args.size()]);
        numPicker.setDisplayedValues(null);
        numPicker.setMaxValue(temp.length - 1);
        numPicker.setMinValue(0);
        numPicker.setDisplayedValues(temp);

        // def is matched as a value: with labels 0, 5, ..., 100 and def 25, def becomes index 5;
        // without a match def is used as the index itself.
        for (int i = 0; i < temp.length; i++) {
            if ((def + "").equals(temp[i])) {
                def = i;
                break;
            }
        }
        numPicker.setValue(def);
        selectedVal = numPicker.getValue();
        return this;
    }

    /*
     * 只适用于非char
     * */
    public void setPickerIndex4Int(int min, int max, int target)
    {
        // A target equal to or outside min or max leaves the selection unchanged.
        if (target <= min || target >= max)
            return;

        String[] strings = numPicker.getDisplayedValues();
        int selectedIndex = 0;
        // Every label must parse as an int; a target that is not present falls back to index 0.
        for (int i = 0; i < strings.length; i++) {
            int temp = Integer.parseInt(strings[i]);
            if (temp == target) {
                selectedIndex = i;
                break;
            }
        }
        numPicker.setValue(selectedIndex);
        selectedVal = numPicker.getValue();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal)
    {
        selectedVal = newVal;
        if (null != listener) {
            // The listener receives the wheel index, not the displayed number, e.g. index 3 for
            // label 15 in the default 0..100 step 5 data.
            listener.onNumSelected(newVal);
        }
    }


    public void setOnNumberWheelSelectedListener(OnNumberWheelSelectedListener listener)
    {
        this.listener = listener;
    }

    public void setOnNumWheelSelectOkListener(OnNumWheelSelectOkListener numWheelSelectOk)
    {
        this.numWheelSelectOk = numWheelSelectOk;
    }

    public void show(View anchorView)
    {
        // A call while the popup is already showing closes it instead.
        if (!isShowing()) {
            showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            CSSysUtil.backgroundAlpha(context, 0);
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Full alpha is restored on every dismiss, including the one triggered by show's toggle.
        CSSysUtil.backgroundAlpha(context, 1);
        super.dismiss();
    }

    public interface OnNumberWheelSelectedListener {
        void onNumSelected(int num);
    }

    private OnNumberWheelSelectedListener listener = null;

    public interface OnNumWheelSelectOkListener {
        void onNumOk(int num);
    }

    private OnNumWheelSelectOkListener numWheelSelectOk = null;

}
