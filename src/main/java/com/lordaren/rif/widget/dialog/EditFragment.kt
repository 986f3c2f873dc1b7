/*
 * Shows a centred dialog with one text field and configures it from EditParams passed in the
 * arguments. createBuilder sets the window style and createContentView inflates the layout, then
 * onAttach finds a callback on the parent fragment or host context. onCreate reads the parameters,
 * and onViewCreated applies them and wires the clear, negative and positive buttons. The view
 * properties below are lazy and read contentView, so they only work once createContentView has
 * run.
 */
package com.lordaren.rif.widget.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.lordaren.mlive.mui.hostingdialog.BaseDialogFragment
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.common.ui.click
import com.lordaren.rif.widget.R
import com.lordaren.rif.widget.model.edit.EditParams

@DialogRouter(tag = "EditFragment")
class EditFragment : BaseDialogFragment() {

    /**
     * Assigned in createContentView; touching any lazy view property before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contentView: View
    private lateinit var editParams: EditParams

    // Consulted by the dialog buttons before the dialog is dismissed
    private var callback: EditCallback? = null

    private val tvTitle: TextView by lazy { contentView.findViewById<TextView>(R.id.rif_widget_fragment__edit_title) }
    private val etEditor: EditText by lazy { contentView.findViewById<EditText>(R.id.rif_widget_fragment_edit_editor) }
    private val tvReminder: TextView by lazy { contentView.findViewById<TextView>(R.id.rif_widget_fragment_edit_remainder) }
    private val ivClear: ImageView by lazy { contentView.findViewById<ImageView>(R.id.rif_widget_fragment_edit_clear) }
    private val tvPositive: TextView by lazy { contentView.findViewById<TextView>(R.id.rif_widget_fragment_edit_positive) }
    private val tvNegative: TextView by lazy { contentView.findViewById<TextView>(R.id.rif_widget_fragment_edit_negative) }

    /**
     * Host-side gates: validateInput decides whether the positive button closes the dialog, and
     * canDismiss decides whether the negative button does.
     */
    interface EditCallback : BaseDialogFragment.DialogListener {
        fun validateInput(inputText: String): Boolean

        fun canDismiss(): Boolean
    }

    /**
     * Hides the keyboard attached to the editor before the dialog closes, for every close path
     * that goes through this method.
     */
    override fun dismiss() {
        KeyboardUtils.hideSoftInput(etEditor)
        super.dismiss()
    }

    override fun createBuilder(context: Context): Builder {
        val radius = context.resources.getDimension(R.dimen.rif_widget_fragment_edit_radius)
        val builder = Builder()
        builder.setStyle2(STYLE_NO_TITLE)
        builder.setTheme(R.style.MLiveDialogStyle)
        builder.setGravity(Gravity.CENTER)
        builder.setAnimStyle(R.style.MLiveDialogRiseUpStyle)
        builder.setBackgroundColor(Color.WHITE)
        builder.setDimBehind(true)
        builder.setCanceledOnTouchOutside(false)
        builder.setCornerRadii(radius, radius, radius, radius)
        builder.setWidth(context.resources.getDimensionPixelSize(R.dimen.rif_widget_fragment_edit_width))
        return builder
    }

    override fun createContentView(
        activity: Context?,
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View? {
        val contentView = inflater.inflate(R.layout.rif_widget_fragment_edit, container, false)
        this.contentView = contentView
        return contentView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked first. If neither it nor the context implements
        // EditCallback, callback stays null and both buttons dismiss without asking.
        callback = parentFragment as? EditCallback ?: context as? EditCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to a default EditParams when the argument is missing or of another type.
        editParams = arguments?.getSerializable("KEY_EDIT") as? EditParams ?: EditParams()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editParams.title?.apply {
            tvTitle.text = this
        }
        // Zero means "not set" here and for the other colours and maxLength, so the layout's own
        // values remain.
        if (editParams.titleColor != 0) {
            tvTitle.setTextColor(editParams.titleColor)
        }
        etEditor.inputType = editParams.inputType
        if (editParams.maxLength != 0) {
            // Replaces all existing filters. For example, maxLength 20 caps typed or pasted text
            // at 20 characters.
            etEditor.filters = arrayOf(InputFilter.LengthFilter(editParams.maxLength))
        }
        editParams.defaultText?.apply {
            etEditor.setText(this)
        }
        if (editParams.textColor != 0) {
            etEditor.setTextColor(editParams.textColor)
        }
        editParams.reminder?.apply {
            tvReminder.text = this
        }
        editParams.negativeText?.apply {
            tvNegative.text = this
        }
        if (editParams.negativeColor != 0) {
            tvNegative.setTextColor(editParams.negativeColor)
        }
        editParams.positiveText?.apply {
            tvPositive.text = this
        }
        if (editParams.positiveColor != 0) {
            tvPositive.setTextColor(editParams.positiveColor)
        }


        // Clearing empties the text and does not consult the callback.
        ivClear.click {
            etEditor.setText("")
        }
        tvNegative.click {
            // The dialog closes only when there is no callback or canDismiss returns true.
            if (null == callback || callback!!.canDismiss()) {
                dismiss()
            }
        }
        tvPositive.click {
            // The current text is passed for validation. If validateInput returns false, the
            // dialog stays open with the text unchanged.
            if (null == callback
                || callback!!.validateInput(etEditor.text.toString())) {
                dismiss()
            }
        }
        // Opens the keyboard on the editor once all parameters have been applied.
        KeyboardUtils.showSoftInput(etEditor)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
