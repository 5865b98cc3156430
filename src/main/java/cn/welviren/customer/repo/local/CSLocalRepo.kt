/*
 * Persists the signed-in member's profile, tokens, selected club and store, coordinates and a few
 * app flags in one private SharedPreferences file, and reads them back as typed values. setupInit
 * must run first. Until it does, every write is silently dropped and every read falls back to null
 * or to a caller's default. Typed put overloads and the reified get are the shared path.
 * setupUserInfo, setupToken and exitLogin write or blank many keys in a single editor batch, and
 * the small accessors read one key each and substitute a fallback when get yields null.
 */
package cn.welviren.customer.repo.local

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import cn.welviren.customer.bean.common.UserInfoBasic
import cn.welviren.customer.bean.login.CommonTokenBean
import cn.welviren.customer.util.CSLogger
import im.ashen1.appupgrade.Ashley
import im.ashen1.appupgrade.bean.ClientExtraInfo
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object CSLocalRepo {

    private var userInfoStore: DataStore<Preferences>? = null

    const val KEY_CHECK_HIDE_COIN_MODULE = "sp.key_check_hide_coin_module"
    const val KEY_CHECK_MARKET_ENABLE = "sp.key_check_market_enable"

    const val KEY_USER_ID_BUSI_2 = "sp.key_userId_busi_2"
    const val KEY_USER_ID_BUSI = "sp.key_userId_busi"
    const val KEY_USER_AVATAR = "sp.key_avatar_platform"
    const val KEY_USER_GENDER = "sp.key_gender_platform"
    const val KEY_USER_NICKNAME = "sp.key_nickName_platform"
    const val KEY_USER_NAME = "sp.key_name_platform"
    const val KEY_USER_ID_PLATFORM = "sp.key_userId_platform"
    const val KEY_USER_CLUB_ID = "sp.key_clubId"
    const val KEY_USER_CLUB_NAME = "sp.key_clubName"
    const val KEY_CUR_CLUB_LOGO = "sp.key_cur_clubLogo"
    const val KEY_USER_STORE_ID = "sp.key_storeId"
    const val KEY_USER_STORE_LOGIN_ID = "sp.key_login_storeId"
    const val KEY_USER_STORE_NAME = "sp.key_storeName"
    const val KEY_USER_CURSTORE_LAT_NAME = "sp.key_cur_store_latitude"
    const val KEY_USER_CURSTORE_LON_NAME = "sp.key_cur_store_longitude"
    const val KEY_USER_LATITUDE = "sp.key_latitude"//地理位置
    const val KEY_USER_LONGITUDE = "sp.key_longitude"
    const val KEY_USER_ADDRESS_NAME = "sp.key_address"

    const val KEY_ADS_DATE_HSCODE = "sp.key_date_hash_code"
    const val KEY_USER_INSTALLTED = "sp.key_installed"
    const val KEY_USER_INSTALLTED_FIRST = "sp.key_installed_first"
    const val KEY_USER_NICKNAME_BUSI = "sp.key_nickName_busi"
    const val KEY_USER_NAME_BUSI = "sp.key_name_busi"
    const val KEY_USER_AVATAR_BUSI = "sp.key_avatar_busi"
    const val KEY_USER_GENDER_BUSI = "sp.key_gender_busi"
    const val KEY_USER_MOBILE_BUSI = "sp.key_mobile_busi"
    const val KEY_USER_STATURE = "sp.key_user_stature"
    const val KEY_USER_WEIGHT = "sp.key_user_weight"
    const val KEY_USER_BIRTHDAY = "sp.key_user_birthday"
    const val KEY_USER_TYPE = "sp.key_user_type"
    const val KEY_COMMON_ACCESS_TOKEN = "sp.key_access_token"
    const val KEY_COMMON_REFRESH_TOKEN = "sp.key_refresh_token"
    const val KEY_USER_STORE_SIZE = "sp.key_store_size"
    const val KEY_USER_ID_ACCOUNTID = "sp.key_userId_account_id"//账号id

    const val KEY_RECENT_CLSN_ID = "sp.key_courseid_recent_coach"//最近预约私教课id
    const val KEY_RECENT_SCLSN_ID = "sp.key_courseid_recent_swim"//最近预约私教泳课id
    const val KEY_RECENT_GROUPLSNPACK_ID = "sp.key_packid_recent_grouplsn"//最近预约团课套餐id

    const val KEY_SP_REJECT_NOTIFICATION = "sp.key_reject_open_notify"//是否拒绝打开接收通知
    const val KEY_SP_REJECT_LOCATION_PERMISSION = "sp.key_reject_loc_permission"

    /**
     * Public rather than private because the public inline get functions are expanded at call
     * sites and may only touch public members. It holds the first instance set by setupInit.
     */
    var commonSharedPreference: SharedPreferences? = null

    /**
     * Keeps only the first preferences handle. Later calls with another Context change nothing, so
     * calling this once at startup is enough.
     */
    fun setupInit(context: Context) {
        if (commonSharedPreference == null)
            commonSharedPreference = context.getSharedPreferences("sp.gym_console", Context.MODE_PRIVATE)
    }

    suspend fun put_beta(key: String, value: String) {
        if (userInfoStore == null)
            return
        userInfoStore?.edit {

        }
    }

    private fun obtain(): SharedPreferences? {
        return commonSharedPreference
    }

    /**
     * Returns a fresh editor per call, so each put overload commits on its own. apply() updates
     * the in-memory map at once and writes to disk in the background.
     */
    private fun editor(): SharedPreferences.Editor? {
        return obtain()?.edit()
    }

    /**
     * Removes every key in the shared file, including install flags and ad data, not just the user
     * fields.
     */
    fun clear() {
        editor()?.clear()?.apply()
    }

    fun put(key: String, value: Int) {
        editor()?.putInt(key, value)?.apply()
    }

    fun put(key: String, value: String) {
        editor()?.putString(key, value)?.apply()
    }

    fun put(key: String, value: Boolean) {
        editor()?.putBoolean(key, value)?.apply()
    }

    fun put(key: String, value: Float) {
        editor()?.putFloat(key, value)?.apply()
    }


    /**
     * Picks the SharedPreferences getter by the name of the boxed class. Int becomes "Integer"
     * through javaObjectType, and any type not listed, such as Double, returns null. If the stored
     * value has another type, the getter throws ClassCastException, which is logged and turned
     * into null.
     */
    inline fun <reified R : Any> get(key: String): R? {
        try {
            when (R::class.javaObjectType.simpleName) {
                "String" -> {
                    // A missing key yields "" here, not null. So the ?: fallbacks in the String
                    // accessors below only apply before setupInit or on a type mismatch.
                    return commonSharedPreference?.getString(key, "") as R?
                }
                "Integer" -> {
                    return commonSharedPreference?.getInt(key, 0) as R?
                }
                "Long" -> {
                    return commonSharedPreference?.getLong(key, 0L) as R?
                }
                "Float" -> {
                    return commonSharedPreference?.getFloat(key, 0f) as R?
                }
                "Boolean" -> {
                    return commonSharedPreference?.getBoolean(key, false) as R?
                }
            }
        } catch (e: java.lang.Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
        }
        return null
    }

    /**
     * The stored value, or default when the key has never been written.
     */
    inline fun <reified R : Any> get(key: String, default: R): R? {
        // contains() separates "never written" from a stored zero or empty string. For example,
        // get("k", 5) returns 5 for an absent key but 0 if 0 was stored.
        return if (commonSharedPreference?.contains(key) == true) get<R>(key) else default
    }

    /**
     * The stored value if it is of the given type, else default.
     */
    fun <R : Any> get(key: String, type: Class<R>, default: R): R? {
        // Reads the raw stored object instead of a typed getter, so a mismatch never throws.
        // javaObjectType maps a primitive class to its boxed form: with Int::class.java and a
        // stored 3, isInstance(Integer 3) is true and 3 is returned, while a stored "3" gives
        // default.
        val value = commonSharedPreference?.all?.get(key)
        return if (type.kotlin.javaObjectType.isInstance(value)) type.kotlin.javaObjectType.cast(value) else default
    }


    //当用户登录后，保存用户信息
    fun setupUserInfo(b: UserInfoBasic) {
        // The client info is registered only for a non-empty account id. The member id is written
        // under both business-id keys, and the store id under both the current-store and
        // login-store keys, so curStoreId and curStoreLoginId start out equal.
        val acId = b.accountId
        if (!acId.isNullOrEmpty())
            Ashley.setupClientInfo(ClientExtraInfo(acId))
        //存储到本地SP
        obtain()
                // !!!!IMPORTANT     业务系统userId参数
                ?.edit()
                ?.putString(KEY_USER_ID_BUSI, b.memberId ?: "")
                ?.putString(KEY_USER_ID_BUSI_2, b.memberId ?: "")
                ?.putString(KEY_USER_CLUB_ID, b.getClubIdS())
                ?.putString(KEY_USER_STORE_ID, b.getStoreIdS())
                ?.putString(KEY_USER_STORE_LOGIN_ID, b.getStoreIdS())
                ?.putString(KEY_USER_CLUB_NAME, b.getClubIdNameS())
                ?.putString(KEY_USER_STORE_NAME, b.getStoreNameS())
                ?.putString(KEY_USER_NICKNAME_BUSI, b.nickName)
                ?.putString(KEY_USER_NAME_BUSI, b.name)
                ?.putString(KEY_USER_AVATAR_BUSI, b.avatar)
                ?.putString(KEY_USER_MOBILE_BUSI, b.mobile)
                ?.putInt(KEY_USER_GENDER_BUSI, b.sex)
                ?.putString(KEY_USER_BIRTHDAY, b.birthday)
                //用户基础信息
                ?.putString(KEY_USER_AVATAR, b.avatar)
                ?.putString(KEY_USER_WEIGHT, b.weight)
                ?.putString(KEY_USER_STATURE, b.stature)
                ?.putInt(KEY_USER_STORE_SIZE, b.getEnableStoreSize())
                //other
                ?.putString(KEY_USER_ID_ACCOUNTID, acId ?: "")
                ?.apply()
    }

    /**
     * A null bean or null fields store "" for both tokens. tokenAccess and tokenRefresh then
     * return "", the same as after exitLogin.
     */
    fun setupToken(b: CommonTokenBean?) {
        val access = b?.access_token ?: ""
        val refresh = b?.refresh_token ?: ""
        obtain()?.edit()
                ?.putString(KEY_COMMON_ACCESS_TOKEN, access)
                ?.putString(KEY_COMMON_REFRESH_TOKEN, refresh)
                ?.apply()
    }

    //退出登录时，清理本地用户信息
    fun exitLogin() {
        //移除客户端信息
        Ashley.removeClientInfo()
        // Keys are overwritten with blanks instead of removed, so get still finds them. The
        // genders become -1, coordinates 0f and strings "". isLogin turns false because
        // KEY_USER_ID_BUSI becomes "".
        obtain()?.edit()
                ?.putString(KEY_USER_ID_BUSI, "")
                ?.putString(KEY_USER_AVATAR, "")
                ?.putString(KEY_USER_NICKNAME, "")
                ?.putInt(KEY_USER_GENDER, -1)
                ?.putString(KEY_USER_NAME, "")
                ?.putString(KEY_USER_STORE_ID, "")
                ?.putString(KEY_USER_STORE_LOGIN_ID, "")
                ?.putString(KEY_USER_CLUB_ID, "")
                ?.putString(KEY_USER_STORE_NAME, "")
                ?.putFloat(KEY_USER_CURSTORE_LAT_NAME, 0f)
                ?.putFloat(KEY_USER_CURSTORE_LON_NAME, 0f)
                ?.putFloat(KEY_USER_LATITUDE, 0f)
                ?.putFloat(KEY_USER_LONGITUDE, 0f)
                ?.putString(KEY_USER_ADDRESS_NAME, "")
                ?.putString(KEY_USER_ID_PLATFORM, "")
                ?.putString(KEY_USER_NICKNAME_BUSI, "")
                ?.putString(KEY_USER_NAME_BUSI, "")
                ?.putString(KEY_USER_AVATAR_BUSI, "")
                ?.putInt(KEY_USER_GENDER_BUSI, -1)
                //token
                ?.putString(KEY_COMMON_ACCESS_TOKEN, "")
                ?.putString(KEY_COMMON_REFRESH_TOKEN, "")
                ?.putString(KEY_USER_CLUB_NAME, "")
                ?.putString(KEY_CUR_CLUB_LOGO, "")
                ?.putString(KEY_USER_ID_ACCOUNTID, "")
                ?.putString(KEY_RECENT_CLSN_ID, "")
                ?.putString(KEY_RECENT_SCLSN_ID, "")
                ?.putString(KEY_RECENT_GROUPLSNPACK_ID, "")

                ?.putBoolean(KEY_SP_REJECT_LOCATION_PERMISSION, false)
                ?.apply()
    }

    /**
     * Falls back to the login store only when the current id reads as "-1". A missing key reads as
     * "" once preferences exist, so "-1" comes from a stored "-1" or from get returning null,
     * either before setupInit or on a type mismatch.
     */
    fun curStoreId(): String {
        val store = get<String>(KEY_USER_STORE_ID) ?: "-1"
        return if (store == "-1") {
            curStoreLoginId()
        } else {
            get<String>(KEY_USER_STORE_ID) ?: "-1"
        }
    }

    //是否已安装
    fun isInstalled(isInstalled: Boolean = false) {
        obtain()?.edit()?.putBoolean(KEY_USER_INSTALLTED, isInstalled)?.apply()
    }

    fun isInstalledFirst(isInstalled: Boolean = false) {
        obtain()?.edit()?.putBoolean(KEY_USER_INSTALLTED_FIRST, isInstalled)?.apply()
    }


    /**
     * Writes an Int under the same key that putAdsData fills with a JSON string. Whichever wrote
     * last decides what getADSHCode and adsData can read.
     */
    fun isAdsHsCode(code: Int) {
        obtain()?.edit()?.putInt(KEY_ADS_DATE_HSCODE, code)?.apply()
    }

    /**
     * When the key holds the JSON string, the Int getter throws, get returns null, and this yields
     * 0.
     */
    fun getADSHCode(): Int {
        return get(KEY_ADS_DATE_HSCODE) ?: 0
    }

    fun curStoreLat(): Float {
        return get(KEY_USER_CURSTORE_LAT_NAME) ?: 0f
    }

    fun curStoreLon(): Float {
        return get(KEY_USER_CURSTORE_LON_NAME) ?: 0f
    }

    /**
     * Returns 0 when the key is missing, but -1 after exitLogin has run.
     */
    fun gender(): Int {
        return get(KEY_USER_GENDER_BUSI) ?: 0
    }

    val installed: Boolean
        get() = get(KEY_USER_INSTALLTED) ?: false

    val installedFirst: Boolean
        get() = get(KEY_USER_INSTALLTED_FIRST) ?: false

    /**
     * Requires both a stored mobile and a business user id. After setupUserInfo alone, the mobile
     * must still be written through mobile() before this is true.
     */
    fun isLogin(): Boolean {
        val mobile = userMobile()
        val bId = userIdBusi()
        return !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(bId)
    }

    /**
     * Stores the user's own position, separate from the current store's position written by
     * setLatLng. The log lines read the new values back, because apply() has already updated
     * memory.
     */
    fun setLatLongTude(x: Float, y: Float) {
        obtain()?.edit()
                ?.putFloat(KEY_USER_LATITUDE, x)
                ?.putFloat(KEY_USER_LONGITUDE, y)
                ?.apply()
        CSLogger.e(this, "usr.lat: ${latitude}")
        CSLogger.e(this, "usr.lng: ${longitude}")
    }

    fun setStore(storeName: String, storeId: String) {
        obtain()?.edit()
                ?.putString(KEY_USER_STORE_NAME, storeName)
                ?.putString(KEY_USER_STORE_ID, storeId)
                ?.apply()
    }

    fun setLatLng(latitude: Float, longitude: Float) {
        obtain()?.edit()
                ?.putFloat(KEY_USER_CURSTORE_LAT_NAME, latitude)
                ?.putFloat(KEY_USER_CURSTORE_LON_NAME, longitude)
                ?.apply()
    }


    fun setAddress(ads: String) {
        obtain()?.edit()
                ?.putString(KEY_USER_ADDRESS_NAME, ads)
                ?.apply()
    }

    fun setupClub(clubId: String, clubName: String, clubLogo: String) {
        obtain()
                ?.edit()
                ?.putString(KEY_USER_CLUB_ID, clubId)
                ?.putString(KEY_USER_CLUB_NAME, clubName)
                ?.putString(KEY_CUR_CLUB_LOGO, clubLogo)
                ?.apply()
    }

    fun mobile(mobile: String) {
        obtain()?.edit()
                ?.putString(KEY_USER_MOBILE_BUSI, mobile)
                ?.apply()
    }

    /**
     * Packs every entry into one JSONObject inside a one-element array. For example, {"a":1,"b":2}
     * is stored as [{"a":1,"b":2}]. A JSONException on a single entry skips just that entry.
     */
    fun putAdsData(datas: Map<String, Int>) {
        val array = JSONArray()
        val jsO = JSONObject()
        datas.forEach { (k, v) ->
            try {
                jsO.put(k, v)
            } catch (e: JSONException) {
            }
        }
        array.put(jsO)
        obtain()?.edit()?.putString(KEY_ADS_DATE_HSCODE, array.toString())?.apply()
    }

    val adsData: Map<String, Int>
        get() {
            // Walks every object in the array and every name in each object, so later duplicates
            // overwrite earlier ones in the map.
            val dataMap = HashMap<String, Int>()
            val array = get<String>(KEY_ADS_DATE_HSCODE)
            try {
                // A missing key reads as "", and JSONArray("") throws. The catch then yields an
                // empty map. A failure midway keeps the entries already copied.
                val adsArray = JSONArray(array ?: "")
                for (i in 0 until adsArray.length()) {
                    val jsO = adsArray.getJSONObject(i)
                    val keyArray = jsO.names()
                    if (keyArray != null) {
                        for (j in 0 until keyArray.length()) {
                            val key = keyArray.getString(j)
                            // getInt also accepts numeric strings such as "7" and throws for
                            // non-numeric values, which ends the whole parse.
                            val value = jsO.getInt(key)
                            dataMap[key] = value
                        }
                    }
                }
            } catch (e: JSONException) {
            }
            return dataMap
        }

    fun userIdBusi(): String {
        return get<String>(KEY_USER_ID_BUSI) ?: ""
    }

    fun userIdBusiSecondary(): String {
        return get<String>(KEY_USER_ID_BUSI_2) ?: ""
    }

    fun userIdPlatform(): String {
        return get<String>(KEY_USER_ID_ACCOUNTID) ?: ""
    }

    fun clubId(): String {
        return get<String>(KEY_USER_CLUB_ID) ?: ""
    }

    fun clubName(): String {
        return get<String>(KEY_USER_CLUB_NAME) ?: ""
    }

    fun clubLogo(): String {
        return get<String>(KEY_CUR_CLUB_LOGO) ?: ""
    }

    /**
     * Falls back to "-1" only when get returns null. After exitLogin this returns "", not "-1".
     */
    fun curStoreLoginId(): String {
        return get<String>(KEY_USER_STORE_LOGIN_ID) ?: "-1"
    }

    fun curStoreName(): String {
        return get<String>(KEY_USER_STORE_NAME) ?: ""
    }

    fun curStoreAddress(): String {
        return get<String>(KEY_USER_ADDRESS_NAME) ?: ""
    }

    fun nickName(): String {
        return get<String>(KEY_USER_NICKNAME_BUSI) ?: ""
    }

    fun name(): String {
        return get<String>(KEY_USER_NAME_BUSI) ?: ""
    }

    fun avatar(): String {
        return get<String>(KEY_USER_AVATAR_BUSI) ?: ""
    }

    fun userMobile(): String {
        return get<String>(KEY_USER_MOBILE_BUSI) ?: ""
    }

    fun tokenAccess(): String {
        return get<String>(KEY_COMMON_ACCESS_TOKEN) ?: ""
    }

    fun tokenRefresh(): String {
        return get<String>(KEY_COMMON_REFRESH_TOKEN) ?: ""
    }

    /**
     * A missing key reads as 0 through getInt's default. The non-null assertion depends on
     * setupInit having run and on the key holding an Int.
     */
    fun curStoreSize(): Int {
        return get<Int>(KEY_USER_STORE_SIZE)!!
    }

    /**
     * Like curStoreSize, a missing key gives 0f, and the assertion depends on setupInit having run
     * and on a Float being stored.
     */
    val latitude: Float
        get() = get<Float>(KEY_USER_LATITUDE)!!

    val longitude: Float
        get() = get<Float>(KEY_USER_LONGITUDE)!!

}
