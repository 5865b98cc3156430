/*
 * Wraps Glide to load images into ImageViews, with optional placeholders, rounded corners, circle
 * crops with a border, and blur. Each display call builds a RequestOptions chain from its flags
 * and picks a request builder. For string URLs it first passes the address through
 * checkCompressFactorToUrlByAliXProcess, which appends an OSS quality parameter only for one image
 * host. Callers can observe results through success and failure callbacks, which the full display
 * overload wires into a Glide listener.
 */
package cn.welviren.customer.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import cn.welviren.customer.R
import cn.welviren.customer.util.callback.IPicLoadFailedCallback
import cn.welviren.customer.util.callback.IPicLoadSuccessCallback
import cn.welviren.customer.widget.GlideRoundTransform
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

object CSImageLoader {


    /**
     * 加载本地bitmap到ImageView
     */
    fun loadBitmapImage(target: ImageView, bitmap: Bitmap) {
        // The bitmap becomes both the placeholder and the error drawable, so it is what the view
        // shows while the request runs and if it fails.
        val drawable: BitmapDrawable = BitmapDrawable(target.resources, bitmap)
        val options: RequestOptions = RequestOptions()
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(drawable)
            .placeholder(drawable)
        Glide.with(target.context)
            .setDefaultRequestOptions(options)
            .load("https://${System.currentTimeMillis()}")
            .into(target)
    }

    /**
     * Default quality for the compression suffix; 100 sits at the top of the 10..100 clamp, so the
     * suffix is still added, as q_100.
     */
    const val DEF_IMAGE_COMPRESS_FACTOR: Int = 100

