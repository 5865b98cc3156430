/*
 * Base activity that every screen here builds on: it locks most devices to portrait and offers
 * resource lookups that return fallback values instead of throwing. It also offers a pair of
 * Intent extensions that carry a Parcelable inside a nested Bundle under one fixed extra name, so
 * writer and reader must both use these helpers.
 */
package cn.welviren.customer.base

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/**
 * BaseActivity
 */
abstract class BaseActivity : AppCompatActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Portrait is requested on every API level except 26 (O); on 26 the orientation is left as
        // declared elsewhere.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
        {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    //获取string
    open fun rstr(res: Int): String
    {
        return try
        {
            // A missing or invalid id yields an empty string instead of an exception.
            resources.getString(res)
        }
        catch (e: Exception)
        {
            ""
        }
    }

    //获取string array
    open fun rstrArray(res: Int): Array<String>
    {
        return try
        {
            resources.getStringArray(res)
        }
        catch (e: Exception)
        {
            // The fallback is a one-element array, not an empty one, so callers checking size see
            // 1.
            arrayOf("")
        }
    }

    //获取color
    open fun rcolor(res: Int): Int
    {
        return try
        {
            ContextCompat.getColor(this, res)
        }
        catch (e: Exception)
        {
            // 0 is returned when the color cannot be resolved.
            0
        }
    }

    //获取drawable
    open fun rdr(res: Int, height: Int = 0, width: Int = 0): Drawable?
    {
        return try
        {
            ResourcesCompat.getDrawable(resources, res, null)?.also {
                // Bounds must be set for drawables used in compound text or spans; a non-positive
                // size falls back to the intrinsic one, e.g. rdr(id, 20) keeps intrinsic width and
                // uses height 20. Note the height-then-width parameter order.
                it.setBounds(0, 0,
                        if (width <= 0) it.intrinsicWidth else width,
                        if (height <= 0) it.intrinsicHeight else height)
            }
        }
        catch (e: java.lang.Exception)
        {
            null
        }
    }

    open fun Intent.putParcelExtra(key: String, parcel: Parcelable) = this.apply {
        val bd = Bundle()
        bd.putParcelable(key, parcel)
        // Every call replaces the whole wrapper bundle, so a second putParcelExtra on the same
        // Intent drops the first key.
        putExtra("base_user_data_detail_bundle", bd)
    }

    fun <T : Parcelable> Intent.getParcelExtra(key: String?): T? {
        // Returns null when the wrapper bundle is absent, i.e. the extra was not written with
        // putParcelExtra.
        return getBundleExtra("base_user_data_detail_bundle")?.getParcelable(key)
    }

}
