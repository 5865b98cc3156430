/*
 * Shows a bottom-anchored popup in which the user picks one string from a NumberPicker wheel, and
 * reports the choice through a callback. The constructor inflates the layout, sizes the window and
 * wires Cancel and OK. A setData or setPickerData call then fills the wheel with labels and sets
 * the starting position. Each wheel change is stored in selectedVal, which the OK handler uses as
 * an index into the displayed labels to pass both the label and its index to the listener. show
 * toggles the window, and the overridden dismiss restores the background alpha that show lowered.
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
import cn.welviren.customer.bean.CharNumBean;
import cn.welviren.customer.util.CSSysUtil;
import cn.welviren.customer.util.CSViewUtils;

import java.util.ArrayList;
import java.util.List;

//字符picker
public class Pw4CharWheel extends PopupWindow implements NumberPicker.OnValueChangeListener {

    private static final String TAG = "Pw4CharWheel";

    private TextView btnCancel, btnOk;
    private NumberPicker numPicker;
    private TextView tvTitle;

    /**
     * Index of the current wheel position; the minimum is always set to 0, so it is also the index
     * into the displayed labels.
     */
    private int selectedVal = 0;

    /**
     * Kept for the background alpha calls in show and dismiss.
     */
    private Activity context;

    public Pw4CharWheel(Activity con)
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
        // Window height is 35% of the screen height, e.g. 1920 px gives 672 px.
        int h = (int) (con.getResources().getDisplayMetrics().heightPixels * 0.35);
        setHeight(h);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0xff000000));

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
                if (null != listener) {
                    // Only the picker's index is tracked, so the label is read back from the
                    // displayed array at that index.
                    String[] numbers = numPicker.getDisplayedValues();
                    String no = numbers[selectedVal];
                    listener.onSelectedOk(no, selectedVal);
                }
                dismiss();
            }
        });


        CSViewUtils.setDividerColor(numPicker, 0X00);
        CSViewUtils.setNumberPickerTextColor(numPicker, 0XFF212121);

        numPicker.setOnValueChangedListener(this);
        numPicker.setScrollContainer(false);

    }

    public void setTvTitle(String title)
    {
        tvTitle.setText(title);
    }

    private List<CharNumBean> datas;

    /*设置数据:显示各项的title*/
    public Pw4CharWheel setData(List<CharNumBean> datas, int def)
    {
        // Kept so getData can return the beans behind the titles; titles fill the wheel in list
        // order, so a selected index points at the bean with the same index.
        this.datas = datas;
        List<String> args = new ArrayList<>();
        for (CharNumBean data : datas) {
            args.add(data.getTitle());
        }
        // The min, max and step arguments are not used by setPickerData; def is matched against
        // the titles as text first, otherwise it is used as an index.
        return this.setPickerData(args, 0, 0, 0, def);
    }

    public List<CharNumBean> getData()
    {
        return datas;
    }

    /*设置选项数据*/
    public Pw4CharWheel setPickerData(List<String> args, int min, int max, int step, int def)
    {
        String[] temp = args.toArray(new String[args.size()]);
        // Clearing the old labels first keeps the previous array from being checked against the
        // new range while the maximum changes.
        numPicker.setDisplayedValues(null);

        // An empty list gives a maximum of -1, which NumberPicker rejects.
        numPicker.setMaxValue(temp.length - 1);
        numPicker.setMinValue(0);
        numPicker.setDisplayedValues(temp);

        // def is first looked up as a label: with labels "1","2","3" and def 3, def becomes index
        // 2; with no match def is kept and used directly as an index.
        for (int i = 0; i < temp.length; i++) {
            if ((def + "").equals(temp[i])) {
                def = i;
                break;
            }
        }
        numPicker.setValue(def);
        // Read back from the picker rather than copied from def, so selectedVal matches the
        // position actually set.
        selectedVal = numPicker.getValue();
        return this;
    }

    /*生成 1..num 并附加后缀*/
    public Pw4CharWheel setPickerNumData(int num, int def, String suffix)
    {
        // Labels run from 1 to num, e.g. num 3 and suffix "h" give "1h","2h","3h"; def is compared
        // against these suffixed labels, so with a non-empty suffix it never matches and is taken
        // as an index.
        List<String> temp = new ArrayList<>();
        for (int i = 1; i <= num; i++) {
            temp.add(i + "" + suffix);
        }
        return this.setPickerData(temp, def);
    }

    public Pw4CharWheel setPickerData(List<String> temp, int def)
    {
        // Same steps as the five-argument overload: clear labels, set range 0..length-1, then
        // resolve def as label or index.
        String[] numbers = temp.toArray(new String[temp.size()]);
        numPicker.setDisplayedValues(null);
        numPicker.setMaxValue(numbers.length - 1);
        numPicker.setMinValue(0);
        numPicker.setDisplayedValues(numbers);

        for (int i = 0; i < numbers.length; i++) {
            if ((def + "").equals(numbers[i])) {
                def = i;
                break;
            }
        }
        numPicker.setValue(def);
        selectedVal = numPicker.getValue();
        return this;
    }

    public void setTitle(CharSequence text)
    {
        tvTitle.setText(text);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal)
    {
        // Only the index is recorded here; the OK button turns it into a label.
        selectedVal = newVal;
    }

    public void show(View anchorView)
    {
        // A call while the popup is already showing closes it instead.
        if (!isShowing()) {
            showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            CSSysUtil.backgroundAlpha(context, 0, true);
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Cancel, OK and a repeated show all go through here, so full alpha is restored before the
        // window closes.
        CSSysUtil.backgroundAlpha(context, 1, true);
        super.dismiss();
    }

    public void setICharsSelectedOkListener(ICharsSelectedOkListener listener)
    {
        this.listener = listener;
    }

    public interface ICharsSelectedOkListener {
        void onSelectedOk(String selectdStr, int selectedIndex);
    }

    private ICharsSelectedOkListener listener = null;

}
