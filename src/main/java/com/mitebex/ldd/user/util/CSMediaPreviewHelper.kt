/*
 * Configures one Diooto viewer through chained calls. Each setter forwards to the wrapped instance
 * and returns this, and go() hands the configured viewer to start. The constructor presets photo
 * mode, full screen and position 0, so callers only override what differs, and they must do so
 * before go().
 */
package com.mitebex.ldd.user.util

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import me.panpf.sketch.SketchImageView
import net.moyokoo.diooto.Diooto
import net.moyokoo.diooto.config.DiootoConfig

/**
 * 媒体预览
 */
class CSMediaPreviewHelper(context: Context) {


    companion object {
        fun with(context: Context): CSMediaPreviewHelper {
            return CSMediaPreviewHelper(context)
        }
    }


    private var diooto: Diooto

    /**
     * These defaults are applied in init, so any setter called after construction overwrites them.
     */
    init {
        diooto = Diooto(context)
        mode(true)
        fullScreen(true)
        position(0)
    }


    fun medias(medias: ArrayList<String>): CSMediaPreviewHelper {
        // The list is spread into varargs with its order kept, which lines up indices with
        // position().
        diooto.urls(*medias.toTypedArray())
        return this
    }

    fun medias(medias: String?): CSMediaPreviewHelper {
        // A null argument is passed as an empty string, so one url entry is still set.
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


    fun fullScreen(isFull: Boolean): CSMediaPreviewHelper {
        // One flag sets both the immersive and the fullscreen options, so they cannot be set
        // separately.
        diooto.immersive(isFull)
        diooto.fullscreen(isFull)
        return this
    }

    fun longClick(listener: View.OnLongClickListener): CSMediaPreviewHelper {
        // The listener is attached to each big image view as it loads. The index is ignored, so
        // every image gets the same long-click handler.
        diooto.loadPhotoBeforeShowBigImage(object : Diooto.OnLoadPhotoBeforeShowBigImageListener {
            override fun loadView(view: SketchImageView, index: Int) {
                view.setOnLongClickListener(listener)
            }
        })
        return this
    }

    fun go() {
        diooto.start()
    }

}
