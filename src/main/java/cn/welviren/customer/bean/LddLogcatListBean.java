/*
 * Holds one logged request and response entry and implements Parcelable so it can be passed inside
 * an Android Parcel. writeToParcel and the Parcel constructor handle the same eight fields in the
 * same order, and CREATOR links that constructor to the framework.
 */
package cn.welviren.customer.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LddLogcatListBean implements Parcelable {
    public String tip;          //请求方式，日志类型，如 GET,POST..
    public String path;         //地址
    public String params;       //请求参数
    public String reqHeader;
    public String respHeader;
    public int respCode;        //请求状态码
    public String respBody;     //请求返回的包体
    public long responseTime;

    public LddLogcatListBean() {
    }

    /**
     * This constructor and the next leave reqHeader, respHeader and responseTime at null or 0;
     * they are filled only by direct field writes or by unparceling.
     */
    public LddLogcatListBean(String tip, String path, String params) {
        this.tip = tip;
        this.path = path;
        this.params = params;
    }

    public LddLogcatListBean(String tip, String path, String params, int respCode, String respBody) {
        this.tip = tip;
        this.path = path;
        this.params = params;
        this.respCode = respCode;
        this.respBody = respBody;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, since Parcel reads are
     * positional; adding or moving a field on one side only shifts every later read.
     */
    protected LddLogcatListBean(Parcel in) {
        tip = in.readString();
        path = in.readString();
        params = in.readString();
        reqHeader = in.readString();
        respHeader = in.readString();
        respCode = in.readInt();
        respBody = in.readString();
        responseTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tip);
        dest.writeString(path);
        dest.writeString(params);
        dest.writeString(reqHeader);
        dest.writeString(respHeader);
        dest.writeInt(respCode);
        dest.writeString(respBody);
        dest.writeLong(responseTime);
    }

    /**
     * Returns 0 because no special objects such as file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static CREATOR is what the framework looks up to rebuild instances; newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<LddLogcatListBean> CREATOR = new Creator<LddLogcatListBean>() {
        @Override
        public LddLogcatListBean createFromParcel(Parcel in) {
            return new LddLogcatListBean(in);
        }

        @Override
        public LddLogcatListBean[] newArray(int size) {
            return new LddLogcatListBean[size];
        }
    };
}
