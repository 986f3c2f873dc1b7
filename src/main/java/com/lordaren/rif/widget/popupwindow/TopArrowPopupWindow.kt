/*
 * Shows a text bubble popup with a triangle arrow as a drop-down from an anchor view. The
 * companion's show inflates the default or a given layout and can tint the bubble background and
 * the arrow with one color. It then builds the window, whose init sets the text and shifts the
 * arrow by leftMargin, and places it with showAsDropDown.
 */
package com.lordaren.rif.widget.popupwindow

import android.content.Context
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.lordaren.rif.widget.R
import com.lordaren.rif.widget.view.TriangleView

class TopArrowPopupWindow(context: Context, contentView: View, leftMargin: Int, content: String) :
    PopupWindow(contentView) {

    private val arrow by lazy {
        contentView.findViewById<TriangleView>(R.id.rif_widget_pop_menu_arrow)
    }

    private val windowContent by lazy {
        contentView.findViewById<TextView>(R.id.rif_widget_popup_content_tv)
    }

    init {
        windowContent.text = content
        (arrow.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = leftMargin
        // The layout is requested again so the changed left margin takes effect on the next layout
        // pass.
        arrow.requestLayout()
    }

    companion object {

        fun show(
            context: Context, content: String,
            popWidth: Int, xOff: Int, yOff: Int, leftMargin: Int, pointView: View,
            gravity: Int = Gravity.START,
            layoutRes: Int = 0,
            color: Int = 0
        ): PopupWindow {
            // A custom layoutRes must contain the same text and arrow ids, because the lookups
            // below and in init expect them.
            val view =
                LayoutInflater.from(context)
                    .inflate(if (layoutRes == 0) R.layout.rif_widget_layout_top_arrow_popup_window else layoutRes, null)
            // Zero means no tint, so a fully transparent color cannot be requested; SRC_ATOP
            // recolors the drawable's drawn pixels and keeps its shape.
            if (color != 0) {
                view.findViewById<TextView>(R.id.rif_widget_popup_content_tv).background.setColorFilter(
                    color,
                    PorterDuff.Mode.SRC_ATOP
                )
                view.findViewById<TriangleView>(R.id.rif_widget_pop_menu_arrow).setPaintColor(color)
            }

            val popMenu = TopArrowPopupWindow(context, view, leftMargin, content)
            popMenu.width = popWidth
            popMenu.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popMenu.isOutsideTouchable = true
            popMenu.showAsDropDown(pointView, xOff, yOff, gravity)
            return popMenu
        }
    }
}
