// Stand-in for the router SDK's completion callback (com.sankuai.waimai.router.core.OnCompleteListener).
package com.sankuai.waimai.router.core;

public interface OnCompleteListener {

    void onSuccess(UriRequest request);

    /** @param resultCode one of UriRequest.CODE_*: 400 bad URI, 404 no route, 500 start failed. */
    void onError(UriRequest request, int resultCode);
}
