/*
 * Base activity with resource lookups that log a failure and return a fallback instead of
 * throwing: an empty string for text, 0 for colors.
 */
package cn.welviren.customer.base;

import androidx.appcompat.app.AppCompatActivity;

import cn.welviren.customer.widget.camera_view.util.LogUtil;

/*
*   Activity 基类, 提供资源读取方法
*/
public class BasesActivity extends AppCompatActivity {

    /**
     * 取当前类的 字符串集合 传入 res 即可
     */
    public String resString(int res){
        try {
            return getResources().getString(res);
        }catch (Exception e){
            LogUtil.e(TAG, "resString: 取资源异常\n" + e.getMessage() );
            return "";
        }
    }

    /**
     * The fallback 0 is also the value of fully transparent black, so callers cannot tell a failed
     * lookup from that color.
     */
    public int resColor(int res){
        try {
            return getResources().getColor(res);
        }catch (Exception e){
            LogUtil.e(TAG, "resString: 取资源异常\n" + e.getMessage() );
            return 0;
        }
    }


    private static final String TAG = "BasesActivity";
}
