/*
 * Lists club stores in two modes chosen by isDetail. In detail mode (the default) the extra button
 * is hidden and the middle text shows only while GPS is on. In the other mode each row shows its
 * distance while GPS is on and marks the store whose id matches the saved current store. That
 * mode's button hands the store back to the calling activity, saves it as the current store and
 * closes the screen, and tapping a row opens the store detail. The bean's own setMiddle and
 * setStoreStatus style the middle and status texts in both modes.
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import cn.welviren.customer.R
import cn.welviren.customer.bean.home.ClubStoreBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.MainClubStoreDetailActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

class CLubStoreAdapter(c: Context, val datas: ArrayList<ClubStoreBean>, val isDetail: Boolean = true) :
    UnicoRecyListEmptyAdapter<ClubStoreBean>(c, datas, R.layout.item_main_club_store_list) {

    /**
     * currentId and isOpen are read once when the adapter is built, so a store chosen or GPS
     * switched afterwards is not shown until a new adapter is created.
     */
    var currentId = CSLocalRepo.curStoreId().toLong();
    var isOpen = CSSysUtil.checkGpsOpen(c);

    override fun convert(holder: UnicoViewsHolder?, b: ClubStoreBean?, position: Int, payloads: MutableList<Any>?) {
        holder ?.let {

            val current     = it.getView(R.id.store_current_tag) as CSImageView
            val ivImage     = it.getView(R.id.main_buy_card_image) as CSImageView
            val tvName      = it.getView(R.id.main_buy_card_name) as CSTextView
            val tvDfc       = it.getView(R.id.main_club_store_dfc) as CSTextView
            val tvType      = it.getView(R.id.main_buy_middle) as CSTextView
            val tvAdress    = it.getView(R.id.main_buy_card_price) as CSTextView
            val tvEx        = it.getView(R.id.main_club_store_ex) as CSTextView;
            val tvStatus    = it.getView(R.id.main_buy_card_type) as CSTextView;

            // In detail mode the distance text and current-store marker are never touched, so they
            // keep whatever the layout gives them.
            when(isDetail){
                true ->{
                    tvEx.visibility = View.GONE;
                    tvType.visibility = if(isOpen) View.VISIBLE else View.GONE;
                }
                else ->{
                    tvDfc.visibility = if(isOpen) View.VISIBLE else View.GONE;
                    current.visibility=if(currentId == b!!.storeId) View.VISIBLE else View.GONE;
                    tvDfc.text = b!!.distanceS

                    // The context is cast to AppCompatActivity, so building this adapter with a
                    // non-activity context throws ClassCastException when the button is tapped.
                    // setResult comes before finish so that code 1000 and the "storeInfo" extra
                    // reach the caller.
                    tvEx.setOnClickListener{
                        (context as AppCompatActivity).setResult(1000, Intent().putExtra("storeInfo",b));
                        CSLocalRepo.setStore(b.storeName, b!!.storeId.toString())
                        (context as AppCompatActivity).finish();
                    }

                }
            }

            // isDetail is passed on so the bean can format the middle text differently for each
            // mode.
            b!!.setMiddle(tvType,this.isDetail)
            b!!.setStoreStatus(tvStatus);
            CSImageLoader.display(ivImage, Uri.parse(b.storeAvatar ?: ""),
                placeholder = R.mipmap.icon_store_default_s, isCorner = true, radiusCorner = 6);

            tvName.text = b.storeName
            tvAdress.text = b.address?: "";
        }
    }

    /**
     * The type depends only on whether the list has items: 1 for every row of a non-empty list and
     * -1 otherwise, with no per-item flag.
     */
    override fun itemViewType(position: Int): Int = if (datas.size > 0) 1 else -1

    override fun getItemCount(): Int = datas.size

    override fun emptyView(context: Context?): FrameLayout? {
        return CSViewUtils.createEmptyView(context!!, R.mipmap.icon_place_holder_sport_overview_empty, "暂无数据");
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: ClubStoreBean?, layoutPosition: Int) {
        // Row taps do nothing in detail mode. In the other mode the store's id is passed as the
        // "id" extra.
        if(!isDetail) {
            val intent = MainClubStoreDetailActivity.obtain(context);
            context.startActivity(intent.putExtra("id", item!!.storeId));
        }
    }
}
