// Stand-in for OkGo's text-body callback (com.lzy.okgo.callback.StringCallback). Every method is
// called on the main thread: onStart, then onSuccess (HTTP 2xx) or onError (any other status, or
// no response; not for a cancelled request), then onFinish.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class StringCallback {

    public void onStart(Request<String, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<String> response);

    /** Never called: nothing is cached here. */
    public void onCacheSuccess(Response<String> response) {
    }

    public void onError(Response<String> response) {
    }

    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }

    public void downloadProgress(Progress progress) {
    }
}
