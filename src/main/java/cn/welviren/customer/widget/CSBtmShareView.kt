package cn.welviren.customer.widget

import android.app.Activity
import android.graphics.Bitmap
import androidx.fragment.app.FragmentManager
import cn.welviren.customer.util.dialog.CSShareWithPreviewBottomDialog
import im.ashen1.module.webbridge.ShareType
import java.io.File
import java.io.FileOutputStream

/**
 * Bottom sheet that shares a picture (e.g. a captured page): the bitmap is written to the cache
 * folder as a PNG and shown in the share-with-preview sheet (WeChat, Moments, save).
 */
class CSBtmShareView private constructor(private val activity: Activity, private val bitmap: Bitmap) {

    companion object {
        fun with(activity: Activity, bitmap: Bitmap) = CSBtmShareView(activity, bitmap)
    }

    fun show(fm: FragmentManager) {
        val file = File(activity.cacheDir, "share_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        CSShareWithPreviewBottomDialog.of(activity)
            .shareWith(ShareType.Image)
            .content(file.absolutePath)
            .show(fm)
    }
}
