/*
 * Shows a pair-button dialog whose body is a fixed-height list of club stores where one row is
 * marked as the chosen store. Builder-style setters fill the list, the preselected id, the header
 * image and the callback before contentCustom builds the adapter. Rows are bound against storeId,
 * a row tap updates storeId and data and redraws, and the right button hands the last tapped store
 * to OnCallStore.
 */
package cn.welviren.customer.util.dialog

import android.graphics.Typeface
import android.view.View
import android.widget.CheckedTextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.R
import cn.welviren.customer.bean.home.ClubStoreBean
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSTextView

open class CSDialogStore : CSBaseDialogPairButton() {

    /**
     * Applied in extendTitle with !!; the setter only accepts a non-null Int, so the value stays
     * set.
     */
    private var resTitleId: Int? = R.mipmap.icon_dialog_header
    private var storeDatas = arrayListOf<ClubStoreBean>()
    private var storeId: String = ""
    private var data: ClubStoreBean? = null
    private var storeCall: OnCallStore? = null

    companion object {
        fun with(): CSDialogStore {
            return CSDialogStore()
        }
    }

    fun setAddCall(call: OnCallStore): CSDialogStore {
        storeCall = call
        return this
    }


    fun titleResId(resId: Int): CSDialogStore {
        resTitleId = resId
        return this
    }

    fun data(data: ArrayList<ClubStoreBean>): CSDialogStore {
        storeDatas = data
        return this
    }

    /**
     * Preselects a row: each row compares its own storeId, turned into a string, against this
     * value.
     */
    fun existStoreId(store: String): CSDialogStore {
        storeId = store
        return this
    }


    override fun extendTitle(v: CSTextView) {
        super.extendTitle(v)
        v.setBackgroundResource(resTitleId!!)
    }

    override fun contentCustom(v: ConstraintLayout) {
        val recyclerView = RecyclerView(requireContext())
        // The list is capped at 230 dp, converted to pixels, so a long store list scrolls inside
        // the dialog instead of growing it.
        val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                CSSysUtil.dp2px(requireContext(), 230f)
        )
        recyclerView.layoutParams = params
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        val adapter = object : UnicoRecyAdapter<ClubStoreBean>(requireContext(), storeDatas, R.layout.item_feedback_store) {
            override fun convert(holder: UnicoViewsHolder?, item: ClubStoreBean?, position: Int, payloads: MutableList<Any>?) {
                val selectBtn = holder?.getView<AppCompatRadioButton>(R.id.item_store_select)
                val nameTv = holder?.getView<CheckedTextView>(R.id.item_store_name)

                // The radio button is disabled so only the row click changes the choice; checked
                // state, checked text and bold type all follow the same match, e.g. storeId "12"
                // marks only the row whose storeId prints as "12".
                selectBtn?.isEnabled = false
                selectBtn!!.isChecked = storeId == "${item!!.storeId}"

                nameTv!!.text = item.storeClub()
                nameTv.isChecked = storeId == "${item.storeId}"
                nameTv.typeface = if(storeId == "${item.storeId}") Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }

            override fun itemClickObtain(view: View?, item: ClubStoreBean?, position: Int) {
                storeId = "${item!!.storeId}"
                data = item
                // Rebinding every row clears the old mark and sets the new one; the callback also
                // fires here, so a listener gets one call per tap and another on confirm.
                notifyDataSetChanged()
                if (storeCall != null) {
                    if (storeCall != null) {
                        storeCall!!.callAddData(item)
                    }
                }
            }
        }
        recyclerView.adapter = adapter

        v.addView(recyclerView)
    }

    override fun clickEventRight() {
        super.clickEventRight()

        // If no row has been tapped, data is null, the !! throws and the empty catch leaves the
        // callback uncalled.
        if (storeCall != null) {
            try {
                storeCall!!.callAddData(data!!)
            } catch (e: Exception) {
            }
        }
    }

    override fun isShowLeftButton(): Boolean {
        return false
    }


    interface OnCallStore {
        fun callAddData(data: ClubStoreBean)
    }
}
