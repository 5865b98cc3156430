/*
 * Adds a callback that receives a string HTTP response plus a typeUid.
 */
package cn.welviren.customer.ui.data.expend;

import com.lzy.okgo.model.Response;

public interface IExpendDataNoyxDeviceView extends IExpendDataDetailView
{
    void onDeviceData(Response<String> response, int typeUid);
}
