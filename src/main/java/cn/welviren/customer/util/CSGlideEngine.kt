/*
 * A single engine is built on the first call to instance(). Each method passes the URL straight to
 * a Glide request bound to the given context, and the request loads into the given ImageView.
 */
package cn.welviren.customer.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * The picture picker's image loader, on Glide.
 */
class CSGlideEngine private constructor() : ImageEngine {

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls still yield one
         * engine.
         */
        private val engine by lazy { CSGlideEngine() }

        fun instance(): CSGlideEngine = engine
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView,
                           longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // asBitmap decodes a still frame, which is then centre-cropped to fill the view.
        Glide.with(context).asBitmap().load(url).centerCrop().into(imageView)
    }

    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        // asGif decodes the source as an animated GIF so that it plays in the view.
        Glide.with(context).asGif().load(url).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // centerCrop scales the image to cover the view and crops the overflow, which keeps grid
        // cells uniform.
        Glide.with(context).load(url).centerCrop().into(imageView)
    }
}
