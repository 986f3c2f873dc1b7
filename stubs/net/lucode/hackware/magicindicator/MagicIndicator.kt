// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), a tab indicator library no
// registry serves: a plain FrameLayout that hosts the navigator view.
package net.lucode.hackware.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class MagicIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
