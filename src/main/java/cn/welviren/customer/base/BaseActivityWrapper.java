/*
 * Base activity that sets a subclass's layout and runs its setup hooks, listens for network-state
 * changes while alive, and passes permission results to one optional listener. onCreate runs
 * keepFontSize, setContentView(layoutResId()), preInit(), network registration, then init(), so
 * views exist before either hook runs. The request tag is the simple class name, set in onStart.
 * When onStop finds the activity finishing or destroyed, it cancels requests carrying that tag
 * through LddOkgo and calls destroy(). Helpers also finish or tear down the two refresh widget
 * types.
 */
package cn.welviren.customer.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import cn.welviren.customer.util.LddOkgo;
import cn.welviren.customer.util.SysUtils;
import cn.welviren.customer.util.callback.INetStateChangeListener;
import cn.welviren.customer.util.common.NetStateBroadcast;
import cn.welviren.customer.widget.GzRefreshLayout;
import cn.welviren.customer.widget.camera_view.util.LogUtil;
import cn.welviren.customer.widget.refresh.GzPullToRefresh;

/*
*   Activity 基类, 处理 权限设置, 网络监听
*/
public abstract class BaseActivityWrapper extends BasesActivity implements
INetStateChangeListener{

    /**************************
     *  权限设置 start
     *************************/
    public interface OnPermissionListener
    {
        //true 获得全部权限, false 没有获得全部权限
        void onPermission(boolean b_allPermissionOk);
    }

    /**
     * Holds one listener at a time: a later setOnPermissionListener call replaces the earlier one,
     * and while it is null, results are ignored.
     */
    private OnPermissionListener permissionListener;
    //上下文标识
    private String requestTAG;


    public BaseActivityWrapper() {
        super();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The tag is set in onStart, not onCreate, so getRequestTag still returns null while
        // onCreate, preInit or init run.
        this.requestTAG=getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //恢复字号到正常大小
        SysUtils.keepFontSize(this);

        // The layout is set before preInit and init so both hooks can find views.
        setContentView(layoutResId());
        //前置处理
        preInit();

        //监听网络变化
        NetStateBroadcast.setNetStateListener(this);

        // init runs last, after network callbacks are registered.
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        //页面即将销毁时取消本页请求并解除依赖
        if (this.isFinishing() || this.isDestroyed()){
            // This runs only when the page is leaving for good; a stop from going to the
            // background keeps its requests running.
            LddOkgo.instance().cancelWithTag(requestTAG);
            destroy();
        }
    }

    public boolean isDestory()
    {
        return this.isFinishing() || this.isDestroyed();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy, matching the registration in onCreate.
        NetStateBroadcast.removeNetStateListener(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //是否全部权限通过
        if (grantResults.length <= 0)
        {
            // An empty result array returns without notifying the listener.
            return;
        }

        // Any denied entry makes the result false, e.g. {GRANTED, DENIED} gives false; the loop
        // does not stop early, but the outcome is the same.
        boolean all_passed = true;

        for (int grant_result : grantResults) {
            if (grant_result != PackageManager.PERMISSION_GRANTED) {
                all_passed=false;
            }
        }

        // requestCode is not checked, so the listener hears the result of every permission request
        // made by this activity.
        if (null != permissionListener){
            permissionListener.onPermission(all_passed);
        }
    }

    public void setOnPermissionListener(OnPermissionListener onPermissionListener) {
        this.permissionListener = onPermissionListener;
    }


    /**
     * destroy viewGroup
     */
    public void destroyViews4Activity(View ... viewGroup)
    {
        try {
            if (null != viewGroup && viewGroup.length > 0)
            {
                // Teardown happens only while finishing; otherwise the call does nothing, and
                // views other than GzRefreshLayout are skipped.
                if (this.isFinishing())
                {
                    for (View view : viewGroup) {
                        if (view instanceof GzRefreshLayout)
                        {
                            ((GzRefreshLayout) view).removeListener();
                            ((GzRefreshLayout) view).destroy();
                        }
                    }
                }
            }
        }catch (Exception e)
        {
            // Failures are logged under the request tag and not rethrown.
            LogUtil.e(requestTAG, "destroyViews4Activity: 异常 \n" + e.getMessage());
        }
    }


    /**
     * 完成下拉刷新动作
     */
    public void actionRefreshCompleted(View mRefreshers,int pageNum)
    {
        // A page number of 1 ends a pull-down refresh, and any other value, e.g. 2, ends a
        // load-more. A null view or a view of another type is ignored.
        if (null != mRefreshers){
            if (mRefreshers instanceof GzRefreshLayout){
                //根据页码来设置刷新动作是刷新数据还是加载数据
                if (pageNum == 1){
                    ((GzRefreshLayout)mRefreshers).refreshComplete();
                }else{
                    ((GzRefreshLayout)mRefreshers).loadMoreComplete();
                }
            }else if (mRefreshers instanceof GzPullToRefresh){
                //根据页码来设置刷新动作是刷新数据还是加载数据
                if (pageNum==1){
                    ((GzPullToRefresh)mRefreshers).refreshComplete();
                }else {
                    ((GzPullToRefresh)mRefreshers).loadMoreComplete();
                }
            }
        }
    }


    /**
     * 前置处理
     */
    public void preInit()
    {

    }

    /**
     * 初始化 views 及 Listener
     */
    public abstract void init();
    /**
     *
     * @return 设置页面布局
     */
    public abstract int layoutResId();

    /**
     * 将页面依赖进行解除
     * 如 EventBus 等
     */
    public void destroy()
    {

    }

    /**
     * This stays null until the first onStart.
     */
    public String getRequestTag()
    {
        return requestTAG;
    }

}
