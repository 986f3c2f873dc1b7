/*
 * Empty View subclass; @JvmOverloads emits the constructor overloads that XML inflation and Java
 * code call.
 */
package com.lordaren.rif.widget.rtf.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

class CanvasRtfView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(
    context,
    attr,
    defStyleAttr
)
