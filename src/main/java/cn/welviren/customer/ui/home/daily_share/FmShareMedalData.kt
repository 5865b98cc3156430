/*
 * Loads one medal's share data through DailySharePresenter and fills a share card in either a
 * regular or an activity variant, chosen by the isActivity argument. initView reads the arguments,
 * sizes the content block and starts the request. onLesson and onActivityLesson, the IShareMedal
 * results, store the bean, set loaded, start a Glide load of the medal image and fill the views.
 * onHiddenChanged and the Glide listener pass the card container and the decoded bitmap to the
 * registered IShareDailyCallback. setOnShareDailyCallback therefore has to be called before a
 * result arrives, or the host misses the first hand-over.
 */
package cn.welviren.customer.ui.home.daily_share

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseKtLazyWithHiddenFragment
import cn.welviren.customer.bean.LddShareMedalBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.widget.camera_view.util.LogUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.android.synthetic.main.layout_fm_share_medal.*

/**
 * Describe: 分享： 勋章
 */
class FmShareMedalData : BaseKtLazyWithHiddenFragment(), IShareMedal{

    private val TAG = javaClass.simpleName

    private val presenter = DailySharePresenter()
    // Set only by a non-null result in onLesson or onActivityLesson and never cleared.
    // onHiddenChanged hands out the container only while this is true.
    private var loaded = false
    // Nullable because it is read with a safe call on arguments. Every check compares it with
    // true, so null behaves as false.
    private var isActivity : Boolean? = false


    //加载状态监听回调
    private var shareCallback:IShareDailyCallback? = null
    //当前分享类型
    private var shareType = 0

    //数据
    private var shareData: LddShareMedalBean? = null
    var memberMedalId=""
    private var brightRecordId=""
    private var activityId=""
    //模糊背景
    private var blurBitmap: Bitmap?=null

    companion object{
        /**
         * Arguments go into the Bundle under the same keys that initView reads back.
         * brightRecordId and activityId are only sent by the activity request.
         */
        fun instance(memberMedalId: String,isActivity:Boolean,brightRecordId:String?,activityId:String?): FmShareMedalData {
            val frag = FmShareMedalData()
            val bun = Bundle()
            bun.putString("memberMedalId",memberMedalId)
            bun.putBoolean("isActivity",isActivity)
            bun.putString("brightRecordId",brightRecordId)
            bun.putString("activityId",activityId)
            frag.arguments = bun
            return frag
        }
    }

    override fun layoutResId(): Int {
        return R.layout.layout_fm_share_medal
    }

    override fun data() {

    }

    override fun initView() {
        memberMedalId = arguments?.getString("memberMedalId").toString()
        isActivity = arguments?.getBoolean("isActivity",false)
        brightRecordId = arguments?.getString("brightRecordId").toString()
        activityId = arguments?.getString("activityId").toString()

        //调整内容高度
        val tmpBlock0 = tmp_block0
        val params = tmpBlock0.layoutParams
        // Height is (screen width − 30dp) × 1.37 − 90dp, truncated. For example, a 1080px width
        // with 30dp = 90px and 90dp = 270px gives 990 × 1.37 − 270 = 1086.3, so 1086px.
        params.height = ((resources.displayMetrics.widthPixels - CSSysUtil.dp2px(requireContext(),30f)) * 1.37f -
                CSSysUtil.dp2px(requireContext(),90f)).toInt()
        tmpBlock0.layoutParams = params
        //数据加载
        presenter.attach(this)
        // The flag picks the request: the activity one also sends brightRecordId and activityId,
        // while the regular one sends only memberMedalId.
        if (isActivity == true){
            presenter.getActivityMainShareMedal(memberMedalId,brightRecordId,activityId)
        }else{
            presenter.getMainShareMedal(memberMedalId)
        }

    }

    override fun onInvisible() {
    }

    /**
     * 回收
     */
    fun recycle() {
    }

