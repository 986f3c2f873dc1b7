/*
 * Shows a list of text options in a focusable popup placed centred just above an anchor view, and
 * reports which row was tapped. The companion show() inflates the content, builds the window,
 * attaches the caller's click and dismiss listeners, measures the content and positions it from
 * the anchor's window coordinates. The init block wires a reversed vertical list to a private
 * adapter. A tap on a row goes from the adapter to an internal listener, which forwards it to the
 * caller's listener and then closes the popup.
 */
package com.lordaren.rif.business.delegate.gift.panel.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.common.ui.bindAction
import dalsanex.ixrovik.commonlib.utils.dp2px
import com.lordaren.rif.widget.view.MaxHeightRecyclerView

class GiftCountOptionsPopupWindow private constructor(view: View, list: List<String>) :
    PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    companion object {

        /**
         * Example of the placement: an anchor at x=100 with width 60 and content 120 wide gives x
         * = 100 + (30 - 60) = 70. The popup's top sits one content height above the anchor's top,
         * so its bottom edge touches the anchor.
         */
        fun show(
            context: Context,
            anchor: View,
            itemName: List<String>,
            listener: OnItemClickListener,
            dismissListener: PopupWindow.OnDismissListener?,
        ): PopupWindow {
            val contentView = LayoutInflater.from(context).inflate(R.layout.rif_business_gift_panel_count_options_popup_window, null)
            val popup = GiftCountOptionsPopupWindow(contentView, itemName)
            popup.setListener(listener)
            popup.setOnDismissListener(dismissListener)
            popup.isOutsideTouchable = true
            // Measuring must come before the offsets below are computed, because they read the
            // content's measured width and height.
            popup.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val location = IntArray(2)
            anchor.getLocationInWindow(location)
            // Centre the popup horizontally on the anchor, directly above it
            popup.showAtLocation(
                anchor, Gravity.NO_GRAVITY, location[0] + (anchor.measuredWidth / 2 - contentView.measuredWidth / 2), location[1] - contentView.measuredHeight
            )
            return popup
        }
    }

    /**
     * Stays null until setListener is called; until then a tap still closes the popup but reports
     * nothing.
     */
    private var listener: OnItemClickListener? = null

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    private val context = view.context

    private val rvList by lazy { view.findViewById<MaxHeightRecyclerView>(R.id.rif_business_gift_panel_count_options_list) }
    private val adapter by lazy { OptionsAdapter(context) }
    /**
     * Forwards the click to the caller before dismissing, so the caller sees the choice before any
     * dismiss listener runs.
     */
    private val itemClickListener = object : GiftCountOptionsPopupWindow.OnItemClickListener {
        override fun onItemClick(v: View, position: Int) {
            listener?.onItemClick(v, position)
            dismiss()
        }
    }

    /**
     * This block is placed after the property initializers above, so adapter and itemClickListener
     * already exist when it runs. Moving it higher would leave itemClickListener null when it is
     * handed to the adapter.
     */
    init {
        rvList.adapter = adapter
        // With a reversed layout, position 0 is drawn at the bottom of the list, nearest the
        // anchor.
        rvList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true).apply {
            stackFromEnd = true
        }
        adapter.listener = itemClickListener
        adapter.setData(list)
        // Scrolling to position 0 brings the first option into view at the bottom, next to the
        // anchor.
        rvList.scrollToPosition(0)
    }


    interface OnItemClickListener {

        fun onItemClick(v: View, position: Int)
    }

    /**
     * Builds each row as a plain TextView in code, so the adapter needs no item layout.
     */
    private class OptionsAdapter(val context: Context) : RecyclerView.Adapter<OptionsAdapter.OptionsVH>() {

        var listener: OnItemClickListener? = null

        private val data = ArrayList<String>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionsVH {
            val itemView = TextView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40F))
                textSize = 14F
                setTextColor(context.resources.getColor(com.lordaren.rif.widget.R.color.white))
                gravity = Gravity.CENTER
            }
            return OptionsVH(itemView)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: OptionsVH, position: Int) {
            val name = data[position]
            holder.textView.text = name
            // The row's position is captured when the row is bound. This stays correct because
            // data only changes through setData, which rebinds every row.
            holder.textView.bindAction {
                listener?.onItemClick(it, position)
            }
            // Reports the bind to the event collector, passing the adapter's item id for that
            // position.
            EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
        }

        /**
         * Copies the caller's list into the adapter's own list, so later changes to the caller's
         * list have no effect until setData is called again.
         */
        fun setData(list: List<String>) {
            data.clear()
            data.addAll(list)
            notifyDataSetChanged()
        }

        class OptionsVH(val textView: TextView) : RecyclerView.ViewHolder(textView)
    }
}
