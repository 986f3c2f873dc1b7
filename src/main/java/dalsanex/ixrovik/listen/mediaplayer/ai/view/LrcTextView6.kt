/*
 * Draws one lyric line as a TextView with a karaoke-style highlight: the played characters are
 * redrawn in the play color over the normal text. In edit mode it instead shows the whole text as
 * a selection with bars and round handles. setData loads per-character timing entries, measures
 * their widths and sets the text. While the view is selected and playing, a 50 ms handler loop
 * polls the player position, works out the current character and how far through it playback is,
 * and invalidates. onDraw uses curPlayCharIndex and curPlayCharRatio to build a clip path.
 */
package dalsanex.ixrovik.listen.mediaplayer.ai.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Handler
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import dalsanex.ixrovik.baseutil.utils.ActivityUtils
import dalsanex.ixrovik.listen.mediaplayer.ai.LrcUtils4
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcInfo4
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcSplitInfo
import dalsanex.ixrovik.mediaplayer.PlayerManager
import kotlin.math.max
import kotlin.math.min

class LrcTextView6 @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attr, defStyleAttr) {

    /**
     * The no-argument Handler uses the looper of the thread that builds the view. stopTimer
     * removes everything queued on it.
     */
    private val mHandler = Handler()

    private var mPlayColor = LrcUtils4.getPlayColor()
    private var mSelectBacColor = LrcUtils4.getSelectBacColor()
    private var mSelectPointColor = LrcUtils4.getPlayColor()
    private var mSelectEditTextColor = LrcUtils4.getSelectEditTextColor()
    private val mRadius = LrcUtils4.getSelectPointRadius(context)
    private val mSelectPointPaint: Paint
    private val mPaint: TextPaint
    private val mPath = Path()

    /**
     * drawTopPlayText looks entries up by character offset in the text, so each entry stands for
     * one character. A missing entry counts as width 0.
     */
    private val mSplitList = ArrayList<LrcSplitInfo>()

    /**
     * -1 means no character is in progress, and drawTopPlayText then draws nothing.
     */
    private var curPlayCharIndex: Int = -1
    private var curPlayCharRatio: Float = 0f

    private var isPlaying: Boolean = false
    private var isSelect: Boolean = false
    private var isSelectEdit: Boolean = false

    /**
     * Re-posts itself through startTimer, forming the poll loop. The loop ends when the host
     * activity is gone or destroyed, or when stopTimer runs.
     */
    private val mRunnable = Runnable {
        if (ActivityUtils.getActivity(context) != null && !(ActivityUtils.getActivity(context)?.isDestroyed!!)) {
            updatePlayTime()
            startTimer(true)
        }
    }

    init {
        mSelectPointPaint = Paint()
        mSelectPointPaint.strokeWidth = ActivityUtils.dp2px(context, 2.0).toFloat()
        mSelectPointPaint.isAntiAlias = true
        mSelectPointPaint.color = mSelectPointColor

        // This is the TextView's own paint, so setting its color changes what layout.draw paints.
        mPaint = paint

    }

    /**
     * 绘制编辑模式 文字的细节
     */
    private fun drawSelectEdit(canvas: Canvas) {
        // 绘制文字的底色
        mPaint.color = mSelectEditTextColor
        // The full text is drawn first in the edit color. The line rectangles and handles follow
        // in the selection colors.
        layout.draw(canvas)

        //绘制选中时文字底色和选中区域线条的颜色
        mPaint.color = mSelectBacColor
        mSelectPointPaint.color = mSelectPointColor

        val lineCount = layout?.lineCount ?: 0

        if (lineCount <= 0 || text == null || text.isEmpty() || text.length <= 0) {
            return
        }

        for (i in 0 until lineCount) {
            canvas.drawRect(RectF(
                    layout.getLineLeft(i),
                    layout.getLineTop(i).toFloat(),
                    layout.getLineRight(i),
                    layout.getLineBottom(i).toFloat()
            ), mPaint)

            // The first line gets a bar on its left edge with a handle sitting above its top. The
            // last line gets a bar on its right edge with a handle below its bottom. A single line
            // gets both. The ±1 makes each circle overlap its bar by a pixel.
            if (i == 0) {
                canvas.drawLine(
                        layout.getLineLeft(i),
                        layout.getLineTop(i).toFloat(),
                        layout.getLineLeft(i),
                        layout.getLineBottom(i).toFloat(),
                        mSelectPointPaint
                )
                canvas.drawCircle(
                        layout.getLineLeft(i),
                        layout.getLineTop(i).toFloat() - mRadius + 1,
                        mRadius.toFloat(),
                        mSelectPointPaint
                )
            }

            if (i == lineCount - 1) {
                canvas.drawLine(
                        layout.getLineRight(i),
                        layout.getLineTop(i).toFloat(),
                        layout.getLineRight(i),
                        layout.getLineBottom(i).toFloat(),
                        mSelectPointPaint
                )
                canvas.drawCircle(
                        layout.getLineRight(i),
                        layout.getLineBottom(i).toFloat() + mRadius - 1,
                        mRadius.toFloat(),
                        mSelectPointPaint
                )
            }
        }

    }

