package cn.welviren.customer.fragment;

import androidx.fragment.app.Fragment;

import cn.welviren.customer.widget.camera_view.util.LogUtil;

/*
 *   Fragment 基类, 提供资源读取方法 (the fragment counterpart of base.BasesActivity)
 */
public abstract class BasesFragmentWrapper extends Fragment {

    private static final String TAG = "BasesFragmentWrapper";

    /**
     * A missing id or a detached fragment yields an empty string instead of an exception.
     */
    public String resString(int res) {
        try {
            return requireContext().getResources().getString(res);
        } catch (Exception e) {
            LogUtil.e(TAG, "resString: 取资源异常\n" + e.getMessage());
            return "";
        }
    }

    /**
     * On failure returns 0, which as an ARGB colour is fully transparent.
     */
    public int resColor(int res) {
        try {
            return requireContext().getResources().getColor(res);
        } catch (Exception e) {
            LogUtil.e(TAG, "resColor: 取资源异常\n" + e.getMessage());
            return 0;
        }
    }
}
