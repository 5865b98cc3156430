/*
 * Registers the generated route-table class with ServiceLoader as an implementation of
 * IUriAnnotationInit, keyed by its fully qualified name.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_aa8d24d606926d124707d8b8ef382ba7;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_d72809230d96b92eb9b947516b4da34f {
    public static void init() {
        // The key string repeats the class's own name, and the class object is passed alongside
        // it.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_aa8d24d606926d124707d8b8ef382ba7", UriAnnotationInit_aa8d24d606926d124707d8b8ef382ba7.class, false);
    }
}