    /**
     * 绘制播放进度的
     */
    private fun drawTopPlayText(canvas: Canvas) {
        mPaint.color = mPlayColor

        val lineCount = layout?.lineCount ?: 0

        if (lineCount <= 0 || text == null || text.isEmpty() || text.length <= 0) {
            return
        }

        // Nothing is highlighted until updatePlayTime finds a character.
        if (curPlayCharIndex < 0) {
            return
        }

        //计算需要遮挡的区域 从：播放行indexs，播放开始的坐标的位置
        var mPlayWidth: Float = 0f
        var mPlayLine = -1
        for (i in 0 until lineCount) {

            // Adds the widths of the characters on this line that come before the current one,
            // then a fraction of the current one. For example, a line starting at 4 with current
            // character 6, widths 10 and 12, current width 14 and ratio 0.5 gives 10+12+7=29.
            var lineStartIndex = layout.getLineStart(i)
            val lineEndIndex = layout.getLineEnd(i)

            if (lineStartIndex <= curPlayCharIndex && curPlayCharIndex < lineEndIndex) {
                mPlayLine = i

                while (lineStartIndex < curPlayCharIndex) {
                    mPlayWidth += mSplitList.getOrNull(lineStartIndex)?.lrcStrWidth ?: 0f
                    lineStartIndex++
                }

                //当前字的宽度
                val curWidth = mSplitList.getOrNull(curPlayCharIndex)?.lrcStrWidth ?: 0f
                //需要遮挡的字的宽度×当前播放比例（目前按照时间来控制遮盖进度）
                mPlayWidth += curWidth * curPlayCharRatio

                break
            }
        }

        showLogger("mPlayLine = $mPlayLine，mPlayWidth = $mPlayWidth")

        // An index beyond every line's range gives no line, so nothing is drawn.
        if (mPlayLine < 0) {
            return
        }

        // The path joins every fully played line with the played part of the current line.
        // Clipping to it and drawing the layout in the play color colours only that area over the
        // text that super.onDraw drew.
        mPath.reset()
        //绘制 exclude 底色的矩形
        for (i in 0 until lineCount) {
            if (i < mPlayLine) {
                //绘制 播放过的行
                mPath.addRect(layout.getLineLeft(i), layout.getLineTop(i).toFloat(),
                        layout.getLineRight(i), layout.getLineBottom(i).toFloat(), Path.Direction.CCW)
            } else if (i == mPlayLine) {
                //绘制 当前行，播放进度部分的区域
                mPath.addRect(layout.getLineLeft(i), layout.getLineTop(i).toFloat(),
                        layout.getLineLeft(i) + mPlayWidth , layout.getLineBottom(i).toFloat(), Path.Direction.CCW)
                break
            }
        }
        canvas.clipPath(mPath)
        layout.draw(canvas)
    }

    /**
     * Clearing first keeps only one pending runnable. The first argument is only logged.
     */
    private fun startTimer(first: Boolean = false) {
        stopTimer()

        mHandler.postDelayed(mRunnable, 50)
        showLogger("timerStart($first)")
    }

