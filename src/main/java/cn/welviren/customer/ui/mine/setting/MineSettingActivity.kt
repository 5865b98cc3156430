/*
 * Builds a settings screen as a list of rows. Clicks are dispatched on each row's index field.
 * init fills datas, and an anonymous adapter renders each row's start and end text into a row
 * block view. The account and feedback pages are opened through launcher, whose result code either
 * rewrites the first row or closes this activity. Clear-cache and update-check act in place, while
 * the agreement and privacy rows open a web page. The launcher is registered as a property
 * initializer, which places it before the activity starts, as registerForActivityResult requires.
 */
package cn.welviren.customer.ui.mine.setting

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.base.ComWebActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.mine.SettingItemBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.util.init
import cn.welviren.customer.widget.CSStandardRowBlock
import im.ashen1.appupgrade.Ashley
import kotlinx.android.synthetic.main.activity_mine_setting.*
import java.util.Calendar

class MineSettingActivity : BaseActivityWrapperStandard() {

    /**
     * Rows in display order. The launcher callback and the clear-cache handler replace entries by
     * position (0 and 2), so reordering the adds in init changes which row they overwrite.
     */
    val datas = ArrayList<SettingItemBean>()

    companion object {
        // Only builds the explicit intent; the caller decides how to start it.
        fun obtain(context: Context): Intent {
            return Intent(context, MineSettingActivity::class.java)
        }
    }

    // 1000 refreshes the mobile row, 1001 closes this page
    val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Any other result code, including a cancelled result, is ignored.
        when (it.resultCode) {
            1000 -> {
                // Reads the mobile number again from local storage, because the child page may
                // have changed it, and masks it before display.
                val s = CSSCharTool.hidePhoneNo(CSLocalRepo.userMobile())
                // The replacement bean keeps index 0, so clicks on this row still open the account
                // page.
                datas[0] = SettingItemBean("修改手机号", s!!, 0)
                // Refreshes the whole list rather than only position 0.
                tmp_list.adapter!!.notifyDataSetChanged()
            }
            1001 -> finish()
            else -> {
            }
        }
    }

    override fun layoutResId(): Int = R.layout.activity_mine_setting

    override fun setupViewClick() {
        tmp_title.leftImage()!!.setOnClickListener { finish() }
    }

    override fun init() {
        datas.add(SettingItemBean("账户管理", "", 0))
        datas.add(SettingItemBean("意见反馈", "", 1))
        // Falls back to "0.00" when no size is returned, so the end text is never null.
        datas.add(SettingItemBean("清除缓存", CSSysUtil.getTotalCacheSize(this) ?: "0.00", 2))
        val version = "当前版本:v${CSSysUtil.versionName(this)}"
        datas.add(SettingItemBean("版本更新", version, 3))
        // Index values skip 4. Dispatch uses the index, not the position, so the agreement row
        // sits at position 4 but carries index 5.
        datas.add(SettingItemBean("用户协议", "", 5))
        datas.add(SettingItemBean("隐私政策", "", 6))

        val settAdapter =
            object : UnicoRecyAdapter<SettingItemBean>(this, datas, R.layout.item_mine_setting) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: SettingItemBean?,
                    position: Int,
                    payload: MutableList<Any>?
                ) {
                    // Every row uses the same row block: start holds the label and end holds the
                    // value.
                    val viewb: CSStandardRowBlock = holder!!.getView(R.id.amp_btn_mobile_container)
                    viewb.eleEndText(item!!.end)
                    viewb.eleStartText(item.start)
                }

                override fun itemClickObtain(
                    holder: UnicoViewsHolder?,
                    view: View?,
                    item: SettingItemBean?,
                    position: Int
                ) {
                    // Branches on the bean's index field rather than on the adapter position.
                    val index = item!!.index
                    when (index) {
                        0 -> {
                            // Goes through launcher so that result code 1000 refreshes the mobile
                            // row. The extra carries the masked number, not the raw one.
                            launcher.launch(
                                MineSettingManageActivity.obtain(this@MineSettingActivity)
                                    .putExtra("userMobile", CSSCharTool.hidePhoneNo(CSLocalRepo.userMobile()))
                            )
                        }

                        1 -> {
                            // Also uses launcher, so this page's result codes are handled by the
                            // same 1000/1001 rules.
                            launcher.launch(MineSettingFeedbackActivity.obtain(this@MineSettingActivity))
                        }

                        2 -> {
                            // The cache is only cleared from the confirm button; cancel just
                            // dismisses the dialog.
                            CSDialogStandard.with().center()
                                .message("确定清除缓存？")
                                .bleft(rstr(R.string.btn_cancel)) { dialog, _, _ ->
                                    dialog.dismiss()
                                }
                                .bright(rstr(R.string.btn_confirm)) { dialog, _, _ ->
                                    dialog.dismiss()
                                    CSSysUtil.clearAllCache(this@MineSettingActivity)
                                    // Recomputes the size after clearing rather than assuming
                                    // zero.
                                    val bean = SettingItemBean("清除缓存",
                                        CSSysUtil.getTotalCacheSize(this@MineSettingActivity) ?: "0.00", 2)
                                    datas[2] = bean
                                    // Calls the adapter's own notifyDataSetChanged, because this
                                    // code runs inside the anonymous adapter.
                                    notifyDataSetChanged()
                                }
                                .show(supportFragmentManager)
                        }

                        3 -> {
                            CSToast.t(this@MineSettingActivity, "检查更新中..")
                            // The toast is shown before the update check starts.
                            Ashley.check(this@MineSettingActivity, false, true, 0L)
                        }

                        5 -> {
                            // The agreement and privacy rows differ only in the title and URL
                            // extras passed to ComWebActivity.
                            startActivity(
                                ComWebActivity.obtain(this@MineSettingActivity)
                                    .putExtra("adsTitle", "用户协议")
                                    .putExtra("adsUrl", Constants.H5_AGREEMENT)
                            )
                        }

                        6 -> {
                            startActivity(
                                ComWebActivity.obtain(this@MineSettingActivity)
                                    .putExtra("adsTitle", "隐私政策")
                                    .putExtra("adsUrl", Constants.H5_PLOLIY)
                            )
                        }

                        else -> {}
                    }
                }
            }

        // Attaches a vertical linear layout manager and the adapter to the list.
        tmp_list.init(LinearLayoutManager(this), settAdapter)
        val copyRight = StringBuilder()
        // The end year comes from the device clock at runtime, while the start year stays fixed.
        copyRight.append("copyright©2021-")
            .append(Calendar.getInstance().get(Calendar.YEAR))
            .append("\n示例公司 版权所有")
        btn_exit.text = copyRight
        btn_exit.gravity = Gravity.CENTER
    }
}
