/*
 * Presenter for IExpendDataDetailView that owns one ExpendDataDetailModel and exposes chart
 * colours. The instance initializer fills these in before any constructor body runs, and
 * getModel4Tag returns that same model.
 */
package cn.welviren.customer.ui.data.expend;

import cn.welviren.customer.util.BaseModel;
import cn.welviren.customer.util.BasePresenter;

import java.text.SimpleDateFormat;

public class ExpendDataDetailPresenter extends BasePresenter<IExpendDataDetailView>
{
    private static final String TAG = "ExpendDataDetailPresent";

    private ExpendDataDetailModel model;

    public int barColor;
    public int highlightColor;
    public int centerGridLineColor;
    private SimpleDateFormat parseFormat;

    {
        model = new ExpendDataDetailModel();
        // Colours are 0xAARRGGBB, and the FF alpha byte makes each one fully opaque.
        barColor = 0xFF99C934;
        highlightColor = 0xFFB4EB45;
        centerGridLineColor = 0xFF99C934;
    }

    @Override
    public BaseModel getModel4Tag()
    {
        return model;
    }

    private String resString(int resId)
    {
        return context.getResources().getString(resId);
    }

}
