/*
 * Shows timed text lines (LrcInfo) in a vertical RecyclerView, highlights the line that matches
 * the playback position and keeps it scrolled into place. The host calls setDataList, then calls
 * updateSelection again and again with the player position; the inner adapter finds the playing
 * row, restyles only the rows that changed through payload notifications, and scrolls. The adapter
 * and view holder read shared state from this outer view: colors, font sizes, userScrolling,
 * curIndex (drag selection) and editPending/pendingIndex (edit marker). Delayed runnables posted
 * on this view return the list to playback after a drag, clear the edit marker, and are removed on
 * detach. A long press opens a popup over the list with play, feedback and share actions.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.graphics.PointF
import android.graphics.Typeface
import android.os.Bundle
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.databinding.LayoutPlayerAiLrcBinding
import dalsanex.ixrovik.listen.mediaplayer.ai.LrcWordUtils
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcInfo
import dalsanex.ixrovik.listen.mediaplayer.ai.view.LrcTextView
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.PlayerAiFragment
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import numbers.NumberParser
import events.LrcStartEvent
import events.ProgressDragEvent
import keys.ResourceIds
import org.greenrobot.eventbus.EventBus
import player.PlayerManager
import router.RouterFacade
import config.RemoteConfigUtils
import kotlin.math.max
import kotlin.math.min

class MediaAiLrcView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the text and background views of one row; init applies the LrcWordUtils default
     * colors, and every bind replaces them with this view's current colors, which differ after
     * applyColor.
     */
    inner class LrcViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lrcTextView: LrcTextView = itemView.findViewById(R.id.lrc_inner_tv)
        val lrcViewBg: View = itemView.findViewById(R.id.lrc_view_bg)

        init {
            val instance = LrcWordUtils.instance
            lrcTextView.setHighlightColor(
                instance.highlightColor(),
                instance.normalColor(),
                instance.dimColor()
            )
        }

        /**
         * Full bind: styling plus listeners. The listeners capture lrcInfo and position as they
         * are at bind time, so a payload-only rebind keeps the listeners from the last full bind.
         */
        fun bind(
            lrcInfo: LrcInfo,
            position: Int,
            isPlaying: Boolean,
            isEdit: Boolean,
            isSelected: Boolean,
            fullAi: Boolean,
            scrolling: Boolean,
            onLrcClickListener: (View, View, LrcInfo, Int) -> Unit
        ) {
            lrcTextView.setHighlightColor(
                highlightColor,
                normalColor,
                dimColor
            )
            // A row is highlighted when it is playing, drag-selected (curIndex) or open for
            // editing; only the playing row is bold.
            if (isPlaying || isSelected || isEdit) {
                lrcTextView.setTextColor(highlightColor)
            } else {
                lrcTextView.setTextColor(normalColor)
            }
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; first is the normal size and second the
            // playing size, e.g. 17 and 26 with the medium pair.
            if (isPlaying) {
                lrcTextView.setTextSize(1, currentFontSize.second)
                lrcTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            } else {
                lrcTextView.setTextSize(1, currentFontSize.first)
                lrcTextView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
            }
            // The marker shows only on the playing row while editPending is set by beginEdit or
            // onEditSelect; clearEditRunnable clears it 500 ms later.
            if (isPlaying && editPending) {
                lrcViewBg.setBackgroundResource(R.drawable.shape_player_ai_item_selected_bg)
            } else {
                lrcViewBg.setBackgroundColor(0)
            }
            lrcTextView.setData(lrcInfo, isPlaying, fullAi, scrolling)
            // A tap ends any drag selection, marks this row as pending edit (only in the full AI
            // state), then seeks to the line and resumes playback if it is paused.
            lrcTextView.setOnClickListener { view ->
                EventCollector.getInstance().onViewClickedBefore(view)
                clearSelection()
                onEditSelect(position)
                seekToLrc(lrcInfo)
                EventCollector.getInstance().onViewClicked(view)
            }
            // Returning true consumes the long press so the tap listener does not also fire; the
            // adapter callback opens the popup.
            lrcTextView.setOnLongClickListener {
                onLrcClickListener.invoke(itemView, lrcTextView, lrcInfo, position)
                true
            }
            // Taps on the row outside the text go to the blank-space listener, which may be null.
            itemView.setOnClickListener { view ->
                EventCollector.getInstance().onViewClickedBefore(view)
                blankSpaceClickListener?.onBlankSpaceClick()
                EventCollector.getInstance().onViewClicked(view)
            }
        }

        /**
         * Restyles a row without reinstalling listeners; the payload path of onBindViewHolder uses
         * it. Its styling must stay the same as bind's, or rows would look different depending on
         * how they were refreshed.
         */
        fun bindPayload(
            lrcInfo: LrcInfo,
            isPlaying: Boolean,
            isEdit: Boolean,
            isSelected: Boolean,
            fullAi: Boolean,
            scrolling: Boolean
        ) {
            lrcTextView.setHighlightColor(
                highlightColor,
                normalColor,
                dimColor
            )
            if (isPlaying || isSelected || isEdit) {
                lrcTextView.setTextColor(highlightColor)
            } else {
                lrcTextView.setTextColor(normalColor)
            }
            if (isPlaying) {
                lrcTextView.setTextSize(1, currentFontSize.second)
                lrcTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            } else {
                lrcTextView.setTextSize(1, currentFontSize.first)
                lrcTextView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
            }
            if (isPlaying && editPending) {
                lrcViewBg.setBackgroundResource(R.drawable.shape_player_ai_item_selected_bg)
            } else {
                lrcViewBg.setBackgroundColor(0)
            }
            lrcTextView.setData(lrcInfo, isPlaying, fullAi, scrolling)
        }
    }

    /**
     * Owns the lines and three row indices, where -1 means none: playingIndex (line at the
     * playback position), selectedIndex (playing row already notified) and editIndex (row whose
     * popup is open).
     */
    inner class LrcAdapter : RecyclerView.Adapter<LrcViewHolder>() {
        private val items: ArrayList<LrcInfo> = ArrayList()
        private var fullAi = false

        // Where the playing line sits relative to the visible range of the list
        private val stateVisible = 1
        private val stateAbove = 2
        private val stateBelow = 3
        /**
         * selectedIndex lags playingIndex until updateSelection has notified both rows, which lets
         * it skip work when the playing line has not changed.
         */
        private var selectedIndex = -1
        private var playingIndex = -1
        private var editIndex = -1
        /**
         * Recomputed by updateVisibility from the layout manager's visible range; canAutoScroll
         * and autoScrollRunnable read it.
         */
        private var visibility = stateVisible

        /**
         * The ids come from getItemId, so a row keeps its id only while its position, start time
         * and text stay the same.
         */
        init {
            setHasStableIds(true)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun isEditing(): Boolean {
            return editIndex >= 0
        }

        fun isOutOfView(): Boolean {
            return visibility != stateVisible
        }

        /**
         * Automatic scrolling needs all three: no popup open, the playing row on screen, and no
         * drag in progress.
         */
        fun canAutoScroll(): Boolean {
            if (isEditing()) return false
            if (isOutOfView()) return false
            return !userScrolling
        }

        val dataList: List<LrcInfo>
            get() = items

        override fun getItemId(position: Int): Long {
            if (position >= 0 && position < items.size) {
                val lrcInfo = items[position]
                // The position is part of the key, so inserting a line changes the id of every
                // later row.
                val key = "${position}_${lrcInfo.startTime}_${lrcInfo.lrcStr}"
                return key.hashCode().toLong()
            }
            return -1L
        }

        override fun getItemViewType(position: Int): Int {
            return 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LrcViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_player_ai_lrc_item, parent, false)
            return LrcViewHolder(view)
        }

        /**
         * The row is bound only when the holder's adapterPosition matches; otherwise it keeps its
         * old content. The reporting hook runs in either case.
         */
        override fun onBindViewHolder(holder: LrcViewHolder, position: Int) {
            if (position >= 0 && position < items.size && holder.adapterPosition == position) {
                val isPlaying = position == playingIndex
                val isEdit = position == editIndex
                val isSelected = position == curIndex
                val lrcInfo = items[position]
                holder.bind(
                    lrcInfo,
                    position,
                    isPlaying,
                    isEdit,
                    isSelected,
                    fullAi,
                    userScrolling
                ) { view, textView, info, index ->
                    onLrcLongPress(info, index, view.top, view.bottom, textView.width)
                }
            }
            EventCollector.getInstance().onRecyclerBindViewHolder(
                holder,
                position,
                getItemId(position)
            )
        }

        /**
         * An empty payload list means a full bind; any payload (a Bundle or the Boolean true from
         * drag updates) means restyling only. Out-of-range positions skip binding but are still
         * reported.
         */
        override fun onBindViewHolder(
            holder: LrcViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            if (position >= 0 && position < items.size) {
                if (payloads.isEmpty()) {
                    onBindViewHolder(holder, position)
                } else {
                    val lrcInfo = items[position]
                    holder.bindPayload(
                        lrcInfo,
                        position == playingIndex,
                        position == editIndex,
                        position == curIndex,
                        fullAi,
                        userScrolling
                    )
                }
            }
            EventCollector.getInstance().onRecyclerBindViewHolder(
                holder,
                position,
                payloads,
                getItemId(position)
            )
        }

        /**
         * Stops any running scroll and clears playing, edit and drag state before the contents are
         * swapped, so no old index points into the new list. An empty list just leaves the list
         * empty.
         */
        fun setDataList(lrcList: List<LrcInfo>) {
            binding.lrcList.stopScroll()
            reset()
            items.clear()
            if (lrcList.isNotEmpty()) {
                items.addAll(lrcList)
            }
            notifyDataSetChanged()
        }

        /**
         * Follows playback only when scrollMode is 0 and the user is not dragging; fullAi is
         * stored even when the call returns early.
         */
        fun updateSelection(position: Long, smooth: Boolean, fullAiFlag: Boolean) {
            fullAi = fullAiFlag
            if (scrollMode != 0) return
            if (items.isEmpty() || userScrolling) return
            // playingIndex stays 0 when no line matches, e.g. when the position is before the
            // first start time. With start times 0, 4000 and 9000: position 5000 gives 1, and
            // 12000 gives 2, because the last line has no next start time.
            playingIndex = 0
            var i2 = 0
            for (lrcInfo in items) {
                val nextItem = items.getOrNull(i2 + 1)
                if (position >= lrcInfo.startTime && (nextItem == null || position < nextItem.startTime)) {
                    playingIndex = i2
                    break
                }
                i2++
            }
            // Work is done only when the playing line changed or when a non-smooth call forces
            // repositioning.
            if (!smooth || selectedIndex != playingIndex) {
                val bundle = Bundle()
                bundle.putBoolean("selection_change", true)
                // Both the old and the new playing row get a payload, so they are only restyled.
                if (selectedIndex >= 0 && selectedIndex < items.size) {
                    notifyItemChanged(selectedIndex, bundle)
                }
                if (playingIndex >= 0 && playingIndex < items.size) {
                    notifyItemChanged(playingIndex, bundle)
                }
                selectedIndex = playingIndex
                if (isEditing()) {
                    val viewHolder = binding.lrcList.layoutManager?.findViewByPosition(editIndex)
                    if (viewHolder != null) {
                        // Keep the popup attached to the edited line once the list has been laid out again
                        viewHolder.viewTreeObserver?.addOnGlobalLayoutListener(object :
                            ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                viewHolder.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                // The listener removes itself on its first call and does nothing
                                // if the edit was dismissed before the layout pass.
                                if (editIndex < 0 || editIndex >= items.size) return
                                val childView =
                                    binding.popup.aiPopContainer as ViewGroup
                                val childHeight = childView.layoutParams.height
                                val bottomSpace = binding.lrcList.height - viewHolder.bottom
                                // The popup goes below the row when the row's top is within the
                                // popup height and not more than the space below. E.g. popup 120
                                // px, row top 80, bottom 140, list 800: bottomSpace is 660, so
                                // translationY is 140 minus the gap.
                                val translationY =
                                    if (viewHolder.top <= childHeight && viewHolder.top <= bottomSpace) {
                                        (viewHolder.bottom - popupVerticalGap).toFloat()
                                    } else {
                                        (viewHolder.top - childHeight + popupVerticalGap).toFloat()
                                    }
                                if (childView.translationY != translationY) {
                                    childView.translationY = translationY
                                }
                            }
                        })
                    }
                }
                // Non-smooth calls always scroll; smooth calls scroll only when canAutoScroll
                // allows it, and otherwise refresh the visibility state so isOutOfView stays
                // current.
                if (!smooth || canAutoScroll()) {
                    scrollToCurrent(smooth)
                } else {
                    updateVisibility()
                }
            }
        }

        /**
         * editIndex is cleared before the notification, so the rebound row is no longer styled as
         * edited; the popup is hidden after that. Does nothing when no edit is open.
         */
        fun dismissEdit() {
            if (isEditing()) {
                val index = editIndex
                editIndex = -1
                if (index in items.indices) {
                    val bundle = Bundle()
                    bundle.putBoolean("edit_change", true)
                    notifyItemChanged(index, bundle)
                }
                hideAiPop()
            }
        }

        /**
         * Leaves visibility as it is; the next updateVisibility recomputes it.
         */
        fun reset() {
            resetScrollState()
            resetEditState()
            selectedIndex = -1
            playingIndex = -1
            editIndex = -1
            fullAi = false
        }

        /**
         * With no visible children both positions are RecyclerView.NO_POSITION (-1), so any
         * playingIndex of 0 or more counts as below.
         */
        fun updateVisibility() {
            val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
            val lastVisiblePos = layoutManager.findLastVisibleItemPosition()
            visibility = when {
                playingIndex >= 0 && playingIndex < firstVisiblePos -> stateAbove
                playingIndex >= 0 && playingIndex > lastVisiblePos -> stateBelow
                else -> stateVisible
            }
        }

        /**
         * The same search as updateSelection, but it sends no notifications and leaves
         * playingIndex unchanged when no line matches.
         */
        fun findPlayingIndex(playTime: Long) {
            var index = 0
            for (lrcInfo in items) {
                val nextItem = items.getOrNull(index + 1)
                if (playTime >= lrcInfo.startTime && (nextItem == null || playTime < nextItem.startTime)) {
                    playingIndex = index
                    break
                }
                index++
            }
        }

        /**
         * Closes the popup, then puts the playing row scrollOffset (75 dp) below the top. The
         * smooth path stops the current scroll first so the LrcWordUtils scroller takes over.
         */
        fun scrollToCurrent(smooth: Boolean) {
            dismissEdit()
            updateVisibility()
            if (playingIndex < 0 || playingIndex >= dataList.size) return
            if (smooth) {
                binding.lrcList.stopScroll()
                val scroller = LrcWordUtils.instance.smoothScroller(context, scrollOffset)
                scroller.targetPosition = playingIndex
                layoutManager.startSmoothScroll(scroller)
            } else {
                layoutManager.scrollToPositionWithOffset(playingIndex, scrollOffset)
            }
        }

        /**
         * Moves the edit styling from the old row to the new one with payloads, ends any drag
         * selection, and places the popup from the row's top and bottom in list coordinates and
         * the text width.
         */
        fun onLrcLongPress(
            lrcInfo: LrcInfo,
            index: Int,
            top: Int,
            bottom: Int,
            fallbackWidth: Int
        ) {
            val oldEditIndex = editIndex
            editIndex = index
            val bundle = Bundle()
            bundle.putBoolean("edit_change", true)
            if (oldEditIndex in items.indices) {
                notifyItemChanged(oldEditIndex, bundle)
            }
            if (index in items.indices) {
                notifyItemChanged(index, bundle)
            }
            clearSelection()
            showPopup(lrcInfo, top, bottom, fallbackWidth)
        }
    }

    /**
     * Runs resetDelayTime after scheduleAutoScroll: it snaps back to the playing row only if the
     * row is off screen, no popup is open and no drag is in progress.
     */
    private val autoScrollRunnable = Runnable {
        if (adapter.isEditing()) return@Runnable
        if (userScrolling) return@Runnable
        if (adapter.isOutOfView()) {
            cancelScroll()
        }
    }

    /**
     * Posted after a drag settles: it ends the drag selection, finds the playing line from the
     * current player position (0 without a controller), and jumps back to it.
     */
    private val followPlaybackRunnable = Runnable {
        clearSelection()
        val controller = PlayerManager.instance.controller
        val playTime = controller?.position ?: 0L
        adapter.findPlayingIndex(playTime)
        cancelScroll()
    }

    /**
     * Clears the edit marker and fully rebinds the row that carried it, so its background resets.
     */
    private val clearEditRunnable = Runnable {
        val index = pendingIndex
        resetEditState()
        if (index >= 0 && index < adapter.dataList.size) {
            adapter.notifyItemChanged(index)
        }
    }

    private var blankSpaceClickListener: PlayerAiFragment.OnBlankSpaceClickListener? = null
    private var fullAiState = false
    private var userScrolling = false
    private var editPending = false
    /**
     * Pairs of (normal, playing) text sizes in dp, chosen by fontPos 0, 1 or 2.
     */
    private val fontSizeSmall = Pair(15f, 20f)
    private val fontSizeMedium = Pair(17f, 26f)
    private val fontSizeLarge = Pair(20f, 30f)
    /**
     * Converted to pixels once, when the view is constructed.
     */
    private val popupMargin = DensityUtil.dp2px(context, 30.0)
    private val scrollOffset = DensityUtil.dp2px(context, 75.0)
    private val popupArrowInset = DensityUtil.dp2px(context, 8.0)
    private val popupVerticalGap =
        DensityUtil.dp2px(AppContextHolder.appContext, 10.0)
    private val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    private val binding = LayoutPlayerAiLrcBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Only mode 0 enables updateSelection and cancelScroll; the list does not follow playback
     * until the host sets it.
     */
    private var scrollMode = -100
    private var normalColor = LrcWordUtils.instance.normalColor()
    private var highlightColor = LrcWordUtils.instance.highlightColor()
    private var dimColor = LrcWordUtils.instance.dimColor()
    private var currentFontSize = fontSizeMedium
    /**
     * fontPos stays in 0..2 and is persisted; fontIncreasing is the direction changeFont moves in
     * next.
     */
    private var fontPos = 1
    private var fontIncreasing = true
    private var fontChangeCallback: (Int) -> Unit = {}
    /**
     * Row picked by dragging, or -1 when there is none; pendingIndex is the row carrying the edit
     * marker.
     */
    private var curIndex = -1
    private var pendingIndex = -1
    /**
     * Read from remote config on first use, with 6000 ms as the fallback; it is the delay both for
     * returning after a drag and for auto-scroll.
     */
    private val resetDelayTime by lazy {
        NumberParser.parseLong(
            RemoteConfigUtils.getValue(
                AppContextHolder.appContext,
                ResourceIds.LRC_RESET_DELAY
            ), 6000L
        )
    }
    /**
     * Kotlin runs initializers in textual order, so the adapter must be declared above the init
     * block that attaches it.
     */
    private val adapter = LrcAdapter()

    init {
        layoutManager.isItemPrefetchEnabled = true
        binding.lrcList.layoutManager = layoutManager
        // Without an item animator, payload updates restyle rows at once instead of animating.
        binding.lrcList.itemAnimator = null
        binding.lrcList.adapter = adapter
        binding.lrcList.setItemViewCacheSize(10)
        // A drag only counts as a user scroll in the full AI state and when the list reports
        // isUserScrolling. userScrolling stays true after the list goes idle, until
        // followPlaybackRunnable or clearSelection ends it.
        binding.lrcList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (fullAiState && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (binding.lrcList.isUserScrolling) {
                        userScrolling = true
                        removeCallbacks(followPlaybackRunnable)
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && userScrolling) {
                    binding.lrcList.isUserScrolling = false
                    removeCallbacks(followPlaybackRunnable)
                    postDelayed(followPlaybackRunnable, resetDelayTime)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any vertical movement closes the popup and moves the drag selection to the row
                // under the center.
                if (dy != 0) {
                    adapter.dismissEdit()
                    updateSelectionFromDrag()
                }
                adapter.updateVisibility()
            }
        })
        // Applies the persisted font size before any rows are bound.
        restoreFontPosition()
    }

    /**
     * The argument order differs from the adapter's (smooth first here, position first there).
     */
    fun updateSelection(smooth: Boolean, position: Long, fullAi: Boolean) {
        adapter.updateSelection(position, smooth, fullAi)
    }

    fun setDataList(lrcList: List<LrcInfo>) {
        adapter.setDataList(lrcList)
    }

    fun setFullAiState(fullAi: Boolean) {
        fullAiState = fullAi
    }

    fun setOnBlankSpaceClickListener(listener: PlayerAiFragment.OnBlankSpaceClickListener?) {
        blankSpaceClickListener = listener
    }

    /**
     * Works only in scrollMode 0: it stops any fling, ends the touch sequence, and jumps to the
     * playing row without animation. An event from MotionEvent.obtain must be recycled after use.
     */
    fun cancelScroll() {
        if (scrollMode != 0) return
        binding.lrcList.stopScroll()
        // A cancel event ends any touch sequence still in progress on the list
        val now = SystemClock.uptimeMillis()
        val motionEvent = MotionEvent.obtain(
            now,
            SystemClock.uptimeMillis(),
            MotionEvent.ACTION_CANCEL,
            0.0f,
            0.0f,
            0
        )
        binding.lrcList.dispatchTouchEvent(motionEvent)
        motionEvent.recycle()
        adapter.scrollToCurrent(false)
    }

    /**
     * Does nothing unless a drag is active; it restores the selected row's styling, clears drag
     * state, and tells listeners through ProgressDragEvent(false) that dragging ended.
     */
    fun clearSelection() {
        if (!userScrolling) return
        if (curIndex >= 0 && curIndex < adapter.dataList.size) {
            adapter.notifyItemChanged(curIndex)
        }
        resetScrollState()
        EventBus.getDefault().post(ProgressDragEvent(false))
    }

    /**
     * Both the first row and "no row under the center" come back as 0, and NO_POSITION is -1; all
     * of these are ignored. A new row posts its start time through ProgressDragEvent.
     */
    private fun updateSelectionFromDrag() {
        if (!userScrolling) return
        val newIndex = getDraggingSelectedIndex()
        if (newIndex <= 0 || curIndex == newIndex) return
        if (curIndex > 0 && curIndex < adapter.dataList.size) {
            adapter.notifyItemChanged(curIndex, true)
        }
        if (newIndex < adapter.dataList.size) {
            adapter.notifyItemChanged(newIndex, true)
        }
        curIndex = newIndex
        val lrcInfo = adapter.dataList.getOrNull(newIndex) ?: return
        EventBus.getDefault().post(ProgressDragEvent(true, lrcInfo.startTime))
    }

    private fun resetScrollState() {
        userScrolling = false
        curIndex = -1
    }

    /**
     * Turns the current drag selection into the edit marker, ends the drag without posting
     * ProgressDragEvent, and clears the marker after 500 ms.
     */
    fun beginEdit() {
        if (!userScrolling) return
        pendingIndex = curIndex
        editPending = true
        resetScrollState()
        scheduleClearEdit()
    }

    /**
     * Used by row taps, and only in the full AI state.
     */
    fun onEditSelect(position: Int) {
        if (!fullAiState) return
        editPending = true
        pendingIndex = position
        scheduleClearEdit()
    }

    private fun resetEditState() {
        editPending = false
        pendingIndex = -1
    }

    /**
     * Restarts the timer each call, so only the last call counts; nothing is scheduled while a
     * drag is active.
     */
    fun scheduleAutoScroll() {
        removeCallbacks(autoScrollRunnable)
        if (userScrolling) return
        postDelayed(autoScrollRunnable, resetDelayTime)
    }

    fun scheduleClearEdit() {
        removeCallbacks(clearEditRunnable)
        postDelayed(clearEditRunnable, 500L)
    }

    fun isAiPopShowing(): Boolean {
        return binding.popup.aiPopContainer.visibility == View.VISIBLE
    }

    fun hideAiPop() {
        binding.popup.aiPopContainer.visibility = View.GONE
    }

    /**
     * Derives all three colors from one color string, passing alpha 255 for highlight and 153 for
     * normal and dim, then rebinds every row.
     */
    fun applyColor(color: String) {
        highlightColor = SkinViewUtils.withAlpha(color, 255)
        normalColor = SkinViewUtils.withAlpha(color, 153)
        dimColor = SkinViewUtils.withAlpha(color, 153)
        adapter.notifyDataSetChanged()
    }

    fun resetColors() {
        highlightColor = LrcWordUtils.instance.highlightColor()
        normalColor = LrcWordUtils.instance.normalColor()
        dimColor = LrcWordUtils.instance.dimColor()
        adapter.notifyDataSetChanged()
    }

    /**
     * Defaults to 1; the direction is up from 0 or 1 and down from 2.
     */
    fun restoreFontPosition() {
        setFontPos(KeyValueStore.instance.getInt("pref_key_player_font_pos", 1))
        fontIncreasing = fontPos < 2
    }

    fun setFontChangeListener(listener: (Int) -> Unit) {
        fontChangeCallback = listener
        listener.invoke(fontPos)
    }

    /**
     * Cycles 1→2→1→0→1 and so on, turning around at each end. It then notifies the listener,
     * rebinds all rows, ends any drag and snaps to the playing row, since row heights change with
     * the size.
     */
    fun changeFont() {
        setFontPos(if (fontIncreasing) fontPos + 1 else fontPos - 1)
        if (fontPos == 0 || fontPos == 2) {
            fontIncreasing = !fontIncreasing
        }
        fontChangeCallback(fontPos)
        adapter.notifyDataSetChanged()
        clearSelection()
        cancelScroll()
    }

    /**
     * Uses this view's center as a point in the list's coordinates; with no child there it returns
     * 0.
     */
    private fun getDraggingSelectedIndex(): Int {
        val point = PointF(width / 2.0f, height / 2.0f)
        val childView = binding.lrcList.findChildViewUnder(point.x, point.y)
        return childView?.let { binding.lrcList.getChildAdapterPosition(it) } ?: 0
    }

    /**
     * Clamps the value, e.g. 5 becomes 2 and -1 becomes 0, and persists it on every call,
     * including restore.
     */
    fun setFontPos(pos: Int) {
        fontPos = min(max(pos, 0), 2)
        currentFontSize = when (fontPos) {
            2 -> fontSizeLarge
            1 -> fontSizeMedium
            else -> fontSizeSmall
        }
        KeyValueStore.instance.putInt("pref_key_player_font_pos", fontPos)
    }

    /**
     * Closes any popup before the mode changes.
     */
    fun setScrollMode(mode: Int) {
        adapter.dismissEdit()
        scrollMode = mode
    }

    fun dismissEdit() {
        adapter.dismissEdit()
    }

    /**
     * Does nothing without a controller; otherwise it seeks to the line start and starts playback
     * if paused.
     */
    fun seekToLrc(lrcInfo: LrcInfo) {
        val controller = PlayerManager.instance.controller
        if (controller != null) {
            controller.seek(lrcInfo.startTime)
            if (!controller.isPlaying) {
                controller.play(1)
            }
        }
    }

    /**
     * Removes every pending runnable so none runs against a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(followPlaybackRunnable)
        removeCallbacks(autoScrollRunnable)
        removeCallbacks(clearEditRunnable)
    }

    /**
     * Positions the popup container over the list. contentHeight holds pop_content's layout width
     * and arrowHeight the arrow's layout width.
     */
    private fun showPopup(lrcInfo: LrcInfo, top: Int, bottom: Int, fallbackWidth: Int) {
        val rootView = binding.popup.aiPopContainer as ViewGroup
        val popContent = rootView.findViewById<View>(R.id.pop_content)
        val popBottomArrow = rootView.findViewById<View>(R.id.pop_bottom_arrow)
        val popTopArrow = rootView.findViewById<View>(R.id.pop_top_arrow)
        val rootHeight = rootView.layoutParams.height
        val contentHeight = popContent.layoutParams.width
        val arrowHeight = popBottomArrow.layoutParams.width
        rootView.visibility = View.VISIBLE
        val topOffset = DensityUtil.dp2px(AppContextHolder.appContext, 10.0)
        val listHeight = binding.lrcList.measuredHeight
        // Show the popup below the line only when there is no room above it and enough room below
        if (top <= rootHeight && top <= listHeight - bottom) {
            popTopArrow.visibility = View.VISIBLE
            popBottomArrow.visibility = View.GONE
            rootView.translationY = (bottom - topOffset).toFloat()
        } else {
            popTopArrow.visibility = View.GONE
            popBottomArrow.visibility = View.VISIBLE
            rootView.translationY = (top - rootHeight + topOffset).toFloat()
        }
        // Content wider than the text is pinned at the margin less the arrow inset; otherwise it
        // is centered over the text. E.g. margin 90 px, text 600, content 400: translationX is 90
        // + 100 = 190.
        if (fallbackWidth > contentHeight) {
            popContent.translationX = popupMargin + (fallbackWidth - contentHeight) / 2.0f
        } else {
            popContent.translationX = (popupMargin - popupArrowInset).toFloat()
        }
        // Both arrows are centered over the text, whichever of them is visible.
        val arrowTranslationX = popupMargin + (fallbackWidth - arrowHeight) / 2.0f
        popTopArrow.translationX = arrowTranslationX
        popBottomArrow.translationX = arrowTranslationX
        // The action listeners are replaced on each show, so they act on the current line; each
        // one closes the popup first.
        rootView.findViewById<View>(R.id.playerLayout).setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            adapter.dismissEdit()
            seekToLrc(lrcInfo)
            EventCollector.getInstance().onViewClicked(view)
        }
        // Logged-out users go to login; otherwise the feedback page gets the current chapter from
        // LrcWordUtils, with 0 or -1 when there is none.
        rootView.findViewById<View>(R.id.feedBackLayout).setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            adapter.dismissEdit()
            if (!AccountManager.isLoggedIn()) {
                RouterFacade.instance.build("/account/login").navigation()
            } else {
                val lrcBean =
                    LrcWordUtils.instance.currentChapter()
                RouterFacade.instance.build("/listen/feed_back")
                    .withLong("book_id", lrcBean?.parentId ?: 0L).withInt("type", lrcBean?.parentType ?: 0)
                    .withInt("position", lrcBean?.chapterSection ?: 0).withInt("from_flag", 1)
                    .withString("ext_info", lrcInfo.lrcStr).withLong("chapter_id", lrcBean?.chapterId ?: -1L)
                    .withString("chapter_name", lrcBean?.chapterName).navigation()
            }
            EventCollector.getInstance().onViewClicked(view)
        }
        // Share posts the line's start time as an LrcStartEvent.
        rootView.findViewById<View>(R.id.shareLayout).setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            adapter.dismissEdit()
            EventBus.getDefault().post(LrcStartEvent(lrcInfo.startTime))
            EventCollector.getInstance().onViewClicked(view)
        }
    }
}
