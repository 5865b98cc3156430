/*
 * Lists salespeople on the order submission screen and marks the one whose id equals salesManId
 * with a disabled radio button. A tap returns the chosen id and nickName to the hosting activity
 * with result code 1000 and then finishes that activity.
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRadioButton

import cn.welviren.customer.R
import cn.welviren.customer.bean.SexDefaultBean
import cn.welviren.customer.bean.home.SalesmanBean
import cn.welviren.customer.util.CSImageLoader.display
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

/**
 * 订单提交界面的销售人员列表适配器
 */
class OrderSalesmanAdapter(val cont: Context, val datas: ArrayList<SalesmanBean>) :
    UnicoRecyListEmptyAdapter<SalesmanBean>(cont, datas, R.layout.layout_salesman_list) {

    /**
     * Starts at -1, so a bean whose id is -1 shows as checked until another id is assigned.
     */
    var salesManId :Long = -1

    override fun convert(h: UnicoViewsHolder?, b: SalesmanBean?, pos: Int, pays: MutableList<Any>?) {
        h?.let{
            val img:CSImageView = it.getView(R.id.item_salesman_header)
            val name:CSTextView = it.getView(R.id.item_salesman_name)
            val checkbox:AppCompatRadioButton = it.getView(R.id.item_salesman_select)

            //设置checkbox最前面
            checkbox.isEnabled=false
            // Elvis binds tighter than ==, so salesManId is compared with the bean's id, or with 0
            // when the bean or id is null; the radio is disabled so only a row tap changes the
            // choice.
            checkbox.isChecked = salesManId == b?.id?:0L

            // The id -1 entry gets a fixed default avatar; others load their avatar with a
            // fallback by sex (0 male, 1 female, anything else default), drawn as a circle.
            if(b?.id == -1L){
                img.setImageResource(R.mipmap.icon_order_checkout_saler_avatar_def)
            }else{
                display(img,
                    Uri.parse(b?.avatar?:""),
                    when (b?.sex) {
                        0 -> SexDefaultBean.MALE.avatar
                        1 -> SexDefaultBean.FEMALE.avatar
                        else -> SexDefaultBean.DEF.avatar
                    },
                    isCircle = true
                )
            }
            name.text = b?.nickName?:""

        }
    }

    /**
     * The view type comes from each bean's own emptyFlag, not from the list size.
     */
    override fun itemViewType(position: Int): Int = list[position].emptyFlag

    override fun emptyView(cc: Context?): FrameLayout = CSViewUtils.createEmptyView(cc!!,R.mipmap.icon_place_holder_sport_overview_empty,"暂无任务")

    /**
     * The context must be an AppCompatActivity and the tapped bean non-null, or this throws before
     * any result is set.
     */
    override fun itemClickObtain(h: UnicoViewsHolder?, v: View?, t: SalesmanBean?, pos: Int) {
        //当前选中的销售人员信息
        val intent = Intent()
        (cont as AppCompatActivity).setResult(1000,intent
            .putExtra("salesManId", t!!.id)
            .putExtra("salesName", t.nickName)
        )
        cont.finish()
    }

}
