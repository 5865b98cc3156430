// Stand-in for the router SDK's route-table interface (com.sankuai.waimai.router.common.IUriAnnotationInit),
// implemented by the committed generated tables under com/sankuai/waimai/router/generated/.
package com.sankuai.waimai.router.common;

public interface IUriAnnotationInit {

    void init(UriAnnotationHandler handler);
}
