// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), a tab indicator library no
// registry serves: a plain FrameLayout that hosts the navigator view and tells it the selected page.
package net.lucode.hackware.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import net.lucode.hackware.magicindicator.abs.IPagerNavigator

open class MagicIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var navigator: IPagerNavigator? = null
        @JvmName("attachNavigator") set(value) {
            field = value
            removeAllViews()
            (value as? View)?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        }

    fun setNavigator(navigator: IPagerNavigator?) {
        this.navigator = navigator
    }

    fun onPageSelected(position: Int) {
        navigator?.onPageSelected(position)
    }
}
