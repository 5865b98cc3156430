/*
 * Models one message entry that Gson fills from JSON, where content may also arrive as
 * lastMessageContent, and that Android passes between components as a Parcelable. Computed getters
 * turn the raw fields into display values: a relative time label, a trimmed body, an icon chosen
 * by message type, and image links found in content. Only the fourteen constructor fields cross
 * the parcel, so regex and imgUrl start from their defaults on the receiving side and the links
 * are recomputed from content there.
 */
package cn.welviren.customer.bean.home

import android.os.Parcel
import android.os.Parcelable

import cn.welviren.customer.R
import cn.welviren.customer.widget.datepicker.CSDateUtils

import com.google.gson.annotations.SerializedName

import java.util.regex.Matcher
import java.util.regex.Pattern

class MessageListBean(
    val flagEmpty: Int? = 0,
    var accountId: Long? = 0L,
    var appcMessageId: Long? = 0L,
    @SerializedName(value = "content",alternate = ["lastMessageContent"])
    var content: String? = "",
    var createTime: String? = "",
    var createTimeTimestamp: Int? = 0,
    var deleted: Int? = 0,
    var messageType: Int? = 0,
    var readStatus: Int? = 0,
    var readTime: String? = "",
    var topic: String? = "",
    var unReadNumer: Int? = null,//消息对话列表项中的未读消息数量。
    var storeName: String? = "",//消息详情中使用的门店名称传递
    var contentType: Int? = null
) : Parcelable {

    /**
     * Pattern that imgUrl uses to pick image addresses out of content each time it is read.
     */
    var regex = "http(?!(\\.jpg|\\.png)).+?(\\.jpg|\\.png)"

    //内容中匹配到的图片地址列表，以字符串形式保存
    var imgUrl = ""
        get() = if (field.isNotEmpty()) field else (getAllSatisfyStr(content, regex) ?: ArrayList()).toString()

    private fun getAllSatisfyStr(source: String?, regex: String?): ArrayList<String>? {
        if (source.isNullOrEmpty())
            return null

        val result = ArrayList<String>()

        if (regex.isNullOrEmpty()) {
            result.add(source)
            return result
        }

        val pattern: Pattern = Pattern.compile(regex)
        val matcher: Matcher = pattern.matcher(source)

        while (matcher.find()) {
            result.add(matcher.group())
        }

        return result
    }

    /**
     * Falls back to the full date and minute, but when the day string equals today's date, or
     * yesterday's (now shifted back 86400000 ms, one day), only the hour and minute follow that
     * day's label.
     */
    val createTimeS: String get() {
        val createTime = createTime
        if (createTime == null || createTime.isEmpty())
            return ""

        var result = CSDateUtils.formatNormalDateWithPattern("yyyy.MM.dd HH:mm", createTime)!!
        val daySimple = CSDateUtils.formatNormalDateWithPattern("yyyy-MM-dd", createTime)!!

        val str0 = CSDateUtils.now("yyyy-MM-dd")
        val str1 = CSDateUtils.now("yyyy-MM-dd", -86400000L)

        if (str0 == daySimple)
            result = "今天 ${CSDateUtils.formatNormalDateWithPattern("HH:mm", createTime)!!}"
        else if (str1 == daySimple)
            result = "昨天 ${CSDateUtils.formatNormalDateWithPattern("HH:mm", createTime)!!}"

        return result
    }

    //去掉列表字符串两端的方括号
    val detailImage get() = imgUrl.substring(1, imgUrl.length - 1)

    val titles get() = topic ?: ""

    val contents: String get() {
        val content = content
        if (content == null || content.isEmpty())
            return "暂无消息"
        if (contentType == 2)
            return if (content.contains("http"))
                content.substring(0, content.indexOf("http"))
            else
                content
        return content
    }

    /**
     * Message types 2 to 5 get their own icons; any other value, including null, gets the default
     * icon.
     */
    val itemIcon get() = when (messageType) {
        2 -> R.mipmap.icon_msg_busi
        3 -> R.mipmap.icon_msg_store
        4 -> R.mipmap.icon_msg_order
        5 -> R.mipmap.icon_msg_lesson
        else -> R.mipmap.icon_msg_sys
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, since a parcel carries no field
     * names and a change to either side would shift every later value; the as? casts leave a field
     * null when null was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(flagEmpty)
        parcel.writeValue(accountId)
        parcel.writeValue(appcMessageId)
        parcel.writeString(content)
        parcel.writeString(createTime)
        parcel.writeValue(createTimeTimestamp)
        parcel.writeValue(deleted)
        parcel.writeValue(messageType)
        parcel.writeValue(readStatus)
        parcel.writeString(readTime)
        parcel.writeString(topic)
        parcel.writeValue(unReadNumer)
        parcel.writeString(storeName)
        parcel.writeValue(contentType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Used by the Android framework to rebuild instances from a parcel and to allocate typed
     * arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<MessageListBean> {
        override fun createFromParcel(parcel: Parcel): MessageListBean {
            return MessageListBean(parcel)
        }

        override fun newArray(size: Int): Array<MessageListBean?> {
            return arrayOfNulls(size)
        }
    }

}
