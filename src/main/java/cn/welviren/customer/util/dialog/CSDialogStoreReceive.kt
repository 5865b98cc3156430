/*
 * Builds a pair-button dialog body from layout_dialog_store_receive that shows a reward store's
 * name and address, or only the collection text when setIsCollection(true) is set. The setters
 * must run before the content is built, because contentCustom reads isShow, isReceive and
 * dataStore once. The address button opens a bottom list with two map entries and passes the
 * store's coordinates and address to CSSysUtil.mapRoutePlan with the chosen index.
 */
package cn.welviren.customer.util.dialog

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.welviren.customer.R
import cn.welviren.customer.bean.GetActivityRewardStoreBean
import cn.welviren.customer.bean.MapRouteBean
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView

open class CSDialogStoreReceive : CSBaseDialogPairButton() {

    private var resTitleId: Int? = 0
    private var addCall: OnCallAddMsg? = null
    private var mName: String = ""
    private var mMobile: String = ""
    private var isShow = false
    private var isReceive = false
    private var sex = 0
    /**
     * Replaced by setReceiveStore; without that call the default instance supplies the name,
     * address and coordinates read in contentCustom.
     */
    var dataStore: GetActivityRewardStoreBean = GetActivityRewardStoreBean()
    val TAG: String = javaClass.simpleName

    companion object {
        fun with(): CSDialogStoreReceive {
            return CSDialogStoreReceive()
        }
    }

    fun setAddCall(call: OnCallAddMsg): CSDialogStoreReceive {
        addCall = call
        return this
    }

    fun titleResId(resId: Int): CSDialogStoreReceive {
        resTitleId = resId
        return this
    }

    /**
     * true shows only the collection text and hides the store block, address block and address
     * button; false does the reverse.
     */
    fun setIsCollection(isShow: Boolean): CSDialogStoreReceive {
        this.isShow = isShow
        return this
    }

    fun setIsReceive(isReceive: Boolean): CSDialogStoreReceive {
        this.isReceive = isReceive
        return this
    }

    fun setReceiveStore(dataStore: GetActivityRewardStoreBean): CSDialogStoreReceive {
        this.dataStore = dataStore
        return this
    }

    override fun contentCustom(v: ConstraintLayout) {
        val mView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_store_receive, v, false)

        val mTvCollection = mView.findViewById<CSTextView>(R.id.tv_dialog_store_collection)
        val mSName = mView.findViewById<CSTextView>(R.id.et_dialog_store_store_name)
        val mSAddress = mView.findViewById<CSTextView>(R.id.et_dialog_store_store_address)
        val mSAddressBtn = mView.findViewById<CSTextView>(R.id.tv_dialog_store_store_address_btn)
        val mStoreShow = mView.findViewById<CSLinearLayout>(R.id.ll_dialog_store_show)
        val mAddressShow = mView.findViewById<CSLinearLayout>(R.id.ll_dialog_address_show)

        mTvCollection.visibility = if (isShow) View.VISIBLE else View.GONE
        mStoreShow.visibility = if (isShow) View.GONE else View.VISIBLE
        mAddressShow.visibility = if (isShow) View.GONE else View.VISIBLE
        mSAddressBtn.visibility = if (isShow) View.GONE else View.VISIBLE
        mSName.text = dataStore.storeName
        mSAddress.text = dataStore.address

        mSAddressBtn.setOnClickListener {

            CSDialogList4Bottom.with()
                    .data(arrayListOf(
                            rstr(R.string.main_map_baidu),
                            rstr(R.string.main_map_gaode)
                    ))
                    .listen { index, name ->

                        val latitude = dataStore.latitude!!.toDouble()
                        val longitude = dataStore.longitude!!.toDouble()
                        val address = dataStore.address
                        val bean = MapRouteBean(latitude, longitude, address)

                        // The index is the position in the two-entry list built above and goes
                        // straight to mapRoutePlan as 0 or 1; any other index only dismisses, and
                        // every branch ends in dismiss().
                        when (index) {
                            0 -> {
                                CSSysUtil.mapRoutePlan(requireContext(), 0, bean)
                                dismiss()
                            }
                            1 -> {
                                CSSysUtil.mapRoutePlan(requireContext(), 1, bean)
                                dismiss()
                            }
                            else -> {
                                dismiss()
                            }
                        }
                    }
                    .show(requireActivity().supportFragmentManager)
        }


        // Applies the isReceive state to the right button each time the content is built.
        setBtnOnShow()
        v.addView(mView)
    }

    /**
     * Enabled only when both mName and mMobile hold text.
     */
    fun setBtnOkEnable() {
        vBtnRight().isEnabled = !TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mMobile)
    }

    /**
     * Acts only when isReceive is true: it enables the right button and swaps its background; with
     * false the button keeps the base dialog's state.
     */
    fun setBtnOnShow() {
        if (isReceive) {
            vBtnRight().isEnabled = true
            vBtnRight().setBackgroundResource(R.drawable.selector_base_dialog_standard_right_sbe)
        }
    }

    override fun clickEventRight() {
        super.clickEventRight()
    }

    /**
     * Callback contract for name, mobile and sex; setAddCall stores the listener.
     */
    interface OnCallAddMsg {
        fun callAddData(name: String, mobile: String, sex: Int)
    }
}
