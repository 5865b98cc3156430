/*
 * Bottom-sheet share dialog offering WeChat chat, WeChat Moments and save-to-device targets,
 * configured through chained calls before play() shows it. shareOrder fills the ShareParams as a
 * web link (type 3), dailyShare marks them as an image share (type 2), and shareImgWithView
 * supplies the view to capture. A target click runs share2Platform. For a web share it calls
 * JShare directly. For an image share it requests storage permission, renders the view into a
 * bitmap, writes a JPEG, then shares it or registers it in the gallery. Outcomes reach
 * IDialogShareListener as 0, -1 or -2, from the JShare callbacks or from the image path.
 */
package cn.welviren.customer.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import cn.welviren.customer.R;
import cn.welviren.customer.bean.LddShareType;
import cn.welviren.customer.util.CSToast;
import cn.welviren.customer.util.StatusBarUtil;
import cn.welviren.customer.util.SysUtils;
import cn.welviren.customer.widget.camera_view.util.LogUtil;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

/**
 * Description: 分享对话框
 */
public class GzShareDialog extends BottomSheetDialog {

    private static final String TAG = "GzShareDialog";

    /**
     * Kept for resources, toasts and permission requests, and checked as an Activity by play and
     * parseActionClickShareImg.
     */
    private Context context;
    private FrameLayout btnWechat, btnWechatMoment, btnSaveLocal;

    /**
     * One ShareParams object serves every target. It stays null until shareOrder or dailyShare
     * creates it, and share2Platform reports -2 while it is null.
     */
    private ShareParams params;
    private IDialogShareListener listener;

    private Disposable disposable;

    /**
     * View drawn into the shared image; it must be set before an image share is clicked, since
     * operatePicture reads its size and draws it.
     */
    private View targetShareView;

    /**
     * Bitmap of the last capture; it is recycled before the next capture and by recycleResource.
     */
    private Bitmap tmpBitmap2Save;

    private IDialogClickPlatformListener clickPlatformListener;


    public static GzShareDialog attach(Context context) {
        return new GzShareDialog(context);
    }

    public GzShareDialog(Context context) {
        super(context);
        {
            this.context = context;
        }

        {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_share, null);
            //关闭
            view.findViewById(R.id.layout_dialog_share_btn_close).setOnClickListener((v -> dismiss()));

            btnWechat = view.findViewById(R.id.layout_dialog_share_frl_wechat);
            btnWechatMoment = view.findViewById(R.id.layout_dialog_share_frl_moment);
            btnSaveLocal = view.findViewById(R.id.layout_dialog_share_frl_local);

            btnWechat.setOnClickListener(v -> share2Platform(LddShareType.WECHAT));
            btnWechatMoment.setOnClickListener(v -> share2Platform(LddShareType.WECHAT_MOMENT));
            btnSaveLocal.setOnClickListener(v -> share2Platform(LddShareType.SAVE_LOCAL));

            setContentView(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog height is the screen height minus the status bar, e.g. 2340 - 80 = 2260 px; a
        // zero result falls back to MATCH_PARENT.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        DisplayMetrics dd = context.getResources().getDisplayMetrics();
        int targetHeight = dd.heightPixels - statusBarHeight;
        Window window = getWindow();
        if (window != null) {
            window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    targetHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : targetHeight);

            // design_bottom_sheet is the Material container that holds the content; clearing its
            // background leaves only the inflated layout's own drawing visible.
            View designBottomSheet = window.findViewById(R.id.design_bottom_sheet);
            if (null != designBottomSheet) {
                designBottomSheet.setBackgroundResource(android.R.color.transparent);
            }
        }
    }

    /**
     * Runs for every target click. The click listener fires first, then onShareStart, even when no
     * params exist. Type 3 shares the link directly and type 2 starts the asynchronous image path.
     * The dialog is dismissed right after either starts, so results arrive after it closes. For
     * type 3, SAVE_LOCAL takes the default branch and only closes the dialog.
     */
    public void share2Platform(LddShareType lddShareType) {
        if (null != clickPlatformListener)
            clickPlatformListener.onClick(lddShareType);
        if (null != listener)
            listener.onShareStart();
        if (null == params) {
            if (null != listener)
                listener.onShareEnd(-2);
            return;
        }
        if (params.getShareType() == 3) {
            switch (lddShareType) {
                case WECHAT://微信
                    JShareInterface.share(Wechat.Name, this.params, platActionListener);
                    break;
                case WECHAT_MOMENT://朋友圈
                    JShareInterface.share(WechatMoments.Name, this.params, platActionListener);
                    break;
                default:
                    break;
            }
        } else if (this.params.getShareType() == 2) {
            parseActionClickShareImg(lddShareType);
        }

        dismiss();
    }

