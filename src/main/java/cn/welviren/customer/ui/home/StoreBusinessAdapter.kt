/*
 * Shows the home page's store business entries as text with a drawable. On a tap it records the
 * position in the fragment and asks the fragment's presenter for a membership card check for the
 * store.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.view.View

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.MainHomeStoreBusiBean
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSTextView

/**
 * 首页门店业务列表
 */
class StoreBusinessAdapter(private val fragment: MainHomeFragment,
                           context: Context,
                           list: ArrayList<MainHomeStoreBusiBean>) :
    UnicoRecyAdapter<MainHomeStoreBusiBean>(context, list, R.layout.layout_main_store_business) {

    override fun convert(holder: UnicoViewsHolder?, item: MainHomeStoreBusiBean?, position: Int, payloads: MutableList<Any>?) {
        val tvItemBusiness = holder?.getView<CSTextView>(R.id.main_store_item_business)
        // The item must be non-null, or the !! throws; the text view must also be present.
        CSViewUtils.setDrawables(tvItemBusiness!!, 1, item!!.resId, fragment.requireContext())
        tvItemBusiness.text = item.title
    }

    override fun itemClickObtain(holder: UnicoViewsHolder, view: View?, item: MainHomeStoreBusiBean, position: Int) {
        // busiPos is written even when homePresenter is null and the request is skipped.
        fragment.busiPos = position
        // storeId goes through toString(), so a null id is sent as "null".
        fragment.homePresenter?.mshipUsedCard(fragment.storeId.toString())
    }
}
