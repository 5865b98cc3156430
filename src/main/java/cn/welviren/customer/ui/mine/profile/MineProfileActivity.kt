/*
 * This screen edits the signed-in user's profile. init asks the presenter for the profile, and
 * onData(MineProfileBean) fills the rows and seeds the pickers' starting values. The gender,
 * height, weight, birthday and avatar pickers write straight into the shared userData object. Save
 * copies the nickname into userData, sends the whole object to mineProfileUpdate, and
 * onData(String) then stores the sex code locally and closes with result 1000. numberWheelTag is
 * shared state that tells the single number wheel's callback whether height or weight was being
 * picked.
 */
package cn.welviren.customer.ui.mine.profile

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.KeyEvent

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.mine.MineProfileBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.login.IBaseDataView
import cn.welviren.customer.ui.login.LoginPresenter
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSMediaHelper
import cn.welviren.customer.util.CSMediaPreviewHelper
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.callback.IMediaChooseCallback
import cn.welviren.customer.util.dialog.CSDialogList4Bottom
import cn.welviren.customer.util.trd.CSOSSHelper
import cn.welviren.customer.widget.PopupWindow.Pw4CharWheel
import cn.welviren.customer.widget.PopupWindow.Pw4NumberWheel
import cn.welviren.customer.widget.datepicker.CSDatePicker

import com.vdurmont.emoji.EmojiParser

import java.io.File

import kotlinx.android.synthetic.main.activity_mine_profile.*
import kotlinx.coroutines.launch

/*
 * 修改资料
 */
