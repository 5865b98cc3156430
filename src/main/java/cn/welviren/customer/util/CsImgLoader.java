/*
 * Wraps Glide so callers can load an image with one call. Each display method turns a null or
 * empty URL into an empty string and returns without loading when checkContextValid rejects the
 * context. It then builds a Glide request from that per-call context, with its own placeholder,
 * transition and transform options. A shared instance comes from instance(Context), which keeps
 * the first context it sees; instance() without a context hands out an unstored loader instead.
 * The stored context, set by the constructor or attach, is read only by the no-argument pause and
 * resume, which throw until one is present.
 */
package cn.welviren.customer.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.welviren.customer.R;
import cn.welviren.customer.widget.camera_view.util.LogUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CsImgLoader
{
    private static final String TAG = "GzImgLoader";

    /**
     * Shared instance; only instance(Context) assigns it.
     */
    private static CsImgLoader imgLoader;
    private Context context;
    private RequestManager rm;
    private ColorDrawable placeHolder;

    /**
     * Needs a context with resources, because it builds both the grey placeholder and a
     * RequestManager from it.
     */
    public CsImgLoader(Context context)
    {
        rm = Glide.with(context);
        this.context = context;
        this.placeHolder = new ColorDrawable(context.getResources().getColor(R.color.color_grey_300));
    }

    /**
     * Leaves context null, so pause() and resume() throw until attach is called.
     */
    public CsImgLoader()
    {
    }

    /**
     * Double-checked creation: the first caller's context is kept, and contexts passed in later
     * calls are ignored.
     */
    public static CsImgLoader instance(Context context)
    {
        if (null == imgLoader)
        {
            synchronized (CsImgLoader.class)
            {
                if (null == imgLoader)
                    imgLoader = new CsImgLoader(context);
            }
        }
        return imgLoader;
    }

    public static CsImgLoader instance()
    {
        if (null == imgLoader)
        {
            synchronized (CsImgLoader.class)
            {
                // When no instance exists, each call returns a new loader with no context that is
                // never stored, so later calls still see null.
                if (null == imgLoader)
                    return new CsImgLoader();
            }
        }
        return imgLoader;
    }

    /**
     * 加载普通图片
     *
     * @param context   context
     * @param url       图片地址
     * @param imageView 目标ImageView
     */
    public void displayImg(Context context, String url, ImageView imageView)
    {
        // Null and empty URLs then follow the same path, as an empty string.
        if (TextUtils.isEmpty(url))
            url = "";

        // Returns early so that no request starts for a null context or for a finishing or
        // destroyed Activity, which Glide.with would reject.
        if (!checkContextValid(context))
            return;

        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * Resource-id variant: an int cannot be null, so only the context is checked.
     */
    public void displayImg(Context context, int url, ImageView imageView)
    {
        if (!checkContextValid(context))
            return;

        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * 加载图片，带error，placeHolder图片资源
     *
     * @param context         context
     * @param url             图片地址
     * @param imageView       目标ImageView
     * @param placeHolderRsId placeHolder图片资源
     */
    public void displayImg(Context context, String url, ImageView imageView, int placeHolderRsId)
    {

        if (TextUtils.isEmpty(url))
            url = "";

        if (!checkContextValid(context))
            return;

        // One resource serves as both the loading placeholder and the error image, and the
        // crossfade runs when the real image arrives.
        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions()
                        .error(placeHolderRsId)
                        .placeholder(placeHolderRsId))
                .into(imageView);
    }

    /**
     * 加载图片，带error，placeHolder drawable
     *
     * @param context     context
     * @param url         图片地址
     * @param imageView   目标ImageView
     * @param placeHolder 加载前和失败时的drawable
     */
    public void displayImg(Context context, String url, ImageView imageView, Drawable placeHolder)
    {
        if (TextUtils.isEmpty(url))
            url = "";

        if (!checkContextValid(context))
            return;

        // The caller's drawable is used for both loading and error; the grey placeholder field
        // built in the constructor plays no part here.
        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions()
                        .error(placeHolder)
                        .placeholder(placeHolder))
                .into(imageView);
    }

    /**
     * 加载图片，以Bitmap的形式加载
     *
     * @param context         context
     * @param url             图片地址
     * @param imageView       目标ImageView
     * @param placeHolderRsId placeHolder图片资源
     */
    public void displayImgAsBitmap(Context context, String url, ImageView imageView, int placeHolderRsId)
    {
        if (TextUtils.isEmpty(url))
            url = "";

        if (!checkContextValid(context))
            return;

        // asBitmap decodes to a Bitmap and no crossfade is set, so the image replaces the
        // placeholder without a transition.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                        .error(placeHolderRsId)
                        .placeholder(placeHolderRsId))
                .into(imageView);
    }

    /**
     * 加载图片，带请求监听，以Bitmap的形式加载
     *
     * @param context         context
     * @param url             图片地址
     * @param imageView       目标ImageView
     * @param placeHolderRsId 加载前和失败时的图片资源
     * @param listener        请求完成监听器
     */
    public void displayImgAsBitmap(Context context, String url, ImageView imageView, int placeHolderRsId, RequestListener<Bitmap> listener)
    {
        if (TextUtils.isEmpty(url))
            url = "";

        if (!checkContextValid(context))
            return;

        // Same as the call above, plus a listener that Glide notifies when this load succeeds or
        // fails.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                        .error(placeHolderRsId)
                        .placeholder(placeHolderRsId))
                .listener(listener)
                .into(imageView);
    }

    /**
     * 加载图片，以Bitmap的形式加载
     *
     * @param context     context
     * @param url         图片地址
     * @param imageView   目标ImageView
     * @param placeHolder 加载前和失败的drawable
     */
    public void displayImgAsBitmap(Context context, String url, ImageView imageView, Drawable placeHolder)
    {
        if (TextUtils.isEmpty(url))
            url = "";

        if (!checkContextValid(context))
            return;

        // Bitmap load with a drawable placeholder; like the other asBitmap variants, it sets no
        // transition.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                        .error(placeHolder)
                        .placeholder(placeHolder))
                .into(imageView);
    }

    /**
     * 加载图片，不使用动画，带error，placeHolder
     *
     * @param context         context
     * @param url             图片地址
     * @param imageView       目标ImageView
     * @param placeHolderRsId placeHolder资源图片资源
     */
    public void displayImgDontAnim(Context context, String url, ImageView imageView, int placeHolderRsId)
    {
        if (TextUtils.isEmpty(url))
            url = "";

        if (!checkContextValid(context))
            return;

        // dontAnimate drops every transition, so the image replaces the placeholder at once.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .error(placeHolderRsId)
                        .placeholder(placeHolderRsId).dontAnimate()
                ).into(imageView);
    }

    /**
     * 模糊加载
     *
     * @param context   context
     * @param url       图片地址
     * @param imageView 目标ImageView
     */
    public void displayImgByBlur(Context context, String url, ImageView imageView)
    {
        if (TextUtils.isEmpty(url))
            url = "";

        if (!checkContextValid(context))
            return;

        // BlurTransformation(25) blurs with radius 25; this variant sets no placeholder and no
        // transition.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().transform(new BlurTransformation(25)))
                .into(imageView);
    }

    /**
     * 模糊加载，带error，placeHolder图片资源
     *
     * @param context         context
     * @param url             图片地址
     * @param imageView       目标ImageView
     * @param placeHolderRsId placeHolder图片资源
     */
    public void displayImgByBlur(Context context, String url, ImageView imageView, int placeHolderRsId)
    {
        if (TextUtils.isEmpty(url))
            url = "";

        if (!checkContextValid(context))
            return;

        // Same blur radius, plus a crossfade and a resource placeholder that is also shown on
        // error.
        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions()
                        .error(placeHolderRsId)
                        .placeholder(placeHolderRsId)
                        .transform(new BlurTransformation(25)))
                .into(imageView);
    }

    /**
     * 模糊加载，带error，placeHolder drawable
     *
     * @param context     context
     * @param url         图片地址
     * @param imageView   目标ImageView
     * @param placeHolder 加载前和失败时的drawable
     */
    public void displayImgByBlur(Context context, String url, ImageView imageView, Drawable placeHolder)
    {
        if (TextUtils.isEmpty(url))
            url = "";

        if (!checkContextValid(context))
            return;

        // Same as the resource-placeholder blur, but using the caller's drawable for loading and
        // error.
        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions()
                        .error(placeHolder)
                        .placeholder(placeHolder)
                        .transform(new BlurTransformation(25)))
                .into(imageView);
    }

    /**
     * 加载圆角矩形图片
     *
     * @param context         context
     * @param url             图片地址
     * @param imageView       目标ImageView
     * @param radius          圆角半径，DP
     * @param placeHolderRsId placeHolder资源图片
     * @param cornerType      矩形圆角类型
     */
    public void displayImgByCorner(Context context, String url, final ImageView imageView, int radius, int placeHolderRsId, RoundedCornersTransformation.CornerType cornerType)
    {
        if (TextUtils.isEmpty(url))
            url = "";

        if (!checkContextValid(context))
            return;

        // The options are built first so the placeholder can be skipped: ids 0 and -1 mean none.
        // For example, displayImgByCorner(url, view, 8) passes 0, so the options carry only the
        // transforms.
        RequestOptions ro = new RequestOptions();
        if (placeHolderRsId != 0 && placeHolderRsId != -1)
            ro.placeholder(placeHolderRsId).error(placeHolderRsId);

        // CenterCrop runs before the corner transform, so corners are cut from the already cropped
        // image. The radius is given in dp and converted to px, with zero margin, so 8dp at
        // density 2 gives 16px.
        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(
                        ro.transforms(new CenterCrop(), new RoundedCornersTransformation(ViewUtils.INSTANCE.dp2px(context, radius), 0, cornerType))
                )
                .into(imageView);
    }

    /**
     * Takes its context from the view itself and returns on a null view, then rounds all corners
     * without a placeholder.
     */
    public void displayImgByCorner(String url, ImageView imageView, int radiusDp)
    {
        if (null == imageView)
            return;
        if (TextUtils.isEmpty(url))
            url = "";
        displayImgByCorner(
                imageView.getContext(),
                url,
                imageView,
                radiusDp,
                0,
                RoundedCornersTransformation.CornerType.ALL);
    }

    public void displayImgByCorner(int resImg, ImageView imageView, int radiusDp)
    {
        if (null == imageView)
            return;
        // Glide.with(imageView) ties the request to the view's host; there is no context check and
        // no transition here.
        Glide.with(imageView)
                .load(resImg)
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCornersTransformation(ViewUtils.INSTANCE.dp2px(imageView.getContext(), radiusDp), 0, RoundedCornersTransformation.CornerType.ALL))
                )
                .into(imageView);

    }

    /**
     * 加载圆角矩形图片，左上，右上，左下，右下均为圆角
     *
     * @param context   context
     * @param url       图片地址
     * @param imageView 目标ImageView
     * @param radius    圆角半径，DP
     */
    public void displayImgByCorner(Context context, String url, final ImageView imageView, int radius)
    {
        if (TextUtils.isEmpty(url))
            url = "";
        if (!checkContextValid(context))
            return;
        // Passes 0, so no placeholder or error image is set.
        displayImgByCorner(context, url, imageView, radius, 0, RoundedCornersTransformation.CornerType.ALL);
    }


    /**
     * Resource variant that applies only the rounded-corner transform, without CenterCrop.
     */
    public void displayImgByCorner(Context context, int resImg, ImageView imageView, int radiusDp)
    {
        if (!checkContextValid(context))
            return;

        //圆角数据
        RequestOptions ro = new RequestOptions().transform(new RoundedCornersTransformation(ViewUtils.INSTANCE.dp2px(context, radiusDp), 0));

        // The corner radius in px comes from radiusDp through dp2px before the crossfade load
        // starts.
        Glide.with(context)
                .load(resImg)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(ro)
                .into(imageView);

    }

    /**
     * 加载圆角矩形图片
     *
     * @param context         context
     * @param url             图片地址
     * @param imageView       目标ImageView
     * @param radius          圆角半径，DP
     * @param placeHolderRsId placeHolder资源图片
     */
    public void displayImgByCorner(Context context, String url, final ImageView imageView, int radius, int placeHolderRsId)
    {
        if (TextUtils.isEmpty(url))
            url = "";
        if (!checkContextValid(context))
            return;
        // Forwards imageView.getContext() rather than context, and the callee checks that context
        // again.
        displayImgByCorner(imageView.getContext(), url, imageView, radius, placeHolderRsId, RoundedCornersTransformation.CornerType.ALL);
    }

    /**
     * 加载圆角矩形图片，左上，右上，左下，右下均为圆角
     *
     * @param context         context
     * @param resImg          图片资源id
     * @param imageView       目标ImageView
     * @param radiusDp        圆角半径，DP
     * @param placeHolderRsId placeHolder资源图片
     */
    public void displayImgByCorner(Context context, int resImg, ImageView imageView, int radiusDp, int placeHolderRsId)
    {
        if (!checkContextValid(context))
            return;

        //圆角数据
        RequestOptions ro = new RequestOptions().transform(new RoundedCornersTransformation(ViewUtils.INSTANCE.dp2px(context, radiusDp), 0));

        // Here the placeholder and error are set on the builder rather than in the options object;
        // the effect on this resource load is the same.
        Glide.with(context)
                .load(resImg)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(ro)
                .placeholder(placeHolderRsId)
                .error(placeHolderRsId)
                .into(imageView);

    }

    /**
     * 预加载图片
     *
     * @param context    context
     * @param urlToCache 图片地址
     */
    public void cacheImg2Local(Context context, String urlToCache)
    {
        if (!checkContextValid(context))
            return;

        // preload fetches the image into Glide's cache without any target view.
        Glide.with(context)
                .load(urlToCache)
                .preload();
    }

    /**
     * 下载网络图片文件到本地
     *
     * @param context       context
     * @param urlToDownLoad 图片url
     */
    public File download(Context context, String urlToDownLoad)
    {
        // Returns null when the context is rejected or when the download throws.
        if (!checkContextValid(context))
            return null;

        FutureTarget<File> target = Glide.with(context)
                .downloadOnly()
                .load(urlToDownLoad)
                .submit();

        File file = null;
        try
        {
            // get() blocks until the file is ready, so this method belongs off the main thread;
            // any exception is only logged, and file stays null.
            file = target.get();
        } catch (Exception e)
        {
            LogUtil.e(TAG, "glide download failed: " + e.getMessage());
        }

        return file;
    }

    /**
     * 绑定context，使用无参数方法加载
     *
     * @param context context
     * @return CsImgLoader
     */
    public CsImgLoader attach(Context context)
    {
        // Replaces the stored context used by pause() and resume(), rebuilds the grey placeholder,
        // and returns this for chaining.
        this.context = context;
        this.placeHolder = new ColorDrawable(context.getResources().getColor(R.color.color_grey_300));
        return this;
    }

    /**
     * 手动| activity 暂停图片加载请求
     */
    public void pause()
    {
        // Throws when no context is stored, whereas pause(Context) logs and returns.
        if (null == context)
            throw new NullPointerException("Context must be not Null!");

        Glide.with(context).pauseRequests();
    }

    /**
     * 手动| activity 暂停图片加载请求
     *
     * @param context context
     */
    public void pause(Context context)
    {
        if (null == context)
        {
            LogUtil.e(TAG, "Glide [pause]: Context is null now\n");
            return;
        }
        // Pauses the requests Glide tracks for this context until resume(Context) is called with
        // the same context.
        Glide.with(context).pauseRequests();
    }

    /**
     * 恢复图片加载请求
     */
    public void resume()
    {
        // Same null rule as pause(): throws rather than logging.
        if (null == context)
            throw new NullPointerException("Context must be not Null!");
        Glide.with(context).resumeRequests();
    }

    public void resume(Context context)
    {
        if (null == context)
        {
            LogUtil.e(TAG, "Glide [resume]: Context is null now\n");
            return;
        }
        Glide.with(context).resumeRequests();
    }

    /**
     * 释放图片请求队列
     */
    public void release(Activity context)
    {
        // Pauses this Activity's requests only on the main thread and only while it is not
        // finishing; the Activity must be non-null.
        if (Util.isOnMainThread() && !context.isFinishing())
            pause(context);
    }

    /**
     * 利用原生方式检测context是否可用
     *
     * @param context context
     */
    boolean checkContextValid(Context context)
    {
        // A null context fails the check.
        if (context == null)
            return false;

        // Only Activity contexts are inspected further, so an application context always passes.
        if (context instanceof Activity)
        {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed())
                return false;
        }

        return true;
    }

}
