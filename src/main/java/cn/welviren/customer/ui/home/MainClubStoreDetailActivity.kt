/*
 * Shows one store's detail screen. init wires the click handlers, attaches a MainHomePresenter and
 * requests the store detail by id, and the presenter answers through onData or onFailed. onData
 * fills the banner, the text fields, up to three membership cards and the course groups. It also
 * stores the phone, coordinates, address and clubId that the click listeners read later; until
 * then those fields keep their initial values. A scroll listener fades in the toolbar and moves
 * the header with a parallax effect, and a result for request code 80007 reloads the detail.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.MapRouteBean
import cn.welviren.customer.bean.home.BaseBannerBean
import cn.welviren.customer.bean.home.GCLessonBean
import cn.welviren.customer.bean.home.MainCSDetailBean
import cn.welviren.customer.bean.home.MembershipCardBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.adapter.CSCardAdapter
import cn.welviren.customer.ui.home.adapter.GCGroupAdapter
import cn.welviren.customer.ui.home.tophome.MCSDetail
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.dialog.CSDialogList4Bottom
import cn.welviren.customer.widget.CSImageView

import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSMediaPreviewHelper
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder

import kotlinx.android.synthetic.main.activity_club_store_detail.*

class MainClubStoreDetailActivity : BaseActivityWrapperStandard(), MCSDetail {


    companion object {
        /**
         * Adds no extras, so init falls back to the store id kept in CSLocalRepo.
         */
        fun obtain(context: Context): Intent {
            val intent = Intent(context, MainClubStoreDetailActivity::class.java)
            return intent
        }
    }

    var cSGLAdapter: GCGroupAdapter? = null
    var csAdapter: CSCardAdapter? = null
    var homePresenter: MainHomePresenter? = null
    var TAG = MainClubStoreDetailActivity::class.java.simpleName
    override fun layoutResId(): Int = R.layout.activity_club_store_detail
    // Holds every card from the latest response; setCardData passes at most the first three to the
    // adapter.
    private val cSMData = arrayListOf<MembershipCardBean>()
    private val cSLData = arrayListOf<GCLessonBean>()
    // Banner data read by both the banner adapter and its page callback; when the detail has no
    // images it holds one placeholder with emptryFlag -1.
    val imageBigs = arrayListOf<BaseBannerBean>()
    private var storeId = CSLocalRepo.curStoreId().toLong()
    private var clubId = CSLocalRepo.clubId( )
    // These keep their defaults until onData replaces them, and the call and map listeners read
    // whatever value is current.
    private var mobile: String? = ""
    private var latitude: Double? = 0.0
    private var longitude: Double? = 0.0
    private var address: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun init() {
        // Replaces the locally stored store id with the "id" extra, keeping the stored id when the
        // starting intent has no such extra.
        storeId = intent.getLongExtra("id", storeId)
        // The presenter is attached before any request is sent, so its callbacks reach this
        // activity.
        homePresenter = MainHomePresenter()
        homePresenter!!.attach(this)

        c_s_l_group_list.setHasFixedSize(true)
        c_s_l_group_list.isNestedScrollingEnabled = false

        club_store_call.setOnClickListener {
            // A null or empty phone number shows a toast instead of dialing.
            if (mobile.isNullOrEmpty()) {
                CSToast.t(this, "门店暂无联系方式")
            } else {
                CSSysUtil.callMobile(this, mobile!!)
            }
        }
        club_store_location.setOnClickListener {
            val bottomDialog = CSDialogList4Bottom.with()
                    .data(arrayListOf(rstr(R.string.main_map_baidu),
                            rstr(R.string.main_map_gaode)))
                    .listen { position, label ->
                        val mapBean = MapRouteBean(latitude, longitude, address)
                        // Position 0 is the first label (Baidu) and position 1 the second (Gaode);
                        // the index is passed on to mapRoutePlan, and any other position does
                        // nothing.
                        when (position) {
                            0 -> {
                                CSSysUtil.mapRoutePlan(this, 0, mapBean)
                            }
                            1 -> {
                                CSSysUtil.mapRoutePlan(this, 1, mapBean)
                            }
                            else -> {
                            }
                        }
                    }
            bottomDialog.show(supportFragmentManager)
        }
        // Toggles the description on every check change and ignores isChecked, so the two states
        // can only stay in step through alternation.
        club_store_fold.setOnCheckedChangeListener { buttonView, isChecked ->
            club_store_product.toggle()
        }

        club_store_title.setOnClickListener {
            // clubId comes from CSLocalRepo until onData replaces it with the club id from the
            // response.
            startActivity(HomeClubDetailActivity.obtain(this, clubId))
        }
        club_store_membership_title.setOnClickListener {
            startActivity(MainBuyActivity.obtain(this, MainBuyType.MSHIPCARD))
        }

        cs_iv_back.setOnClickListener {
            finish()
        }
        initScrollView()

        // The adapter gets the same cSLData instance that initCsML clears and refills.
        cSGLAdapter = GCGroupAdapter(this@MainClubStoreDetailActivity, cSLData, storeId)
        c_s_l_group_list.layoutManager = LinearLayoutManager(this)
        c_s_l_group_list.setHasFixedSize(true)
        c_s_l_group_list.isNestedScrollingEnabled = false
        c_s_l_group_list.adapter = cSGLAdapter

        cs_iv_back.setImageResource(R.mipmap.icon_title_back_222937)  //设置图标
        // The loading state is cleared in onData or onFailed.
        loading( )
        //请求
        homePresenter!!.homeStoreDetail(storeId)
    }

    // Builds at most two groups: group courses (type 1, empty private list) and private courses
    // (type 2, empty group list); if both lists are empty, nothing is shown.
    private fun initCsML(detail: MainCSDetailBean) {
        cSLData.clear()
        if (detail.groupCourseList.size > 0) {
            cSLData.add(GCLessonBean("热门团课", "", arrayListOf(), detail.groupCourseList,1))
        }
        if (detail.privateCourseList.size > 0) {
            cSLData.add(GCLessonBean("热门私教", "", detail.privateCourseList, arrayListOf(),2))
        }
        cSGLAdapter!!.setGroups(cSLData)
    }

    fun initScrollView() {
        val d45: Float = resources.getDimension(R.dimen.d_45)
        val d225: Float = resources.getDimension(R.dimen.d_225)

        // With range = d_225 - d_45, three cases apply. When the flag is false and t is within
        // range, the toolbar turns white, its alpha follows t and the header follows t. When the
        // flag is false and t is past range, alpha is 255 and the header is pinned at range. When
        // the flag is true and t is within range, it behaves as the first case but leaves the
        // color alone. A true flag with t past range changes nothing.
        this.layout_scroll.setOnScrollListener { l, t, oldl ->
            val range = d225 - d45
            if (!oldl && t.toFloat() <= range) {
                //开始滑动
                this.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_white))
                this.TitleAlphaChange(t, range)
                this.HeaderTranslate(t.toFloat())
            } else if (!oldl && t > range) {
                //滑动距离超过头图
                this.TitleAlphaChange(1, 1f)
                this.HeaderTranslate(range)
            } else if (oldl && t.toFloat() <= range) {
                TitleAlphaChange(t, range)
                this.HeaderTranslate(t.toFloat())
            }
        }
    }

    private fun HeaderTranslate(distance: Float) {
        // The header moves up by the full distance while the banner moves down by half of it,
        // which makes the parallax; for example, distance 100 gives header -100 and banner +50.
        layout_header.translationY = -distance
        club_store_banner.translationY = distance / 2
    }

    private fun TitleAlphaChange(dy: Int, mHeaderHeight_px: Float) {
        // The Int dy is divided by a Float, so the ratio is not truncated; for example, dy 60 with
        // height 180 gives 0.333 × 255 = 85. A dy within the header height keeps alpha in the
        // range 0 to 255.
        val i = (Math.abs(dy) / Math.abs(mHeaderHeight_px) * 255).toInt()
        this@MainClubStoreDetailActivity.toolbar.background.alpha = i
    }

    override fun onData(detail: MainCSDetailBean) {
        loadingHide( )
        imageBigs.clear()
        // The placeholder keeps the banner non-empty; the page counter is hidden for it and it
        // does not open the preview.
        if (detail.storeImg.isEmpty()) {
            imageBigs.add(BaseBannerBean(-1))
        } else {
            imageBigs.addAll(detail.storeImg)
        }
        setStoreBanner()
        cs_iv_center.visibility = View.GONE
        latitude = detail.storeLatitude
        longitude = detail.storeLongitude
        address = detail.address
        clubId = detail.clubId.toString()
        club_store_name.text = detail.storeName
        club_store_type.text = detail.operatingStatus
        club_store_type.setBackgroundResource(detail.operatingStatusBg)
        main_store_xy.text = detail.distanceS
        // INVISIBLE rather than GONE keeps the distance's space in the layout when GPS is off.
        main_store_xy.visibility = if (CSSysUtil.checkGpsOpen(this)) View.VISIBLE else View.INVISIBLE
        club_store_address.text = detail.address
        mobile = detail.storePhone
        club_store_open_time.text = detail.runTime

        club_store_product.text = detail.storeDesS
        // post waits until the text is laid out, so layout is available. A nonzero ellipsis count
        // on the last line means the text was truncated, and only then is the fold toggle shown.
        club_store_product.post {
            val ellipsisCount = club_store_product.layout.getEllipsisCount(club_store_product.lineCount - 1)
            club_store_fold.visibility = if (ellipsisCount > 0) View.VISIBLE else View.GONE
        }

        club_store_area_num.text = detail.storeArea_2
        club_store_title.eleStartText(detail.clubName)

        //会籍卡
        cSMData.clear()
        cSMData.addAll(detail.cardList)
        setCardData()
        //课程
        initCsML(detail)
    }

    fun setCardData() {
        // An empty list hides the section, but the adapter is still set, with an empty list.
        if (cSMData.size == 0) {
            layout_cm.visibility = View.GONE
        }
        var listData: ArrayList<MembershipCardBean>
        // For five cards, indices 0, 1 and 2 are copied into a new list; with three or fewer, the
        // adapter receives cSMData itself.
        if (cSMData.size > 3) {
            listData = arrayListOf()
            listData.addAll(cSMData.slice(listOf(0, 1, 2)))
        } else {
            listData = cSMData
        }
        csAdapter = CSCardAdapter(this, listData, storeId)
        val manager1 = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        manager1.isSmoothScrollbarEnabled = true
        manager1.isAutoMeasureEnabled = true
        club_store_m.layoutManager = manager1
        club_store_m.adapter = csAdapter
        club_store_m.isNestedScrollingEnabled = false
        club_store_m.setHasFixedSize(true)
    }

    fun setStoreBanner() {
        club_store_banner.setOuterPageChangeListener(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // For position 1 of five images, the counter reads "2/5"; it is hidden on the
                // placeholder.
                item_store_page.visibility = if (imageBigs[position].emptryFlag == -1) View.GONE else View.VISIBLE
                item_store_page.text = "${position + 1}/${imageBigs.size}"
            }
        }).setOrientation(0)
                .setAdapter(object : UnicoRecyAdapter<BaseBannerBean>(this, imageBigs, R.layout.item_main_club_store_banner) {
                    override fun convert(holder: UnicoViewsHolder?, item: BaseBannerBean?, position: Int, payloads: MutableList<Any>?) {
                        val view = holder?.getView<CSImageView>(R.id.item_store_banner_image)
                        // A null URL becomes an empty string before parsing, and
                        // R.mipmap.icon_store_default_b is passed to the loader as the default
                        // image.
                        val imageUrl = item?.imageUrl ?: ""
                        CSImageLoader.display(view!!, Uri.parse(imageUrl), R.mipmap.icon_store_default_b)
                    }

                    override fun itemClickObtain(view: View?, item: BaseBannerBean?, position: Int) {
                        super.itemClickObtain(view, item, position)
                        // Only real images open the preview, which uses the URL at the same
                        // position in imageBigs.
                        if (item!!.emptryFlag != -1)
                            CSMediaPreviewHelper
                                    .with(this@MainClubStoreDetailActivity)
                                    .medias(imageBigs[position].imageUrl ?: "")
                                    .view(view!!)
                                    .go()
                    }
                })
    }

    override fun onFailed(e: Throwable, code: Int) {
        // Hides the loading state and shows the exception message as a toast.
        loadingHide( )
        CSToast.t(this, e.message)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads the store detail whenever this request code returns, whatever the resultCode.
        if (80007 == requestCode) {
            homePresenter!!.homeStoreDetail(storeId)
        }
    }

}
