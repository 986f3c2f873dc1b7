/*
 * Builds a row of equally wide text tabs from a title list. select recolours every tab and calls
 * the page callback only when the selection actually changes.
 */
package dalsanex.ixrovik.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import dalsanex.ixrovik.pro.R

/** The home screen's bottom tab bar: one text tab a page, the selected one highlighted. */
class HomeTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private var listener: ((Int) -> Unit)? = null
    var selectedIndex = -1
        private set

    init {
        orientation = HORIZONTAL
    }

    fun setTabs(titles: List<String>, onSelected: (Int) -> Unit) {
        removeAllViews()
        // This reset makes select(0) after a new setTabs call fire the callback even if tab 0 was
        // selected before.
        selectedIndex = -1
        listener = onSelected
        // Each tab has width 0 and weight 1, so the row is split evenly.
        titles.forEachIndexed { index, title ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                // These paddings are raw pixels.
                setPadding(0, 24, 0, 24)
                setOnClickListener { select(index) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun select(index: Int) {
        // A repeated or out-of-range index is ignored, with no recolouring and no callback.
        if (index == selectedIndex || index !in 0 until childCount) return
        selectedIndex = index
        for (i in 0 until childCount) {
            val color = if (i == index) R.color.home_tab_selected else R.color.home_tab_normal
            (getChildAt(i) as TextView).setTextColor(ContextCompat.getColor(context, color))
        }
        listener?.invoke(index)
    }
}