class MineProfileActivity : BaseActivityWrapperStandard(),
    IMineProfileView,
    Pw4NumberWheel.OnNumWheelSelectOkListener,
    Pw4CharWheel.ICharsSelectedOkListener,
    IBaseDataView
{

    companion object {
        /**
         * Returns a plain intent with no extras, because the screen fetches its own data in init.
         */
        fun obtain(context: Context): Intent {
            return Intent(context, MineProfileActivity::class.java)
        }
    }

    // This one presenter handles both the load and the update, and its results arrive through the
    // two onData overloads and onFailed.
    protected val presenter = LoginPresenter()
    // Built once in setupViewClick and reused for height and weight, so it must not be touched
    // before that runs.
    private lateinit var numberWheel: Pw4NumberWheel

    //身高体重可期期选择标识
    private var numberWheelTag = -1
    // Used as the wheel's starting value, and onData replaces it only with a positive server
    // value, so a null or 0 weight keeps 60.
    private var weight = 60     //默认体重
    private var height = 170    //默认身高
    // Epoch milliseconds used as the date picker's initial selection; it is kept in step with
    // memberBirthday, which holds the same number as a string.
    private var birthTime:Long = System.currentTimeMillis()

    // Edited in place by every picker and sent as a whole on save; it is replaced by the server
    // copy when the load returns.
    var userData = MineProfileBean()
    private var isFemale = false

    override fun layoutResId(): Int {
        return R.layout.activity_mine_profile
    }

    override fun initPre() {
        presenter.attach(this)
    }

    override fun setupViewClick() {
        // The title back arrow, the back key and a successful save all set result 1000, so the
        // caller cannot tell them apart.
        mine_profile_title.leftImage()!!.setOnClickListener { setResult(1000);finish() }
        //生日 可选范围为最近100年
        mine_p_birthday.setOnClickListener {
            // The lower bound 3153600000000 ms equals 100 × 365 × 86,400,000, which ignores leap
            // days; the callback keeps memberBirthday and birthTime equal so the picker reopens on
            // the chosen date.
            CSDatePicker(this, {
                userData.memberBirthday = it.toString()
                birthTime = it
                mine_p_birthday.eleEndText(userData.getBirthDay())
            }, System.currentTimeMillis() - 3153600000000L, System.currentTimeMillis()).apply {
                setTitle(rstr(R.string.dialog_date_picker_title))
                setScrollLoop(false)
                setCanShowPreciseTime(false)
            }.show(birthTime)
        }
        //性别
        mine_p_gender.setOnClickListener {
            Pw4CharWheel(this).apply {
                setTitle("性别")
                // The list order is the sex code, because onSelectedOk stores the picked index (0
                // for 男, 1 for 女) as memberSex.
                val datas = arrayListOf("男", "女")
                setPickerData(datas, if (isFemale) 1 else 0)
                setICharsSelectedOkListener(this@MineProfileActivity)
            }.show(mine_p_gender)
        }
        numberWheel = Pw4NumberWheel(this)
        numberWheel.setOnNumWheelSelectOkListener(this)
        //身高
        mine_p_height.setOnClickListener {
            // This must be set before show so that onNumOk knows which field the shared wheel's
            // value belongs to.
            numberWheelTag = 0

            // setPickerData resets the range to 120–230 in steps of 1 on every open and starts at
            // the current height.
            numberWheel.setPickerData(120, 230, 1, height)
                .show(mine_p_height)
        }
        //体重
        mine_p_weight.setOnClickListener {
            numberWheelTag = 1

            numberWheel.setPickerData(30, 200, 1, weight)
                .show(mine_p_weight)
        }
        //保存
        bottom_btn_save.setOnClickListener {
            val v = mine_p_nick.eleEndEdit()!!.text
            // An empty nickname stops the request before loading starts; text made only of spaces
            // passes because it is not trimmed.
            if (v?.isEmpty()!!) {
                CSToast.t(this, "昵称不能为空哦~", true)
                return@setOnClickListener
            }
            // The loading indicator stays up until onData(String) or onFailed hides it.
            loading()
            userData?.apply {
                // The nickname is the only value read from a row at save time; the other fields
                // were already written by their pickers.
                memberName = mine_p_nick.eleEndEdit()!!.text.toString()
            }
            presenter.mineProfileUpdate(userData)
        }
        //用户头像
        mine_p_avatar.setOnClickListener {
            val datas = arrayListOf(
                rstr(R.string.mine_profile_avatar_click_full),
                rstr(R.string.mine_profile_avatar_click_capture),
                rstr(R.string.mine_profile_avatar_click_gallery)
            )
            CSDialogList4Bottom
                .with()
                .data(datas)
                .listen { position, item ->
                    when (position) {
                        // The positions must match the order of datas: 0 opens a preview, 1 the
                        // camera and 2 the gallery.
                        1 -> mediaChoose(true)
                        2 -> mediaChoose(false)
                        0 -> {
                            CSMediaPreviewHelper.with(this)
                                .medias(userData.memberPic ?: "")
                                .view(it)
                                .go()
                        }
                    }
                }
                .show(supportFragmentManager)
        }
    }

    override fun init() {
        loading()
        // The result comes back through onData(MineProfileBean) or onFailed, and both of them hide
        // the loading indicator.
        presenter.mineProfileGet()
    }

    override fun onData(data: MineProfileBean?) {
        loadingHide()
        Log.e(javaClass.simpleName, "onData: $data")
        if (data != null) {
            userData = data
            mine_p_mobile.eleEndText(data.mobile() ?: "")
            // parseToUnicode turns emoji aliases from the server into Unicode characters before
            // they are shown for editing.
            mine_p_nick.setEndEditText(EmojiParser.parseToUnicode(data.memberName ?: ""))
            mine_p_gender.eleEndText(if (data.isfamale()) "女" else "男")
            mine_p_birthday.eleEndText(data.getBirthDay())
            mine_p_height.eleEndText(data.height())
            mine_p_weight.eleEndText(data.weight())
            mine_p_avatar.loadHeader(
                data.memberPic ?: "",
                if (data.isfamale()) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male,
                true,
                R.mipmap.icon_mine_profile_avatar_camera
            )
            // This guard keeps the default when the server weight is null or 0; for example, a
            // null weight leaves 60 as the wheel's start.
            if ((data.memberWeight ?: 0) > 0) {
                weight = data.memberWeight ?: 0
            }
            if ((data.memberHeight ?: 0) > 0) {
                height = data.memberHeight ?: 0
            }
            isFemale = data.isfamale()

            if (!data.memberBirthday.isNullOrEmpty()) {
                // memberBirthday has to be a string of digits in milliseconds, because toLong
                // throws NumberFormatException on anything else.
                birthTime = data.memberBirthday!!.toLong()
            }
        }
    }

    // Called when the update succeeds; the sex code is cached locally before the screen closes.
    override fun onData(b: String?) {
        if (null != userData && null != userData?.memberSex)
            CSLocalRepo.put(CSLocalRepo.KEY_USER_GENDER_BUSI, userData.memberSex!!)

        loadingHide()
        setResult(1000)
        finish()
        CSToast.t(this@MineProfileActivity, "修改成功")
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // When the throwable has no message, the toast shows the text "null".
        CSToast.t(this@MineProfileActivity, e.message.toString())
    }

    override fun onSelectedOk(value: String?, index: Int) {
        // The index is stored directly as the sex code, and isFemale follows it so the wheel
        // reopens on the same entry.
        userData.memberSex = index
        isFemale = index == 1
        Log.e(javaClass.simpleName, "onSelectedOk:----> " + "${index}")
        mine_p_gender.eleEndText(value ?: "")
    }

    override fun onNumOk(value: Int) {
        // A tag of -1 matches neither branch, so a value arriving before height or weight was
        // opened is ignored.
        when (numberWheelTag) {
            0 -> {
                userData.memberHeight = value;
                height = value
                mine_p_height.eleEndText(userData.height())
            }

            1 -> {
                userData.memberWeight = value;
                weight = value
                mine_p_weight.eleEndText(userData.weight())
            }
        }
    }

    // Lets the user pick an avatar with the camera or the gallery, uploads it, and puts the
    // resulting address into userData; the server only gets it on the next save.
    private fun mediaChoose(isCapture: Boolean) {
        val callback = object : IMediaChooseCallback {
            override fun onCancel() {
                CSToast.t(this@MineProfileActivity, rstr(R.string.btn_cancel))
            }

            override fun onResult(result: MutableList<File>?) {
                result?.forEach {
                    CSLogger.e("mediaChoose result: " + it)
                    //上传头像
                    if (result.isNotEmpty()) {
                        // The upload runs in commonScope and does not block the screen; the save
                        // button can still send the old memberPic before it finishes.
                        commonScope.launch {
                            val p = CSOSSHelper.upload(this@MineProfileActivity, result[0])
                            // A null upload result leaves the previous avatar and memberPic as
                            // they were.
                            p?.let {
                                userData.memberPic = it
                                mine_p_avatar.loadImage(it)
                            }
                        }
                    }
                }
            }
        }
        if (isCapture) {
            CSMediaHelper.capture(this, callback = callback)
        } else {
            CSMediaHelper.gallery(this, callback = callback)
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key returns the same result code as the title arrow before the screen finishes.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1000)
            finish()
            true
        } else {
            false
        }
    }
}
