/*
 * Shows text links in one horizontal row that scrolls on its own. setData rebuilds the row,
 * dropping links without text and hiding the view when none remain. startScroll then posts a
 * runnable that moves the row 2 px every 30 ms and reposts itself until stopScroll or detaching
 * from the window removes it. Because startScroll does nothing while the view is not visible, it
 * has to come after a setData that found links.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.book.data.TextLinkResp
import dalsanex.ixrovik.listen.databinding.LayoutListenbarNovelDanMuItemBinding
import jump.JumpUtil

/**
 * The text links of a listen-bar page as one line of bullet items that scrolls by itself while
 * it runs ([startScroll] / [stopScroll]), starting over at the end; a tap opens the link. The view
 * hides when there is no link.
 */
class DanmakuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    private val items = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private val itemSpace = DensityUtil.dp2px(context, 8.0)
    /**
     * Keeps a second scroll loop from being posted, and lets a step that is already queued stop
     * itself.
     */
    private var scrolling = false

    private val scrollStep = object : Runnable {
        override fun run() {
            if (!scrolling) return
            // The row scrolls only when it is wider than the view, and at the end it jumps back to
            // the start. A 600 px row in a 400 px view gives an end of 200, so the row wraps after
            // 100 steps of 2 px.
            val end = items.width - width
            if (end > 0) {
                if (scrollX >= end) scrollTo(0, 0) else scrollBy(SCROLL_STEP_PX, 0)
            }
            postDelayed(this, SCROLL_INTERVAL_MS)
        }
    }

    init {
        isHorizontalScrollBarEnabled = false
        addView(items)
        visibility = GONE
    }

    fun setData(textLinks: List<TextLinkResp.TextLink>?) {
        items.removeAllViews()
        // The row goes back to its start so that new links don't appear mid-scroll.
        scrollTo(0, 0)
        val links = textLinks.orEmpty().filter { !it.text.isNullOrEmpty() }
        visibility = if (links.isEmpty()) GONE else VISIBLE
        links.forEach { link ->
            val item = LayoutListenbarNovelDanMuItemBinding.inflate(LayoutInflater.from(context), items, false)
            item.iconImage.visibility = View.GONE
            item.contentText.text = link.text
            item.root.setOnClickListener {
                link.url?.takeIf { it.isNotEmpty() }?.let { JumpUtil.openUrl(it) }
            }
            items.addView(item.root, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                marginEnd = itemSpace
            })
        }
    }

    fun startScroll() {
        if (scrolling || visibility != VISIBLE) return
        scrolling = true
        postDelayed(scrollStep, SCROLL_INTERVAL_MS)
    }

    fun stopScroll() {
        scrolling = false
        removeCallbacks(scrollStep)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopScroll()
    }

    private companion object {
        const val SCROLL_STEP_PX = 2
        const val SCROLL_INTERVAL_MS = 30L
    }
}
