/*
 * Shows a round avatar with a default image layered over it, switching between the two as loads
 * start, succeed or fail. init stacks a border-drawing circle view under a plain ImageView inside
 * an inner FrameLayout and gets a Glide RequestManager once. Each setImage overload then chooses
 * which layer is visible and either sets a resource directly or starts a Glide load. That load's
 * listener shows the default image again if it fails. All loads of this view share the
 * RequestManager, which stays null when the host Activity is already finishing or destroyed; URL
 * loads then leave the default image showing.
 */
package cn.welviren.customer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import cn.welviren.customer.R;

/**
 * description: 圆形头像 + 默认图
 * 依附窗口时恢复 Glide 请求, 脱离窗口时暂停
 */
public class CsAvatarView extends FrameLayout {

    private final static String TAG="GzAvatarView";

    /**
     * avatar is the Glide target and stays GONE until a setImage call shows it.
     */
    private CsBorderAvatarView avatar;
    /**
     * avatarDef is added after avatar, so when both are visible the default image covers the
     * loaded one.
     */
    private ImageView avatarDef;

    private Context context;
    /**
     * Null when init ran with a finishing or destroyed Activity; every use checks for this.
     */
    private RequestManager rm;

    public CsAvatarView(Context context) {
        this(context,null);
    }

    public CsAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CsAvatarView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attr){
        this.context=context;

        // Inner container that fills this view; both layers share lp1, so each one fills it and is
        // centered.
        FrameLayout layout=new FrameLayout(context);
        LayoutParams lp0=new LayoutParams(-1,-1);
        lp0.gravity= Gravity.CENTER;
        layout.setLayoutParams(lp0);

        avatar=new CsBorderAvatarView(context);
        avatarDef=new ImageView(context);

        LayoutParams lp1=new LayoutParams(-1,-1);
        lp1.gravity= Gravity.CENTER;
        avatar.setLayoutParams(lp1);
        avatarDef.setLayoutParams(lp1);
        avatarDef.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The default image shows until a setImage call switches the layers.
        avatar.setVisibility(View.GONE);
        avatarDef.setVisibility(View.VISIBLE);

        // Index 0 is the first attribute of the CsAvatarView styleable; with no such attribute, or
        // no attrs at all, the built-in default avatar is used. Only the int is kept, so the array
        // is recycled before the id is applied.
        TypedArray array=context.obtainStyledAttributes(attr,R.styleable.CsAvatarView);
        int avatarId=array.getResourceId(0,R.mipmap.icon_user_self_avatar_def);
        array.recycle();
        avatarDef.setImageResource(avatarId);
        Drawable drawable=getResources().getDrawable(R.drawable.shape_oval_stroke_1_grey);
        avatarDef.setBackground(drawable);

        // The order matters: avatarDef is added last so it draws above avatar whenever both are
        // visible, as happens after a failed load.
        layout.addView(avatar);
        layout.addView(avatarDef);

        addView(layout);

        // Glide.with rejects a destroyed Activity, so rm is left null in that case and later calls
        // check for it.
        if (context instanceof Activity) {
            Activity ctx = (Activity) context;
            if (!ctx.isFinishing() && !ctx.isDestroyed()) {
                rm = Glide.with(context);
            }
        } else {
            rm = Glide.with(context);
        }

    }

    /**
     * 直接使用资源ID加载
     */
    public void setImage(int id) {
        // Clears any pending Glide request on avatar first, so a late URL result cannot replace
        // this resource.
        if (rm != null) {
            rm.clear(avatar);
        }
        avatarDef.setVisibility(View.GONE);
        avatar.setVisibility(View.VISIBLE);
        avatar.setImageResource(id);
    }

    public void setImage(String url) {
        setImage(url,false);
    }

    /**
     * 参数是：资源，是否使用背景框
     * @haveBackgroud 是否替换默认选的背景
     */
    public void setImage(String url, boolean haveBackgroud) {
        // Uses the built-in default avatar as both the placeholder and the error image.
        setImage(url, R.mipmap.icon_user_self_avatar_def, haveBackgroud);
    }

    public void setImage(String url, int holder, boolean haveBackgroud) {
        // Shows the avatar layer right away, so the placeholder is visible while the load runs.
        avatarDef.setVisibility(View.GONE);
        avatar.setVisibility(View.VISIBLE);
        // The new background goes on avatarDef, so it only shows once the default layer is
        // revealed again, after a failure or when there is no RequestManager.
        if (haveBackgroud) {
            Drawable drawable = getResources().getDrawable(R.drawable.shape_oval_soild_white_stroke_grey);
            avatarDef.setBackground(drawable);
        }
        if (context == null) {
            return;
        }
        // With no RequestManager no load can run, so the layers switch back to show the default
        // image.
        if (rm == null) {
            avatarDef.setVisibility(VISIBLE);
            avatar.setVisibility(GONE);
            return;
        }
        // holder serves as both placeholder and error image. Both listener methods return false,
        // so Glide still puts the placeholder or error drawable on avatar; the listener only
        // toggles avatarDef.
        rm.load(url)
                .apply(new RequestOptions().placeholder(holder).error(holder))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure, avatarDef is shown over the error drawable on avatar.
                        avatarDef.setVisibility(VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        avatarDef.setVisibility(GONE);
                        return false;
                    }
                })
                .into(avatar)
                .clearOnDetach();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // resumeRequests resumes every paused request of this RequestManager, not only the load
        // for this view.
        if (rm != null) {
            rm.resumeRequests();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only this view's own request is cleared when it detaches, by its target, and restarted
        // when it is attached again.
        super.onDetachedFromWindow();
    }
}
