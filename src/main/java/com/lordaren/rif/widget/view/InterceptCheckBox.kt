/*
 * Lets a registered InterceptListener veto clicks on this checkbox; without a listener it behaves
 * as a plain AppCompatCheckBox.
 */
package com.lordaren.rif.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * 可拦截checkbox点击事件的view
 */

class InterceptCheckBox @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.checkboxStyle
) : AppCompatCheckBox(context, attr, defStyleAttr) {

    fun interface InterceptListener {
        fun intercept(): Boolean
    }

    private var interceptListener: InterceptListener? = null

    fun setInterceptListener(listener: InterceptListener) {
        interceptListener = listener
    }

    override fun performClick(): Boolean {
        // A true result skips super.performClick, so the box neither toggles nor notifies its
        // click listener; calling setChecked directly still changes the state.
        return if (interceptListener?.intercept() == true) {
            false
        } else {
            super.performClick()
        }
    }
}
