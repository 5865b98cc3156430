package cn.welviren.customer;

import java.util.LinkedList;

import cn.welviren.customer.base.Constants;
import cn.welviren.customer.bean.LddLogcatListBean;
import cn.welviren.customer.util.CSSysUtil;

/**
 * Settings of the OkGo request helper (util/LddOkgo): the domain it prepends, the debug switch,
 * the network type and app version it sends as headers, and the request log kept in debug builds.
 */
public final class LddConfig {

    public static final String MAIN_LESSON_CLASS_LIST = Constants.MAIN_LESSON_CLASS_LIST;

    private static LddConfig instance;

    public final boolean DEBUG = BuildConfig.DEBUG;
    public final String DOMAIN = Constants.INSTANCE.getBASE_DOMAIN();
    public final String APP_VERSION = CSSysUtil.INSTANCE.versionName(App.appContext);
    public String NETWORK_TYPE = Constants.INSTANCE.getNETWORK_TYPE_CURRENT();
    public final LinkedList<LddLogcatListBean> logsList = new LinkedList<>();

    private LddConfig() {
    }

    public static synchronized LddConfig instance() {
        if (instance == null) instance = new LddConfig();
        // The network type changes while the app runs, so it is read again on each use.
        instance.NETWORK_TYPE = Constants.INSTANCE.getNETWORK_TYPE_CURRENT();
        return instance;
    }
}
