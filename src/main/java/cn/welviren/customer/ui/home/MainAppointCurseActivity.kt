/*
 * Shows a two-tab pager of appointment lists, one FmAppointCurseFragment for LsnType.COACH and one
 * for LsnType.SWIMCOACH, and opens on the tab that matches the requested lsnType. Callers build
 * the launch Intent with obtain. initPre works out the club, store, member and course ids from
 * extras, a link URI or locally stored values, and init then gives those same ids to both
 * fragments. titleData and fragments are filled in the same order, so each tab's title and its
 * page share an index.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.base.BaseFragmentWrapper
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.util.bindViewPager2
import cn.welviren.customer.util.initA
import kotlinx.android.synthetic.main.activity_main_appoint_curse.*

class MainAppointCurseActivity : BaseActivityWrapperStandard() {

    private var fragments: ArrayList<BaseFragmentWrapper> = ArrayList()
    private var titleData: ArrayList<LsnType> = ArrayList()
    private var lsnType: LsnType = LsnType.COACH
    private var storeId: Long = CSLocalRepo.curStoreId().toLong()

    private var preClubId: String = ""
    private var preStoreId: String = ""
    private var preMemberId: String = ""
    private var preCourseId: String = ""

    companion object {
        fun obtain(context: Context, lsnType: LsnType = LsnType.COACH): Intent {
            return Intent(context, MainAppointCurseActivity::class.java)
                .putExtra("lsnType", lsnType)
        }

        /**
         * Carries explicit ids. initPre replaces any that arrive as empty strings with the locally
         * stored club, store or member id.
         */
        fun obtain(
            context: Context,
            clubId: String,
            storeId: String,
            memberId: String,
            targetCourseId: String,
            lsnType: LsnType = LsnType.COACH
        ): Intent {
            return Intent(context, MainAppointCurseActivity::class.java)
                .putExtra("clubId", clubId)
                .putExtra("storeId", storeId)
                .putExtra("memberId", memberId)
                .putExtra("targetCourseId", targetCourseId)
                .putExtra("lsnType", lsnType)
        }
    }

    override fun layoutResId() = R.layout.activity_main_appoint_curse

    override fun initPre() {
        var clubId = intent.getStringExtra("clubId") ?: ""
        var storeId = intent.getStringExtra("storeId") ?: ""
        var memberId = intent.getStringExtra("memberId") ?: ""
        var courseId = intent.getStringExtra("targetCourseId") ?: ""
        lsnType = (intent.getSerializableExtra("lsnType") as? LsnType) ?: LsnType.COACH

        // When the activity is opened from a link, the URI query overrides the extras for the
        // club, store and member ids. A missing parameter becomes empty and then falls back to the
        // local value below. The course id and lsnType still come only from extras.
        if (intent.data != null) {
            clubId = intent.data?.getQueryParameter("clubId") ?: ""
            storeId = intent.data?.getQueryParameter("storeId") ?: ""
            memberId = intent.data?.getQueryParameter("memberId") ?: ""
        }
        preClubId = clubId.ifEmpty { CSLocalRepo.clubId() }
        preStoreId = storeId.ifEmpty { CSLocalRepo.curStoreId() }
        preMemberId = memberId.ifEmpty { CSLocalRepo.userIdBusi() }
        preCourseId = courseId
    }

    override fun setupViewClick() {
        coach_lesson_title.leftImage()!!.setOnClickListener { finish() }
    }

    override fun init() {
        // Clearing first keeps a repeated init from doubling the tabs and pages.
        if (titleData.isNotEmpty()) titleData.clear()
        if (fragments.isNotEmpty()) fragments.clear()
        storeId = intent.getLongExtra("storeId", CSLocalRepo.curStoreId().toLong())

        titleData.add(LsnType.COACH)
        titleData.add(LsnType.SWIMCOACH)

        fragments.add(FmAppointCurseFragment.instance(preClubId, preStoreId, preMemberId, preCourseId, LsnType.COACH))
        fragments.add(FmAppointCurseFragment.instance(preClubId, preStoreId, preMemberId, preCourseId, LsnType.SWIMCOACH))
        initTab()
    }

    fun initTab() {
        // The offscreen limit equals the page count, so both pages stay created while switching
        // tabs.
        main_buy_pager.initA(this, fragments, false)
            .setOffscreenPageLimit(fragments.size)
        val cTitles = titleData.map { "${it.typeName}课" }
        main_buy_indicator.bindViewPager2(main_buy_pager, mStringList = ArrayList(cTitles), isTab = true, action = {})
        // Selects the tab for the requested lsnType. titleData holds only COACH and SWIMCOACH, so
        // any other type leaves the pager on its default page.
        if (titleData.contains(lsnType))
            main_buy_pager.currentItem = titleData.indexOf(lsnType)
    }
}
