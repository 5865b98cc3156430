package cn.welviren.customer.callback;

import com.lzy.okgo.callback.StringCallback;

/**
 * A string reply callback of the OkGo request helper (util/LddOkgo).
 */
public abstract class CsStringCallback extends StringCallback {
}
