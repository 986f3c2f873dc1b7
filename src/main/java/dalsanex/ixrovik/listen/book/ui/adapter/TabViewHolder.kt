/*
 * Builds a tab holder around a single wrap-content TextView, set to 18dp text in the app's
 * typeface.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import font.FontHelper

class TabViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView) {
    companion object {
        fun from(parent: ViewGroup): TabViewHolder {
            val tabView = TextView(parent.context)
            tabView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)
            // The typeface is applied at creation, so every bind reuses it and only the text needs
            // setting.
            FontHelper.applyTypeface(parent.context, tabView)
            return TabViewHolder(tabView)
        }
    }
}
