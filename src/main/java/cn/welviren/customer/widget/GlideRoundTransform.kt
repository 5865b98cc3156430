/*
 * Rounds each bitmap's corners through Glide's TransformationUtils. The transformation's identity,
 * meaning its cache key, equality and hash, comes only from the fixed ID and the radius. As a
 * result, transforms with different radii are cached apart, and transforms with the same radius
 * share cached results.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide transformation that rounds the picture's corners by [radius] px.
 */
class GlideRoundTransform(context: Context, private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, radius)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The disk cache key is the ID's UTF-8 bytes followed by the radius as four big-endian
        // bytes, so radius 8 and radius 12 give different keys.
        messageDigest.update(ID.toByteArray(Charsets.UTF_8))
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array())
    }

    /**
     * equals and hashCode follow the same two inputs as the disk key. Two instances with one
     * radius are therefore treated as the same transformation in Glide's memory cache.
     */
    override fun equals(other: Any?) = other is GlideRoundTransform && other.radius == radius

    override fun hashCode() = ID.hashCode() * 31 + radius

    companion object {
        private const val ID = "cn.welviren.customer.widget.GlideRoundTransform"
    }
}
