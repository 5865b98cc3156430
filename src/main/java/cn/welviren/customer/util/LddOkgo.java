/*
 * A per-request builder over OkGo. Callers get a fresh instance, chain params, files, tag, client
 * and tips, then call get or post. Those build an OkGo request against LddConfig's DOMAIN and pass
 * it to execute. execute adds a user-id parameter and device headers, then prints the parameters.
 * In debug mode it wraps the caller's callback so that every event is forwarded and a
 * LddLogcatListBean of request and response details is pushed onto LddConfig's logsList. Parameter
 * maps build up on the instance, so reusing one instance resends earlier parameters.
 */
package cn.welviren.customer.util;

import android.os.Build;
import android.text.TextUtils;

import cn.welviren.customer.LddConfig;
import cn.welviren.customer.bean.LddLogcatListBean;
import cn.welviren.customer.widget.camera_view.util.LogUtil;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * 描    述:   okgo 网络请求工具类封装
 *
 * @description .tag(tag) 设置的tag 可以用来取消网络访问
 */
public class LddOkgo {

    private static final String TAG = "GzOkgo";

    /**
     * Optional override; when null the request keeps OkGo's default client.
     */
    private OkHttpClient client;
    private String tag;

    /**
     * Read only by the one-argument post; it forces multipart encoding even when no files are
     * added.
     */
    private boolean isMultipart = false;

    /**
     * Insertion order is kept, so parameters print and send in the order added. A repeated key
     * overwrites the earlier value.
     */
    private Map<String, String> maps = new LinkedHashMap<>(); //参数
    private Map<String, List<File>> fileMaps = new LinkedHashMap<>();

    /**
     * Label handed to CsCharTools.printParams to mark this request in logs.
     */
    private String tip = "";

    /**
     * Package-private; outside code obtains builders through instance().
     */
    LddOkgo() {
    }

    /**
     * Returns a new builder on every call, not a shared one.
     */
    public static LddOkgo instance() {
        return new LddOkgo();
    }

    public LddOkgo params(String key, double value) {
        return params(key, String.valueOf(value));
    }

    public LddOkgo params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public LddOkgo params(String key, String value) {
        // Null or empty values are dropped, so the key is not sent at all. The int and double
        // overloads never produce an empty string.
        if (TextUtils.isEmpty(value)) return this;
        maps.put(key, value);
        return this;
    }

    public LddOkgo params(String key, File... file) {
        if (file == null || file.length == 0) return this;
        List<File> fs = Arrays.asList(file);
        // A repeated key replaces the earlier file list instead of appending to it.
        fileMaps.put(key, fs);
        return this;
    }

    public LddOkgo params(String key, List<File> file) {
        if (file == null || file.isEmpty()) return this;
        fileMaps.put(key, file);
        return this;
    }

    public LddOkgo tips(String tip) {
        this.tip = tip;
        return this;
    }

    /**
     * 一串标识符号 - 根据标识符号取消网络请求
     *
     * @param tag
     * @return
     */
    public LddOkgo tag(String tag) {
        this.tag = tag;
        return this;
    }

