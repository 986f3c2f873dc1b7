/*
 * Builds and shows a horizontal row of text menu items in a popup centered above an anchor view,
 * with an optional background and arrow color. A Builder fills one window with items and styling.
 * showPopup dismisses any popup from an earlier build that is still showing, keeps the new one in
 * a weak static reference, and calls showAnchored. showAnchored inflates the layout and passes the
 * items whose isVisible returns true to MenuAdapter, which binds one centered TextView per item. A
 * tap runs the item's onClick and dismisses the window when that returns true.
 */
package com.lordaren.rif.widget.popupwindow

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.common.ui.toMeasureSpec
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.R
import dalsanex.ixrovik.commonlib.utils.DisplayUtils
import com.lordaren.rif.widget.view.TriangleView
import java.lang.ref.WeakReference

/**
 * Horizontal menu popup shown centered above an anchor view; built through [Builder].
 */
internal class CustomMenuPopupWindow private constructor() : PopupWindow(WRAP_CONTENT, WRAP_CONTENT) {

    companion object {
        /**
         * Holds the window shown most recently by any Builder so the next showPopup can dismiss
         * it; the weak reference means a dismissed window is not kept alive by the companion.
         */
        private var instance: WeakReference<CustomMenuPopupWindow>? = null
    }

    /**
     * Both lookups resolve lazily against contentView, so they must first be read only after
     * showAnchored has inflated and assigned the menu layout.
     */
    private val contentRecyclerView by lazy {
        contentView.findViewById<RecyclerView>(R.id.rif_widget_popup_window_menu_content)
    }

    private val arrowView by lazy {
        contentView.findViewById<TriangleView>(R.id.rif_widget_popup_window_menu_arrow)
    }

    /**
     * Items in insertion order; visibility is filtered only when the popup is shown, not when
     * items are added.
     */
    private val items = ArrayList<MenuItem>(1)
    private var background: Drawable? = null
    /**
     * Null leaves the arrow's paint untouched.
     */
    private var arrowColor: Int? = null

    private fun showAnchored(context: Context, root: View, offsetX: Int, offsetY: Int) {
        Logger.info(
            "CustomMenuPopupWindow",
            "[show] " + "root:$root, offsetX:$offsetX, offsetY:$offsetY"
        )

        contentView = LayoutInflater.from(context).inflate(
            R.layout.rif_widget_popup_window_menu,
            null,
            false
        )

        // Visibility is checked once here, so an item whose predicate changes later keeps its
        // state until the next show.
        val data = items.filter { it.isVisible() }
        contentRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        contentRecyclerView.adapter = MenuAdapter(context, data, this)
        contentRecyclerView.background = background
        arrowColor?.let {
            arrowView.setPaintColor(it)
        }

        // The content is measured before showing because its size is needed to compute the offsets
        // below.
        contentView.measure(toMeasureSpec(width), toMeasureSpec(height))
        val contentW: Int = contentView.measuredWidth
        val contentH: Int = contentView.measuredHeight

        Logger.info("CustomMenuPopupWindow", "[show] " + "w:$contentW, h:$contentH")

        // Example: a 100x40 anchor and 200x60 content with zero offsets give xOff 50-100=-50 and
        // yOff -40-60=-100, so the popup is centered horizontally and its bottom meets the
        // anchor's top.
        val xOff = root.measuredWidth / 2 - contentView.measuredWidth / 2 + offsetX  //To keep it centered
        val yOff = -root.measuredHeight - contentView.measuredHeight + offsetY
        showAsDropDown(root, xOff, yOff, Gravity.START)
    }

    /**
     * MenuAdapter reads label, text color and size when it binds a row, so changes made after
     * showing appear only when that row is bound again.
     */
    abstract class MenuItem(context: Context) {

        abstract val label: String

        //前景色
        var textColor: Int = 0xFF000000.toInt()

        //文本大小
        var textSize: Float = 14f

        //背景
        val background: Drawable? = null

        //是否可见
        abstract fun isVisible(): Boolean

        //点击回调，返回true时关闭弹窗
        abstract fun onClick(): Boolean
    }

