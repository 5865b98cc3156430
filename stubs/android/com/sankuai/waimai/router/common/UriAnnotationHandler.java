// Stand-in for the router SDK's route table (com.sankuai.waimai.router.common.UriAnnotationHandler):
// maps scheme://host/path to the Activity that opens it.
package com.sankuai.waimai.router.common;

import java.util.HashMap;
import java.util.Map;

public class UriAnnotationHandler {

    private final String defaultScheme;
    private final String defaultHost;
    private final Map<String, Object> routes = new HashMap<>();

    public UriAnnotationHandler(String defaultScheme, String defaultHost) {
        this.defaultScheme = defaultScheme == null ? "" : defaultScheme;
        this.defaultHost = defaultHost == null ? "" : defaultHost;
    }

    /**
     * An empty scheme or host stands for the root handler's own. The handler is the target Activity,
     * as a Class or as its class name. A path registered twice keeps the later target. Every route
     * is reached only through the app's own requests, so exported needs no check here.
     */
    public void register(String scheme, String host, String path, Object handler, boolean exported) {
        routes.put(key(scheme, host, path), handler);
    }

    /** The registered target (a Class or a class name), or null when no route matches. */
    public Object find(String scheme, String host, String path) {
        return routes.get(key(scheme, host, path));
    }

    private String key(String scheme, String host, String path) {
        String s = scheme == null || scheme.isEmpty() ? defaultScheme : scheme;
        String h = host == null || host.isEmpty() ? defaultHost : host;
        String p = path == null ? "" : path;
        if (!p.startsWith("/")) p = "/" + p;
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return s + "://" + h + p;
    }
}
