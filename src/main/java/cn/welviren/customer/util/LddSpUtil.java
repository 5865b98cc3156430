/*
 * Wraps a single SharedPreferences file named "ldodo_nor" behind a lazily created singleton.
 * init(context) must run before any other call, because every accessor uses sp directly and sp
 * stays null until then. Generic put and get helpers sit beside getters for fixed keys (user
 * identity, location, store and app flags). reset() writes the user keys back to the same defaults
 * those getters return.
 */
package cn.welviren.customer.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class LddSpUtil {

    /**
     * Created on the first instance() call and shared for the life of the process.
     */
    private static LddSpUtil lddSpUtil;
    private SharedPreferences sp;

    public static LddSpUtil instance() {
        if (lddSpUtil == null) {
            // The lock is taken only while the instance is still null; the second check stops two
            // threads from each creating one.
            synchronized (LddSpUtil.class) {
                if (lddSpUtil == null) lddSpUtil = new LddSpUtil();
            }
        }
        return lddSpUtil;
    }

    public final void init(Context context) {
        // Only the first context passed in is used; later init calls leave sp unchanged.
        if (sp == null) sp = context.getSharedPreferences("ldodo_nor", Context.MODE_PRIVATE);
    }

    public SharedPreferences sp() {
        return sp;
    }

    public SharedPreferences.Editor edit() {
        // Returns a new editor on each call, so every put below commits on its own.
        return sp.edit();
    }

    public void clear() {
        // apply() writes asynchronously, unlike the put methods, which use commit() and block
        // until the write finishes.
        edit().clear().apply();
    }

    public Map<String, ?> all() {
        return sp.getAll();
    }

    /**
     * The boxed parameter is unboxed, so a null value throws NullPointerException. The same holds
     * for putBoolean and putFloat.
     */
    public void putInt(String key, Integer value) {
        edit().putInt(key, value).commit();
    }

    public void putString(String key, String value) {
        edit().putString(key, value).commit();
    }

    public void putBoolean(String key, Boolean value) {
        edit().putBoolean(key, value).commit();
    }

    public void putFloat(String key, Float value) {
        edit().putFloat(key, value).commit();
    }

    public Integer integer(String key) {
        // Returns -1 when the key is absent, the same default userState uses.
        return sp.getInt(key, -1);
    }

    public String string(String key) {
        return sp.getString(key, "");
    }

    public Boolean bool(String key) {
        return sp.getBoolean(key, false);
    }

    public Float flot(String key) {
        return sp.getFloat(key, 0);
    }


    //==============================================================================================

    /**
     * 用户ID
     *
     * @return
     */
    public String userId() {
        return sp.getString("ldd_sp_user_id", "");
    }

    public String userLocY() {
        return sp.getString("ldd_sp_user_latitude", "0");
    }

    public String userLocX() {
        return sp.getString("ldd_sp_user_longitude", "0");
    }

    public String userLocCity() {
        // Defaults to 北京市, the value reset() also writes.
        return sp.getString("ldd_sp_user_city", "北京市");
    }

    /**
     * 用户状态
     * -1为默认值
     *
     * @return
     */
    public int userState() {
        return sp.getInt("ldd_sp_user_state", -1);
    }

    /**
     * 手机号
     *
     * @return
     */
    public String userPhone() {
        return sp.getString("ldd_sp_user_phone", "");
    }

    /**
     * 店Id
     *
     * @return
     */
    public String storeId() {
        return sp.getString("ldd_sp_user_store_id", "");
    }

    /**
     * 门店名
     *
     * @return
     */
    public String storeName() {
        return sp.getString("ldd_sp_user_store_name", "");
    }

    /**
     * 名字
     *
     * @return
     */
    public String userName() {
        return sp.getString("ldd_sp_user_name", "");
    }

    /**
     * 昵称
     *
     * @return
     */
    public String nickName() {
        return sp.getString("ldd_sp_user_nickname", "");
    }

    /**
     * 头像
     *
     * @return
     */
    public String userHeader() {
        return sp.getString("ldd_sp_user_header", "");
    }

    /**
     * 动态消息显示开关
     *
     * @return true已打开
     */
    public boolean msgMomentFlag() {
        return sp.getBoolean("ldd_sp_moment_msg_show", false);
    }

    /**
     * 动态图片质量
     *
     * @return 默认0
     */
    public int qualityPictures() {
        return sp.getInt("ldd_sp_moment_picture_quality", 0);
    }

    /**
     * 首页指南页第一次启动
     *
     * @return
     */
    public boolean first() {
        // Defaults to true, so a fresh install counts as a first launch until false is stored.
        return sp.getBoolean("ldd_sp_index_video_display", true);
    }

    /**
     * 是否同意隐私协议
     *
     * @return
     */
    public boolean isAgreePrivacyProtocol() {
        // Defaults to true when nothing has been stored yet.
        return sp.getBoolean("ldd_sp_index_is_agreed_pp", true);
    }

    /**
     * log 总开关
     *
     * @return
     */
    public boolean debug() {
        return sp.getBoolean("ldodo.debug_enable", false);
    }

    /**
     * 用户已手动确认提示弹窗
     *
     * @return
     */
    public boolean isShownNotificationDialog() {
        return sp.getBoolean("ldodo.sp_shown_enable_notification", false);
    }


    //==============================================================================================


    public void reset() {
        // Restores only the user and location keys. Debug, privacy, first-launch and notification
        // flags are kept. commit() blocks until the write is done.
        edit().putString("ldd_sp_user_header", "")
                .putString("ldd_sp_user_nickname", "")
                .putString("ldd_sp_user_name", "")
                .putString("ldd_sp_user_store_name", "")
                .putString("ldd_sp_user_store_id", "")
                .putInt("ldd_sp_user_state", -1)
                .putString("ldd_sp_user_city", "北京市")
                .putString("ldd_sp_user_longitude", "0")
                .putString("ldd_sp_user_latitude", "0")
                .putString("ldd_sp_user_id", "")
                .commit();
    }

}