    class CopyMenuItem(
        val context: Context,
        private val textView: TextView,
        private val callback: MenuCallback?,
        private val isAvailable: ((context: Context) -> Boolean)? = null
    ) : MenuItem(context) {

        override fun isVisible(): Boolean {
            // With no predicate the item is shown; otherwise the predicate decides each time the
            // popup is shown.
            return isAvailable?.invoke(context) ?: true
        }

        override fun onClick(): Boolean {
            val clipboardManager = textView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the view's current text as plain text with no label, or the callback's
            // replacement when transformText returns non-null; with no callback the text is copied
            // unchanged and the popup stays open because the null comparison is false.
            var addition: CharSequence = textView.text
            callback?.transformText(addition)?.let { addition = it }
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, addition))
            return callback?.shouldDismiss(addition) == true
        }

        override val label: String
            get() = context.getString(R.string.rif_common_copy)
    }

    class AtMenuItem(
        val context: Context,
        private val textView: TextView,
        private val callback: MenuCallback?,
        private val isAvailable: ((context: Context) -> Boolean)? = null
    ) : MenuItem(context) {

        override fun isVisible(): Boolean {
            return isAvailable?.invoke(context) ?: true
        }

        /**
         * The text only goes through the callback, which alone decides dismissal; a missing
         * callback keeps the popup open.
         */
        override fun onClick(): Boolean {
            var addition: CharSequence = textView.text
            callback?.transformText(addition)?.let { addition = it }
            return callback?.shouldDismiss(addition) == true
        }

        override val label: String
            get() = context.getString(R.string.rif_widget_popup_window_menu_option_at)
    }

    class Builder {
        /**
         * Each Builder owns exactly one window, so every setter changes it directly and showPopup
         * returns that same instance.
         */
        private val target = CustomMenuPopupWindow()

        @Suppress("unused")
        fun addItems(items: List<MenuItem>): Builder {
            target.items.addAll(items)
            return this
        }

        @Suppress("unused")
        fun setArrowColor(color: Int): Builder {
            target.arrowColor = color
            return this
        }

        @Suppress("unused")
        fun setPopupBackground(background: Drawable?): Builder {
            target.background = background
            return this
        }

        /**
         * Applies only to items already added, so call it after addItems; items added later keep
         * the default opaque black.
         */
        fun setTextColor(color: Int): Builder {
            target.items.forEach {
                it.textColor = color
            }
            return this
        }

        /**
         * Same ordering rule as setTextColor; items added later keep size 14.
         */
        fun setTextSize(size: Float): Builder {
            target.items.forEach {
                it.textSize = size
            }
            return this
        }

        fun setOutsideTouchable(outsideTouchable: Boolean): Builder {
            target.isOutsideTouchable = outsideTouchable
            return this
        }

        fun showPopup(context: Context, root: View, offsetX: Int, offsetY: Int): PopupWindow {
            // Dismisses a still-showing popup from an earlier show so that at most one menu built
            // this way is visible at a time.
            instance?.get()?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            instance = WeakReference(target)
            target.showAnchored(context, root, offsetX, offsetY)
            return target
        }
    }

    private class MenuAdapter(
        val context: Context,
        data: List<MenuItem>,
        val popupWindow: CustomMenuPopupWindow
    ) : RecyclerView.Adapter<MenuAdapter.MenuHolder>() {
        private val items = data

        class MenuHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

        private val padding = DisplayUtils.dpToPx(13f)

        override fun onBindViewHolder(holder: MenuHolder, position: Int) {
            val item = items[position]
            holder.textView.apply {
                text = item.label
                // On each tap the dismiss decision runs first, and then the click is reported to
                // EventCollector.
                setOnClickListener {
                    if (item.onClick()) {
                        popupWindow.dismiss()
                    }
                    EventCollector.getInstance().onViewClicked(it)
                }
                setTextColor(item.textColor)
                textSize = item.textSize
                background = item.background
            }
            /**
             * Reports each bind with its position and item id to EventCollector.
             */
            EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
        }

        /**
         * Height matches the RecyclerView so all rows share its height, and the 13 dp horizontal
         * padding spaces the labels apart.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuHolder {
            val view = TextView(context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
                )
                setPadding(padding, 0, padding, 0)
                gravity = Gravity.CENTER
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
            return MenuHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    /**
     * transformText passes text through by default; implementers must supply shouldDismiss.
     */
    interface MenuCallback {
        /**
         * 对文本的转换，返回null时沿用原文本
         */
        fun transformText(src: CharSequence?): CharSequence? = src

        /**
         * 是否需要主动隐藏
         */
        fun shouldDismiss(text: CharSequence?): Boolean
    }
}
