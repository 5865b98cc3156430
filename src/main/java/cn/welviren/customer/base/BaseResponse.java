package cn.welviren.customer.base;

/**
 * What every request helper returns and BasePresenter.api reads: whether the server accepted the
 * request, its payload, its code and message, and the total of a paged list. Each wire format
 * (ApiResponse, the mall's envelope, WeChat's replies) says how it maps onto these.
 */
public abstract class BaseResponse<T> {

    public abstract boolean isSucces();

    public abstract T getResponseData();

    public abstract int getResponseCode();

    public abstract String getResponseMsg();

    public abstract int getListTotalCount();
}