    private fun stopTimer() {
        mHandler.removeCallbacksAndMessages(null)
        showLogger("timerStop")
    }

    private fun updatePlayTime() {
        val controller = PlayerManager.getInstance().getPlayerController() ?: return

        // Resetting first means that when the view is not selected, or the position is before the
        // first entry, the index stays -1.
        updatePlayerCharData(-1, 0f)

        val nowTime = controller.getCurrentPosition()


        if (isSelect) {
            val count = mSplitList.size
            var i = 0
            while (i < count) {
                val preItem = mSplitList[i]
                val nextItem = mSplitList.getOrNull(i + 1)

                // Picks the entry whose start is at or before now and whose next entry starts
                // later. The last entry has no upper bound. For example, starts 0, 300 and 700
                // with now at 450 give index 1 and ratio (450-300)/sustainTime.
                if (nowTime >= preItem.startTime
                        && (nextItem == null || nowTime < nextItem.startTime)) {

                    val showIndex = i

                    // A duration of 0 is replaced by 1 so the division cannot fail; the clamp in
                    // updatePlayerCharData then limits the ratio to 1.
                    val sustainTime = if (preItem.sustainTime == 0f) 1f else preItem.sustainTime
                    val showRatio = (nowTime - preItem.startTime) / sustainTime

                    updatePlayerCharData(showIndex, showRatio)
                    break
                }
                i++
            }

        }

        showLogger("mPlayTime = $nowTime,  curPlayCharIndex = $curPlayCharIndex， curPlayCharRatio = $curPlayCharRatio")

        // Triggers onDraw, which reads the index and ratio just set.
        invalidate()
    }

    private fun updatePlayerCharData(curPlayCharIndex: Int, curPlayCharRatio: Float) {
        this.curPlayCharIndex = curPlayCharIndex
        this.curPlayCharRatio = min(max(curPlayCharRatio, 0f), 1f)
    }

    /**
     * 统一修改颜色
     */
    fun changeColorAll(playColor: Int, selectBacColor: Int, selectPointColor: Int) {
        // A value of 0 counts as unset. If any one is 0, none of the three colors change. The
        // point paint takes its new color at the next drawSelectEdit.
        if (playColor == 0 || selectBacColor == 0 || selectPointColor == 0) {
            return
        }
        mPlayColor = playColor
        mSelectBacColor = selectBacColor
        mSelectPointColor = selectPointColor

        invalidate()
    }

    /**
     * Restarts polling when the view is reattached, because onDetachedFromWindow stopped it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (needTimer()) {
            startTimer()
        } else {
            stopTimer()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        stopTimer()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.save()
        // super.onDraw has already drawn the text. Translating by the total padding puts the
        // layout's coordinates in the same place for the overlays.
        canvas.translate(totalPaddingLeft.toFloat(), totalPaddingTop.toFloat())
        // Edit mode takes precedence; the play highlight is not drawn during editing.
        if (isSelectEdit) {
            drawSelectEdit(canvas)
        } else {
            drawTopPlayText(canvas)
        }
        canvas.restore()
    }

    fun setData(lrcInfo: LrcInfo4, isSelect: Boolean, isSelectEdit: Boolean, isPlaying: Boolean) {
        this.isSelect = isSelect
        this.isSelectEdit = isSelectEdit
        this.isPlaying = isPlaying

        mSplitList.clear()
        mSplitList.addAll(lrcInfo.lrcSplitInfo)
        // Widths are measured only when selected, because only then can updatePlayTime set an
        // index that drawTopPlayText uses.
        if (isSelect) {
            mSplitList.forEach {
                it.lrcStrWidth = mPaint.measureText(it.lrcStr)
            }
        }

        // The new text is set before updatePlayTime, so the first invalidate redraws the new line.
        text = lrcInfo.lrcStr
        updatePlayTime()

        // Polling runs only while the line is both selected and playing. Otherwise any pending
        // loop is cancelled.
        if (needTimer()) {
            startTimer()
        } else {
            stopTimer()
        }
    }

    private fun needTimer(): Boolean {
        return isSelect && isPlaying
    }

    private fun showLogger(text: String) {
    }
}
