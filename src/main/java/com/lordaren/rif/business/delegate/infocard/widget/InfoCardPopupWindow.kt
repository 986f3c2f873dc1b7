/*
 * A dropdown popup that lists text items beneath an anchor view. The constructor builds one 40dp
 * white row per name inside the layout's item container. Each row reports its index to the
 * listener and then closes the popup. show inflates the layout, sizes the window to fit the rows,
 * attaches the listeners and drops the popup down under the anchor, centered on it.
 */
package com.lordaren.rif.business.delegate.infocard.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import dalsanex.ixrovik.commonlib.utils.DisplayUtils

class InfoCardPopupWindow : PopupWindow {
    private var itemClickListener: OnItemClickListener? = null
    private val itemLayout by lazy {
        contentView.findViewById<LinearLayout>(R.id.rif_business_info_card_popup_content_ll)
    }

    /**
     * Every row is inserted at position 0, so rows appear in reverse order, but the reported index
     * is still the name's position in itemName. For example, with [A, B] the top row is B and it
     * reports 1.
     */
    constructor(context: Context, contentView: View, itemName: List<String>) : super(contentView) {
        itemName.forEachIndexed(fun(index: Int, name: String) {
            val tv = TextView(context)
            tv.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(40f))
            tv.textSize = 14f
            tv.setTextColor(context.resources.getColor(R.color.white))
            tv.gravity = Gravity.CENTER
            tv.text = name
            tv.setOnClickListener {
                // The listener is read at click time, so one set after construction is still used;
                // with no listener, a tap only closes the popup.
                itemClickListener?.onItemClick(tv, index)
                dismiss()
                EventCollector.getInstance().onViewClicked(it)
            }
            itemLayout.addView(tv, 0)
        })
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, index: Int)
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    companion object {
        fun show(
            context: Context,
            itemName: List<String>,
            width: Int,
            anchor: View,
            xOffset: Int,
            yOffset: Int,
            clickListener: OnItemClickListener,
            dismissListener: OnDismissListener? = null
        ): PopupWindow {
            val view = LayoutInflater.from(context).inflate(
                R.layout.rif_business_info_card_popup_window, null
            )
            val window = InfoCardPopupWindow(context, view, itemName)
            window.width = width
            window.setItemClickListener(clickListener)
            // Focusable with outside touches enabled, so a tap outside the popup closes it.
            window.isOutsideTouchable = true
            window.isFocusable = true
            // Height is one 40dp row per item plus 6dp, each converted to pixels; three items give
            // about 126dp.
            val height = itemName.size * DisplayUtils.dpToPx(40f) + DisplayUtils.dpToPx(6f)
            window.height = height
            if (dismissListener != null) {
                window.setOnDismissListener(dismissListener)
            }
            // The x offset centers the popup under the anchor. For example, a 200px anchor and a
            // 120px popup give 100 - 60 + xOffset = 40 + xOffset. This relies on the anchor
            // already being measured.
            window.showAsDropDown(anchor, anchor.measuredWidth / 2 - width / 2 + xOffset, yOffset)
            return window
        }
    }
}
