/*
 * Holds one recorded network request and its response (target, headers, bodies, response codes and
 * two timestamps) so it can be passed between Android components as a Parcelable. writeToParcel
 * emits the fields in a fixed order, and the companion CREATOR reads them back in that same order
 * through positional constructor arguments. Any field that is added, removed or reordered must
 * change in both places together.
 */
package cn.welviren.customer.bean.net

import android.os.Parcel
import android.os.Parcelable

data class CSNetworkListBean(
        var pkgName: String? = "",
        var scheme: String? = "",
        var hostNPort: String? = "",
        var path: String? = "",
        var params: String? = "",
        var method: String? = "",
        var type: String? = "",

        var reqHeader: String? = "",
        var reqBody: String? = "",
        var respHttpCode: String? = "",
        var respHeader: String? = "",
        var respCode: Int? = 0,
        var respBody: String? = "",

        var createTime: Long = 0,
        var respTime: Long = 0,
) : Parcelable {
    /**
     * Named CREATOR so Android's Parcelable lookup finds it as the required static field.
     */
    companion object CREATOR : Parcelable.Creator<CSNetworkListBean> {
        override fun createFromParcel(parcel: Parcel): CSNetworkListBean {
            return CSNetworkListBean(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    // a leading 0 marks a null respCode
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readLong())
        }

        /**
         * Gives Parcel an array of nulls of the requested size to fill.
         */
        override fun newArray(size: Int): Array<CSNetworkListBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pkgName);
        dest.writeString(scheme);
        dest.writeString(hostNPort);
        dest.writeString(path);
        dest.writeString(params);
        dest.writeString(method);
        dest.writeString(type);
        dest.writeString(reqHeader);
        dest.writeString(reqBody);
        dest.writeString(respHttpCode);
        dest.writeString(respHeader);
        // Copied to a local so the null check smart-casts; a code of 404 is written as 1 then 404,
        // while null is a lone 0.
        val code = respCode
        if (code == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(code);
        }
        dest.writeString(respBody);
        // Timestamps are non-null longs, so they need no presence flag.
        dest.writeLong(createTime);
        dest.writeLong(respTime);
    }

    /**
     * 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0
}
