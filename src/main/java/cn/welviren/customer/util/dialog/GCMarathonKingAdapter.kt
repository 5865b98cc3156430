/*
 * Feeds a grouped recycler list of clubs or stores. Each group has one header row showing its
 * title, then one child row per entry, and no footers. A group's lesType decides which list it
 * reads: 1 means clubList, and any other value means storeList for counting. Binding fills rows
 * only for 1 or 2. One selection is kept across all groups as an id plus a type. A tap records it,
 * calls the overridable clickRemindMemberConfirm hook, and refreshes the list so only the matching
 * row is shown selected.
 */
package cn.welviren.customer.util.dialog

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.welviren.customer.R
import cn.welviren.customer.bean.GCMarathonKingBean
import cn.welviren.customer.bean.MarathonKingClubBean
import cn.welviren.customer.bean.MarathonKingStoreBean
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.grouplist.adapter.GroupedRecyclerViewAdapter
import cn.welviren.customer.widget.grouplist.holder.BaseViewHolder

open class GCMarathonKingAdapter(val con: AppCompatActivity, groups: ArrayList<GCMarathonKingBean>) : GroupedRecyclerViewAdapter(con) {

    val TAG = this::class.java.simpleName
    /**
     * Starts as the list passed to the constructor, not a copy. setGroups may set it to null, and
     * then getGroupCount reports 0.
     */
    private var mGroups: ArrayList<GCMarathonKingBean>? = groups
    /**
     * The id is compared together with selectedType, so a club and a store that share an id are
     * never both highlighted.
     */
    private var selectedId: String? = null
    private var selectedType: Int? = null


    override fun getChildLayout(viewType: Int): Int {
        return R.layout.item_dialog_mar_king_store_list

    }

    override fun getFooterLayout(viewType: Int): Int {
        // hasFooter returns false for every group.
        return 0
    }

    override fun getGroupCount(): Int {
        return if (null == mGroups) 0 else mGroups!!.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // The list picked by lesType must be non-null, or the !! throws.
        return if (mGroups!![groupPosition].lesType == 1) mGroups!![groupPosition].clubList!!.size else mGroups!![groupPosition].storeList!!.size
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }


    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.item_dialog_mar_king_header
    }

    fun clear() {
        // Clears in place, so the list that was handed in through the constructor or setGroups is
        // emptied too.
        mGroups!!.clear()
        notifyDataChanged()
    }

    fun setGroups(groups: ArrayList<GCMarathonKingBean>?) {
        this.mGroups = groups
        notifyDataChanged()
    }



    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        val header: CSTextView = holder.get(R.id.item_mar_header_title)
        header.text = mGroups!![groupPosition].header
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {

        val mar = mGroups!![groupPosition]
        val name = holder.get<TextView>(R.id.item_mar_king_name)
        val layName = holder.get<LinearLayout>(R.id.ll_dialog_mar_king_list)
        // Reset before every bind, so a reused holder does not keep an earlier selected state.
        name.setSelected(false)

        if (mar.lesType == 1) {
            val club: MarathonKingClubBean? = mar.clubList?.get(childPosition)
            name.text = club?.clubName
            // Example: with selectedType 2 and selectedId "7", a club whose id is "7" stays
            // unselected.
            name.setSelected(selectedType == 1 && club?.clubId != null && club.clubId == selectedId)
            layName.setOnClickListener {
                selectedId = club?.clubId
                selectedType = 1
                // The hook runs before notifyDataChanged, so it sees the new selectedId and
                // selectedType before the rows are rebound.
                clickRemindMemberConfirm(club?.clubId,1)
                notifyDataChanged()
            }

        } else if (mar.lesType == 2) {
            val store: MarathonKingStoreBean? = mar.storeList?.get(childPosition)
            name.text = store?.storeName
            name.setSelected(selectedType == 2 && store?.storeId != null && store.storeId == selectedId)
            layName.setOnClickListener {
                selectedId = store?.storeId
                selectedType = 2
                clickRemindMemberConfirm(store?.storeId,2)
                notifyDataChanged()
            }
        }

    }

    /**
     * Empty here; subclasses override it to act on the chosen club (type 1) or store (type 2).
     */
    open fun clickRemindMemberConfirm(selectId: String?,statusType: Int?) {


    }


}
