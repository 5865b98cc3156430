// Stand-in for the router SDK's request (com.sankuai.waimai.router.core.UriRequest): a URI to open
// from a Context, with its own completion listener and, once handled, a result code.
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import com.sankuai.waimai.router.Router;

public class UriRequest {

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_ERROR = 500;

    private final Context context;
    private final Uri uri;
    private OnCompleteListener onCompleteListener;
    private OnCompleteListener globalListener;
    private int resultCode;
    private String message = "";

    public UriRequest(Context context, String uri) {
        this.context = context;
        this.uri = uri == null ? Uri.EMPTY : Uri.parse(uri);
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    public int getResultCode() {
        return resultCode;
    }

    public UriRequest onComplete(OnCompleteListener listener) {
        this.onCompleteListener = listener;
        return this;
    }

    /** Dispatches the request through Router's root handler. */
    public void start() {
        Router.startUri(this);
    }

    /** Set by the root handler: its global listener hears every request after the request's own. */
    public void setGlobalListener(OnCompleteListener listener) {
        this.globalListener = listener;
    }

    /** Records the outcome and tells the request's listener, then the global one. */
    public void complete(int code, String message) {
        this.resultCode = code;
        this.message = message == null ? "" : message;
        OnCompleteListener[] listeners = {onCompleteListener, globalListener};
        for (OnCompleteListener l : listeners) {
            if (l == null) continue;
            if (code == CODE_SUCCESS) l.onSuccess(this);
            else l.onError(this, code);
        }
    }

    public String toFullString() {
        return uri + " (code " + resultCode + (message.isEmpty() ? "" : ": " + message) + ")";
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
