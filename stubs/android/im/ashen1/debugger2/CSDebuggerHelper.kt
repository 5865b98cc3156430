// Stand-in for the private debugger module's client side (im.ashen1.debugger2.CSDebuggerHelper):
// the companion debugger app, when installed, serves a content provider under AUTHORITY, and each
// recorded request is inserted there as JSON.
package im.ashen1.debugger2

import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.google.gson.Gson

object CSDebuggerHelper {

    const val AUTHORITY = "im.ashen1.debugger2.server"
    private val requests: Uri = Uri.parse("content://$AUTHORITY/request")

    fun isDebuggerRunning(c: Context): Boolean =
        c.packageManager.resolveContentProvider(AUTHORITY, 0) != null

    fun sendRequestData(c: Context, entity: CSNetworkEntity) {
        try {
            c.contentResolver.insert(requests, ContentValues().apply { put("json", Gson().toJson(entity)) })
        } catch (e: Exception) {
            CSLogger.d("sendRequestData failed: $e")
        }
    }
}
