/*
 * A FrameLayout that stacks a full-size avatar image with a small gender badge pinned to its
 * bottom-end corner. Both child views are built and added once in the constructor, and later calls
 * only change their images or visibility. setupInfo and loadHeader pass URLs to CSImageLoader's
 * circular display and decide whether the badge shows. The loadImage overloads replace only the
 * avatar, and gender swaps only the badge icon.
 */
package cn.welviren.customer.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import cn.welviren.customer.R
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil

import org.jetbrains.anko.setMargin

/**
 * ui通用 用户头像及性别控件
 * */
class CSUserAvatar(c: Context, attrs: AttributeSet? = null) : FrameLayout(c, attrs)
{
    //头像
    private var avatar: CSImageView? = null

    //性别
    private var gender: CSImageView? = null

    //性别图标右下角默认外边距  5dp
    private val defRightIconMargin = CSSysUtil.dp2px(c, 5f)


    init
    {
        // Index 0 of the styleable is read as the badge drawable and index 1 as its margin, which
        // falls back to 5dp when unset; the array is recycled right after.
        val ta = c.obtainStyledAttributes(attrs, R.styleable.CSUserAvatar)
        val drawableGender = ta.getDrawable(0)
        val margin_right_bottom = ta.getDimension(1, defRightIconMargin.toFloat())
        ta.recycle()

        avatar = CSImageView(c)
        gender = CSImageView(c)

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the avatar fills the frame while the
        // badge keeps its own size; adding the badge second draws it on top.
        avatar!!.layoutParams = LayoutParams(-1, -1)
        gender!!.layoutParams = LayoutParams(-2, -2).also {
            it.gravity = Gravity.END or Gravity.BOTTOM
            it.setMargin(margin_right_bottom.toInt())
        }

        gender!!.setImageDrawable(drawableGender)

        this.addView(avatar)
        this.addView(gender)
    }

    /**
     * 填充内容
     * 指定住用户头像地址、性别，两种类型填充
     * - replaceResId 加载失败时替代资源
     * - genderResId 性别图标资源，-1 时不显示性别
     * */
    fun setupInfo(avatarUrl: String?,
                  @DrawableRes genderResId: Int,
                  @DrawableRes replaceResId: Int = R.mipmap.icon_user_self_avatar_def)
    {
        avatar?.apply {
            // Passing -1 makes isNeedGender false, so loadHeader hides the badge; any other id
            // makes loadHeader show it with its default male icon, which the next lines then
            // overwrite with genderResId.
            loadHeader(avatarUrl, replaceResId, genderResId != -1)
        }

        if (genderResId != -1)
        {
            gender?.setImageResource(genderResId)
        }
    }

    /**
     * 加载用户头像
     * 若isNeedGender 传入为 true, 需要传入gender图标
     */
    fun loadHeader(avatarUrl: String?,
                   @DrawableRes replaceResId: Int = R.mipmap.icon_user_self_avatar_def,
                   isNeedGender: Boolean = false,
                   @DrawableRes genderResId: Int = R.mipmap.icon_sex_male)
    {
        avatar?.apply {
            CSImageLoader.displayByCircle(avatarUrl, this, replaceResId)
        }

        // Visibility is set on every call, so a badge hidden by one load stays GONE until a later
        // call asks for it again.
        gender?.apply {
            if (isNeedGender)
            {
                this.setImageResource(genderResId)
                this.visibility = View.VISIBLE
            } else
            {
                this.visibility = View.GONE
            }
        }
    }

    /**
     * 加载用户头像（Uri）
     */
    fun loadImage(uri: Uri, @ColorRes borderColor: Int = R.color.grey_8d8b93)
    {
        avatar?.apply {
            CSImageLoader.display(this, uri, 0, isCircle = true, isCircleNeedBorder = true, circleBorderColor = borderColor)
        }
    }

    /**
     * 加载用户头像
     */
    fun loadImage(url: String?, @ColorRes borderColor: Int = R.color.grey_8d8b93)
    {
        if (null != avatar)
        {
            // If building or displaying the Uri throws, for example on a null url, the same
            // circular bordered display is retried with Uri.EMPTY.
            try
            {
                avatar?.apply {
                    CSImageLoader.display(this, Uri.parse(url), 0, isCircle = true, isCircleNeedBorder = true, circleBorderColor = borderColor)
                }
            } catch (e: Exception)
            {
                avatar?.apply {
                    CSImageLoader.display(this, Uri.EMPTY, 0, isCircle = true, isCircleNeedBorder = true, circleBorderColor = borderColor)
                }
            }
        }
    }

    /**
     * 加载用户头像
     */
    fun loadImage(@DrawableRes resId: Int)
    {
        try
        {
            avatar?.setImageResource(resId)
        } catch (e: Exception)
        {
            avatar?.setImageResource(R.mipmap.icon_user_self_avatar_def)
        }
    }

    /**
     * 设置性别
     * 0-男，1-女，
     * */
    fun gender(flag: Int)
    {
        if (null == gender) return
        // Only 0 and 1 change the icon; any other flag leaves the current badge as it is, and
        // visibility is not touched.
        when (flag)
        {
            0 -> gender?.setImageResource(R.mipmap.icon_sex_male)
            1 -> gender?.setImageResource(R.mipmap.icon_sex_famale)
        }
    }

}