    /**
     * 加载图片,完整版
     */
    @SuppressLint("CheckResult")
    fun display(
        targetView: ImageView,
        url: Uri?,
        placeholder: Int = 0,
        isAsBitmap: Boolean = false,
        isCorner: Boolean = false,
        radiusCorner: Int = 0,
        isCircle: Boolean = false,
        isCircleNeedBorder: Boolean = false,
        @ColorRes circleBorderColor: Int = R.color.grey_eeeeee,
        cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL,
        isAllCorner: Boolean = true,
        compressFactor: Int = DEF_IMAGE_COMPRESS_FACTOR,
        loadSuccessCallback: IPicLoadSuccessCallback? = null,
        loadFailedCallback: IPicLoadFailedCallback? = null,
        isBlur: Boolean = false,
        blurRadius: Int = 25
    ) {
        var options: RequestOptions = RequestOptions()
        // Zero means no placeholder; a non-zero id is used for both placeholder and error and also
        // turns on centerCrop.
        if (placeholder != 0) {
            options = options
                .placeholder(placeholder)
                .error(placeholder)
                .centerCrop()
        }
        // The shape branches exclude each other in this order, so with isCorner and isBlur both
        // true only rounded corners apply. transforms() sets CenterCrop followed by the corner
        // transformation, in place of the centerCrop set above.
        if (isCorner) {
            val dpRadiusPx = CSSysUtil.dp2px(targetView.context, radiusCorner.toFloat())
            options = options.transforms(
                CenterCrop(),
                RoundedCornersTransformation(dpRadiusPx, 0, cornerType)
            )
        } else if (isCircle) {
            // The border is 1 dp when isCircleNeedBorder is set and 0 otherwise, converted to
            // pixels before use.
            val border = CSSysUtil.dp2px(targetView.context, if (isCircleNeedBorder) 1f else 0f)
            val color = ContextCompat.getColor(targetView.context, circleBorderColor)
            options =
                options.transform(
                    CropCircleWithBorderTransformation(border, color)
                )
        } else if (isBlur) {
            options = options.transform(BlurTransformation(blurRadius))
        }

        val requestManager: RequestManager = Glide.with(targetView)
        // Despite the flag's name this still builds a Drawable request; it forces ARGB_8888
        // decoding and the source's original size instead of sizing to the view.
        val asDrawable: RequestBuilder<Drawable>? =
            if (isAsBitmap) requestManager.asDrawable()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            else null

        // A null url is passed on as Uri.EMPTY's string, so the helper receives text rather than
        // null.
        val urlCompress = checkCompressFactorToUrlByAliXProcess(
            src = (url ?: Uri.EMPTY).toString(),
            factor = compressFactor
        )

        // Both callbacks return false, so Glide still carries out its normal handling of the
        // target after notifying the caller.
        val requestListener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                loadFailedCallback?.onLoadFailed(e)
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                loadSuccessCallback?.onLoadSuccess(resource)
                return false
            }
        }
        //过渡填充转换绘制绑定策略
        when {
            // Branch order matters. The bitmap-style request comes first and gets no thumbnail.
            // Otherwise isAllCorner, true by default, adds a thumbnail of the placeholder resource
            // rounded by GlideRoundTransform. Only isAllCorner set to false gives a plain request.
            asDrawable != null -> {
                asDrawable
                    .load(urlCompress)
                    .addListener(requestListener)
                    .apply(options)
                    .into(targetView)
            }
            isAllCorner -> {
                requestManager
                    .load(urlCompress)
                    .apply(options)
                    .thumbnail(
                        loadTransform(
                            targetView.context,
                            placeholderId = placeholder,
                            radius = radiusCorner.toFloat()
                        )
                    )
                    .addListener(requestListener)
                    .into(targetView)
            }
            else -> {
                requestManager
                    .load(urlCompress)
                    .apply(options)
                    .addListener(requestListener)
                    .into(targetView)
            }
        }
    }

    /**
     * 展示图片,加载资源id
     */
    @SuppressLint("CheckResult")
    fun display(
        targetView: ImageView,
        url: Int = 0,
        placeholder: Int = 0,
        isAsBitmap: Boolean = false,
        isCorner: Boolean = false,
        radiusCorner: Int = 0,
        cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL,
        isBlur: Boolean = false,
        blurRadius: Int = 25
    ) {
        // Follows the same corner and blur rules as the Uri overload, but has no circle option, no
        // centerCrop tied to the placeholder, no listener and no URL rewriting; here isAsBitmap
        // really switches to a Bitmap request.
        var options: RequestOptions = RequestOptions()
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder)
        }
        if (isCorner) {
            val dpRadiusPx = CSSysUtil.dp2px(targetView.context, radiusCorner.toFloat())
            options = options.transforms(
                CenterCrop(),
                RoundedCornersTransformation(dpRadiusPx, 0, cornerType)
            )
        } else if (isBlur) {
            options = options.transform(BlurTransformation(blurRadius))
        }

        val requestManager = Glide.with(targetView)
        val asBitmap = if (isAsBitmap) requestManager.asBitmap() else null

        if (asBitmap != null) {
            asBitmap.load(url).apply(options).into(targetView)
        } else {
            requestManager.load(url).apply(options).into(targetView)
        }
    }

    /**
     * compressFactor : 来自阿里oss缩略图: 完整格式：图片地址 + ?x-oss-process=image/quality,q_[0~100], 特殊地址 除外
     */
    @SuppressLint("CheckResult")
    fun displayByCircle(
        url: String?,
        targetView: ImageView,
        placeHolder: Int,
        compressFactor: Int = DEF_IMAGE_COMPRESS_FACTOR
    ) {
        var options = RequestOptions()
        // The border is always 1 dp in grey_87899b, unlike the full display overload where the
        // border is optional.
        val border = CSSysUtil.dp2px(targetView.context, 1f)
        val color = ContextCompat.getColor(targetView.context, R.color.grey_87899b)
        options = options.transform(CropCircleWithBorderTransformation(border, color))
        // Both 0 and -1 mean no placeholder or error image.
        options = if (placeHolder != 0 && placeHolder != -1) {
            options.error(placeHolder).placeholder(placeHolder)
        } else {
            options
        }
        Glide.with(targetView)
            .load(
                checkCompressFactorToUrlByAliXProcess(
                    src = url,
                    factor = compressFactor
                )
            )
            .apply(options)
            .into(targetView)
    }

    /**
     * compressFactor : 来自阿里oss缩略图: 完整格式：图片地址 + ?x-oss-process=image/quality,q_[0~100], 特殊地址 除外
     */
    @SuppressLint("CheckResult")
    fun displayImgAsBitmap(
        context: Context?,
        url: String?,
        imageView: ImageView?,
        placeHolder: Int,
        compressFactor: Int = DEF_IMAGE_COMPRESS_FACTOR
    ) {
        // Returns without loading when the context is null or its activity is finishing or
        // destroyed; a null imageView still fails at the !! below. The placeholder is applied
        // whatever its value, including 0.
        if (!checkContextValid(context)) return

        Glide
            .with(context!!)
            .asBitmap()
            .load(
                checkCompressFactorToUrlByAliXProcess(
                    src = url,
                    factor = compressFactor
                )
            )
            .apply(
                RequestOptions()
                    .error(placeHolder)
                    .placeholder(placeHolder)
            )
            .into(imageView!!)
    }

    /**
     * Only an Activity can be judged invalid by its state; any other non-null context, such as the
     * application context, counts as valid.
     */
    fun checkContextValid(context: Context?): Boolean {
        if (context == null) return false
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed)
                return false
        }
        return true
    }


    @SuppressLint("CheckResult")
    private fun loadTransform(
        context: Context,
        @DrawableRes placeholderId: Int,
        radius: Float
    ): RequestBuilder<Drawable> {
        // Builds the thumbnail request for the full display overload: the placeholder resource,
        // center-cropped and rounded. The radius here is radiusCorner truncated to Int, without
        // the dp2px conversion used in the main corner branch.
        val options: RequestOptions =
            RequestOptions().centerCrop().transform(GlideRoundTransform(context, radius.toInt()))
        return Glide.with(context)
            .load(placeholderId)
            .apply(options)
    }


    private fun checkCompressFactorToUrlByAliXProcess(src: String?, factor: Int): String {
        // A non-empty string made only of whitespace returns an empty string; null and empty input
        // continue to the parse step.
        if (src.isNullOrEmpty().not() && src!!.trim().isEmpty())
            return ""
        // A parse failure falls back to Uri.EMPTY, which has no host, so the check below returns
        // the source unchanged, with null turned into an empty string.
        var uri: Uri = try {
            Uri.parse(src)
        } catch (e: Exception) {
            Uri.EMPTY
        }
        //非通用规则图片域名, 返回默认地址
        if (uri.host != "images.example")
            return src ?: ""

        // Clamps the factor to 10..100: 5 gives 10, 150 gives 100, and 80 stays 80.
        var qFactor: Int = if (factor < 10) 10 else factor
        qFactor = if (factor > 100) 100 else qFactor
        val sb: StringBuilder = StringBuilder()
        sb.append(src)
        // If building the suffix throws, the exception is swallowed and whatever was appended so
        // far is returned.
        try {
            uri.queryParameterNames.also {
                if (it.isNotEmpty())
                    sb.append("&")
                else
                    sb.append("?")
            }
            sb.append("x-oss-process=image/quality,q_").append(qFactor)
        } catch (e: Exception) {
        }
        return sb.toString()
    }

}
