/*
 * Shows a vertical list of guide images whose URI strings arrive through the launching Intent.
 * obtain stores the list under the "type" extra, and init reads that same key back, then binds
 * each string to an image view through an anonymous adapter.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.LinearLayoutManager
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import kotlinx.android.synthetic.main.activity_stategies_activity.*

class ActivityStrategiesActivity : BaseActivityWrapperStandard() {

    companion object {
        /**
         * The list is cast to ArrayList for the extra, so callers must pass an ArrayList or null.
         */
        fun obtain(c: Context, taskGuideBookList: List<String>?): Intent {
            return Intent(c, ActivityStrategiesActivity::class.java)
                    .putStringArrayListExtra("type", taskGuideBookList as ArrayList<String>?)
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_stategies_activity
    }

    //任务指引大图
    var taskGuideBookList: ArrayList<String>? = null


    override fun init() {
        //标题
        apd_title.leftImage()?.setOnClickListener { finish() }

        // This is null when the extra is absent, in which case the run block is skipped and the
        // list gets no layout manager or adapter.
        taskGuideBookList=intent.getStringArrayListExtra("type")

        taskGuideBookList?.run {

            rl_strategies_activity.layoutManager= LinearLayoutManager(this@ActivityStrategiesActivity)
           rl_strategies_activity.adapter=object : UnicoRecyAdapter<String>(this@ActivityStrategiesActivity,this,R.layout.item_strategies_imag){
               override fun convert(holder: UnicoViewsHolder?, item: String?, position: Int,payloads: MutableList<Any>?) {
                   holder?.getView<CSImageView>(R.id.iv_strategies_img)?.let {
                       // A null item is parsed as an empty string rather than skipped.
                       CSImageLoader.display(it, Uri.parse(item?:""))
                   }
               }
           }

        }

    }


}
