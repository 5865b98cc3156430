// Stand-in for the class the router's build plugin generates (com.sankuai.waimai.router.generated.ServiceLoaderInit):
// it runs the committed ServiceInit_* classes, which register the route tables. Both are named;
// those the build leaves out are skipped, and a path that both register keeps one target.
package com.sankuai.waimai.router.generated;

import android.util.Log;

public class ServiceLoaderInit {

    private static final String[] SERVICE_INITS = {
            "com.sankuai.waimai.router.generated.service.ServiceInit_9ade74682cfc5690ecb7f18250a7b31d",
            "com.sankuai.waimai.router.generated.service.ServiceInit_d72809230d96b92eb9b947516b4da34f",
    };

    public static void init() {
        int found = 0;
        for (String name : SERVICE_INITS) {
            try {
                Class.forName(name).getMethod("init").invoke(null);
                found++;
            } catch (ClassNotFoundException e) {
                // left out of this build
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot run " + name, e);
            }
        }
        if (found == 0) Log.w("ServiceLoaderInit", "no ServiceInit class in the build: no routes");
    }
}
