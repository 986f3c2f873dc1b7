package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.mediaplayer.ai.LrcUtils4
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcInfo4
import dalsanex.ixrovik.listen.mediaplayer.ai.view.LrcRecyclerView
import dalsanex.ixrovik.listen.mediaplayer.ai.view.LrcTextView6

/**
 * The V6 player's AI subtitle page: the chapter's word-timed lines, each an [LrcTextView6], follow
 * playback with the line being played selected and kept in the middle. While the user browses the
 * list (expanded) it stops following, until collapsed or 3 s after the last touch. A status other
 * than loaded shows a line of text in the list's place; tapping it hands the status back to the page.
 * Its font size (small, middle, big) follows the page's font mode ([setFontPos]).
 */
class MediaAIViewV6 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val lines = ArrayList<LrcInfo4>()
    private var playIndex = -1
    private var playing = false
    private var expanded = false
    private var fontPos = 1
    private var startColor = Color.parseColor("#99ffffff")
    private var endColor = Color.parseColor("#e6ffffff")
    private var playColor = LrcUtils4.getPlayColor()
    private var selectBacColor = LrcUtils4.getSelectBacColor()
    private var selectPointColor = LrcUtils4.getPlayColor()
    private var blankSpaceClickListener: (() -> Unit)? = null

    private val listView = LrcRecyclerView(context)
    private val statusView = TextView(context)
    private val collapseRunnable = Runnable { collapse() }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (statusView.visibility == View.VISIBLE || listView.findChildViewUnder(e.x, e.y) == null) {
                blankSpaceClickListener?.invoke()
            }
            return false
        }
    })

    init {
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = LineAdapter()
        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && listView.isUserScrolling) {
                    listView.isUserScrolling = false
                    expanded = true
                    onScreenTouched()
                }
            }
        })
        statusView.gravity = Gravity.CENTER
        statusView.setTextColor(endColor)
        statusView.visibility = View.GONE
        addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(statusView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    fun setOnBlankSpaceClickListener(listener: (() -> Unit)?) {
        blankSpaceClickListener = listener
    }

    /** The listener is told at once of the font size shown (the page's font button changes it through [setFontPos]). */
    fun setFontChangeListener(listener: ((Int) -> Unit)?) {
        listener?.invoke(fontPos)
    }

    /** The font size: 0 small, 1 middle, 2 big. */
    fun setFontPos(pos: Int) {
        fontPos = pos.coerceIn(0, 2)
        listView.adapter?.notifyDataSetChanged()
    }

    fun isExpanded(): Boolean = expanded

    /** Back to following playback, the played line in the middle. */
    fun collapse() {
        removeCallbacks(collapseRunnable)
        expanded = false
        scrollToPlayLine()
    }

    fun onPageResume() {
        if (!expanded) scrollToPlayLine()
    }

    /** Any touch on the page while browsing puts off the return to following playback. */
    fun onScreenTouched() {
        if (!expanded) return
        removeCallbacks(collapseRunnable)
        postDelayed(collapseRunnable, 3000L)
    }

    fun setDataList(list: MutableList<LrcInfo4>?) {
        lines.clear()
        list?.let { lines.addAll(it) }
        playIndex = -1
        listView.adapter?.notifyDataSetChanged()
    }

    /** Selects the line at [position] (ms); with [isAutoScroll] the list follows it unless browsed. */
    fun updatePlayState(isAutoScroll: Boolean, position: Long, isPlaying: Boolean) {
        val index = lines.indexOfLast { it.startTime <= position }
        if (index == playIndex && isPlaying == playing) return
        val old = playIndex
        playIndex = index
        playing = isPlaying
        listView.adapter?.let { adapter ->
            if (old in lines.indices) adapter.notifyItemChanged(old)
            if (index in lines.indices) adapter.notifyItemChanged(index)
        }
        if (isAutoScroll && !expanded && !listView.isUserScrolling) scrollToPlayLine()
    }

    fun setColors(startColor: Int, endColor: Int, playColor: Int, selectBacColor: Int, selectPointColor: Int) {
        this.startColor = startColor
        this.endColor = endColor
        this.playColor = playColor
        this.selectBacColor = selectBacColor
        this.selectPointColor = selectPointColor
        statusView.setTextColor(endColor)
        listView.adapter?.notifyDataSetChanged()
    }

    fun resetView() {
        removeCallbacks(collapseRunnable)
        expanded = false
        setDataList(null)
    }

    /**
     * 0 and -102 show the lines; -100 loading, -101 a failed load (tap to retry), -103 no subtitles
     * yet (tap to urge them); [onClick] hears the status tapped.
     */
    fun updateStatus(status: Int, onClick: (Int) -> Unit) {
        val text = when (status) {
            0, -102 -> null
            -100 -> "字幕加载中…"
            -101 -> "字幕加载失败，点击重试"
            -103 -> "本章暂无字幕，点击催更"
            else -> "本章暂无字幕"
        }
        statusView.text = text
        statusView.visibility = if (text == null) View.GONE else View.VISIBLE
        listView.visibility = if (text == null) View.VISIBLE else View.INVISIBLE
        statusView.setOnClickListener(if (text == null) null else View.OnClickListener { onClick(status) })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(collapseRunnable)
    }

    private fun scrollToPlayLine() {
        if (playIndex !in lines.indices) return
        val manager = listView.layoutManager as? LinearLayoutManager ?: return
        manager.scrollToPositionWithOffset(playIndex, listView.height / 3)
    }

    private inner class LineAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LrcTextView6(parent.context)
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getItemCount(): Int = lines.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as LrcTextView6
            val selected = position == playIndex
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f + 2f * fontPos)
            view.setTextColor(if (selected) endColor else startColor)
            view.changeColorAll(playColor, selectBacColor, selectPointColor)
            view.setData(lines[position], selected, false, selected && playing)
        }
    }
}
