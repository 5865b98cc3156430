/*
 * Shows one club's profile and its stores. init attaches a MainHomePresenter to this activity,
 * wires the fold checkbox and the back title, binds the store adapter to the shared clubStoreBeans
 * list, and then requests the club by id. The presenter answers through onData or onFailed, and
 * both hide the loading indicator. onData fills in the logo, name, description and store list. The
 * fold checkbox shows only when layout reports that the description was cut off.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.home.ClubDetailBean
import cn.welviren.customer.bean.home.ClubStoreBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.adapter.CLubStoreAdapter
import cn.welviren.customer.ui.home.tophome.MClubDetail
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.expend.ExpandableTextView

/**
 * 主页 - 俱乐部详情
 */
class HomeClubDetailActivity : BaseActivityWrapperStandard(), MClubDetail {

    companion object {
        /**
         * When the caller passes no id, the locally stored club id is used, and it travels in the
         * "clubId" extra that init reads back.
         */
        fun obtain(context: Context, clubId: String = CSLocalRepo.clubId()): Intent =
            Intent(context, HomeClubDetailActivity::class.java)
                .putExtra("clubId", clubId)
    }

    var homePresenter: MainHomePresenter? = null
    private var cLubStoreAdapter: CLubStoreAdapter? = null
    /**
     * The adapter holds this same list instance, so it must be changed in place and then notified,
     * never reassigned.
     */
    val clubStoreBeans: ArrayList<ClubStoreBean> = ArrayList()


    override fun layoutResId(): Int = R.layout.activity_main_h_club_detail

    override fun init() {
        homePresenter = MainHomePresenter()
        homePresenter!!.attach(this)

        // Checked means expanded, so the label switches to "收起" while the description is toggled
        // in step with it.
        findViewById<AppCompatCheckBox>(R.id.main_club_p_fold).setOnCheckedChangeListener { buttonView, isChecked ->
            findViewById<AppCompatCheckBox>(R.id.main_club_p_fold).text = if (isChecked) "收起" else "更多"
            val textView = findViewById<ExpandableTextView>(R.id.main_club_p_detail)
            textView.toggle()
        }

        findViewById<CSStandardBlockTitle>(R.id.cs_main_club_detail).setOnClickListener { finish() }

        cLubStoreAdapter = CLubStoreAdapter(this, clubStoreBeans)
        findViewById<RecyclerView>(R.id.main_club_store_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.main_club_store_list).adapter = cLubStoreAdapter

        // Loading is shown before the request, and both onData and onFailed hide it.
        loading()
        // Falls back to the stored club id when the intent carries no "clubId" extra, for example
        // if it was started without obtain.
        val clubId = intent.getStringExtra("clubId") ?: CSLocalRepo.clubId()
        homePresenter!!.homeClubDetail(clubId)
    }


    override fun onData(b: ClubDetailBean?) {
        loadingHide()
        // b must be non-null here, and a null logo is parsed as an empty string so display still
        // gets a Uri.
        CSImageLoader.display(findViewById<CSImageView>(R.id.main_club_logo), Uri.parse(b!!.clubLogo ?: ""), R.drawable.shape_oval_solid_eeeeee, true, false, 0, true)
        findViewById<CSTextView>(R.id.main_club_name).text = b.clubName
        findViewById<ExpandableTextView>(R.id.main_club_p_detail).text =
            if (b.clubDesc.isNullOrEmpty()) "暂无介绍" else b.clubDesc
        // Stores are appended to whatever the list already holds; this method does not clear it
        // first.
        clubStoreBeans.addAll(b.storeList)
        cLubStoreAdapter!!.notifyDataSetChanged()

        // 描述文字被截断时才显示展开按钮
        findViewById<ExpandableTextView>(R.id.main_club_p_detail).post {
            // post defers this until after the layout pass, so layout is available, and only the
            // last line (lineCount - 1) is checked for an ellipsis.
            val ellipsisCount = findViewById<ExpandableTextView>(R.id.main_club_p_detail).layout
                .getEllipsisCount(findViewById<ExpandableTextView>(R.id.main_club_p_detail).lineCount - 1)
            findViewById<AppCompatCheckBox>(R.id.main_club_p_fold).visibility = if (ellipsisCount > 0) View.VISIBLE else View.GONE
        }

    }


    /**
     * Shows the exception message as a toast after hiding the loading indicator.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

}
