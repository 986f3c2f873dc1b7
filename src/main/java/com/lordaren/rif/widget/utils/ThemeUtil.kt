package com.lordaren.rif.widget.utils

import android.content.res.ColorStateList
import android.widget.EditText

/**
 * Colours input views in the app's theme colour.
 */
object ThemeUtil {
    /** The edit text's underline in [color]. */
    fun tintEditText(editText: EditText?, color: Int) {
        editText?.backgroundTintList = ColorStateList.valueOf(color)
    }
}
