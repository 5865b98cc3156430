package cn.welviren.customer.base;
// TEMPORARY local stand-in (not committed)
public class ApiResponse<T> extends BaseResponse<T> {
    public T data; public int code; public String msg;
    public boolean isSucces() { return code == 0; }
    public T getResponseData() { return data; }
    public int getResponseCode() { return code; }
    public String getResponseMsg() { return msg; }
}
