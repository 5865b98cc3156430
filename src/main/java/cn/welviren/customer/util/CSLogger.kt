/*
 * Writes debug-build messages to Android's Log and splits long error messages into fixed-size
 * pieces; nothing is logged when BuildConfig.DEBUG is false. The d variants forward to e, so they
 * log at error level under their own tag.
 */
package cn.welviren.customer.util

import android.util.Log
import cn.welviren.customer.BuildConfig

/**
 * 日志输出, 切记发版关闭: [BuildConfig.DEBUG]
 */
object CSLogger {


    /**
     * Messages longer than this many characters are split into pieces of at most this length.
     */
    private val CHUNK_SIZE = 4000


    /**
     * A 9000-character message logs a marker line, then pieces of 4000, 4000 and 1000, then the
     * marker again. An empty message still logs one empty entry, because the loop body runs once
     * before its check.
     */
    fun e(msg: String, tag: String = "CSLogger") {
        if (BuildConfig.DEBUG) {
            with(msg) {
                if (this.length > CHUNK_SIZE)
                    Log.e(tag, " \n----------error max line----------\n ")
                var rest: String = this
                do {
                    if (rest.length > CHUNK_SIZE) {
                        Log.e(tag, rest.substring(0, CHUNK_SIZE))
                        rest = rest.substring(CHUNK_SIZE)
                    } else {
                        Log.e(tag, rest)
                        rest = ""
                    }
                } while (rest.isNotEmpty())
                if (msg.length > CHUNK_SIZE)
                    Log.e(tag, " \n----------error max line----------\n ")
            }
        }
    }

    fun log(clz: Any, msg: String) {
        if (BuildConfig.DEBUG) {
            Log.i(clz::class.java.simpleName, msg)
        }
    }

    /**
     * Splits messages the same way as the string-tag version, but the tag is the simple class name
     * of clz, such as CSDebuggerClientProvider when called with this from that provider.
     */
    fun e(clz: Any, msg: String) {
        if (BuildConfig.DEBUG) {
            with(msg) {
                if (this.length > CHUNK_SIZE)
                    Log.e(clz::class.java.simpleName, " \n----------error max line----------\n ")
                var rest: String = this
                do {
                    if (rest.length > CHUNK_SIZE) {
                        Log.e(clz::class.java.simpleName, rest.substring(0, CHUNK_SIZE))
                        rest = rest.substring(CHUNK_SIZE)
                    } else {
                        Log.e(clz::class.java.simpleName, rest)
                        rest = ""
                    }
                } while (rest.isNotEmpty())
                if (msg.length > CHUNK_SIZE)
                    Log.e(clz::class.java.simpleName, " \n----------error max line----------\n ")
            }
        }
    }

    fun d(msg: String, tag: String = "CSLoggerDEBUG") {
        if (BuildConfig.DEBUG) {
            e(msg, tag)
        }
    }

    fun d(clz: Any, msg: String) {
        if (BuildConfig.DEBUG) {
            e(clz, msg)
        }
    }
}
