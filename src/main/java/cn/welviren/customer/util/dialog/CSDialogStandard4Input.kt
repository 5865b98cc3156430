/*
 * Builds a text-input dialog on top of the pair-button base. Builder calls store options in
 * fields, contentCustom turns them into an optional message, a filtered edit field and a live
 * length counter, and extend then applies the title setting and loads any existing text. The right
 * button passes trimmed, non-empty text to its listener and dismisses; empty input only shows a
 * toast and keeps the dialog open. The soft keyboard is asked to show when the dialog is created
 * and is hidden on dismiss.
 */
package cn.welviren.customer.util.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat

import cn.welviren.customer.R
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.widget.CSEditTextView
import cn.welviren.customer.widget.CSTextView

class CSDialogStandard4Input : CSBaseDialogPairButton()
{
    private var msg: CharSequence? = null
    private var inputTxtColor: Int = 0
    private var inputTxtSize: Float = 14F
    private var inputHint: String = ""
    /**
     * Applied as a LengthFilter and used as the counter's denominator, so the default shows
     * "0/1000" before typing.
     */
    private var inputMaxLength: Int = 1000
    /**
     * Zero means no height was set; contentCustom then replaces it with 90dp and writes that back
     * into this field.
     */
    private var inputContainerHeight: Int = 0
    private var inputFilter: InputFilter? = null
    /**
     * Zero leaves the EditText's own input type unchanged.
     */
    private var inputType: Int = 0
    /**
     * Put into the field by extend, with the cursor placed after its last character.
     */
    private var inputExistContent: CharSequence = ""
    private var isDisableTitle = false
    private var isHiddenLengthLimit = false
    private var isNeedInputCenter = false

    companion object
    {
        // Starts a builder chain; every option method below returns this same instance, so options
        // are set before the dialog is shown.
        fun with() = CSDialogStandard4Input()
    }

    fun message(msg: CharSequence): CSDialogStandard4Input
    {
        this.msg = msg
        return this@CSDialogStandard4Input
    }

    fun hint(hint: String): CSDialogStandard4Input
    {
        this.inputHint = hint
        return this@CSDialogStandard4Input
    }

    fun maxLength(length: Int): CSDialogStandard4Input
    {
        this.inputMaxLength = length
        return this@CSDialogStandard4Input
    }

    fun inputHeight(height: Int): CSDialogStandard4Input
    {
        inputContainerHeight = height
        return this@CSDialogStandard4Input
    }

    fun disableTitle(): CSDialogStandard4Input
    {
        isDisableTitle = true
        return this@CSDialogStandard4Input
    }

    fun inputType(type: Int): CSDialogStandard4Input
    {
        inputType = type
        return this@CSDialogStandard4Input
    }

    fun inputFilter(inputFilter: InputFilter): CSDialogStandard4Input
    {
        this.inputFilter = inputFilter
        return this@CSDialogStandard4Input
    }

    fun hideLength(): CSDialogStandard4Input
    {
        isHiddenLengthLimit = true
        return this@CSDialogStandard4Input
    }

    fun existContent(content: CharSequence): CSDialogStandard4Input
    {
        inputExistContent = content
        return this
    }

    fun inputCenter(): CSDialogStandard4Input
    {
        isNeedInputCenter = true
        return this
    }