    /*
     * 分享前数据源
     * 以订单分享为数据源Url
     * @param srcUrl
     * @return
     */
    public GzShareDialog shareOrder(String srcUrl) {
        // Existing params are reused, so an earlier image path or other settings stay on the same
        // object.
        if (null == this.params)
            params = new ShareParams();
        this.params.setUrl(srcUrl);//挂载数据源
        this.params.setTitle("拒绝肥宅, 送你160元健身大礼包! 全国通用!");
        this.params.setText("月卡制, 一顿饭钱畅享智能健身");
        this.params.setShareType(3);//分享Web
        return this;
    }

    /*
     * 每日分享打卡
     * 打卡数据源需要后挂载
     * @return
     */
    public GzShareDialog dailyShare() {
        // Only the type is set here; operatePicture adds the image path later, once the view is
        // captured.
        if (null == this.params)
            params = new ShareParams();
        //分享图片
        this.params.setShareType(2);
        return this;
    }


    public GzShareDialog listener(IDialogShareListener listener) {
        this.listener = listener;
        return this;
    }

    public GzShareDialog platformClickListener(IDialogClickPlatformListener iDialogClickPlatformListener) {
        this.clickPlatformListener = iDialogClickPlatformListener;
        return this;
    }

    /**
     * Maps the JShare callbacks onto the listener codes: completion 0, error -1, cancel -2.
     */
    private PlatActionListener platActionListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (null != listener)
                listener.onShareEnd(0);
        }

        @Override
        public void onError(Platform platform, int i, int i1, Throwable throwable) {
            if (null != listener)
                listener.onShareEnd(-1);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (null != listener)
                listener.onShareEnd(-2);
        }
    };


    /*
     * 设置显示类型
     * 为空时不改变当前显示
     * @param lddShareTypes
     */
    public GzShareDialog types(LddShareType... lddShareTypes) {
        if (null == lddShareTypes || lddShareTypes.length == 0) {
            return this;
        }
        //先隐藏
        btnSaveLocal.setVisibility(View.GONE);
        btnWechat.setVisibility(View.GONE);
        btnWechatMoment.setVisibility(View.GONE);
        //遍历显示
        for (LddShareType lddShareType : lddShareTypes) {
            // A repeated type just sets the same button visible again.
            switch (lddShareType) {
                case WECHAT://微信
                    btnWechat.setVisibility(View.VISIBLE);
                    break;
                case WECHAT_MOMENT://朋友圈
                    btnWechatMoment.setVisibility(View.VISIBLE);
                    break;
                case SAVE_LOCAL://保存本地
                    btnSaveLocal.setVisibility(View.VISIBLE);
                    break;
            }
        }
        return this;
    }


    public GzShareDialog shareImgWithView(View view) {
        // Only stored; the view is captured at click time, so its size at that moment is what gets
        // drawn.
        this.targetShareView = view;
        return this;
    }

    /*
     * 显示对话框
     */
    public void play() {
        // Acts as a toggle: a call while showing dismisses the dialog instead. The dialog is shown
        // only for an Activity context; any other context makes this do nothing.
        if (isShowing()) {
            dismiss();
            return;
        }
        if (context instanceof Activity)
            show();
    }

    /*
     * 分享图片
     * @param lddShareType
     */
    public void parseActionClickShareImg(LddShareType lddShareType) {
        // Runs only for an Activity context, which is cast to FragmentActivity for RxPermissions;
        // otherwise nothing happens and no onShareEnd is sent.
        if (context instanceof Activity) {
            disposable = new RxPermissions((FragmentActivity) context)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .doOnError(throwable -> LogUtil.e(TAG, "parseActionClickShareImg\n异常: " + throwable.getMessage()))
                    .doOnNext(granted -> {
                        // A denial reports -1 and stops before any bitmap work.
                        if (!granted) {
                            CSToast.INSTANCE.t(context, "权限请求失败，请重试", false);
                            if (null != listener) listener.onShareEnd(-1);
                            return;
                        }
                        //回收上一条资源
                        if (null != tmpBitmap2Save) {
                            tmpBitmap2Save.recycle();
                            tmpBitmap2Save = null;
                        }

                        operatePicture(lddShareType);
                    })
                    .subscribe();
        }
    }


    /**
     * Captures targetShareView into tmpBitmap2Save and writes a timestamped JPEG under external
     * Pictures/Ldodo/. For WeChat targets it puts the path in params and hands them to JShare. For
     * SAVE_LOCAL it adds the file to the gallery and reports 0 itself.
     */
    private void operatePicture(LddShareType lddShareType) {
        // Rendering and file writing run on the main thread; results are handled on the main
        // thread. The source emits one file and never completes.
        Observable.create((ObservableOnSubscribe<File>) emitter -> {

            RectF rectF = new RectF();
            rectF.set(targetShareView.getLeft(), targetShareView.getTop(),
                    targetShareView.getRight(), targetShareView.getBottom());

            LogUtil.e(TAG, "parseActionClickShareImg\n"
                    + "width: " + targetShareView.getWidth()
                    + "  height: " + targetShareView.getHeight());
            //转bitmap
            tmpBitmap2Save = Bitmap.createBitmap(targetShareView.getWidth(), targetShareView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tmpBitmap2Save);
            //白色背景
            canvas.drawColor(Color.WHITE);
            //画View到新bitmap
            targetShareView.draw(canvas);

            String locPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Pictures/Ldodo/";
            // Millisecond names such as ldodo_<millis>.jpg keep successive captures from
            // overwriting each other unless two land in the same millisecond.
            String fileName = "ldodo_" + System.currentTimeMillis() + ".jpg";
            File locFile = SysUtils.copyBitmap2LocPosition(tmpBitmap2Save, locPath, fileName);

            emitter.onNext(locFile);

        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> LogUtil.e(TAG, throwable.getMessage()))
                .doOnNext(file -> {
                    // A null file from copyBitmap2LocPosition counts as a failed write.
                    if (null == file) {
                        if (null != listener)
                            listener.onShareEnd(-1);
                        CSToast.INSTANCE.t(context, "操作异常", false);
                        return;
                    }
                    LogUtil.e(TAG, "parseActionClickShareImg\n"
                            + "bitmap -> loc.path : " + file.getAbsolutePath()
                            + "  size: " + file.length());

                    // Set on the shared params so the JShare calls below send this file.
                    params.setImagePath(file.getAbsolutePath());

                    switch (lddShareType) {
                        case WECHAT://微信
                            JShareInterface.share(Wechat.Name, params, platActionListener);
                            break;
                        case WECHAT_MOMENT://朋友圈
                            JShareInterface.share(WechatMoments.Name, params, platActionListener);
                            break;
                        case SAVE_LOCAL://保存本地
                            SysUtils.refreshImage2LocalGallery(context, file.getAbsolutePath());
                            CSToast.INSTANCE.t(context, "已保存至: " + file.getAbsolutePath(), false);
                            if (null != listener) {
                                listener.onShareEnd(0);
                            }
                            break;
                    }
                })
                .subscribe(file -> {
                }, throwable -> {
                    if (null != listener)
                        listener.onShareEnd(-1);
                });
    }


    /*
     * 回收资源
     */
    public void recycleResource() {
        // Frees the last capture for the caller; after the first call the field is null, so
        // further calls do nothing.
        if (null != tmpBitmap2Save) {
            tmpBitmap2Save.recycle();
            tmpBitmap2Save = null;
        }
    }

    /*
     * 点击分享平台的回调
     */
    public interface IDialogClickPlatformListener {
        /**
         * Receives the chosen target before the share starts, including when no params are set.
         */
        void onClick(LddShareType lddShareType);
    }

    /*
     * 分享回调
     * action_type: 0 完成, -1 失败, -2 取消
     */
    public interface IDialogShareListener {
        void onShareStart();

        void onShareEnd(int action_type);
    }
}
