/*
 * Builds the purchase screen as a tab pager whose tabs depend on which products the presenters
 * return. init always adds the membership card and coach tabs, then starts a chain of requests.
 * Each list callback adds its tab when its result is non-empty and then issues the next request,
 * so later tabs follow in the order stored card, swim lesson, pack lesson, other. titleData and
 * fragments are parallel lists, so entry i of one labels the page at entry i of the other. initTab
 * builds the pager and indicator from both lists and selects the requested tab.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.base.BaseFragmentWrapper
import cn.welviren.customer.bean.PackGroupLessonBean
import cn.welviren.customer.bean.ProductStoredCardListBean
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.bean.home.OtherBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.MainBuyType.*
import cn.welviren.customer.ui.home.card.MBLockerView
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.home.card.MshipOtherView
import cn.welviren.customer.ui.home.tophome.IBuyPackLsnList
import cn.welviren.customer.ui.home.tophome.IBuyStoredCard
import cn.welviren.customer.ui.home.tophome.MBLessonList
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.util.bindViewPager2
import cn.welviren.customer.util.initA

import kotlinx.android.synthetic.main.activity_main_buy.*

/**
 * Description: 主页，购卡入口
 *
 */
class MainBuyActivity :
    BaseActivityWrapperStandard(),
    MshipOtherView, /*Membership card, Other*/
    MBLockerView, /*Member card*/
    IBuyStoredCard,  //Stored card
    MBLessonList,  /*Coach lesson list*/
    IBuyPackLsnList {  /*Pack lesson list*/

    private var memberCardPresenter: MemberCardPresenter? = null
    var membership: MainHomePresenter? = null
    var tabIndex: Int = 0
    private var fragments: ArrayList<BaseFragmentWrapper> = arrayListOf()
    // Tab to open first. init picks it from the intent, and initTab looks it up in titleData.
    private var targetType: MainBuyType = MSHIPCARD
    var titleData: ArrayList<MainBuyType> = arrayListOf()
    // Store whose products the membership fragment shows. If neither the extra nor the link gives
    // one, it falls back to the locally saved store.
    var storeId = ""

    override fun initPre() {
        super.initPre()
        memberCardPresenter = MemberCardPresenter().also { it.attach(this) }
        membership = MainHomePresenter().also { it.attach(this) }
    }

    override fun setupViewClick() {
        cs_main_buy_title.leftImage()!!.setOnClickListener { finish() }
    }

    override fun init() {
        // Both lists are emptied first so that a repeated init does not duplicate tabs.
        if (titleData.isNotEmpty())
            titleData.clear()
        if (fragments.isNotEmpty())
            fragments.clear()

        targetType = intent.getSerializableExtra("targetTab")
            ?.let { it as? MainBuyType } ?: MSHIPCARD
        storeId = intent.getStringExtra("storeId") ?: ""
        // A launching link overrides the extras. Its indexTab goes through obtainProductType, and
        // a missing or non-numeric value gives 0, the membership card tab.
        if (intent.data != null) {
            val tab = intent.data?.getQueryParameter("indexTab")
                ?.toIntOrNull()
                ?: 0
            targetType = obtainProductType(tab)
            storeId = intent.data?.getQueryParameter("storeId") ?: ""
        }
        if (storeId.isEmpty()) {
            storeId = CSLocalRepo.curStoreId()
        }

        titleData.add(MSHIPCARD)
        titleData.add(COACH)
        fragments.add(FmBuyMembership.instance(storeId))
        fragments.add(FmCoachLessonFragment.instance(LsnType.COACH))

        // Starts the request chain. initTab is not called here but from onDataResult, onData and
        // onFailed.
        membership!!.buyProductStoredCardList(1)
    }


    /*-----------------------------attach data start-------------------------------*/
    //购买其他
    override fun onDataResult(b: OtherBean?) {
        // A non-null result adds the OTHER tab, and the tabs are built either way.
        b?.let {
            titleData.add(OTHER)
            fragments.add(FmBuyOtherFragment.instance(2))
        }
        initTab()
    }

    override fun onData(b: Double?) {
        b?.let {
            // Adds OTHER only if it is not already a tab, so titleData and fragments stay in step.
            titleData.find { t -> t == OTHER }
                ?: let {
                    titleData.add(OTHER)
                    fragments.add(FmBuyOtherFragment.instance(2))
                }
        }
        initTab()
    }

    override fun onStoredCardList(b: List<ProductStoredCardListBean>) {
        if (b.isNotEmpty()) {
            titleData.find { t -> t == VALCARD }
                ?: let {
                    titleData.add(VALCARD)
                    fragments.add(FmProductStoredCardList.instance())
                }
        }
        // Requests swim lessons whether or not any stored cards came back.
        membership!!.homeSwimBLessonList(1)
    }

    override fun onLessonList(b: List<CoachLessonBean>?) {
        b?.let {
            if (it.isNotEmpty()) {
                titleData.find { t -> t == SWIMLSN }
                    ?: let {
                        titleData.add(SWIMLSN)
                        fragments.add(FmCoachLessonFragment.instance(LsnType.SWIMCOACH))
                    }
            }
        }
        membership!!.buyPackLsnList(1)
    }

    override fun onPackLsnList(b: List<PackGroupLessonBean>) {
        if (b.isNotEmpty()) {
            titleData.find { t -> t == PACKLSN }
                ?: let {
                    titleData.add(PACKLSN)
                    fragments.add(FmBuyPackGroupLsn.instance())
                }
        }
        // Last request of the chain; its answer ends in onDataResult or onData.
        memberCardPresenter!!.hBOtherP()
    }

    override fun onRecommendLessonList(b: List<CoachLessonBean>?) {
    }

    // A failure still builds the tabs gathered so far, which always include the membership and
    // coach tabs.
    override fun onFailed(e: Throwable, code: Int) {
        initTab()
    }
    /*-----------------------------attach data end---------------------------------*/

    fun initTab() {
        main_buy_pager.initA(
            this,
            fragments
        ).apply {
            // Keeps every page loaded while off screen.
            offscreenPageLimit = fragments.size
        }

        main_buy_indicator.bindViewPager2(
            main_buy_pager,
            arrayListOf(), ArrayList(titleData.map { it.typeName }),
            isTab = true
        ) { }

        // Link numbers differ from tab positions. For example, indexTab 4 maps to VALCARD, which
        // sits at position 2 when stored cards exist. If the target tab was never added, no page
        // is selected here.
        if (titleData.contains(targetType)) {
            main_buy_pager.currentItem = titleData.indexOf(targetType)
            main_buy_indicator.onPageSelected(titleData.indexOf(targetType))
        }
    }

    //indexTab: 0-会籍卡，1-私教，2-泳教，3-课程包，4-储值卡，5-其他
    private fun obtainProductType(src: Int): MainBuyType {
        return when (src) {
            1 -> COACH
            2 -> SWIMLSN
            3 -> PACKLSN
            4 -> VALCARD
            5 -> OTHER
            else -> MainBuyType.MSHIPCARD //defaultly
        }
    }

    override fun layoutResId(): Int = R.layout.activity_main_buy

    companion object {
        /**
         * No storeId extra is set here, so init falls back to the saved store.
         */
        fun obtain(context: Context, mtype: MainBuyType = MSHIPCARD): Intent = Intent(
            context,
            MainBuyActivity::class.java
        ).putExtra("targetTab", mtype)
    }
}
