/*
 * Empty AppCompatTextView subclass keeping AppCompat text behaviour; @JvmOverloads emits
 * constructors usable from XML inflation.
 */
package com.lordaren.rif.widget.rtf.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class SpannableRtfView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
): AppCompatTextView(context, attr, defStyleAttr)
