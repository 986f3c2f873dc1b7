/*
 * Connects a lyric view in a live-room fragment to the lyric view model's LiveData events, and
 * uses reflection on the view's inner BaseLyricView to change line count, sentence count and text
 * size. onCreate forwards to the view model. onViewCreated first resolves the inner view, its
 * field handles and its paint, and only then registers listeners and observers, so observers that
 * use those handles find them ready. A touch listener turns a short tap into performClick. The
 * click handler opens the song panel only when lyrics or an exception message are showing.
 */
package com.lordaren.rif.business.delegate.lyric

import android.graphics.Paint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.bribetro.base.Lyric
import com.bribetro.base.LyricLine
import com.bribetro.ui.MultiLyricView
import com.bribetro.ui.base.BaseLyricView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.lyric.LyricViewModel
import com.lordaren.rif.business.viewmodel.song.SongViewModel
import com.lordaren.rif.common.utils.ReflectUtil
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import java.lang.reflect.Field
import kotlin.math.abs

/**
 * 歌词控件委托
 */
class LyricDelegate(fragment: LiveRoomFragment) : BaseDelegate(fragment) {

    /**
     * Nullable because the id lookup may find nothing; every use goes through ?. so a missing view
     * turns each update into a no-op.
     */
    private val lyricView: MultiLyricView? by lazy { findViewById<MultiLyricView>(R.id.rif_business_fragment_lyric) }

    // lyric view reflect field
    private var lyricLineCount: Field? = null
    /**
     * Stays null if reflection fails, in which case sentence count updates silently do nothing.
     */
    private var lyricSentenceCount: Field? = null
    /**
     * Paint instance taken from the inner view; changing its textSize changes how the lyrics are
     * drawn.
     */
    private var lyricRenderPaint: Paint? = null
    /**
     * Target object for the reflected Field.set calls; null until getLyricViewPrivateField
     * succeeds.
     */
    private var baseLyricView: BaseLyricView? = null

    // lyric view touch position
    private var lastX = 0
    /**
     * Position recorded on ACTION_DOWN and compared on ACTION_UP to tell a tap from a drag.
     */
    private var lastY = 0

