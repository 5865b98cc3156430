/*
 * Shows a member's assets in one of two modes, current or history, chosen by the "isHistory"
 * extra. init sets up the title bar and requests the board from the presenter. onMineAssetBoard
 * then fills eight overview tiles through styleAssetText and builds one list section per non-empty
 * asset list. It records each section's order in mapIndexCount so that tapping a tile, or a
 * "targetScroll" extra, can scroll to that section. The coach, stored-card and locker sections
 * send button taps back here, which start presenter requests or a membership check; their results
 * come back through the callbacks onUseDesc, onRecordChange, onUseRecord and onLockerResult.
 */
package cn.welviren.customer.ui.mine

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.MineStoredcardListBean
import cn.welviren.customer.bean.MineStoredcardRecordChangeListBean
import cn.welviren.customer.bean.MineStoredcardRecordUseListBean
import cn.welviren.customer.bean.MineStoredcardUseDescBean
import cn.welviren.customer.bean.home.MineLessonListBean
import cn.welviren.customer.bean.mine.MineAssetsBoardWrapperBean
import cn.welviren.customer.bean.mine.MineLockerListBean
import cn.welviren.customer.ui.home.LsnType
import cn.welviren.customer.ui.home.MainAppointCurseActivity
import cn.welviren.customer.ui.home.MainBLockerOrderActivity
import cn.welviren.customer.ui.home.MainBuyActivity
import cn.welviren.customer.ui.home.MainBuyType
import cn.welviren.customer.ui.home.storedcard.IStoredcardRecordChange
import cn.welviren.customer.ui.home.storedcard.IStoredcardUseDesc
import cn.welviren.customer.ui.home.storedcard.IStoredcardUseRecord
import cn.welviren.customer.ui.home.storedcard.StoredCardPresenter
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.CSDialogStandard4List
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils

import kotlinx.android.synthetic.main.activity_mine_assets_board.*
import kotlinx.coroutines.launch

/**
 * 我的资产
 */
