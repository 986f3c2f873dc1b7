/*
 * Empty FrameLayout subclass with no children or layout logic; @JvmOverloads emits inflation-ready
 * constructors.
 */
package com.lordaren.rif.widget.rtf.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class DynamicRtfView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attr, defStyleAttr)
