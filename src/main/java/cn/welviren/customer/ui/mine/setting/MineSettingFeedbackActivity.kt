/*
 * Collects a user feedback report: a problem type from three radio buttons, a description of up to
 * 200 characters, up to 9 images and, for the third type, a store. Two presenters are attached at
 * start-up. One loads the store list, which comes back through onList into datas and feeds the
 * store dialog; the chosen store returns through callAddData. On submit, a coroutine uploads local
 * image paths through CSOSSHelper and keeps paths that already start with http. The resulting URLs
 * go into facePic as JSON, and presenter.mineFaceBack sends type, text, facePic and storeId.
 * Success arrives in onData, which sets result 1001 and finishes.
 */
package cn.welviren.customer.ui.mine.setting

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.GzPair
import cn.welviren.customer.bean.SpannableBean
import cn.welviren.customer.bean.home.ClubStoreBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.tophome.HStoreList
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.ui.login.IBaseDataView
import cn.welviren.customer.ui.login.LoginPresenter
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSMediaHelper
import cn.welviren.customer.util.CSMediaPreviewHelper
import cn.welviren.customer.util.CSGlideEngine
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.dialog.CSDialogStore
import cn.welviren.customer.util.rv.GridSpaceItemDecoration
import cn.welviren.customer.util.trd.CSOSSHelper
import cn.welviren.customer.ui.mine.adapter.ClubDetailCoachGalleryAdapter
import cn.welviren.customer.widget.CSEditTextView
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSStandardRowBlock
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.ScrollingTextViewTouchListener

import com.google.android.material.internal.TextWatcherAdapter
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import java.io.File

import kotlinx.coroutines.launch

/**
 * Acts as the view for both presenters through IBaseDataView (onData, onFailed) and HStoreList
 * (onList), and as the store dialog's callback through CSDialogStore.OnCallStore (callAddData).
 */
class MineSettingFeedbackActivity : BaseActivityWrapperStandard(), IBaseDataView, CSDialogStore.OnCallStore, HStoreList {