    /**
     * Logs an error if the delegate lifecycle is already destroyed when this property is set up,
     * then returns a lazy view model scoped to the fragment.
     */
    private val lyricViewModel: LyricViewModel by run {
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.error(logTag, "[viewModels] memory leak happened !")
        }
        ViewModelFactory.viewModelLazy(LyricViewModel::class.java, fragment)
    }
    private val songViewModel: SongViewModel by run {
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.error(logTag, "[viewModels] memory leak happened !")
        }
        ViewModelFactory.viewModelLazy(SongViewModel::class.java, fragment)
    }

    /**
     * On failure it returns early and leaves every handle null, so later reflected updates are
     * skipped or end in a caught exception.
     */
    private fun getLyricViewPrivateField() {
        val view = ReflectUtil.getFieldValue(
            MultiLyricView::class.java,
            LYRIC_REFLECT_NAME,
            lyricView
        ) as BaseLyricView?
        if (view == null) {
            Logger.warn(TAG, "Reflect lyric view failed! Will cause lyric line failed!")
            return
        }
        baseLyricView = view
        lyricLineCount = ReflectUtil.getField(BaseLyricView::class.java, FIELD_LINE_NUM)
        lyricSentenceCount = ReflectUtil.getField(BaseLyricView::class.java, FIELD_SENTENCE_NUM)
        // as? gives null instead of throwing when the field is missing or holds something other
        // than a Paint.
        lyricRenderPaint = ReflectUtil.getField(BaseLyricView::class.java, FIELD_RENDER_PAINT)?.get(baseLyricView) as? Paint
    }

    private fun initListeners() {
        lyricView?.setOnClickListener(lyricClickListener)
        lyricView?.setOnTouchListener(lyricTouchListener)

        // The delegate is the lifecycle owner, so these observers are active only while its
        // lifecycle allows.
        lyricViewModel.lyricDataEvent.observe(this, lyricInfoDataObserver)
        lyricViewModel.lyricVisibleEvent.observe(this, isVisibleLyricObserver)
        lyricViewModel.lyricLineNumberEvent.observe(this, changeLyricLineCountObserver)
        lyricViewModel.lyricSentenceNumberEvent.observe(this, changeLyricSentenceCountObserver)
        lyricViewModel.lyricNormalColorEvent.observe(this, changeLyricColorObserver)
        lyricViewModel.lyricHighlightColorEvent.observe(this, changeLyricHighLightColorObserver)
        lyricViewModel.lyricSeeEvent.observe(this, seekLyricPosObserver)
        lyricViewModel.lyricNormalTextSizeEvent.observe(this, changeLyricTextSizeObserver)

        lyricViewModel.lyricStartScrollEvent.observe(this, startLyricObserver)
        lyricViewModel.lyricExceptionTxEvent.observe(this, lyricExceptionInfoObserver)
        lyricViewModel.clearLyricDataEvent.observe(this, clearLyricObserver)
    }

    private fun initUI() {
        getLyricViewPrivateField()
        lyricViewModel.initLyricTheme()
    }

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        lyricViewModel.onCreate()
    }

    override fun onViewCreated() {
        super.onViewCreated()
        Logger.info(TAG, "[onViewCreated]")
        initUI()
        initListeners()
    }

    private val lyricClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // Counts as nothing displayed only when there is no lyric data and the exception text
            // is null or empty.
            if (lyricViewModel.lyricDataEvent.value == null
                && lyricViewModel.lyricExceptionTxEvent.value.isNullOrEmpty()
            ) {
                Logger.info(TAG, "[lyricClickListener] nothing displayed.")
            } else {
                songViewModel.updatePanelVisibility(true)
                lyricViewModel.reportOnClickLyric()
            }

            // Reported to the collector in both branches, including when nothing is displayed.
            EventCollector.getInstance().onViewClicked(v)
        }
    }

    private val lyricInfoDataObserver = Observer<Lyric> {
        Logger.info(TAG, "[lyricInfoDataObserver] lyric sentences: ${it.sentenceList.size}")
        lyricView?.setLyric(it)
    }

    private val startLyricObserver = Observer<Boolean> {
        Logger.debug(TAG, "[startLyricObserver] isStart:$it")
        if (it) {
            lyricView?.start()
            // Scrolling is turned off again on every start.
            lyricView?.setScrollable(false) // disable scroll
        } else {
            lyricView?.stop()
        }
    }

    private val isVisibleLyricObserver = Observer<Boolean> {
        Logger.debug(TAG, "[isVisibleLyricObserver] isVisible:$it")
        lyricView?.visibility = if (it) View.VISIBLE else View.GONE
    }

    private val seekLyricPosObserver = Observer<Long> {
        lyricView?.seek(it)
    }

    private val lyricExceptionInfoObserver = Observer<String> {
        // A null or empty message falls back to the localized exception tip string.
        val lyric = if (it.isNullOrEmpty()) {
            LyricLine().apply {
                text = activity.getString(R.string.rif_business_lyric_exception_tip_tx)
            }
        } else {
            LyricLine().apply {
                text = it
            }
        }
        val lyricList = arrayListOf(lyric)
        // Shows the message as a one-line lyric, and seek(0) positions the view on that line.
        lyricView?.setLyric(Lyric(20, 0, lyricList))
        lyricView?.setScrollable(false)
        lyricView?.seek(0L)
    }

    private val clearLyricObserver = Observer<Boolean> {
        if (it) {
            Logger.info(TAG, "[clearLyricObserver] clear lyric data and gone!")
            // Clearing sets a single empty line rather than removing the lyric, then hides the
            // view.
            val lyricList = arrayListOf(LyricLine().apply { text = "" })
            lyricView?.setLyric(Lyric(20, 0, lyricList))
            lyricView?.visibility = View.GONE
        }
    }

    private val changeLyricColorObserver = Observer<Int> {
        lyricView?.setColor(it)
    }

    private val changeLyricHighLightColorObserver = Observer<Int> {
        lyricView?.setHColor(it)
    }

    private val changeLyricLineCountObserver = Observer<Int> {
        // Values outside 1..10 are ignored; for example 0 and 11 are dropped, while 3 is written.
        if (it !in 1..MAX_LYRIC_LINE_NUM) return@Observer // count can't over 10 lines!!!
        // The field is looked up again here instead of using the cached lyricLineCount.
        val field = ReflectUtil.getField(BaseLyricView::class.java, FIELD_LINE_NUM)
        if (field != null) {
            try {
                // If baseLyricView is null, set throws, and the catch below logs the failure.
                field.set(baseLyricView, it)
            } catch (e: Exception) {
                Logger.exception(TAG, "set lyric line num failed!", e)
            }
        }
    }

    private val changeLyricTextSizeObserver = Observer<Float> {
        try {
            // Zero or negative sizes are ignored.
            if (it > 0) lyricRenderPaint?.textSize = it
        } catch (e: Exception) {
            Logger.exception(TAG, "set lyric font size failed!", e)
        }
    }

    private val changeLyricSentenceCountObserver = Observer<Int> {
        try {
            // Unlike the line count, no range check is applied before writing.
            lyricSentenceCount?.set(baseLyricView, it)
        } catch (e: Exception) {
            Logger.exception(TAG, "set lyric sentence num failed!", e)
        }
    }

    /**
     * A null event is read as position 0,0, and its null action falls to the else branch.
     */
    private val lyricTouchListener = View.OnTouchListener { _, event ->
        val curY = event?.y?.toInt() ?: 0
        val curX = event?.x?.toInt() ?: 0
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastY = curY
                lastX = curX
            }

            MotionEvent.ACTION_UP -> {
                // Both axes must move less than 5 px. A down at (100,200) and up at (103,198) is a
                // tap; an up at (100,210) is not consumed.
                if (abs(curY - lastY) < 5 && abs(curX - lastX) < 5) {
                    lyricView?.performClick()
                } else {
                    return@OnTouchListener false
                }
            }

            else -> return@OnTouchListener false
        }
        // Consuming ACTION_DOWN keeps the gesture's later events coming to this listener. Because
        // the view's own touch handling is bypassed, a click happens only through the performClick
        // call above.
        return@OnTouchListener true
    }

    companion object {
        private const val TAG = "LyricDelegate"
        /**
         * These strings must match field names inside the lyric view classes, or the reflection
         * lookups return null.
         */
        private const val LYRIC_REFLECT_NAME = "innerLyricView"
        private const val FIELD_LINE_NUM = "lineNum"
        private const val FIELD_SENTENCE_NUM = "sentenceNum"
        private const val FIELD_RENDER_PAINT = "nRenderPaint20"

        // lyric line limit
        private const val MAX_LYRIC_LINE_NUM = 10
    }

}