    /**
     * 加载各视图数据
     */
    private fun setData(){
        //场馆logo
        val clubId = shareData?.clubLogo
        // With no logo, the club picture is removed from the layout instead of showing a
        // placeholder.
        if (!clubId.isNullOrEmpty()) {
            CSImageLoader.display(share_data_clubPic, Uri.parse(clubId), R.drawable.shape_oval_solid_eeeeee,
                    true, false, 0, true)
        } else {
            share_data_clubPic.visibility = View.GONE
        }
        //个人头像
        layout_fm_user_self_2nd_avatar?.loadHeader(shareData?.memberPic,
                if (CSLocalRepo.gender() == 1) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male)
        //运动馆名称
        share_data_clubNames.text = if(isActivity == true) shareData?.activityName else shareData?.clubName
        //个人头像以勋章头像替代
        CSImageLoader.display(layout_fm_share_data_avatars, Uri.parse(shareData?.medalPic?:""))
        //获得的勋章
        tv_share_medal_medalName.text=shareData?.medalName
        //成绩
        tv_share_medal_grade.text= CSSCharTool.timeConversion(shareData!!.allTime!!.toInt())
        //距离完成
        var gdis= ((shareData?.distance?.toDoubleOrNull()?:0.0) * .001)
        // distance is read as metres and scaled to km, so "5230" becomes 5.23 before formatNum. A
        // null or non-numeric value falls back to 0.0.
        tv_share_medal_gap.text= "${CSSysUtil.formatNum(gdis)}km"
        //用户名
        tv_share_medal_name.text= shareData?.memberName
        //获得日期
        tv_share_medal_info.text="在${CSSCharTool.timeStamp2Date(shareData?.finishDate, "yyyy.MM.dd")}获得该勋章"
    }
    // Activity variant of setData that fills the same views from avatar, brightImage, totalTime,
    // finishKilometer, nickName and finishDate. These are shown as received, without the time and
    // date conversions that setData applies.
    private fun setActivityData(){
        //场馆logo
        val clubId = shareData?.clubLogo
        if (!clubId.isNullOrEmpty()) {
            CSImageLoader.display(share_data_clubPic, Uri.parse(clubId), R.drawable.shape_oval_solid_eeeeee,
                    true, false, 0, true)
        } else {
            share_data_clubPic.visibility = View.GONE
        }
        //个人头像
        layout_fm_user_self_2nd_avatar?.loadHeader(shareData?.avatar,
                if (CSLocalRepo.gender() == 1) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male)
        //运动馆名称
        share_data_clubNames.text = shareData?.activityName
        //个人头像以勋章头像替代
        CSImageLoader.display(layout_fm_share_data_avatars, Uri.parse(shareData?.brightImage?:""))
        //获得的勋章
        tv_share_medal_medalName.text=shareData?.medalName
        //成绩
        tv_share_medal_grade.text= "${shareData?.totalTime}"
        //距离完成
        tv_share_medal_gap.text= "${shareData?.finishKilometer}km"
        //用户名
        tv_share_medal_name.text= shareData?.nickName
        //获得日期
        tv_share_medal_info.text="在${(shareData?.finishDate)}获得该勋章"
    }

    /**
     * 显隐变化监听
     */
    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.e(TAG, "onHiddenChanged Fm.[分享] --${if (hidden) "隐藏" else "显示"}-- loaded: $loaded   hidden: $hidden")
        // Until a result has arrived the host gets null, so it never receives a card with empty
        // fields. A shown, loaded fragment passes the container, plus the blur bitmap if Glide has
        // already delivered it.
        if (loaded) {
            if (!hidden) {
                //容器
                val shareView = asds_layout_content_roots
                LogUtil.e(TAG, "onHiddenChanged share.view.width: ${shareView.width}-${shareView.layoutParams.width}" +
                        " share.view.height: ${shareView.height}-${shareView.layoutParams.height}")
                shareCallback?.onShareDailyView(shareView)
                // The bitmap may not be decoded yet; in that case the Glide listener sends it to
                // the callback later by itself.
                blurBitmap?.let {
                    shareCallback?.onShareDailyBlurBitmap(it)
                }
            } else {
                shareCallback?.onShareDailyView(null)
            }
        } else {
            shareCallback?.onShareDailyView(null)
        }
    }

    /**
     * 设定监听
     */
    fun setOnShareDailyCallback(callback:IShareDailyCallback){
        // Only one callback is held; a later call replaces it.
        shareCallback = callback
    }



    override fun onLesson(b: LddShareMedalBean?) {
        // A null result is ignored: loaded keeps its value and no view or callback changes.
        if (b != null) {
            //模板数据
            loaded = true
            shareData = b
            //模板背景
            Glide.with(requireContext())
                    .load(shareData?.medalPic)
                    .listener(object: RequestListener<Drawable>{
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // Only bitmap-backed drawables yield a blur bitmap. Any other drawable
                            // type is still shown but sends nothing to the callback.
                            if (resource is BitmapDrawable){
                                blurBitmap = resource.bitmap
                                blurBitmap?.let {
                                    shareCallback?.onShareDailyBlurBitmap(it)
                                }
                            }
                            // Returning false lets Glide go on to set the drawable into
                            // layout_fm_share_data_avatars.
                            return false
                        }

                    })
                    .into(layout_fm_share_data_avatars)

            // This is called directly while visible, to hand the container over
            // as soon as data exists. setData fills that same view right after.
            if (!isHidden) onHiddenChanged(false)
            setData()

        }
    }

    // Mirror of onLesson for the activity request: the blur source is brightImage, and
    // setActivityData fills the views.
    override fun onActivityLesson(b: LddShareMedalBean?) {
        if (b != null) {
            //模板数据
            loaded = true
            shareData = b
            //模板背景
            Glide.with(requireContext())
                    .load(shareData?.brightImage)
                    .listener(object: RequestListener<Drawable>{
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            if (resource is BitmapDrawable){
                                blurBitmap = resource.bitmap
                                blurBitmap?.let {
                                    shareCallback?.onShareDailyBlurBitmap(it)
                                }
                            }
                            return false
                        }

                    })
                    .into(layout_fm_share_data_avatars)

            if (!isHidden) onHiddenChanged(false)
            setActivityData()

        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        // Passing hidden = true gives the host a null container whether or not earlier data had
        // loaded; the failure toast follows.
        onHiddenChanged(true)
        CSToast.t(requireContext(),"加载失败")

    }
}
