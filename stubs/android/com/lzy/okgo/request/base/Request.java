// Stand-in for OkGo's request builder (com.lzy.okgo.request.base.Request): URL, tag, client,
// parameters and headers, sent over OkHttp by execute(), which reports to a StringCallback.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected Object tag;
    protected OkHttpClient client;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    protected R self() {
        return (R) this;
    }

    public R client(OkHttpClient client) {
        this.client = client;
        return self();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** isReplace (default true): each value replaces the name's earlier ones. */
    public R params(Map<String, String> params, boolean... isReplace) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) params(e.getKey(), e.getValue(), isReplace);
        }
        return self();
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace.length == 0 || isReplace[0]);
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public String getUrl() {
        return url;
    }

    public HttpParams getParams() {
        return params;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    /** The OkHttp request for this builder's method, URL, parameters, headers and tag. */
    protected abstract okhttp3.Request buildRequest(okhttp3.Request.Builder builder);

    /**
     * Accepts only a StringCallback and always reads the body as text, whereas OkGo's execute
     * takes any Callback<T> and lets that callback convert the response.
     */
    @SuppressWarnings("unchecked")
    public void execute(final StringCallback callback) {
        onMain(() -> {
            if (callback != null) callback.onStart((Request<String, ? extends Request>) this);
        });
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
        for (Map.Entry<String, String> h : headers.headersMap.entrySet()) builder.header(h.getKey(), h.getValue());
        final Call call;
        try {
            call = (client != null ? client : OkGo.getInstance().getOkHttpClient()).newCall(buildRequest(builder));
        } catch (IllegalArgumentException e) {
            finish(callback, null, new Response<>(null, null, e));
            return;
        }
        OkGo.getInstance().track(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                OkGo.getInstance().untrack(c);
                finish(callback, null, c.isCanceled() ? null : new Response<>(null, null, e));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                OkGo.getInstance().untrack(c);
                String body;
                try (ResponseBody rb = raw.body()) {
                    body = rb == null ? "" : rb.string();
                } catch (IOException e) {
                    finish(callback, null, c.isCanceled() ? null : new Response<>(null, raw, e));
                    return;
                }
                final Progress done = new Progress(url, body.length(), body.length());
                if (callback != null) onMain(() -> callback.downloadProgress(done));
                if (raw.isSuccessful()) finish(callback, new Response<>(body, raw, null), null);
                else finish(callback, null, new Response<>(body, raw, new IOException("HTTP " + raw.code())));
            }
        });
    }

    /** On the main thread: onSuccess or onError (neither for a cancelled request), then onFinish. */
    private static void finish(StringCallback callback, Response<String> success, Response<String> error) {
        if (callback == null) return;
        onMain(() -> {
            if (success != null) callback.onSuccess(success);
            else if (error != null) callback.onError(error);
            callback.onFinish();
        });
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }
}
