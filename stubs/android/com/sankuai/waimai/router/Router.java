// Stand-in for the router SDK's entry point (com.sankuai.waimai.router.Router): holds the root
// handler that every UriRequest.start() goes through.
package com.sankuai.waimai.router;

import com.sankuai.waimai.router.common.DefaultRootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;

public final class Router {

    private static DefaultRootUriHandler rootHandler;

    private Router() {
    }

    public static void init(DefaultRootUriHandler handler) {
        rootHandler = handler;
    }

    /** Routes the request through the root handler; without Router.init it fails with 500. */
    public static void startUri(UriRequest request) {
        DefaultRootUriHandler handler = rootHandler;
        if (handler == null) {
            request.complete(UriRequest.CODE_ERROR, "Router.init was not called");
            return;
        }
        handler.startUri(request);
    }
}
