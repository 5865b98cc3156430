/*
 * Makes the generated UriAnnotationInit class findable through ServiceLoader as an
 * IUriAnnotationInit. The string key repeats that class's fully qualified name, so renaming the
 * class means updating both.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_29b003fdf8e96a99eec07bd0119a2f4f;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_9ade74682cfc5690ecb7f18250a7b31d {

    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_29b003fdf8e96a99eec07bd0119a2f4f", UriAnnotationInit_29b003fdf8e96a99eec07bd0119a2f4f.class, false);
    }
}
