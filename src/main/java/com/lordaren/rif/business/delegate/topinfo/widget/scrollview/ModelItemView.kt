package com.lordaren.rif.business.delegate.topinfo.widget.scrollview

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The text item (type 1): the item's tag as one line of text, in the item's colour when it is a
 * [ScrollTextItem] that sets one.
 */
class ModelItemView(model: CustomScrollView.ScrollItem) : ItemView(model.type) {

    override fun createView(context: Context, parent: ViewGroup): View = TextView(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        gravity = Gravity.CENTER_VERTICAL
        maxLines = 1
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
    }

    override fun onBind(view: View, model: CustomScrollView.ScrollItem) {
        (view as TextView).apply {
            text = model.tag
            setTextColor((model as? ScrollTextItem)?.textColor ?: Color.WHITE)
        }
    }
}
