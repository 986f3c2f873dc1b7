/*
 * Builds a Dialog from one layout with a transparent window background and returns it unshown. The
 * three public helpers only pick defaults and forward to create. A non-zero title resource wins
 * over the title text, and empty text hides the title or a button.
 */
package com.lordaren.rif.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lordaren.rif.widget.R

/**
 * The room's alert: a title (text or resource; empty: none), the content and one or two buttons,
 * the positive one in the theme's colour. A button click runs its listener and closes the alert.
 */
object CommonDialog {

    fun create(
        context: Context,
        title: String?,
        titleRes: Int,
        content: String?,
        positiveText: String?,
        positiveButtonClickListener: View.OnClickListener?,
        negativeText: String? = null,
        negativeButtonClickListener: View.OnClickListener? = null,
        primaryColor: Int = 0,
        cancelable: Boolean = true,
    ): Dialog {
        val dialog = Dialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.rif_widget_dialog_common, null, false)
        // With titleRes set to a string resource and title "Hi", the resource's text is shown.
        val titleText = if (titleRes != 0) context.getString(titleRes) else title
        view.findViewById<TextView>(R.id.rif_widget_dialog_common_title).apply {
            text = titleText
            // A null or empty title removes the title view instead of leaving a blank line.
            visibility = if (titleText.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.rif_widget_dialog_common_content).text = content
        // bindButton returns null for a hidden button, so the colour goes only on a shown positive
        // button, and only when primaryColor is non-zero; 0 keeps the layout's colour.
        bindButton(dialog, view.findViewById(R.id.rif_widget_dialog_common_positive), positiveText, positiveButtonClickListener)
            ?.takeIf { primaryColor != 0 }?.setTextColor(primaryColor)
        // The negative text defaults to null, so the one-button forms hide this button.
        bindButton(dialog, view.findViewById(R.id.rif_widget_dialog_common_negative), negativeText, negativeButtonClickListener)
        dialog.setContentView(view)
        dialog.setCancelable(cancelable)
        // One flag controls both back-press and outside-touch cancelling.
        dialog.setCanceledOnTouchOutside(cancelable)
        // The transparent window background leaves only the layout's own background visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    /**
     * createDialog and showConfirmDialog forward the same way; cancelable stays true.
     */
    fun createDialog(
        context: Context,
        title: String?,
        content: String? = null,
        positiveText: String? = null,
        positiveListener: View.OnClickListener? = null,
        negativeText: String? = null,
        negativeListener: View.OnClickListener? = null,
        themeColor: Int = 0,
    ): Dialog = create(context, title, 0, content, positiveText, positiveListener, negativeText, negativeListener, themeColor)

    fun showConfirmDialog(
        context: Context,
        title: String? = null,
        content: String? = null,
        confirmText: String? = null,
        confirmListener: View.OnClickListener? = null,
        cancelText: String? = null,
        cancelListener: View.OnClickListener? = null,
        themeColor: Int = 0,
    ): Dialog = create(context, title, 0, content, confirmText, confirmListener, cancelText, cancelListener, themeColor)

    /**
     * Only this helper gives a default button text, from the ok string resource, when confirmText
     * is null.
     */
    fun showTipDialog(
        context: Context,
        content: String?,
        confirmText: String? = null,
        confirmListener: View.OnClickListener? = null,
        themeColor: Int = 0,
    ): Dialog = create(
        context, null, 0, content, confirmText ?: context.getString(R.string.rif_widget_dialog_common_ok),
        confirmListener, null, null, themeColor
    )

    /** Shows [text] on [button] when there is one; the click runs [listener] and closes the dialog. */
    private fun bindButton(dialog: Dialog, button: TextView, text: String?, listener: View.OnClickListener?): TextView? {
        if (text.isNullOrEmpty()) {
            button.visibility = View.GONE
            return null
        }
        button.text = text
        button.setOnClickListener {
            // The listener runs before dismiss, so it still sees the dialog showing.
            listener?.onClick(it)
            dialog.dismiss()
        }
        return button
    }
}
