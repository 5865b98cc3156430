// Stands in for Diooto (net.moyokoo.diooto): a full-screen previewer that pages through pictures
// (or plays videos) given by URL, growing out of the view that was tapped; a tap closes it.
package net.moyokoo.diooto

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import me.panpf.sketch.SketchImageView
import net.moyokoo.diooto.config.DiootoConfig

class Diooto(private val context: Context) {
    /** The listener type under the name callers use. */
    fun interface OnLoadPhotoBeforeShowBigImageListener : net.moyokoo.diooto.OnLoadPhotoBeforeShowBigImageListener

    private var urls: List<String> = emptyList()
    private var type = DiootoConfig.PHOTO
    private var position = 0
    private var recyclerView: RecyclerView? = null
    private var viewIdInItem = 0
    private var singleView: View? = null
    private var immersive = false
    private var fullscreen = false
    private var beforeLoad: net.moyokoo.diooto.OnLoadPhotoBeforeShowBigImageListener? = null

    fun urls(vararg urls: String): Diooto {
        this.urls = urls.toList()
        return this
    }

    @JvmName("urlsArray")
    fun urls(urls: Array<String>): Diooto {
        this.urls = urls.toList()
        return this
    }

    /** DiootoConfig.PHOTO or DiootoConfig.VIDEO. */
    fun type(type: Int): Diooto {
        this.type = type
        return this
    }

    fun position(position: Int): Diooto {
        this.position = position
        return this
    }

    /** The item views of recyclerView hold, under viewIdInItem, the views the pages grow from. */
    fun views(recyclerView: RecyclerView, viewIdInItem: Int): Diooto {
        this.recyclerView = recyclerView
        this.viewIdInItem = viewIdInItem
        this.singleView = null
        return this
    }

    fun views(view: View): Diooto {
        this.singleView = view
        this.recyclerView = null
        return this
    }

    fun immersive(immersive: Boolean): Diooto {
        this.immersive = immersive
        return this
    }

    fun fullscreen(fullscreen: Boolean): Diooto {
        this.fullscreen = fullscreen
        return this
    }

    fun loadPhotoBeforeShowBigImage(listener: net.moyokoo.diooto.OnLoadPhotoBeforeShowBigImageListener): Diooto {
        this.beforeLoad = listener
        return this
    }

    fun start() {
        if (urls.isEmpty()) return
        val dialog = Dialog(
            context,
            if (fullscreen) android.R.style.Theme_Black_NoTitleBar_Fullscreen else android.R.style.Theme_Black_NoTitleBar
        )
        val root = FrameLayout(context)
        root.setBackgroundColor(Color.BLACK)
        val pager = ViewPager2(context)
        val counter = TextView(context).apply {
            setTextColor(Color.WHITE)
            setPadding(0, 48, 0, 0)
            visibility = if (urls.size > 1) View.VISIBLE else View.GONE
        }
        pager.adapter = PageAdapter { dialog.dismiss() }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                counter.text = "${position + 1}/${urls.size}"
            }
        })
        root.addView(pager, FrameLayout.LayoutParams(-1, -1))
        root.addView(counter, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL or Gravity.TOP))
        pager.setCurrentItem(position.coerceIn(0, urls.size - 1), false)
        dialog.setContentView(root)
        if (immersive) {
            @Suppress("DEPRECATION")
            dialog.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        }
        dialog.show()
        growFrom(sourceView(position), root)
    }

    private fun sourceView(index: Int): View? {
        singleView?.let { return it }
        val rv = recyclerView ?: return null
        return rv.layoutManager?.findViewByPosition(index)?.findViewById(viewIdInItem)
    }

    /** Scales the preview up from where the source view is on screen. */
    private fun growFrom(source: View?, target: View) {
        val rect = Rect()
        if (source == null || !source.getGlobalVisibleRect(rect)) return
        target.post {
            if (target.width == 0 || target.height == 0) return@post
            target.pivotX = 0f
            target.pivotY = 0f
            target.scaleX = rect.width().toFloat() / target.width
            target.scaleY = rect.height().toFloat() / target.height
            target.translationX = rect.left.toFloat()
            target.translationY = rect.top.toFloat()
            target.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(250).start()
        }
    }

    private class Holder(val frame: FrameLayout) : RecyclerView.ViewHolder(frame)

    private inner class PageAdapter(private val close: () -> Unit) : RecyclerView.Adapter<Holder>() {
        override fun getItemCount() = urls.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val frame = FrameLayout(parent.context)
            frame.layoutParams = ViewGroup.LayoutParams(-1, -1)
            return Holder(frame)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val frame = holder.frame
            frame.removeAllViews()
            val url = urls[position]
            if (type == DiootoConfig.VIDEO) {
                val video = VideoView(frame.context)
                val controller = MediaController(frame.context)
                controller.setAnchorView(video)
                video.setMediaController(controller)
                video.setVideoURI(Uri.parse(url))
                video.setOnPreparedListener { it.start() }
                frame.addView(video, FrameLayout.LayoutParams(-1, -2, Gravity.CENTER))
            } else {
                val image = SketchImageView(frame.context)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                image.setOnClickListener { close() }
                frame.addView(image, FrameLayout.LayoutParams(-1, -1))
                beforeLoad?.loadView(image, position)
                Glide.with(image).load(url).into(image)
            }
        }
    }
}
