// Stand-in for the class the router's build plugin generates (com.sankuai.waimai.router.generated.ServiceLoaderInit):
// it runs the ServiceInit_* classes of the build, which register the route table.
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.generated.service.ServiceInit_9ade74682cfc5690ecb7f18250a7b31d;

public class ServiceLoaderInit {

    public static void init() {
        ServiceInit_9ade74682cfc5690ecb7f18250a7b31d.init();
    }
}
