/*
 * Builds a media preview on a Diooto instance through chained setters, each forwarding to Diooto
 * and returning this; start with with(context) and finish with go(), which calls start().
 */
package cn.welviren.customer.util

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import me.panpf.sketch.SketchImageView

import net.moyokoo.diooto.Diooto
import net.moyokoo.diooto.config.DiootoConfig

//预览媒体
class CsMediaPreview(context: Context) {
    private val diooto = Diooto(context)

    companion object {
        @JvmStatic
        fun with(context: Context): CsMediaPreview{
            return CsMediaPreview(context)
        }
    }

    /**
     * Defaults are photo mode, full screen and the first item; any later call to these setters
     * replaces them.
     */
    init {
        mode(true)
        fullScreen(true)
        position(0)
    }

    //媒体列表
    fun medias(medias:ArrayList<String>):CsMediaPreview{
        // The list is turned into an array for Diooto's urls call.
        diooto.urls(medias.toTypedArray())
        return this
    }

    //单张媒体
    fun medias(medias:String):CsMediaPreview{
        diooto.urls(medias)
        return this
    }

    //预览模式：true 图片；false 视频
    fun mode(isPic:Boolean):CsMediaPreview{
        diooto.type(if (isPic)DiootoConfig.PHOTO else DiootoConfig.VIDEO)
        return this
    }

    //点击媒体的位置
    fun position(pos:Int):CsMediaPreview{
        diooto.position(pos)
        return this
    }

    //将view中的@param vidInItem 作为缩放动画的view对象
    fun view(recyclerView:RecyclerView,vidInItem:Int):CsMediaPreview{
        diooto.views(recyclerView,vidInItem)
        return this
    }

    //将 @param v 作为缩放动画的view对象
    fun view(v:View):CsMediaPreview{
        diooto.views(v)
        return this
    }

    //是否全屏
    fun fullScreen(isFull:Boolean):CsMediaPreview{
        // One flag sets both immersive and fullscreen, so the two can't be chosen apart here.
        diooto.immersive(isFull)
        diooto.fullscreen(isFull)
        return this
    }

    //大图加载前为图片设置长按监听
    fun longClick(listener: View.OnLongClickListener):CsMediaPreview{
        // The long-click listener goes on the image view passed to this callback; its index
        // argument is not used.
        diooto.loadPhotoBeforeShowBigImage { sketchImageView: SketchImageView?, i -> sketchImageView!!.setOnLongClickListener(listener)  }
        return this
    }

    //启动预览
    fun go(){
        diooto.start()
    }


}