class MineAssetsBoardActivity : BaseActivityWrapperStandard(), IMineAssetBoard, IStoredcardUseDesc
        , IStoredcardUseRecord, IStoredcardRecordChange {


    // Read once from the launching intent in init. It changes the title, hides the overview block
    // and the buy button, and is passed into every section adapter.
    private var isHistory: Boolean = false
    // All three presenters are attached to this activity at the start of init, before any request
    // is made, so their callbacks arrive in the overrides below.
    private val presenter: MyMainMinePresenter = MyMainMinePresenter()
    private val checkerPresenter: MainHomePresenter = MainHomePresenter()
    private val storedcardPresenter: StoredCardPresenter = StoredCardPresenter()

    override fun layoutResId(): Int = R.layout.activity_mine_assets_board

    // Maps each shown asset type to its section's position among the ConcatAdapter sections. Types
    // whose list was null or empty have no key, so scrollToIndex ignores taps on them.
    private val mapIndexCount = HashMap<AssetType, Int>()
    // lockerId, areaId, lockerEndTime and memberOrderId are written in the locker section's
    // onClickBtnLock. onLockerResult reads them later to fill its intent, so they only hold
    // meaningful values after a lock button has been tapped.
    private var lockerId: String? = ""
    private var areaId: String? = ""
    private var lockerEndTime:String?=""
    private var memberOrderId : String? = ""

    override fun init() {
        checkerPresenter.attach(this)
        presenter.attach(this)
        storedcardPresenter.attach(this)

        //返回
        amab_title.leftImage()?.setOnClickListener { finish() }
        // Defaults to false when the extra is missing, so a plain intent opens the current-assets
        // view.
        isHistory = intent.getBooleanExtra("isHistory", false)
        if (isHistory) {
            amab_title.centerTitle()?.setText(rstr(R.string.mine_asset_board_history))
            amab_title.rightEle()?.text = ""
            // The history mode keeps no history link and no overview block. Its tiles are still
            // filled later by onMineAssetBoard.
            tmp_block0.visibility = View.GONE
        } else {
            amab_title.centerTitle()?.setText(rstr(R.string.mine_asset_board_available))
            amab_title.rightEle()?.text = rstr(R.string.mine_asset_board_history)
            amab_title.rightEle()?.setOnClickListener {
                // Opens a second copy of this screen in history mode with no scroll target.
                startActivity(obtain(this, true))
            }
            //setup asset overview
            setupAssetOverview(null)
        }
        // The loading indicator started here is hidden again only by onMineAssetBoard or onFailed.
        loading()
        presenter.checkMineAssetBoard(isHistory)
        amab_content_list_emtpy_button.setOnClickListener {
            // The empty-state button leads to buying a membership card. showEmpty hides it in
            // history mode.
            startActivity(MainBuyActivity.obtain(this,MainBuyType.MSHIPCARD))
        }
    }

    // Runs when the reserve button of a coach or swim-coach section is tapped. It checks the store
    // and member of the tapped lesson, then either shows a tip or opens booking for that course
    // with the given lesson type.
    private fun checkAvailableMembershipCard(b: MineLessonListBean?, type: LsnType) {
        commonScope.launch {
            loading()
            // Called inside the coroutine and its Boolean result is used directly. A null lesson
            // sends empty store and member ids.
            val checkResult = checkerPresenter.checkAvailableCard(
                    b?.storeId ?: "",
                    b?.memberId ?: ""
            )

            loadingHide()
            // A false result shows a single-button tip and stops, so the booking screen only opens
            // after a successful check.
            if (!checkResult) {
                CSDialogSingleBtnTip
                        .with()
                        .message("您无该店有效会籍卡，请先购买会籍卡")
                        .center()
                        .show(supportFragmentManager)
                return@launch
            }
            startActivity(
                    MainAppointCurseActivity
                            .obtain(
                                    context = this@MineAssetsBoardActivity,
                                    clubId = b?.clubId ?: "",
                                    storeId = b?.storeId ?: "",
                                    memberId = b?.memberId ?: "",
                                    targetCourseId = b?.courseId ?: "",
                                    lsnType = type
                            )
            )
        }
    }

    // Builds the text for an overview tile: the number styled in bold, in the alternate DIN font
    // and a fixed color, then a line break and the plain asset name. A null amount is shown as
    // 0.0. wanSpan is passed through to CSSysUtil.formatNum, and the stored-card and deposit tiles
    // pass true.
    private fun styleAssetText(activity: MineAssetsBoardActivity, assetNum: Double?, assetName: String, wanSpan: Boolean = false): CharSequence {
        val builder = SpannableStringBuilder()
        val numStr: CharSequence = CSSysUtil.formatNum(assetNum ?: 0.0, 0,true,wanSpan)
        // When the formatted text has a dot it is split in two. For example "12.50" becomes "12."
        // at 22sp and "50" at 14sp. Text without a dot is styled as a single 22sp run.
        if (numStr.contains(".")) {
            // Only the first two pieces are used, so any text after a second dot would be dropped.
            val numStrSections = numStr.split(".")
            //整数部分大号
            SpannableString(numStrSections[0] + ".").run {
                setSpan(
                        CsSpanTypeface(
                                "",
                                ResourcesCompat.getFont(activity, R.font.din_bold_alternate),
                                CSSysUtil.sp2px(activity, 22f)
                        ),
                        0,
                        this.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(activity, 22f)), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(activity.rcolor(R.color.color_b7721f)), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(android.text.style.StyleSpan(Typeface.BOLD), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(this)
            }
            //小数部分小号
            SpannableString(numStrSections[1]).run {
                setSpan(
                        CsSpanTypeface(
                                "",
                                ResourcesCompat.getFont(activity, R.font.din_bold_alternate),
                                CSSysUtil.sp2px(activity, 22f)
                        ),
                        0,
                        this.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(activity, 14f)), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(activity.rcolor(R.color.color_b7721f)), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(android.text.style.StyleSpan(Typeface.BOLD), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(this)
            }
        } else {
            SpannableString(numStr).run {
                setSpan(
                        CsSpanTypeface(
                                "",
                                ResourcesCompat.getFont(activity, R.font.din_bold_alternate),
                                CSSysUtil.sp2px(activity, 22f)
                        ),
                        0,
                        this.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(activity, 22f)), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(activity.rcolor(R.color.color_b7721f)), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(android.text.style.StyleSpan(Typeface.BOLD), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(this)
            }
        }
        //asset name
        builder.append("\n")
        // The name goes after the newline with no spans, so it uses the TextView's own style.
        builder.append(assetName)
        return builder
    }

    /**
     * 顶部总览
     */
    private fun setupAssetOverview(b: MineAssetsBoardWrapperBean?) {
        // Each count is turned into a Double so that one styling method serves both counts and
        // money amounts. Null fields show as 0.
        amab_asset_type_mship.text =
                styleAssetText(
                        this,
                        (b?.memCardNum ?: 0).toDouble(),
                        "${rstr(R.string.mine_asset_board_type_mship)}(${rstr(R.string.unit_card)})"
                )
        amab_asset_type_coach.text =
                styleAssetText(
                        this,
                        (b?.courseNum ?: 0).toDouble(),
                        "${rstr(R.string.mine_asset_board_type_coach)}(${rstr(R.string.unit_lesson)})"
                )
        amab_asset_type_swim_coach.text =
                styleAssetText(
                        this,
                        (b?.swimingNum ?: 0).toDouble(),
                        "${rstr(R.string.mine_asset_board_type_swim_coach)}(${rstr(R.string.unit_lesson)})"
                )
        // Stored-card balance and deposit amount are already Doubles and pass wanSpan = true. The
        // other six tiles use the default false.
        amab_asset_type_storedcard.text =
                styleAssetText(
                        this,
                        b?.valueCardTotalBalance ?: 0.toDouble(),
                        "${rstr(R.string.mine_asset_board_type_stored_card)}(${rstr(R.string.unit_cny_simple)})"
                        , true
                )
        // The package-count unit is a literal here, while the other tiles read their units from
        // string resources.
        amab_asset_type_packlsn.text =
                styleAssetText(
                        this,
                        (b?.coursePackageNum ?: 0).toDouble(),
                        "${rstr(R.string.mine_asset_board_type_packlsn)}(个)"
                )
        amab_asset_type_shower.text =
                styleAssetText(
                        this,
                        (b?.showerNum ?: 0).toDouble(),
                        "${rstr(R.string.mine_asset_board_type_shower)}(${rstr(R.string.unit_times)})"
                )
        amab_asset_type_locker.text =
                styleAssetText(
                        this,
                        (b?.lockerDays ?: 0).toDouble(),
                        "${rstr(R.string.mine_asset_board_type_locker)}(${rstr(R.string.unit_day1)})"
                )
        amab_asset_type_deposit.text =
                styleAssetText(
                        this,
                        b?.depositTotalAmount ?: 0.toDouble(),
                        "${rstr(R.string.mine_asset_board_type_deposit)}(${rstr(R.string.unit_cny_simple)})",
                        true
                )

        // The click listeners are set again on every call. That is harmless because each one only
        // calls scrollToIndex with a fixed type.
        amab_asset_type_mship.setOnClickListener { scrollToIndex(AssetType.MSHIPCARD) }
        amab_asset_type_coach.setOnClickListener { scrollToIndex(AssetType.COACH) }
        amab_asset_type_swim_coach.setOnClickListener { scrollToIndex(AssetType.SWIM_COACH) }
        amab_asset_type_storedcard.setOnClickListener { scrollToIndex(AssetType.STOREDCARD) }
        amab_asset_type_packlsn.setOnClickListener { scrollToIndex(AssetType.PACKLSN) }
        amab_asset_type_shower.setOnClickListener { scrollToIndex(AssetType.SHOWER) }
        amab_asset_type_locker.setOnClickListener { scrollToIndex(AssetType.LOCKER) }
        amab_asset_type_deposit.setOnClickListener { scrollToIndex(AssetType.DEPOSIT) }
    }

    /**
     * 滚动到指定的 list 位置
     * @param target AssetType
     */
    private fun scrollToIndex(target: AssetType) {
        // Skips types that had no section, since their index would be missing.
        if (!mapIndexCount.containsKey(target)) return
        // Posting waits until the list has laid out its children, so that getChildAt can find the
        // view.
        amab_content_list.post {
            // The section order is used as a child index of the list, and that child's y inside
            // the list is read. A missing map value falls back to child 0.
            val offset: Float = amab_content_list.getChildAt(mapIndexCount[target] ?: 0).y
            // The fixed 186dp is added to the child's position inside the list to get the outer
            // scroll position. For example, a child at y = 800 px scrolls the outer view to 800 +
            // dp2px(186).
            amab_scroll_view.smoothScrollTo(0, offset.toInt() + CSSysUtil.dp2px(this,186f))
        }
    }

    // Builds one ConcatAdapter section per non-empty list, in a fixed order: membership, coach,
    // swim coach, stored card, course package, deposit, shower, locker. This differs from the
    // order of the overview tiles. Each section's header shows the total from the wrapper bean.
    private fun setupAssetContentList(b: MineAssetsBoardWrapperBean?) {
        // Isolated view types keep each section's item types separate, so the sections can reuse
        // the same view-type numbers without clashing.
        val concatCfg: ConcatAdapter.Config =
                ConcatAdapter.Config.Builder()
                        .setIsolateViewTypes(true)
                        .build()
        val concatAdapter: ConcatAdapter = ConcatAdapter(concatCfg)
        // Starts at -1 so that ++currentIndex gives the first section 0 even when there is no
        // membership section. For example, with no membership cards, COACH gets 0 and STOREDCARD
        // gets 1.
        var currentIndex: Int = -1
        // Each list is copied into a new ArrayList before it is handed to its adapter.
        b?.memCardList?.let { list ->
            if (list.isNotEmpty()) {
                mapIndexCount[AssetType.MSHIPCARD] = 0
                //会籍卡
                concatAdapter.addAdapter(
                        MineAssetMshipcardAdapter(
                                this,
                                ArrayList(list),
                                "${b.memCardNum ?: 0}${rstr(R.string.unit_card)}"
                                , isHistory
                        )
                )
                // Sets the counter directly to 0, which equals the index just stored for
                // MSHIPCARD.
                currentIndex = 0
            }
        }
        b?.courseList?.let { list ->
            if (list.isNotEmpty()) {
                // The counter only moves forward when a section is actually added, so the stored
                // indexes stay next to each other and match the order of the adapters.
                mapIndexCount[AssetType.COACH] = ++currentIndex
                //私教
                concatAdapter.addAdapter(
                        object : MineAssetCoachAdapter(this, ArrayList(list), "${b.courseNum ?: 0}${rstr(R.string.unit_lesson)}", isHistory) {
                            // Coach and swim-coach sections share one adapter class. They differ
                            // by lsnType and by the lesson type passed to the membership check.
                            override fun onClickBtnReverse(b: MineLessonListBean?) {
                                checkAvailableMembershipCard(b, LsnType.COACH)
                            }
                        }
                )
            }
        }
        b?.swimingList?.let { list ->
            if (list.isNotEmpty()) {
                mapIndexCount[AssetType.SWIM_COACH] = ++currentIndex
                //游泳私教
                concatAdapter.addAdapter(
                        object : MineAssetCoachAdapter(this, ArrayList(list), "${b.swimingNum ?: 0}${rstr(R.string.unit_lesson)}", isHistory,lsnType = LsnType.SWIMCOACH) {
                            override fun onClickBtnReverse(b: MineLessonListBean?) {
                                checkAvailableMembershipCard(b, LsnType.SWIMCOACH)
                            }
                        }
                )
            }
        }
        b?.valueCardList?.let { list ->
            if (list.isNotEmpty()) {
                // The stored-card buttons each show loading and send the card's memberValueCardId,
                // or "" when it is null. The results come back in onUseDesc, onRecordChange or
                // onUseRecord, each of which hides the loading again.
                mapIndexCount[AssetType.STOREDCARD] = ++currentIndex
                //储值卡
                concatAdapter.addAdapter(
                        object : MineAssetStoredcardAdapter(this, ArrayList(list),
                                "¥${CSSysUtil.formatNum(b.valueCardTotalBalance ?: 0.toDouble(),0,true)}", isHistory) {
                            override fun onClickUseDesc(b: MineStoredcardListBean?) {
                                //使用指南
                                loading()
                                storedcardPresenter.checkStoredCardUseDesc(b?.memberValueCardId ?: "")
                            }

                            override fun onClickRecordChange(b: MineStoredcardListBean?) {
                                //变更记录
                                loading()
                                storedcardPresenter.checkStoredcardRecordChange(b?.memberValueCardId ?: "")
                            }

                            override fun onClickRecordUse(b: MineStoredcardListBean?) {
                                //使用记录
                                loading()
                                storedcardPresenter.checkStoredcardUseRecord(b?.memberValueCardId ?: "")
                            }
                        }
                )
            }
        }

        b?.coursePackageList?.let { list ->
            if (list.isNotEmpty()) {
                // The course-package header uses a literal unit, like its overview tile.
                mapIndexCount[AssetType.PACKLSN] = ++currentIndex
                //课程包
                concatAdapter.addAdapter(
                        MineAssetPacklsnAdapter(
                                this,
                                ArrayList(list),
                                "${b.coursePackageNum ?: 0}个"
                                , isHistory
                        )
                )
            }
        }
        b?.depositList?.let { list ->
            if (list.isNotEmpty()) {
                // The deposit header formats the amount with formatNum, without the wanSpan flag,
                // and adds 元.
                mapIndexCount[AssetType.DEPOSIT] = ++currentIndex
                //寄存券
                concatAdapter.addAdapter(
                        MineAssetDepositAdapter(
                                this,
                                ArrayList(list),
                                "${CSSysUtil.formatNum(b.depositTotalAmount ?: 0.0,0,true)}元"
                                , isHistory
                        )
                )
            }
        }
        b?.showerList?.let { list ->
            if (list.isNotEmpty()) {
                mapIndexCount[AssetType.SHOWER] = ++currentIndex
                //洗浴次数
                concatAdapter.addAdapter(
                        MineAssetShowerAdapter(
                                this,
                                ArrayList(list),
                                "${b.showerNum ?: 0}${rstr(R.string.unit_times)}"
                                , isHistory
                        )
                )
            }
        }
        b?.lockerList?.let { list ->
            if (list.isNotEmpty()) {
                // The locker section keeps only items with lockerType == 1. Its header still shows
                // the overall lockerDays from the bean.
                mapIndexCount[AssetType.LOCKER] = ++currentIndex
                //更衣柜
                concatAdapter.addAdapter(
                        object : MineAssetLockerAdapter(
                                this,
                                ArrayList(list.filter { it.lockerType == 1 }),
                                "${b.lockerDays ?: 0}${rstr(R.string.unit_day1)}"
                                , isHistory
                        ) {
                            override fun onClickBtnLock(item: MineLockerListBean?) {
                                // The tapped item's fields are saved before the review request,
                                // because onLockerResult builds its intent from these fields and
                                // not from its argument.
                                lockerId = item?.lockerId
                                areaId = item?.areaId
                                memberOrderId = item?.memberOrderId
                                // endTime is scaled by 1000 before formatting, so it is treated as
                                // seconds. A null endTime formats the moment 0.
                                lockerEndTime = CSDateUtils.format((item?.endTime ?: 0L) * 1000L,"yyyy.MM.dd")
                                // toString on a null memberLockerId gives the text "null", not an
                                // empty string.
                                storedcardPresenter.checkLockerReview(item?.memberLockerId.toString())
                            }
                        }
                )
            }
        }
        // A new layout manager and adapter are set each time this runs.
        amab_content_list.layoutManager = LinearLayoutManager(this)
        amab_content_list.adapter = concatAdapter

        //启动板块滚动
        val targetScroll: AssetType? = intent.getSerializableExtra("targetScroll") as? AssetType
        // An intent built by obtain always has this extra, defaulting to UNKNOWN. Both a missing
        // value and UNKNOWN leave the list unscrolled.
        if (null != targetScroll && AssetType.UNKNOWN != targetScroll) {
            // The scroll is requested only after the adapter and mapIndexCount are in place.
            scrollToIndex(targetScroll)
        }
    }

    /**
     * 获取资产信息
     */
    override fun onMineAssetBoard(b: MineAssetsBoardWrapperBean?) {
        // Overview tiles are refreshed before the list is built. The empty state is decided last.
        loadingHide()
        setupAssetOverview(b)

        setupAssetContentList(b)

        // A null bean counts as not empty, so the list stays visible and the empty view stays
        // hidden.
        showEmpty(b?.isEmpty() == true)
    }

    /**
     * 获取使用指南
     * @param b MineStoredcardUseDescBean
     */
    override fun onUseDesc(b: MineStoredcardUseDescBean?) {
        // Joins the usage scope and the store names into two lines, using "" when they are
        // missing. The text is shown in a titled dialog with 10dp line spacing.
        loadingHide()
        StringBuilder().run {
            append("使用范围: ${b?.obtainSupportOrderTypeName() ?: ""}")
            append("\n")
            append("使用门店: ${b?.storeNames ?: ""}")
            CSDialogSingleBtnTip
                    .with()
                    .message(this)
                    .title("使用说明")
                    .contentLineSpace(CSSysUtil.dp2px(this@MineAssetsBoardActivity,10f).toFloat())
                    .show(supportFragmentManager)
        }
    }

    /**
     * 查看储值卡的变更记录
     * @param b List<MineStoredcardRecordChangeListBean>
     */
    override fun onRecordChange(b: List<MineStoredcardRecordChangeListBean>) {
        // Hides loading first so that both the toast path and the dialog path leave no spinner
        // behind.
        loadingHide()
        // An empty list shows a toast and no dialog.
        if (b.isEmpty()) {
            CSToast.t(this, "暂无${rstr(R.string.mine_asset_board_type_stored_card_change_record)}")
            return
        }
        // Shows the records in a scrolling dialog capped at 275dp high, with only a confirm button
        // that dismisses it.
        CSDialogStandard4List
                .with()
                .adapter(object : UnicoRecyAdapter<MineStoredcardRecordChangeListBean>(this@MineAssetsBoardActivity, b, R.layout.item_mine_storedcard_record_list) {
                    override fun convert(holder: UnicoViewsHolder?, item: MineStoredcardRecordChangeListBean?, position: Int, payloads: MutableList<Any>) {
                        // The divider is hidden on the first row, so lines appear only between
                        // records.
                        holder?.getView<View>(R.id.item_mine_storedcard_record_line)?.visibility =
                                if (position == 0) View.GONE else View.VISIBLE
                        val left = holder?.getView(R.id.item_mine_storedcard_record_left) as CSTextView?
                        val right = holder?.getView(R.id.item_mine_storedcard_record_right) as CSTextView?
                        left?.text = item?.obtainLeft(context) ?: ""
                        // The right column is aligned to the end edge so amounts line up.
                        right?.text = item?.obtainRight(context) ?: ""
                        right?.gravity = Gravity.END
                    }
                })
                .contentMaxHeight(CSSysUtil.dp2px(this@MineAssetsBoardActivity,275f))
                .hideLeftBtn()
                .title(rstr(R.string.mine_asset_board_type_stored_card_change_record))
                .bright(rstr(R.string.btn_ok2)) { dlg, _, _ -> dlg.dismiss() }
                .show(supportFragmentManager)
    }

    // The argument is not used. The intent is built from the locker fields saved in
    // onClickBtnLock, and lockReview is set to true.
    override fun onLockerResult(b: String?) {
        startActivity(MainBLockerOrderActivity.obtain(this).putExtra("lockerId",lockerId).putExtra("areaId",areaId).putExtra("lockReview", true).putExtra("lockerEndTime",lockerEndTime).putExtra("memberOrderId",memberOrderId))
    }

    /**
     * 查看储值卡的使用记录
     * @param b List<MineStoredcardRecordUseListBean>
     */
    override fun onUseRecord(b: List<MineStoredcardRecordUseListBean>) {
        // Same dialog as onRecordChange, but for usage records. The left text has no "" fallback
        // here.
        loadingHide()
        if (b.isEmpty()) {
            CSToast.t(this, "暂无${rstr(R.string.mine_asset_board_type_stored_card_use_record)}")
            return
        }
        CSDialogStandard4List
                .with()
                .adapter(object : UnicoRecyAdapter<MineStoredcardRecordUseListBean>(this@MineAssetsBoardActivity, b, R.layout.item_mine_storedcard_record_list) {
                    override fun convert(holder: UnicoViewsHolder?, item: MineStoredcardRecordUseListBean?, position: Int, payloads: MutableList<Any>) {
                        holder?.getView<View>(R.id.item_mine_storedcard_record_line)?.visibility =
                                if (position == 0) View.GONE else View.VISIBLE
                        val left = holder?.getView(R.id.item_mine_storedcard_record_left) as CSTextView?
                        val right = holder?.getView(R.id.item_mine_storedcard_record_right) as CSTextView?
                        left?.text = item?.obtainLeft()
                        right?.text = item?.obtainRight(context) ?: ""
                        right?.gravity = Gravity.END
                    }
                })
                .contentMaxHeight(CSSysUtil.dp2px(this@MineAssetsBoardActivity,275f))
                .hideLeftBtn()
                .title(rstr(R.string.mine_asset_board_type_stored_card_use_record))
                .bright(rstr(R.string.btn_ok2)) { dlg, _, _ -> dlg.dismiss() }
                .show(supportFragmentManager)
    }

    // Hides loading and shows the error message as a toast.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    // Switches between the empty view and the list, one visible and the other gone.
    private fun showEmpty(enable: Boolean = true) {
        amab_content_list_emtpy.visibility = if (enable) View.VISIBLE else View.GONE
        amab_content_list.visibility = if (enable) View.GONE else View.VISIBLE

        // In history mode the empty state loses the buy button and shows history-specific text. In
        // current mode the layout's defaults are left unchanged.
        if (isHistory) {
            amab_content_list_emtpy_button.visibility = View.GONE
            tmp_block2.text = rstr(R.string.mine_asset_board_content_list_empty_history)
        }
    }

    companion object {
        /**
         * The boolean and the enum go in as extras, and the enum is stored as a Serializable. init
         * reads "isHistory", and setupAssetContentList reads "targetScroll".
         */
        fun obtain(c: Context, isHistory: Boolean = false, type: AssetType = AssetType.UNKNOWN): Intent =
                Intent(c, MineAssetsBoardActivity::class.java)
                        .putExtra("isHistory", isHistory)
                        .putExtra("targetScroll", type)

        /**
         * UNKNOWN is the "no scroll target" value. The other eight types each match one overview
         * tile and one possible list section.
         */
        enum class AssetType {
            //会籍卡,私教课程,游泳私教,储值卡,课程包,洗浴次数,更衣柜,寄存券,
            MSHIPCARD, COACH, SWIM_COACH, STOREDCARD, PACKLSN, SHOWER, LOCKER, DEPOSIT, UNKNOWN
        }
    }
}
