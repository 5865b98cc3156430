/*
 * Shows picked media as thumbnails followed by one trailing add cell, backed by a list of pairs
 * whose second value is a remote URL or a local file path. getItemViewType marks the position just
 * past the data as the add cell, and onCreateViewHolder and onBindViewHolder branch on that. The
 * delete button edits the shared list and rebinds everything. Taps on the add cell and on a
 * thumbnail go to open hooks that subclasses override.
 */
package cn.welviren.customer.ui.mine.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.R
import cn.welviren.customer.bean.GzPair
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.widget.CSImageView
import java.io.File

/*
 * 图片/视频 发布列表适配器, 列表末尾为添加项
 */
open class ClubDetailCoachGalleryAdapter(
        val context: AppCompatActivity,
        val datas: ArrayList<GzPair<String, String>>,
        private val mimeType: Int = 1
)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Returned only for position == datas.size, so exactly one add cell ends the list.
     */
    private var LAYOUT_TYPE_INSERT = 0
    private val LAYOUT_TYPE_IMAGE = 1
    private val LAYOUT_TYPE_VIDEO = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Image and video items share one layout and holder; any other type gets the add cell.
        if (viewType == LAYOUT_TYPE_IMAGE || viewType == LAYOUT_TYPE_VIDEO) {
            val view = layoutInflater.inflate(R.layout.item_moment_publish_media_image, parent, false)
            holder = VhImage(view)
        } else {
            val view = layoutInflater.inflate(R.layout.item_moment_publish_media_insert, parent, false)
            holder = VhInsert(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VhInsert) {
            val lp = holder.itemView.layoutParams
            // 图片最多 9 张, 其他类型只能 1 个, 达到上限后隐藏添加项
            if (datas.size >= if (mimeType == 1) 9 else 1) {
                holder.itemView.visibility = View.GONE
                // Zeroing the height with GONE makes the cell take no space. With mimeType 1 and 9
                // items, position 9 collapses; with mimeType 2 and 1 item, position 1 collapses.
                lp.height = 0
            } else {
                holder.itemView.visibility = View.VISIBLE
                lp.height = CSSysUtil.dp2px(context, 113f)
            }
            holder.itemView.setOnClickListener { clickAdd(holder) }
        } else {
            // Here position is below datas.size, because only the last position is the add cell.
            val pair = datas[position]
            if (holder is VhImage) {
                val urlString = pair.second ?: ""
                // A value starting with "http" is loaded as a remote URI; anything else is read as
                // a file path, e.g. "/sdcard/a.jpg" becomes a file URI.
                val uri = if (urlString.startsWith("http")) Uri.parse(urlString) else Uri.fromFile(File(urlString))
                CSImageLoader.display(holder.image, uri, 0, false, true, 4)

                holder.btnDel.setOnClickListener {
                    // Removes the pair by equality. A full refresh rebinds every row so captured
                    // positions and the add cell's visibility stay current.
                    datas.remove(pair)
                    notifyDataSetChanged()
                }
                holder.image.setOnClickListener {
                    val u = pair.second ?: ""
                    // Passes the position captured at bind time.
                    clickImage(u, it, position)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // The extra slot is the add cell, present even when datas is empty.
        return datas.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        if (position == datas.size) {
            return LAYOUT_TYPE_INSERT
        } else {
            // mimeType 2 gives video rows; any other value gives image rows.
            return if (mimeType == 2) LAYOUT_TYPE_VIDEO else LAYOUT_TYPE_IMAGE
        }
    }

    inner class VhImage(v: View) : RecyclerView.ViewHolder(v) {
        val image: CSImageView = v.findViewById(R.id.item_diary_publish_iv)

        val btnDel: CSImageView = v.findViewById(R.id.item_diary_publish_btn_del)
    }

    inner class VhInsert(v: View) : RecyclerView.ViewHolder(v)

    // 由子类实现
    open fun clickAdd(h: VhInsert) {

    }

    // 由子类实现
    open fun clickImage(url: String, v: View, p: Int) {

    }


}
