package com.lordaren.rif.widget.dialog.comon

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import com.lordaren.rif.widget.dialog.factory.DialogBuilder

/**
 * The views of a shown CustomDialog, looked up by id, with the binders its listeners use.
 */
class DialogViewHolder(private val rootView: View, private val dialog: CustomDialog) {

    fun getView(@IdRes id: Int): View? = rootView.findViewById(id)

    fun setText(@IdRes id: Int, text: CharSequence?) {
        (getView(id) as? TextView)?.text = text
    }

    /**
     * A button keeps its layout text unless the spec gives one; a click runs the spec's action,
     * then closes the dialog when [dismiss] is set.
     */
    fun bindButton(@IdRes id: Int, button: DialogBuilder.DialogButton?, dismiss: Boolean) {
        val view = getView(id) as? TextView ?: return
        button?.text?.let { view.text = it }
        view.setOnClickListener {
            button?.listener?.invoke(it)
            if (dismiss) {
                dialog.dismissAllowingStateLoss()
            }
        }
    }

    /** Colours the view in the option's theme colour (0 keeps the layout's). */
    fun bindOption(@IdRes id: Int, option: DialogBuilder.DialogOption?) {
        val color = option?.themeColor ?: 0
        if (color != 0) {
            getView(id)?.backgroundTintList = ColorStateList.valueOf(color)
        }
    }
}
