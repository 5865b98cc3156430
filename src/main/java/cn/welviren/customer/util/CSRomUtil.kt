/*
 * Identifies the phone's vendor ROM by reading system properties through the getprop shell command
 * and, failing those, through a reflective HarmonyOS check. checkRom tries the vendor keys in a
 * fixed order and returns the first one whose property is non-empty, falling back to OTHER.
 */
package cn.welviren.customer.util

import android.text.TextUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object CSRomUtil{

    enum class CSRom {
        EMUI, MIUI, OPPO, VIVO, HARMONY, OTHER
    }

    private const val KEY_VERSION_MIUI = "ro.miui.ui.version.name"
    private const val KEY_VERSION_EMUI = "ro.build.version.emui"
    private const val KEY_VERSION_OPPO = "ro.build.version.opporom"
    private const val KEY_VERSION_SMARTISAN = "ro.smartisan.version"
    private const val KEY_VERSION_VIVO = "ro.vivo.os.version"

    /**
     * check rom 信息
     */
    fun checkRom(): CSRom {
        // Order matters: a device exposing both MIUI and EMUI keys reports MIUI, and HarmonyOS is
        // tested only after every vendor key comes back empty, so a device with an EMUI property
        // reports EMUI even if it would pass the Harmony check.
        if (!TextUtils.isEmpty(getProp(KEY_VERSION_MIUI))) {
            return CSRom.MIUI
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_EMUI))) {
            return CSRom.EMUI
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_OPPO))) {
            return CSRom.OPPO
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_VIVO))) {
            return CSRom.VIVO
        } else if (isHarmonyOS()) {
            return CSRom.HARMONY
        } else {
            return CSRom.OTHER
        }
    }

    private fun isHarmonyOS(): Boolean {
        try {
            // Any failure, such as the class being absent, is swallowed and reads as not Harmony.
            val buildExClass = Class.forName("com.huawei.system.BuildEx")
            val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass)
            return osBrand != null && osBrand == "harmony"
        } catch (e: Exception) {
        }
        return false
    }

    private fun getProp(name: String): String? {
        var line: String? = null
        var input: BufferedReader? = null
        try {
            // Spawns one process per lookup and keeps only the first line of output; an
            // IOException returns null, which checkRom treats the same as empty.
            val p = Runtime.getRuntime().exec("getprop $name")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            line = input!!.readLine()
            input.close()
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        } finally {
            if (input != null){
                try {
                    input.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return line
    }



}