    public LddOkgo client(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public void get(String url, StringCallback callback) {
        // Uses the configured DOMAIN; baseGet lets a caller choose another base.
        baseGet(LddConfig.instance().DOMAIN, url, callback);
    }

    /**
     * 基础的 get 方法，请根据实际需求进行设置
     *
     * @param url      　url
     * @param callback 　回调
     */
    public void baseGet(String domain, String url, StringCallback callback) {
        if (TextUtils.isEmpty(url)) throw new NullPointerException("url 为空");
        // Any url containing "http" is rejected, even a relative path such as "/api/httpLog".
        if (url.contains("http")) throw new IllegalArgumentException("url 不必加域名");

        GetRequest request = OkGo.get(domain + url);
        if (client != null) request.client(client);
        if (!TextUtils.isEmpty(tag)) request.tag(tag);

        request.params(maps, true);

        execute(request, callback);
    }

    public LddOkgo multipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    /**
     * 基础的post 方法，请根据实际需求进行设置
     *
     * @param url      　url
     * @param callback 　回调
     */
    public void post(String url, StringCallback callback) {
        if (TextUtils.isEmpty(url)) throw new NullPointerException("url 为空");
        if (url.contains("http")) throw new IllegalArgumentException("url 不必加域名");

        PostRequest request = OkGo.post(LddConfig.instance().DOMAIN + url);
        // The flag is only ever switched on here, never explicitly off.
        if (isMultipart) request.isMultipart(true);
        if (client != null) request.client(client);
        if (!TextUtils.isEmpty(tag)) request.tag(tag);

        request.params(maps, true);

        if (fileMaps != null && !fileMaps.isEmpty()) {
            for (String key : fileMaps.keySet()) {
                List<File> fss = fileMaps.get(key);
                // A single file goes through params(key, File). Two or more go through
                // addFileParams, so all of them are sent under the same key.
                if (fss.size() == 1) {
                    request.params(key, fss.get(0));
                } else {
                    request.addFileParams(key, fss);
                }
            }
        }

        execute(request, callback);
    }


    /**
     * Uses only the given map and the tag. The builder's maps, files, client and multipart flag
     * are ignored.
     */
    public void post(String url, Map<String, String> params, StringCallback callback) {
        if (TextUtils.isEmpty(url)) throw new NullPointerException("url 为空");
        if (url.contains("http")) throw new IllegalArgumentException("url 不必加域名");

        PostRequest request = OkGo.post(LddConfig.instance().DOMAIN + url);
        if (!TextUtils.isEmpty(tag)) request.tag(tag);

        request.params(params);

        execute(request, callback);
    }

    private void execute(final Request request, final StringCallback callback) {

        //fun userId - 添加参数 用 userId 做数据统计
        request.params("analysis4UserId", LddSpUtil.instance().userId());

        //fun 统计分析4需求 - 添加请求头多个统计信息
        try {
            // One try covers all the headers. If getRomInfo or any header call throws, the headers
            // set before it stay and the rest are skipped.
            String[] romInfo = SysUtils.getRomInfo();
            request.headers("userProduct", android.os.Build.MODEL);
            // Indexes romInfo at 0 and 1; a shorter array throws and lands in the catch below.
            request.headers("userRomVer", romInfo[0] + "_" + romInfo[1]);
            request.headers("userSysVer", "Android_" + Build.VERSION.RELEASE);
            request.headers("userNetworkType", LddConfig.instance().NETWORK_TYPE);
            request.headers("appVersion", LddConfig.instance().APP_VERSION);
        } catch (Exception e) {
            LogUtil.e(TAG, "execute: 设置请求头异常\n" + e.getMessage());
        }

        //上面添加参数请求头后重新打印
        CsCharTools.printParams(tip, request.getUrl(), request.getParams());

        // Only in debug builds is the callback wrapped to record a log entry; otherwise it is
        // passed through unchanged.
        if (LddConfig.instance().DEBUG) {
            request.execute(new StringCallback() {

                // Filled by onSuccess or onError and added in onFinish. It stays null if
                // printParams returns null or neither callback set it.
                LddLogcatListBean bean;

                @Override
                public void onSuccess(Response<String> response) {
                    // The caller's callback runs before logging, and logging failures are caught,
                    // so they never reach the caller.
                    if (callback != null) callback.onSuccess(response);
                    try {
                        bean = CsCharTools.printParams(tip, request.getUrl(), request.getParams(), false);
                        if (bean != null) {
                            bean.reqHeader = request.getHeaders().toJSONString();
                            bean.respHeader = response.headers().toString();
                            bean.respCode = response.code();
                            bean.respBody = response.body();
                            // Round-trip time in ms from the raw OkHttp timestamps: sent at 1000
                            // and received at 1250 gives 250.
                            bean.responseTime =
                                    response.getRawResponse().receivedResponseAtMillis() -
                                            response.getRawResponse().sentRequestAtMillis();
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "onError: \n" + e.getMessage());
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // The error path records the same fields except responseTime.
                    if (callback != null) callback.onError(response);
                    try {
                        bean = CsCharTools.printParams(tip, request.getUrl(), request.getParams(), false);
                        if (bean != null) {
                            bean.reqHeader = request.getHeaders().toJSONString();
                            bean.respHeader = response.headers().toString();
                            bean.respCode = response.code();
                            bean.respBody = response.body();
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "onError: \n" + e.getMessage());
                    }
                }

                @Override
                public void uploadProgress(Progress progress) {
                    if (callback != null) callback.uploadProgress(progress);
                }

                @Override
                public void downloadProgress(Progress progress) {
                    if (callback != null) callback.downloadProgress(progress);
                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    if (callback != null) callback.onStart(request);
                }

                @Override
                public void onCacheSuccess(Response<String> response) {
                    if (callback != null) callback.onCacheSuccess(response);
                }

                @Override
                public void onFinish() {
                    if (callback != null) callback.onFinish();
                    // onFinish follows success or error, so each request adds one entry at the
                    // front, newest first.
                    LddConfig.instance().logsList.addFirst(bean);
                }

            });
        } else {
            // Without debug no log entry is recorded.
            request.execute(callback);
        }
    }

    /**
     * 根据tag 取消网络请求
     *
     * @param tag
     */
    public void cancelWithTag(String tag) {
        // An empty tag is ignored. cancelTag cancels every OkGo request carrying this tag, not
        // just ones from this builder.
        if (TextUtils.isEmpty(tag)) return;
        LogUtil.d(TAG, "cancelWithTag: 根据tag取消请求\n" + tag);
        OkGo.getInstance().cancelTag(tag);
    }
}
