/*
 * Builder over Diooto for showing images or video in a viewer. Each setter forwards one option to
 * the wrapped Diooto and returns this for chaining, and go() starts the viewer. with(context) or
 * the constructor creates an instance already set to photo mode, full screen and position 0, so
 * callers only override what differs before calling go().
 */
package cn.welviren.customer.util

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.moyokoo.diooto.Diooto
import net.moyokoo.diooto.config.DiootoConfig

/**
 * CSMediaPreviewHelper
 *
 * 图片预览封装，使用 Diooto 实现预览
 *
 */
class CSMediaPreviewHelper(context: Context) {

    private val diooto: Diooto

    init {
        diooto = Diooto(context)
        mode(true)
        fullScreen(true)
        position(0)
    }

    fun medias(medias: ArrayList<String>): CSMediaPreviewHelper {
        diooto.urls(*medias.toTypedArray())
        return this
    }

    /**
     * A null argument becomes a single empty-string URL, so Diooto still receives exactly one
     * entry.
     */
    fun medias(medias: String?): CSMediaPreviewHelper {
        diooto.urls(medias ?: "")
        return this
    }

    fun mode(isPic: Boolean): CSMediaPreviewHelper {
        diooto.type(if (isPic) DiootoConfig.PHOTO else DiootoConfig.VIDEO)
        return this
    }

    fun position(pos: Int): CSMediaPreviewHelper {
        diooto.position(pos)
        return this
    }

    fun view(recyclerView: RecyclerView, vidInItem: Int): CSMediaPreviewHelper {
        diooto.views(recyclerView, vidInItem)
        return this
    }

    fun view(v: View): CSMediaPreviewHelper {
        diooto.views(v)
        return this
    }

    /**
     * One flag drives both the immersive and the fullscreen setting together.
     */
    fun fullScreen(isFull: Boolean): CSMediaPreviewHelper {
        diooto.immersive(isFull)
        diooto.fullscreen(isFull)
        return this
    }

    /**
     * The listener is attached to each image view in Diooto's pre-show hook, before the large
     * image is displayed.
     */
    fun longClick(listener: View.OnLongClickListener): CSMediaPreviewHelper {
        diooto.loadPhotoBeforeShowBigImage { view, _ ->
            view.setOnLongClickListener(listener)
        }
        return this
    }

    fun go() {
        diooto.start()
    }

    companion object {
        fun with(context: Context): CSMediaPreviewHelper {
            return CSMediaPreviewHelper(context)
        }
    }

}