    /**
     * Adds the message and an input container to the content layout, linking them by id: the
     * message's bottom points at the container and the container's top points back at the message.
     */
    override fun contentCustom(v: ConstraintLayout)
    {
        //msg
        val msgStr = CSTextView(v.context).apply {
            id = R.id.csdsi_ele_msg
            layoutParams = ConstraintLayout.LayoutParams(-1, -2).apply {
                topToTop = ConstraintSet.PARENT_ID
                bottomToTop = R.id.csdsi_ele_input_container
                bottomMargin = CSSysUtil.dp2px(v.context, 15F)
            }
            textSize = 14F
            setTextColor(ResourcesCompat.getColor(this@CSDialogStandard4Input.resources, R.color.grey_8d8b93, null))

            setLineSpacing(CSSysUtil.dp2px(v.context, 5F).toFloat(), 1F)

            text = msg ?: ""
            // Covers both null and empty messages, so the 15dp gap below an absent message is not
            // shown.
            if (TextUtils.isEmpty(msg))
            {
                visibility = View.GONE
            }
        }

        //input
        if (inputContainerHeight == 0)
        {
            inputContainerHeight = CSSysUtil.dp2px(v.context, 90F)
        }
        val inputContainer = ConstraintLayout(v.context).apply {
            id = R.id.csdsi_ele_input_container
            layoutParams = ConstraintLayout.LayoutParams(-1, inputContainerHeight).apply {
                bottomToBottom = ConstraintSet.PARENT_ID
                topToBottom = R.id.csdsi_ele_msg
            }
            setBackgroundResource(R.drawable.shape_corner4_solid_f8f9f9)
            setPadding(
                CSSysUtil.dp2px(v.context, 10F),
                0,
                CSSysUtil.dp2px(v.context, 10F),
                CSSysUtil.dp2px(v.context, 10F))
        }
        //editText
        val editText = CSEditTextView(v.context).apply {
            id = R.id.csdsi_ele_input
            layoutParams = ConstraintLayout.LayoutParams(-1, -1).apply {
                topToTop = ConstraintSet.PARENT_ID
                startToStart = ConstraintSet.PARENT_ID
                endToEnd = ConstraintSet.PARENT_ID
                // Leaves 15dp below the field for the counter row; the hidden-counter branch later
                // sets this back to 0.
                bottomMargin = CSSysUtil.dp2px(requireContext(), 15f)
            }
            textSize = 13F
            setHintTextColor(ResourcesCompat.getColor(this@CSDialogStandard4Input.resources, R.color.grey_8d8b93, null))
            setTextColor(ResourcesCompat.getColor(this@CSDialogStandard4Input.resources, R.color.color_black, null))

            background = null //去掉background

            // Centered text suits short single values; otherwise text starts top-left, like a
            // multi-line note.
            if (isNeedInputCenter)
            {
                gravity = Gravity.CENTER
            }
            else
            {
                gravity = Gravity.TOP or Gravity.START
            }

            // The length cap is always first, so any custom filter only sees text already trimmed
            // to inputMaxLength.
            val filters = if (inputFilter != null)
            {
                arrayOf(InputFilter.LengthFilter(inputMaxLength), inputFilter!!)
            }
            else
            {
                arrayOf(InputFilter.LengthFilter(inputMaxLength))
            }
            setFilters(filters)

            hint = inputHint
            if (this@CSDialogStandard4Input.inputType != 0)
            {
                setInputType(this@CSDialogStandard4Input.inputType)
            }
        }
        //length
        val vwLength = CSTextView(v.context).apply {
            id = R.id.csdsi_ele_input_length
            layoutParams = ConstraintLayout.LayoutParams(-2, -2).apply {
                topToBottom = R.id.csdsi_ele_input
                endToEnd = ConstraintSet.PARENT_ID
                bottomToBottom = ConstraintSet.PARENT_ID
                topMargin = CSSysUtil.dp2px(v.context, 3F)
            }
            setTextColor(ResourcesCompat.getColor(this@CSDialogStandard4Input.resources, R.color.grey_8d8b93, null))
            textSize = 10F
            // Initial counter value; the watcher below keeps it in step with the field.
            text = SpannableString("0/${inputMaxLength}")
        }

        //隐藏字符计数?
        if (isHiddenLengthLimit)
        {
            // INVISIBLE keeps the counter's space in the layout, while removing the margin lets
            // the field reach the container's bottom padding.
            vwLength.visibility = View.INVISIBLE
            editText.layoutParams = (editText.layoutParams as ConstraintLayout.LayoutParams)
                .apply { bottomMargin = 0 }
        }

        //监听输入变化,更新 vwLength
        editText.addTextChangedListener(object : TextWatcher
        {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int)
            {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
            {
                // Counts characters after each change; for example, typing "hey" with the default
                // cap shows "3/1000". The setText in extend also fires this, so preloaded text is
                // counted too.
                vwLength.text = SpannableString("${s?.length ?: 0}/${inputMaxLength}")
            }

            override fun afterTextChanged(s: Editable?)
            {
            }

        })

        //添加到容器里面
        inputContainer.run {
            addView(editText)
            addView(vwLength)
        }

        //添加 children
        v.addView(msgStr)
        v.addView(inputContainer)
    }

    /**
     * Expects contentCustom to have already added the input view to vContentContainer, because it
     * looks the field up by id.
     */
    override fun extend(v: View)
    {
        vTitle().visibility = if (isDisableTitle) View.GONE else View.VISIBLE
        vContentContainer().findViewById<CSEditTextView>(R.id.csdsi_ele_input).apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            // inputExistContent is non-null, so this always runs; with "abc" the field shows "abc"
            // and the cursor sits at index 3, and with the default empty content the cursor is at
            // 0.
            inputExistContent?.let {
                setText(it)
                setSelection(it.length)
            }
        }
    }


    override fun onDismiss(dialog: DialogInterface)
    {
        super.onDismiss(dialog)
        // The keyboard is hidden only when the host context is an AppCompatActivity; any other
        // context skips this step.
        if (context is AppCompatActivity)
        {
            CSSysUtil.hideKeyboardViaFragment(context as AppCompatActivity, requireView())
        }
    }

    /**
     * Passes the input view with null text, then dismisses whatever the listener does; the typed
     * text is not checked here.
     */
    override fun clickEventLeft()
    {
        val vInput = vContentContainer().findViewById<CSEditTextView>(R.id.csdsi_ele_input)
        getListenClickLeftBtn()?.onClickLeft(this@CSDialogStandard4Input, vInput, null)
        dismiss()
    }

    override fun clickEventRight()
    {
        val inputView = vContentContainer().findViewById<CSEditTextView>(R.id.csdsi_ele_input)
        // Leading and trailing whitespace is dropped, so "  hi " becomes "hi" and input of only
        // spaces counts as empty.
        val inputText = inputView
            ?.text
            ?.trim()?.toString() ?: ""
        if (TextUtils.isEmpty(inputText))
        {
            CSToast.t(inputView.context, resources.getString(R.string.toast_input_empty))
        }
        else
        {
            // The listener gets the trimmed string, not the raw field text.
            getListenClickRightBtn()?.onClickRight(this@CSDialogStandard4Input,
                inputView, inputText)
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)
        dialog?.run {
            window?.run {
                // Asks for the soft keyboard to show as soon as the window appears, to go with the
                // focus request in extend.
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }
        }
    }
}
