/*
 * Supplies a bottom arrow popup's content container on demand by looking up that LinearLayout
 * inside the given content view.
 */
package com.lordaren.rif.widget.popupwindow

import android.view.View
import android.widget.LinearLayout
import com.lordaren.rif.widget.R

class BottomArrowItemLayoutLambda(private val contentView: View) : () -> LinearLayout {
    override fun invoke(): LinearLayout {
        return contentView.findViewById(R.id.rif_widget_popup_window_bottom_arrow_content)
    }
}
