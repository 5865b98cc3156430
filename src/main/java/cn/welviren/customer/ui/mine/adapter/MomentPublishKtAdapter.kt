/*
 * Shows a grid of picked media for a new post, with one trailing "add" cell after the entries in
 * datas. The media kind for every entry comes from mimeType: 2 means video, anything else means
 * image. Image and video cells each delete their own entry and redraw the whole list. Image cells
 * open a preview of all paths. The add cell only passes its holder to callback, so adding media is
 * left to whoever registers it.
 */
package cn.welviren.customer.ui.mine.adapter

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.bean.GzPair
import cn.welviren.customer.ui.mine.setting.MineSettingFeedbackActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CsMediaPreview

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

//新发表媒体-----------------------------------------------------------------------------------
//新建发表媒体，共1个视频、9个图片
class MomentPublishKtAdapter(
    val context: MineSettingFeedbackActivity,
    val datas: ArrayList<GzPair<String, String>>,
    val mimeType: Int, val attachRv: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)
    /**
     * View type for the trailing add cell, which sits at position datas.size.
     */
    private var LAYOUT_TYPE_ADDED = 0

    private val LAYOUT_TYPE_IMAGE = 1
    private val LAYOUT_TYPE_VIDEO = 2

    /**
     * Implemented by the host to react to a tap on the add cell; the holder is passed through
     * unchanged.
     */
    fun interface IClickAddMediaCallback {
        fun onClickAddMedia(holder: MomentPublishKtAdapter.VhInsert)
    }

    var callback: IClickAddMediaCallback? = null

    fun setOnClickAddMediaCallback(callback: IClickAddMediaCallback) {
        this.callback = callback
    }


    /*布局类型*/
    override fun getItemViewType(position: Int): Int {
        // Example: with 3 images and mimeType 1, getItemCount is 4, positions 0 to 2 are images
        // and position 3 is the add cell.
        return if (position == datas.size)
            LAYOUT_TYPE_ADDED
        else if (mimeType == 2)
            LAYOUT_TYPE_VIDEO
        else
            LAYOUT_TYPE_IMAGE
    }

    /*类型添加布局*/
    inner class VhInsert(v: View) : RecyclerView.ViewHolder(v)

    /*图片*/
    inner class VhImage(v: View) : RecyclerView.ViewHolder(v) {
        val image = v.findViewById<ImageView>(R.id.item_diary_publish_iv)
        val btnDel = v.findViewById<ImageView>(R.id.item_diary_publish_btn_del)
    }

    /*视频*/
    inner class VhVideo(v: View) : RecyclerView.ViewHolder(v) {
        val cover = v.findViewById<ImageView>(R.id.item_publish_video_cover)
        val btnDel = v.findViewById<ImageView>(R.id.item_publish_btn_del)
    }

    /**
     * The branch is picked by the type from getItemViewType; any type other than image or video
     * inflates the add cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = if (viewType == LAYOUT_TYPE_IMAGE) {
        //图片
        val view = layoutInflater.inflate(
            R.layout.item_moment_publish_media_image,
            parent, false
        )
        VhImage(view)
    } else if (viewType == LAYOUT_TYPE_VIDEO) {
        //视频
        val view = layoutInflater.inflate(
            R.layout.item_moment_publish_media_video,
            parent, false
        )
        VhVideo(view)
    } else {
        //类型添加
        val view = layoutInflater.inflate(
            R.layout.item_moment_publish_media_insert,
            parent, false
        )
        VhInsert(view)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VhInsert) {
            val lp = holder.itemView.layoutParams
            // The add cell is hidden once the limit is reached: 9 entries for mimeType 1, and 1
            // entry for any other mimeType. Its height is set to 0 so that it takes no space
            // instead of leaving a gap. Example: with 9 images the cell collapses, and with 8 it
            // shows at 109dp.
            if (datas.size >= if (mimeType == 1) 9 else 1) {
                holder.itemView.visibility = View.GONE
                lp.height = 0
            } else {
                holder.itemView.visibility = View.VISIBLE
                lp.height = CSSysUtil.dp2px(context, 109f)
            }

            holder.itemView.setOnClickListener {
                callback?.onClickAddMedia(holder)
            }
        } else {
            // Safe by index because the add cell, the only position equal to datas.size, was
            // handled above.
            val media = datas[position]
            when (holder) {
                is VhImage -> {
                    CSImageLoader.displayImgAsBitmap(context, media.second, holder.image, R.mipmap.icon_place_holder_square)
                    //删除
                    holder.btnDel.setOnClickListener {
                        // Removes by value rather than by position. A full refresh then rebinds
                        // every cell, so the add cell can reappear below the limit.
                        datas.remove(media)
                        notifyDataSetChanged()
                    }
                    //预览
                    holder.image.setOnClickListener {
                        val medias = ArrayList<String>()
                        // Every entry's second value is passed to the preview, so a null path
                        // throws here. The tapped cell's current adapter position picks the
                        // starting item.
                        datas.forEach { inner -> medias.add(inner.second!!) }
                        CsMediaPreview.with(context)
                            .medias(medias)
                            .view(attachRv, R.id.item_diary_publish_iv)
                            .mode(true)
                            .position(holder.adapterPosition)
                            .go()
                    }
                }
                is VhVideo -> {
                    // Reads a frame on an io thread and sets it as the cover on the main thread.
                    // The retriever is released whether or not reading succeeds. A failed read,
                    // including a null frame, goes to the empty error handler, which leaves the
                    // cover unchanged.
                    Observable.create<Bitmap> { emitter ->
                        val retriever = MediaMetadataRetriever()
                        try {
                            retriever.setDataSource(media.second)
                            val bm = retriever.frameAtTime!!
                            emitter.onNext(bm)
                        } finally {
                            retriever.release()
                        }
                    }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            holder.cover.setImageBitmap(it)
                        }.doOnError {

                        }.subscribe({ }, { })

                    //删除
                    holder.btnDel.setOnClickListener {
                        datas.remove(media)
                        notifyDataSetChanged()
                    }
                }
            }
        }

    }

    /**
     * Always one more than datas.size, to count the add cell even when it is hidden.
     */
    override fun getItemCount() = 1 + datas.size

}
