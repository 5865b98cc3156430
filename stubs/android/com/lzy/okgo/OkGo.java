// Stand-in for the OkGo HTTP client (com.lzy.okgo.OkGo): request builders over OkHttp, and
// cancelling requests by their tag.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Set<Call> running = new HashSet<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** The client of requests that were given none. */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Cancels every running request, on any client, whose tag equals the given one. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        List<Call> calls;
        synchronized (running) {
            calls = new ArrayList<>(running);
        }
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public void track(Call call) {
        synchronized (running) {
            running.add(call);
        }
    }

    public void untrack(Call call) {
        synchronized (running) {
            running.remove(call);
        }
    }
}
