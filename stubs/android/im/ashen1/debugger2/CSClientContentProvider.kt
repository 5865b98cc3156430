// Stand-in for the private debugger module's provider (im.ashen1.debugger2.CSClientContentProvider):
// the companion debugger app queries it for the app's settings (one row, one column per
// ClientSettingsBean field) and updates it with its overrides, which reach updateClientSettings.
package im.ashen1.debugger2

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

import im.ashen1.debugger2.repo.CSDebuggerRepo
import im.ashen1.debugger2.repo.ClientSettingsBean

abstract class CSClientContentProvider : ContentProvider() {

    private val columns = arrayOf(
        "pkg", "api", "apiAuth", "h5", "apiReserved", "webReserved",
        "apiCoinMarket", "webCoinMarket", "wechatPayChannel"
    )

    abstract fun obtainClientSettings(): ClientSettingsBean

    abstract fun updateClientSettings(pkgName: String, data: ClientSettingsBean)

    override fun onCreate(): Boolean {
        context?.let { CSDebuggerRepo.attach(it) }
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val b = obtainClientSettings()
        return MatrixCursor(columns).apply {
            addRow(arrayOf(b.pkg, b.api, b.apiAuth, b.h5, b.apiReserved, b.webReserved, b.apiCoinMarket, b.webCoinMarket, b.wechatPayChannel))
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        if (values == null) return 0
        val v = columns.map { values.getAsString(it) }
        val pkgName = callingPackage ?: v[0] ?: ""
        CSLogger.d("updateClientSettings from $pkgName")
        updateClientSettings(pkgName, ClientSettingsBean(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8]))
        return 1
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
