/*
 * Shows the user's activity prizes, filtered by the statusType argument, and lets them open a
 * dialog to claim a prize or view its pickup store. instance() puts statusType into the arguments,
 * and preInitView reads it back and attaches the presenter. data() and onRefresh request the list,
 * and onLesson rebuilds otherDatas, which the adapter draws from. Tapping a row's button first
 * saves a dialog in pendingStoreDialog, then requests the store. onLessonRewardStore saves the
 * store into dataStore and runs that dialog. A confirmed claim calls fmReceiveActivityReward, and
 * onLessonReward reloads the list.
 */
package cn.welviren.customer.fragment.self.prize

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.GetActivityRewardStoreBean
import cn.welviren.customer.bean.PrizeStateBean
import cn.welviren.customer.fragment.self.lesson.adapter.LessonSortListAdapter
import cn.welviren.customer.ui.main.MainActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.BaseViewHolder
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.dialog.CSDialogStoreReceive
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CsNorDialog
import org.jetbrains.anko.textColor

/**
 * Description : 获取已领取  页面 FmPrizeStateListFragment
 */
class FmPrizeStateListFragment : BaseLazyFragmentWithListWrapper(), IPrizeStateListFragment {

    /**
     * Created in preInitView, and onRefresh dereferences it with !!, so preInitView must run
     * before any refresh.
     */
    internal var fmLessonListPresenter: FmPrizeStatePresenter? = null
    private var norDialog: CsNorDialog? = null
    /**
     * Shared with the adapter and rebuilt on every onLesson; when the server returns nothing it
     * holds a single PrizeStateBean(-1) placeholder.
     */
    internal val otherDatas: ArrayList<PrizeStateBean> = arrayListOf()

    /**
     * Sent with every list request and also picks the empty-view text; it stays -1 when the
     * argument is missing.
     */
    internal var statusType = -1

    //获取门店信息
    internal var dataStore: GetActivityRewardStoreBean = GetActivityRewardStoreBean()
    /**
     * Set on each button tap and cleared by onLessonRewardStore, so each store response shows at
     * most one dialog.
     */
    private var pendingStoreDialog: (() -> Unit)? = null

    override fun preInitView() {
        statusType = arguments?.getInt("statusType", -1) ?: -1
        fmLessonListPresenter = FmPrizeStatePresenter().apply { attach(this@FmPrizeStateListFragment) }
        norDialog = CsNorDialog.attach(context)

        // The whole list arrives in one request, so only pull-to-refresh is enabled.
        mListView()?.setLoadingMoreEnabled(false)
    }

    override fun data() {
        loading()
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        fmLessonListPresenter!!.fmGetActivityRewards(statusType)
    }

    override fun onLoadMore() {
        super.onLoadMore()
    }

