/*
 * Lays out the title, the sub-title and the "more" entrance in one horizontal row centred
 * vertically, with colours and sizes set here. ListenBarCommonBlockView drives it through
 * setTitle, setSubTitle, the entrance methods and the font and size setters.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.pro.R
import font.FontHelper

/**
 * A module's title row: the title, its sub-title, and a "more" entrance on the right that hides
 * while no target is set.
 */
class ModuleTitleViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val titleView = TextView(context)
    val subTitleView = TextView(context)
    val moreView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        titleView.setTextColor(context.getColor(R.color.color_000000))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        subTitleView.setTextColor(context.getColor(R.color.color_66000000))
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        subTitleView.setPadding(resources.getDimensionPixelSize(R.dimen.dimen_4), 0, 0, 0)
        moreView.setTextColor(context.getColor(R.color.color_66000000))
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        moreView.gravity = Gravity.END
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Width 0 with weight 1 lets the sub-title fill the space between the title and the
        // entrance, which pushes the entrance to the right edge.
        addView(subTitleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(moreView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The entrance starts hidden and shows only after setMoreEntrance.
        moreView.visibility = View.GONE
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    /** An empty sub-title leaves no gap after the title. */
    fun setSubTitle(subTitle: String?) {
        subTitleView.text = subTitle
        // INVISIBLE rather than GONE keeps the weighted space, so the entrance stays at the right
        // edge.
        subTitleView.visibility = if (subTitle.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }

    /** The entrance shows the given text, or the default "more" when it is empty. */
    fun setMoreEntrance(text: String?, onClick: OnClickListener) {
        // A null or empty text falls back to the listen_module_more string.
        moreView.text = if (text.isNullOrEmpty()) resources.getString(R.string.listen_module_more) else text
        moreView.visibility = View.VISIBLE
        moreView.setOnClickListener(onClick)
    }

    fun hideMoreEntrance() {
        moreView.visibility = View.GONE
        // Clears the handler too, so a hidden entrance keeps no old target.
        moreView.setOnClickListener(null)
    }

    fun setTitleSize(sp: Int) {
        // Replaces the 16sp set at creation; HorizontalModuleBlock passes 18.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp.toFloat())
    }

    fun setTitleTypeface() {
        FontHelper.applyFont(context, titleView)
    }
}
