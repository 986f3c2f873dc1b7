package com.lordaren.rif.widget.dialog.factory

import android.view.View

/**
 * What a confirm dialog shows: its title, buttons, theme colour, the action of a link in its text,
 * and whether it can be cancelled.
 */
class DialogBuilder {

    /** A button's text (null keeps the layout's) and its action. */
    class DialogButton(val text: String? = null, val listener: ((View) -> Unit)? = null)

    /** How the confirm button is drawn: in the theme colour. */
    class DialogOption(val themeColor: Int)

    private var title: String? = null
    private var themeColor = 0
    private var linkClickListener: ((View) -> Unit)? = null
    private val cancelButton = DialogButton()
    private val confirmButton = DialogButton()

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setThemeColor(color: Int) {
        themeColor = color
    }

    fun setOnLinkClickListener(listener: (View) -> Unit) {
        linkClickListener = listener
    }

    fun title(): String? = title

    fun cancelable(): Boolean = true

    fun cancelableOutside(): Boolean = false

    fun cancelButton(): DialogButton = cancelButton

    fun confirmButton(): DialogButton = confirmButton

    fun confirmOption(): DialogOption = DialogOption(themeColor)
}
