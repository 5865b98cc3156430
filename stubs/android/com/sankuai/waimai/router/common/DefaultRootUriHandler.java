// Stand-in for the router SDK's root handler (com.sankuai.waimai.router.common.DefaultRootUriHandler):
// loads the route tables through ServiceLoader on first use, then starts the Activity a request's
// path is registered to, with the URI as the Intent's data and its query parameters as extras.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.ServiceLoader;

public class DefaultRootUriHandler {

    private final Context context;
    private final UriAnnotationHandler annotationHandler;
    private OnCompleteListener globalOnCompleteListener;
    private boolean loaded;

    public DefaultRootUriHandler(Context context, String defaultScheme, String defaultHost) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.annotationHandler = new UriAnnotationHandler(defaultScheme, defaultHost);
    }

    public void setGlobalOnCompleteListener(OnCompleteListener listener) {
        this.globalOnCompleteListener = listener;
    }

    private synchronized void lazyLoad() {
        if (loaded) return;
        for (IUriAnnotationInit init : ServiceLoader.getAll(IUriAnnotationInit.class)) {
            init.init(annotationHandler);
        }
        loaded = true;
    }

    public void startUri(UriRequest request) {
        request.setGlobalListener(globalOnCompleteListener);
        Uri uri = request.getUri();
        if (uri.getScheme() == null || uri.getHost() == null) {
            request.complete(UriRequest.CODE_BAD_REQUEST, "not a scheme://host/path URI");
            return;
        }
        lazyLoad();
        Object target = annotationHandler.find(uri.getScheme(), uri.getHost(), uri.getPath());
        if (target == null) {
            request.complete(UriRequest.CODE_NOT_FOUND, "no route for this path");
            return;
        }
        Context from = request.getContext() != null ? request.getContext() : context;
        try {
            // Only an Activity target is started here, while the router SDK also lets a route's
            // target be a UriHandler that takes over the request.
            Class<?> activity = target instanceof Class ? (Class<?>) target : Class.forName(target.toString());
            Intent intent = new Intent(from, activity);
            intent.setData(uri);
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
            if (!(from instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            from.startActivity(intent);
        } catch (ClassNotFoundException e) {
            request.complete(UriRequest.CODE_NOT_FOUND, "route target missing: " + target);
            return;
        } catch (RuntimeException e) {
            request.complete(UriRequest.CODE_ERROR, e.toString());
            return;
        }
        request.complete(UriRequest.CODE_SUCCESS, null);
    }
}