    //入口Fragment 创建AdapterList
    var lessonAdapter: UnicoRecyListEmptyAdapter<PrizeStateBean>? = null
    var lessonSortAdapter: LessonSortListAdapter? = null
    override fun adapter(): BaseRecyclerViewAdapter {
        lessonAdapter = object : UnicoRecyListEmptyAdapter<PrizeStateBean>(context, otherDatas
                , R.layout.item_main_prize_status_list) {
            override fun itemViewType(position: Int): Int {
                // The view type is read from each bean's flagEmpty, not from its position.
                return otherDatas[position].flagEmpty
            }

            override fun getItemCount() = otherDatas.size

            override fun getItemId(position: Int): Long {
                return super.getItemId(position)
            }

            override fun convert(holder: UnicoViewsHolder?, b: PrizeStateBean?, position: Int, payloads: MutableList<Any>?) {

                val tvName = holder?.getView<CSTextView>(R.id.tv_item_prize_status_name)
                val buyPrizeImage = holder?.getView<CSImageView>(R.id.main_buy_prize_image)
                val tvDate = holder?.getView<CSTextView>(R.id.tv_item_prize_status_date)
                val tvEx = holder?.getView<CSTextView>(R.id.main_prize_ex)

                // A null image URL falls back to a non-null string so that Uri.parse gets a value;
                // the !! assumes the layout contains main_buy_prize_image.
                val rewardImage = b?.rewardGoodsImage ?: ""
                CSImageLoader.display(buyPrizeImage!!, Uri.parse(rewardImage), R.mipmap.icon_place_holder_reactangle, false, true, 8)
                tvName?.text = b?.rewardGoodsName
                tvDate?.text = "获奖时间:${b?.createTime}"
                // Only status 0 shows the claim label; any other status, or a null bean, shows the
                // claimed label.
                tvEx?.text = if (b?.status == 0) {
                    "领取"
                } else {
                    "已领取"
                }

                // Only status exactly 1 gets the white-on-grey style; every other status,
                // including 0, gets black on yellow.
                if (b?.status == 1 && tvEx != null) {
                    tvEx.textColor = resColor(R.color.color_white)
                    tvEx.setBackgroundResource(R.drawable.shape_corner12_solid_ffcecece)
                } else {
                    tvEx?.textColor = resColor(R.color.color_black)
                    tvEx?.setBackgroundResource(R.drawable.shape_corner12_solid_ffd43f)
                }

                tvEx?.setOnClickListener {
                    // Requests the store for this row's id. onLessonRewardStore puts the result in
                    // dataStore, which both dialogs below read, then shows the dialog.
                    pendingStoreDialog = {
                    if (b?.status==0){
                        // For an unclaimed prize, the dialog offers cancel and confirm, and only
                        // confirm sends a claim.
                        CSDialogStoreReceive.with()
                            .setIsReceive(false)
                            .setIsCollection(false)
                            .titleResId(R.mipmap.icon_dialog_header)
                            .setReceiveStore(dataStore)
                            .title("领取门店")
                            .bleft(rstr(R.string.btn_cancel)){dialog,_,_ ->
                                dialog.dismiss()
                            }
                            .bright(rstr(R.string.btn_confirm)){dialog,_,_ ->
                                fmLessonListPresenter?.fmReceiveActivityReward(listOf(b.rewardId),0,dataStore.storeId)
                                dialog.dismiss()
                            }
                            .show(childFragmentManager)
                    } else {
                        // For a claimed prize, the dialog only shows the store and has a single OK
                        // button.
                        CSDialogStoreReceive.with()
                            .setIsReceive(true)
                            .setIsCollection(false)
                            .titleResId(R.mipmap.icon_dialog_header)
                            .setReceiveStore(dataStore)
                            .title("领取门店")
                            .bright(rstr(R.string.btn_ok)){dialog,_,_ ->
                                dialog.dismiss()
                            }
                            .show(childFragmentManager)
                    }
                    }
                    // pendingStoreDialog is assigned before the request, because
                    // onLessonRewardStore reads it as soon as the response arrives.
                    loading()
                    fmLessonListPresenter?.getActivityRewardStore(b?.id.toString())
                }
            }

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // Only the empty-state holder gets this listener; its button opens MainActivity
                // with tabIndex 1.
                if (holder is UnicoRecyListEmptyAdapter<*>.VhEmpty) {
                    holder.itemView.findViewById<CSTextView>(R.id.empty_look_more).setOnClickListener {
                        context.startActivity(MainActivity.obtain(context).putExtra("tabIndex", 1))
                    }
                }
            }

            //列表为空时显示的视图
            override fun emptyView(context: Context?): FrameLayout {
                // statusType 0 and -1 share the nothing-to-claim text; 1 and any other value share
                // the nothing-claimed text.
                when (statusType) {
                    1 -> return CSViewUtils.createEmptyView(context!!, emptyTip = "目前没有已经领取的奖品哦~")
                    0 -> return CSViewUtils.createEmptyView(context!!, emptyTip = "目前没有奖品可领取哦~，赶\n快去参加活动吧~")
                    -1 -> return CSViewUtils.createEmptyView(context!!, emptyTip = "目前没有奖品可领取哦~，赶\n快去参加活动吧~")
                    else -> return CSViewUtils.createEmptyView(context!!, emptyTip = "目前没有已经领取的奖品哦~")
                }
            }

            // Row taps do nothing; only the status button in convert reacts.
            override fun itemClickObtain(h: UnicoViewsHolder?, v: View?, b: PrizeStateBean?, position: Int) {
            }
        }
        return lessonAdapter!!
    }

    override fun onInvisible() {}

    /**
     * Replaces the list rather than appending to it. A list of 3 beans gives otherDatas a size of
     * 3, and a null or empty list gives it a size of 1, the placeholder.
     */
    override fun onLesson(list: ArrayList<PrizeStateBean>?) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        if (otherDatas.isNotEmpty()) {
            otherDatas.clear()
        }
        if (list.isNullOrEmpty()) {
            otherDatas.add(PrizeStateBean(-1))
        } else {
            otherDatas.addAll(list)
        }

        // dotStatus becomes true if any shown item has status 0.
        var dotStatus = false
        otherDatas.forEach {
            if (it.status==0){
                dotStatus = true
            }
        }
        // The list guard keeps the placeholder from counting, so the broadcast goes out only when
        // real data has an unclaimed prize.
        if (!list.isNullOrEmpty() && dotStatus){
            val intent = Intent(Constants.ACTION_REWARD_STATUS_RESULT)
            intent.putExtra("isEmptyShow",true)
            context?.sendBroadcast(intent)
        }

        lessonAdapter?.notifyDataSetChanged()
    }

    /**
     * After a successful claim, the list is reloaded so that the row's status and button style
     * update.
     */
    override fun onLessonReward(message: String?) {
        onRefresh()
        loading("领取成功", true, 800, R.mipmap.icon_fragment_loading_completed)
    }

    /**
     * A null store leaves dataStore unchanged and drops the pending dialog without showing it.
     */
    override fun onLessonRewardStore(store: GetActivityRewardStoreBean?) {
        loadingHide()
        if (store!=null){
           dataStore = store
           pendingStoreDialog?.invoke()
         }
        pendingStoreDialog = null
    }

    /**
     * On any failure, this shows the error, stops the refresh indicator and hides loading;
     * pendingStoreDialog is left as it is until the next tap overwrites it.
     */
    override fun onFailed(e: Throwable, code: Int) {
        CSToast.t(requireContext(), e.message)
        actionRefreshCompleted(curPage, mListView())
        loadingHide()
    }

    companion object {
        /**
         * statusType goes into the arguments so that preInitView can read it back.
         */
        fun instance(statusType: Int): FmPrizeStateListFragment {
            val fragment = FmPrizeStateListFragment()
            val bundle = Bundle()
            bundle.putInt("statusType", statusType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
