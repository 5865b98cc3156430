/*
 * Lists group lessons for one of the next 30 days and lets the user pick that day from a paged
 * strip of dates. initPre attaches a MemberCardPresenter. init then asks it for the
 * scheduled-lesson days and for page 1 of lessons on searchDate, and the presenter replies through
 * onData, onGroupLesson or onFailed. Tapping a date moves the single selected flag in dates, sets
 * searchDate to that day and reloads page 1. Pulling up asks for the next page. The callbacks read
 * curPage when the reply arrives, so each reply is applied to the page that was last requested.
 */
package cn.welviren.customer.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.home.GroupLessonBean
import cn.welviren.customer.bean.home.LessonDateBean
import cn.welviren.customer.ui.home.adapter.GroupLessonAdapter
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.home.lesson.GLessonDateList
import cn.welviren.customer.ui.home.lesson.LessonGroupList
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils
import cn.welviren.customer.widget.pagerview.holder.AbstractHolder
import cn.welviren.customer.widget.pagerview.holder.PageMenuViewHolderCreator
import cn.welviren.customer.util.CSViewUtils
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.activity_main_group_appoint_list.*
import org.jetbrains.anko.textColor

/**
 * 团课预约界面
 */
class MainLGroupListActivity :
    BaseActivityWrapperStandard(),
    GLessonDateList,
    LessonGroupList,
    XRecyclerView.LoadingListener {
    //预约adapter
    private var groupLessonAdapter: GroupLessonAdapter? = null

    //MemberCardPresenter
    private var memberCardPresenter: MemberCardPresenter? = null

    //date pageview index
    var pagerIndex = 0

    //当前页
    private var curPage = 1

    //日期数据源
    private val dates = ArrayList<LessonDateBean>()

    //已排课日期
    val usedDates = ArrayList<String>()

    //团课列表数据源
    private val datas = ArrayList<GroupLessonBean>()

    //选中日期
    var searchDate = CSDateUtils.now("yyyy-MM-dd")

    companion object {
        // Carries no extras, so the screen always opens on today's date.
        fun obtain(context: Context): Intent {
            return Intent(context, MainLGroupListActivity::class.java)
        }
    }

    override fun initPre() {
        // data(), onRefresh and onLoadMore all dereference memberCardPresenter with !!, so it must
        // be created here before any of them runs.
        memberCardPresenter = MemberCardPresenter()
        memberCardPresenter!!.attach(this)
    }

    override fun layoutResId(): Int {
        return R.layout.activity_main_group_appoint_list
    }

    /**
     * Sends two requests: the scheduled-lesson days from today to 30 days ahead, which come back
     * in onData, and page 1 for searchDate, which comes back in onGroupLesson.
     */
    fun data() {
        //根据今天的日期，往后30天，可操作日期
        val start = CSDateUtils.now("yyyy-MM-dd")
        // The last factor is Long, so 86400 * 30 * 1000 is multiplied as Long and gives
        // 2,592,000,000 ms, which is larger than Int can hold.
        val end = CSDateUtils.now("yyyy-MM-dd", 3600 * 24 /* 一天 */ * 30 * 1000L)
        memberCardPresenter!!.groupUsedDateList(start, end)
        onRefresh()
    }

    override fun setupViewClick() {
        group_lesson_group_title.leftImage()!!.setOnClickListener {
            finish()
        }
    }

    @SuppressLint("CheckResult")
    override fun init() {

        data()

        //日期数据初始化 日期起 日期长
        for (i in 0 until 30) {
            // i is the day offset from today and entry 0 starts selected; the click handler turns
            // the same offset into searchDate.
            dates.add(
                LessonDateBean(
                    CSDateUtils.getTodayUtil30(i),
                    CSDateUtils.getWeekDay(i), i == 0/* 选中今日 */
                )
            )
        }
        lesson_coach_group_date.setPageDatas(dates, object : PageMenuViewHolderCreator {
            override fun createHolder(itemView: View?): AbstractHolder<LessonDateBean> {
                return object : AbstractHolder<LessonDateBean>(itemView!!) {
                    private lateinit var lessonDate: CSTextView
                    private lateinit var lessonWeek: CSTextView

                    override fun initView(itemView: View) {
                        lessonDate = itemView.findViewById(R.id.item_lesson_date)
                        lessonWeek = itemView.findViewById(R.id.item_lesson_week)
                    }

                    override fun bindView(
                        holder: RecyclerView.ViewHolder?,
                        data: LessonDateBean,
                        pos: Int
                    ) {
                        // pos is used as the index into dates. For pos 2, searchDate becomes today
                        // plus 2 * 86,400,000 ms, i.e. the date two days after today, and page 1
                        // is then reloaded.
                        holder!!.itemView.setOnClickListener {
                            refreshData(pos)
                            lesson_coach_group_date.notifyPagerAdapter(pagerIndex)
                            searchDate = CSDateUtils.now("yyyy-MM-dd", pos * 3600 * 24 * 1000L)
                            onRefresh()
                        }
                        lessonDate.text = data.date
                        // Days that appear in usedDates are drawn dark and the others grey, so the
                        // colours only change after onData fills usedDates and the pager is
                        // rebound.
                        lessonDate.textColor =
                            Color.parseColor(
                                if (data.isUsedDate(usedDates)) "#FF0C0C0C" else "#FF999999"
                            )
                        lessonWeek.text = if (pos == 0) "今天" else data.week
                        lessonWeek.textColor = data.weekC
                        // Only the selected day gets the bottom drawable; every other day passes
                        // -1.
                        val id =
                            if (data.isSelected) R.drawable.shape_corner2_stroke1_o_ffd43f else -1
                        // 3: 底部
                        CSViewUtils.setDrawables(
                            lessonDate,
                            3,
                            id,
                            this@MainLGroupListActivity
                        )

                    }

                }
            }

            override fun getLayoutId() = R.layout.item_lesson_date
        })
        lesson_coach_group_date.setOnPageListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Remembers the visible page so that later notifyPagerAdapter calls rebind that
                // page.
                pagerIndex = position
                lesson_coach_group_date.notifyPagerAdapter(pagerIndex)
            }
        })

        lesson_group_list.setLoadingListener(this)
        groupLessonAdapter = GroupLessonAdapter(this, datas)
        lesson_group_list.layoutManager = LinearLayoutManager(this)
        lesson_group_list.adapter = groupLessonAdapter
    }


    /**
     * Clears only the first selected entry it finds and then marks pos, rebuilding each bean
     * instead of changing it in place. Tapping the day that is already selected clears it and sets
     * it again.
     */
    fun refreshData(pos: Int) {
        for (i in 0 until dates.size) {
            if (dates[i].isSelected) {
                dates[i] = LessonDateBean(dates[i].date, dates[i].week, false)
                break
            }
        }
        dates[pos] = LessonDateBean(dates[pos].date, dates[pos].week, true)
    }

    //已排课日期 结果回调
    override fun onData(b: List<String>?) {
        loadingHide()
        // usedDates is only appended to here and is never cleared.
        usedDates.addAll(b!!)
        lesson_coach_group_date.notifyPagerAdapter(pagerIndex)
    }

    //团课列表 结果回调
    @SuppressLint("SetTextI18n")
    override fun onGroupLesson(b: MutableList<GroupLessonBean>?) {
        actionRefreshCompleted(curPage, lesson_group_list)
        loadingHide()
        // A page-1 reply replaces the list, while later pages are appended.
        if (curPage == 1 && !datas.isEmpty()) {
            datas.clear()
        }

        if (b != null) {
            datas.addAll(b)
        }
        // With no lessons at all, one bean of nulls with -1 is added so the adapter still has one
        // row to show, and the tip stays hidden.
        if (datas.isEmpty()) {
            ll_group_list_tip.visibility = View.GONE
            datas.add(GroupLessonBean(null, null, null, 0, null, null, null, null, null, null, null
                , null, null, null, null, null, null, -1, null, null, null, null, null, null))
        } else {
            // The tip ends up visible only when the first lesson has a non-empty bizStartTime and
            // stateInClassTime() returns 1.
            ll_group_list_tip.visibility = View.VISIBLE
            if (!datas[0].bizStartTime.isNullOrEmpty()) {
                if (datas[0].stateInClassTime() == 1) {
                    ll_group_list_tip.visibility = View.VISIBLE
                } else {
                    ll_group_list_tip.visibility = View.GONE
                }
            } else {
                ll_group_list_tip.visibility = View.GONE
            }

            // Uses the HH:mm part of the first lesson's start and end times; for example, 22:00
            // and 06:00 give 每日22:00~06:00无法预约课哦！
            tv_group_list_tip.text =
                "每日${CSDateUtils.format(CSDateUtils.parse(datas[0].bizStartTime, "yyyy-MM-dd HH:mm:ss").time, "HH:mm")}~" +
                        "${CSDateUtils.format(CSDateUtils.parse(datas[0].bizEndTime, "yyyy-MM-dd HH:mm:ss").time, "HH:mm")}无法预约课哦！"
            // Passes the size of this reply only, not the total size of datas.
            lesson_group_list?.setNoMore(b?.size ?: 0)
        }
        groupLessonAdapter?.notifyDataSetChanged()
    }

    //错误信息
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, lesson_group_list)
        // A failed load-more leaves the page number where it was, so the next pull asks for it again.
        if (curPage > 1) {
            curPage = curPage - 1
        }
        CSToast.t(this, e.message)
    }

    //下拉刷新
    override fun onRefresh() {
        loading()
        // A pull-down and a date tap both restart at page 1, so the reply replaces datas.
        curPage = 1
        memberCardPresenter!!.groupLessonList(curPage, searchDate)
    }

    //上拉加载
    override fun onLoadMore() {

        loading()
        // The page number moves forward before the request is sent, and onFailed moves it back if
        // the request fails.
        curPage = curPage + 1
        memberCardPresenter!!.groupLessonList(curPage, searchDate)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 80007 reloads page 1 for the current searchDate.
        if (80007 == requestCode) {
            onRefresh()
        }
    }
}
