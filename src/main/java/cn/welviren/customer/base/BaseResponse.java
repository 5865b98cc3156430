package cn.welviren.customer.base;
// TEMPORARY local stand-in (not committed)
public abstract class BaseResponse<T> {
    public abstract boolean isSucces();
    public abstract T getResponseData();
    public abstract int getResponseCode();
    public abstract String getResponseMsg();
    public int getListTotalCount() { return 0; }
}
