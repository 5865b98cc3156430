/*
 * Adds a name, mobile and sex form to the paired-button dialog by inflating it into the base
 * class's custom content area. Text watchers copy each field into mName and mMobile and re-check
 * whether the right button may be enabled. The radio group records sex as 0 or 1. When the right
 * button is clicked, the base handling runs first, and then the collected values go to the
 * callback set with setAddCall.
 */
package cn.welviren.customer.util.dialog

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout

import cn.welviren.customer.R
import cn.welviren.customer.widget.CSEditTextView

/**
 * 描述：拓展弹窗，添加姓名、手机号和性别
 */
open class CSDialogAddGroup : CSBaseDialogPairButton() {

    val TAG = this::class.java.simpleName
    private var resTitleId: Int? = 0
    private var addCall: OnCallAddMsg? = null
    private var mName: String = ""
    private var mMobile: String = ""
    /**
     * 0 for male and 1 for female. It stays 0 if the user never changes the radio group.
     */
    private var sex: Int = 0

    /**
     * Set add call
     * @param call OnCallAddMsg
     * @return CSDialogAddGroup
     */
    fun setAddCall(call: OnCallAddMsg): CSDialogAddGroup {
        this.addCall = call
        return this
    }

    /**
     * 设置Title的资源ID
     * @param resId Int
     * @return CSDialogAddGroup
     */
    fun titleResId(resId: Int): CSDialogAddGroup {
        this.resTitleId = resId
        titleIcon(resId)
        return this
    }

    /**
     * 重写ContentCustom，添加自己布局
     * @param v ConstraintLayout
     */
    override fun contentCustom(v: ConstraintLayout) {
        val inflater = LayoutInflater.from(context)
        // Inflated against v for layout params but not attached yet; it is added to v at the end.
        val addView = inflater.inflate(R.layout.layout_group_add, v, false)
        val etName = addView.findViewById<CSEditTextView>(R.id.group_add_name)
        val etMobile = addView.findViewById<CSEditTextView>(R.id.group_add_mobile)
        val rgSex = addView.findViewById<RadioGroup>(R.id.group_add_sex)
        val rbSexMale = addView.findViewById<AppCompatRadioButton>(R.id.group_add_sex_male)
        val rbSexFemale = addView.findViewById<AppCompatRadioButton>(R.id.group_add_sex_female)

        // Called once before any typing, so the right button starts disabled while both fields are
        // empty.
        setBtnOkEnable()

        // Caps the mobile field at 11 characters, which matches the exact-length rule in
        // setBtnOkEnable.
        etMobile.setEtFilterLenth(11)

        // Checked ids other than the two buttons leave sex unchanged.
        rgSex.setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.group_add_sex_male -> sex = 0
                R.id.group_add_sex_female -> sex = 1
            }
        }

        etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mName = s.toString()
                Log.e(TAG, "afterTextChanged: ")
                setBtnOkEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        etMobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mMobile = s.toString()
                setBtnOkEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        v.addView(addView)
    }

    /**
     * 姓名不为空且手机号为11位时，确认键enable
     */
    fun setBtnOkEnable() {
        // Only lengths are checked, not content. For example, name "A" with a 10-character mobile
        // stays disabled, and an 11-character mobile enables the button.
        vBtnRight().isEnabled = (mName.length > 0 && mMobile.length == 11)
    }

    /**
     * Click event right
     */
    override fun clickEventRight() {
        // Sends the current values without re-checking them, so the enabled state set by
        // setBtnOkEnable is the only guard.
        super.clickEventRight()
        this.addCall?.callAddData(mName, mMobile, sex)
    }

    /**
     * pullback data
     */
    interface OnCallAddMsg {
        fun callAddData(name: String, mobile: String, sex: Int)
    }

    companion object {

        /**
         * With
         * @return CSDialogAddGroup
         */
        fun with(): CSDialogAddGroup {
            return CSDialogAddGroup()
        }

    }
}