    companion object {
        /**
         * Builds an explicit Intent for this screen; a caller that starts it for a result gets
         * 1001 after a successful submit.
         */
        fun obtain(context: Context): Intent {
            return Intent(context, MineSettingFeedbackActivity::class.java)
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_mine_feedback
    }

    /**
     * Sends the feedback through mineFaceBack; its outcome is handled by the IBaseDataView
     * callbacks onData and onFailed.
     */
    protected val presenter = LoginPresenter()

    var homePresenter: MainHomePresenter = MainHomePresenter()
    /**
     * Filled only by onList, so opening the store dialog before the list arrives shows it empty.
     */
    private var datas = arrayListOf<ClubStoreBean>()

    /**
     * Both presenters are attached here so that their callbacks reach this activity.
     */
    override fun initPre() {
        homePresenter.attach(this)
        presenter.attach(this)
    }

    override fun setupViewClick() {
        super.setupViewClick()

        findViewById<CSStandardBlockTitle>(R.id.feedback_title)
                .leftImage()!!.setOnClickListener {
                    finish()
                }

        //选择门店
        findViewById<CSStandardRowBlock>(R.id.feedback_store).setOnClickListener {
            // setAddCall(this) routes the picked store to callAddData; the confirm button only
            // dismisses the dialog.
            var storeFragment = CSDialogStore.with()
                    .setAddCall(this)
                    .data(datas)
                    .title("选择门店")
                    .bright(rstr(R.string.btn_confirm)) { fragment, _, _ ->
                        fragment.dismiss()
                    }
            storeFragment.show(supportFragmentManager)
        }

        // The scrolling movement method and the touch listener set below let long text scroll
        // inside the field instead of growing it.
        findViewById<CSEditTextView>(R.id.feedback_des).movementMethod = ScrollingMovementMethod.getInstance()
        /*光标置于文本最后*/
        findViewById<CSEditTextView>(R.id.feedback_des).setSelection(findViewById<CSEditTextView>(R.id.feedback_des).text!!.length,
                findViewById<CSEditTextView>(R.id.feedback_des).text!!.length)
        // Caps input at 200 characters; the watcher below keeps the counter in step, for example
        // 37 typed characters show "37/200".
        findViewById<CSEditTextView>(R.id.feedback_des).setEtFilterLenth(200)
        findViewById<CSEditTextView>(R.id.feedback_des).addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                findViewById<CSTextView>(R.id.feedback_length).text = s.length.toString() + "/200"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<CSEditTextView>(R.id.feedback_des).setOnTouchListener(ScrollingTextViewTouchListener())

        //问题类型，单选
        findViewById<AppCompatRadioButton>(R.id.feedback_type_first)
                .setOnCheckedChangeListener { buttonView, isChecked ->
                    findViewById<AppCompatRadioButton>(R.id.feedback_type_second).isChecked = false
                    // Each of the three listeners clears the other two buttons so they behave as a
                    // single choice, and sets faceType for the submit: 1 and 2 hide the store row,
                    // 3 shows it.
                    findViewById<AppCompatRadioButton>(R.id.feedback_type_third).isChecked = false
                    findViewById<AppCompatRadioButton>(R.id.feedback_type_first).isChecked = isChecked
                    faceType = 1
                    findViewById<LinearLayout>(R.id.feedback_store_layout).visibility = View.GONE
                }
        findViewById<AppCompatRadioButton>(R.id.feedback_type_second)
                .setOnCheckedChangeListener { buttonView, isChecked ->
                    findViewById<AppCompatRadioButton>(R.id.feedback_type_first).isChecked = false
                    findViewById<AppCompatRadioButton>(R.id.feedback_type_third).isChecked = false
                    findViewById<AppCompatRadioButton>(R.id.feedback_type_second).isChecked = isChecked
                    faceType = 2
                    findViewById<LinearLayout>(R.id.feedback_store_layout).visibility = View.GONE

                }
        findViewById<AppCompatRadioButton>(R.id.feedback_type_third)
                .setOnCheckedChangeListener { buttonView, isChecked ->
                    findViewById<AppCompatRadioButton>(R.id.feedback_type_first).isChecked = false
                    findViewById<AppCompatRadioButton>(R.id.feedback_type_second).isChecked = false
                    findViewById<AppCompatRadioButton>(R.id.feedback_type_third).isChecked = isChecked
                    // Only type 3 shows the store row, but storeId is sent with every type, so it
                    // falls back to the current store set at construction.
                    findViewById<LinearLayout>(R.id.feedback_store_layout).visibility = View.VISIBLE
                    faceType = 3
                }

        // Submit: checks the description, then uploads images and sends the report in a coroutine.
        findViewById<CSTextView>(R.id.bottom_btn_commit).setOnClickListener {
            val text = findViewById<CSEditTextView>(R.id.feedback_des).text
            // An empty or null description stops here with a toast, before any upload starts.
            if (text.isNullOrEmpty()) {
                CSToast.t(this, "请详细描述您的问题，我们将为你排忧解难")
                return@setOnClickListener
            }
            for (p in medias) {
                CSLogger.e(javaClass.simpleName, "${p.second}")

            }

            val tmp = arrayListOf<String>()
            // Uploads run one after another inside the coroutine while the loading indicator is
            // shown.
            commonScope.launch {
                loading()
                //图片
                for (p in medias) {
                    // Paths that already start with http are kept as they are; anything else is
                    // treated as a local file and uploaded, and a null result from the upload
                    // leaves that image out.
                    if (p.second?.startsWith("http") == true) {
                        tmp.add(p.second!!)
                    } else {
                        val file = File(p.second ?: "")
                        CSOSSHelper.upload(this@MineSettingFeedbackActivity, file)?.let { url ->
                            tmp.add(url)
                        }
                    }
                }

                // 选了图片却一张都没上传成功时不提交
                if (medias.isNotEmpty() && tmp.isEmpty()) {
                    loadingHide()
                    return@launch
                }
                // A partial failure still submits: with 3 images picked and 1 upload returning
                // null, tmp holds 2 URLs and the report goes out with those two.
                if (tmp.isNotEmpty()) {
                    // Encodes the URLs as a JSON array such as ["u1","u2"]; with no images facePic
                    // keeps its empty default.
                    facePic = Gson().toJson(tmp)
                }

                // The description is read again from the field at this point, so edits made during
                // the upload are included.
                presenter.mineFaceBack(faceType, findViewById<CSEditTextView>(R.id.feedback_des).text.toString(), facePic, storeId)
            }
        }
    }

    override fun init() {
        // The photo section title comes from getCurrentP, and the store row starts with the
        // locally stored current store name.
        findViewById<CSTextView>(R.id.bottom_btn_commit).text = "提交"
        findViewById<CSTextView>(R.id.feedback_photo_title).text = getCurrentP()
        findViewById<CSStandardRowBlock>(R.id.feedback_store).eleStartText(CSLocalRepo.curStoreName())
        // Lays out the images as a 3-column grid with 5dp spacing between cells.
        findViewById<RecyclerView>(R.id.acgde_upload_list).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.acgde_upload_list).addItemDecoration(GridSpaceItemDecoration(3,
                CSSysUtil.dp2px(this, 5f), CSSysUtil.dp2px(this, 5f)))
        // The adapter works on the shared medias list, so changes made in onActivityResult need
        // the notifyDataSetChanged there.
        findViewById<RecyclerView>(R.id.acgde_upload_list).adapter = object : ClubDetailCoachGalleryAdapter(this, medias) {
            override fun clickAdd(h: VhInsert) {
                // Stops at 9 images, matching the limit shown in the section title.
                if (medias.size >= 9) {
                    CSToast.t(this@MineSettingFeedbackActivity, "最多9张")
                    return
                }
                val select = arrayListOf<LocalMedia>()
                medias.forEach { p ->
                    val media = LocalMedia().apply { path = p.second ?: ""; duration = System.currentTimeMillis()
                            chooseModel = 0; mimeType = "image/*" }
                    select.add(media)
                }

                // Requests the camera and storage permissions and opens the gallery from the
                // onResult callback.
                CSSysUtil.checkPermissionAndDialog(
                        this@MineSettingFeedbackActivity,
                        arrayListOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE),
                        "调用相册需要拍照、存储权限",
                        onResult = {
                            PictureSelector.create(this@MineSettingFeedbackActivity)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(9 - medias.size)
                                    .isWebp(false)
                                    .isCompress(true)
                                    .imageEngine(CSGlideEngine.instance())
                                    .forResult(40020)
                        }
                )
            }

            // Previews every image in medias by its path or URL, starting at the tapped position
            // p.
            override fun clickImage(url: String, v: View, p: Int) {
                CSMediaPreviewHelper.with(this@MineSettingFeedbackActivity)
                        .medias(medias.map { it.second } as ArrayList<String>)
                        .view(findViewById<RecyclerView>(R.id.acgde_upload_list), R.id.item_diary_publish_iv)
                        .position(p)
                        .go()
            }
        }
        loadingHide()
        // Requests the store list; the reply lands in onList.
        homePresenter.homeClubSList()
    }

    /**
     * Defaults to the locally stored current store; callAddData replaces it with the id picked in
     * the dialog.
     */
    private var storeId = CSLocalRepo.curStoreId()
    private var faceType = 1  //反馈类型
    /**
     * Holds the JSON array of uploaded image URLs built at submit time; empty when no image is
     * sent.
     */
    private var facePic = ""//截图文件地址（先图片上传到服务器获取url地址,截图多张就是TMP多图）
    /**
     * Each entry pairs an empty first value with the image path or URL in second; only second is
     * read when uploading, previewing or logging.
     */
    private val medias = arrayListOf<GzPair<String, String>>()
    //提示文字
    fun getCurrentP(): SpannableStringBuilder {
        // Builds a two-part title: bold 15sp dark text followed by a bold 12sp grey note about the
        // 9-image limit.
        val builder = SpannableBean()
        builder.firstT = "上传图片"
        builder.fTypeFace = Typeface.BOLD
        builder.sTypeFace = Typeface.BOLD
        builder.secondT = "(最多可上传9张)"
        builder.firstColor = rcolor(R.color.color_0c0c0c)
        builder.secondColor = rcolor(R.color.grey_999999)
        builder.firstSize = 15.0f
        builder.secondSize = 12.0f
        return CSSCharTool.getSPDoubleStyle(builder)
    }

    /**
     * Success callback for the submit: hides loading, shows a toast, returns result 1001 and
     * closes the screen.
     */
    override fun onData(b: String?) {
        loadingHide()
        CSToast.t(this, "提交成功")
        setResult(1001)
        finish()
    }

    /**
     * Appends the received stores to datas for the dialog.
     */
    override fun onList(b: MutableList<ClubStoreBean>?) {
        loadingHide()
        datas.addAll(b!!)
        // The arrow icon and the click on the store row are enabled only when there is more than
        // one store; with one store the row keeps the preloaded current store name and can't be
        // changed.
        findViewById<CSStandardRowBlock>(R.id.feedback_store).setDrawableEleEnd(if (b.isNotEmpty() && b.size > 1) R.mipmap.icon_btn_more_555555 else -1)
        findViewById<CSStandardRowBlock>(R.id.feedback_store).isEnabled = b.isNotEmpty() && b.size > 1
    }

    /**
     * Hides loading and shows the error message as a toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message.toString())
    }

    /*相册选择回调*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 40020 is the request code passed to forResult when the gallery is opened; other request
        // codes are ignored.
        when (requestCode) {
            40020 -> {
                // A cancelled or failed pick leaves medias unchanged.
                if (resultCode != Activity.RESULT_OK) return
                try {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    selectList?.forEach { item ->
                        val path = CSMediaHelper.checkMediaPath(item)
                        // New picks are appended after existing entries, with the path chosen by
                        // checkMediaPath and an empty first value.
                        medias.add(GzPair("", path))
                    }

                    // Refreshes the grid so the new images and the add cell reflect the updated
                    // list.
                    findViewById<RecyclerView>(R.id.acgde_upload_list).adapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Errors while reading the pick result are logged.
                    CSLogger.e(this, "onActivityResult e: $e")
                }
            }
        }

    }

    /**
     * Called by the store dialog: keeps the store id as a string for the submit and shows the
     * store name on the row.
     */
    override fun callAddData(data: ClubStoreBean) {
        storeId = data.storeId.toString()
        findViewById<CSStandardRowBlock>(R.id.feedback_store).eleStartText(data.storeName)
    }

}
