/*
 * `item` creates six equal-weight buttons and adds each to the bar as it is built, so the order of
 * the field declarations is the left-to-right order. Field initialisers run before `init`, which
 * is why `init` can already hide the gift button. Each press forwards to the listener set at press
 * time, and does nothing while it is null. Share also calls the tip listener first, and
 * `setElementReport` registers the collect, comment, share and start buttons for exposure.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import exposure.ExposureReporter

/**
 * The detail page's bottom bar: collect, comment, share, gift, reward, and the button that starts
 * listening; each press goes to the [OnToolItemClickListener].
 */
class ToolBoard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Presses arrive with the button's own view, which callers can use, for example, to place a
     * popup.
     */
    interface OnToolItemClickListener {
        fun onStartListenerClick(view: View)
        fun onShieldClick(view: View)
        fun onShareClick(view: View)
        fun onCommentClick(view: View)
        fun onCollectClick(view: View)
        fun onHandselClick(view: View)
        fun onRewardClick(view: View)
    }

    private var listener: OnToolItemClickListener? = null
    private var tipListener: OnClickListener? = null
    private var pagePt = 0
    private var name: String? = null
    private var resourceId = 0L

    /**
     * The buttons appear in the order of these initialisers, so moving a line moves its button on
     * the bar.
     */
    private val collect = item("收藏") { listener?.onCollectClick(it) }
    private val comment = item("评论") { listener?.onCommentClick(it) }
    private val share = item("分享") {
        // The tip listener runs before the share callback, so the tip is dealt with before sharing
        // starts.
        tipListener?.onClick(it)
        listener?.onShareClick(it)
    }
    private val handsel = item("赠送") { listener?.onHandselClick(it) }
    private val reward = item("打赏") { listener?.onRewardClick(it) }
    private val start = item("开始收听") { listener?.onStartListenerClick(it) }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The gift button stays hidden until `showHandsel`.
        handsel.visibility = View.GONE
    }

    /**
     * A width of 0 with weight 1 makes the visible buttons share the width equally, so hiding one
     * with GONE widens the rest. The padding is 24 raw pixels, not dp.
     */
    private fun item(text: String, onClick: (View) -> Unit): TextView = TextView(context).also {
        it.text = text
        it.gravity = Gravity.CENTER
        it.setPadding(0, PADDING, 0, PADDING)
        it.setOnClickListener(onClick)
        addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setOnToolItemClickListener(listener: OnToolItemClickListener?) {
        this.listener = listener
    }

    /** The page type (0 a book, 2 a program) the bar reports under. */
    fun setPagePt(pt: Int) {
        pagePt = pt
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun setId(id: Long) {
        resourceId = id
    }

    /** Registers the bar's buttons for exposure reports. */
    fun setElementReport() {
        // The gift and reward buttons are not in this list, so they are never registered for
        // exposure.
        listOf(collect to "collect", comment to "comment", share to "share", start to "start_listen").forEach { (view, id) ->
            ExposureReporter.reporter().registerExposure(view, id)
        }
    }

    fun setCollectState(collected: Boolean) {
        // The text and the selected state always change together, from the same flag.
        collect.text = if (collected) "已收藏" else "收藏"
        collect.isSelected = collected
    }

    /** The share button's centre, from the bar's left edge. */
    fun getShareCenter(): Int = share.left + share.width / 2

    fun showHandsel() {
        handsel.visibility = View.VISIBLE
    }

    fun hideHandsel() {
        handsel.visibility = View.GONE
    }

    fun hideComment() {
        comment.visibility = View.GONE
    }

    /**
     * Unlike `hideComment`, this returns the bar so calls can be chained.
     */
    fun showComment(): ToolBoard = apply { comment.visibility = View.VISIBLE }

    fun setComment(text: String?) {
        comment.text = text
    }

    /** Runs [listener] (hiding the share tip) when the share button is pressed. */
    fun setOnClickListenerForTip(listener: OnClickListener?) {
        // Each call replaces the previous tip listener; null stops the share button from calling
        // one.
        tipListener = listener
    }

    private companion object {
        const val PADDING = 24
    }
}
