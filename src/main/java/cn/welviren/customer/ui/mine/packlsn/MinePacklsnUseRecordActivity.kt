/*
 * Hosts the usage records of one course package as two tabs. Both tabs are
 * FmMinePacklsnRecordReserve instances that share the package id and package type read from the
 * Intent, and differ only by the first argument, 1 or 2.
 */
package cn.welviren.customer.ui.mine.packlsn

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWithTabs

/**
 * <pre>
 *     desc   : 课程包详情-使用记录
 * </pre>
 */
class MinePacklsnUseRecordActivity : BaseActivityWithTabs() {

    private var packId = ""
    /**
     * Holds 0 when the extra is absent, and is passed unchanged to both tab fragments.
     */
    private var coursePackageType = 0


    companion object {
        fun obtain(c: Context, packId: String, coursePackageType: Int): Intent =
                Intent(c, MinePacklsnUseRecordActivity::class.java)
                        .putExtra("packId", packId)
                        .putExtra("coursePackageType", coursePackageType)
    }

    /**
     * tabFragments reads both fields, so they must be filled here before the fragments are built.
     */
    override fun initPre() {
        packId = intent.getStringExtra("packId") ?: ""
        coursePackageType = intent.getIntExtra("coursePackageType", 0)
    }

    override fun title(): CharSequence = rstr(R.string.mine_packlsn_detail_records)

    override fun tabTitles(): ArrayList<CharSequence> = arrayListOf<CharSequence>(
            rstr(R.string.mine_packlsn_use_record_reserve),
            rstr(R.string.mine_packlsn_use_record_change))

    /**
     * The tab order must match tabTitles: mode 1 goes with the reserve title and mode 2 with the
     * change title.
     */
    override fun tabFragments(): ArrayList<Fragment> = arrayListOf<Fragment>(
            FmMinePacklsnRecordReserve.instance(1, packId, coursePackageType),
            FmMinePacklsnRecordReserve.instance(2, packId, coursePackageType)
    )

    override fun isSearchBarEnable(): Boolean = false
}
