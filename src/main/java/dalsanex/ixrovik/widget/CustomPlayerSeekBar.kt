package dalsanex.ixrovik.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.graphics.ColorUtils
import dalsanex.ixrovik.pro.R

/**
 * The player's progress bar. A drag by the user is told to the [ProgressListener]: when it starts and ends
 * (with the progress and maximum at that moment), and the progress it ends at, to seek to. The old player
 * page hangs a progress indication view on it ("mm:ss/mm:ss" in its tv_progress), drawn over the thumb.
 */
open class CustomPlayerSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle) :
    AppCompatSeekBar(context, attrs, defStyleAttr) {

    interface ProgressListener {
        fun onDraggingChanged(isDragging: Boolean, progress: Int, max: Int) {}

        fun onProgressChanged(progress: Int) {}

        /** [onDraggingChanged] under the name the old player page listens by. */
        fun touchUpdate(flag: Boolean, progress: Int, maxProgress: Int) {}

        /** [onProgressChanged] under the name the old player page listens by. */
        fun progress(progress: Int) {}
    }

    private var progressListener: ProgressListener? = null

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) progressListener?.touchUpdate(true, progress, max)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                progressListener?.onDraggingChanged(true, progress, max)
                progressListener?.touchUpdate(true, progress, max)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                progressListener?.onDraggingChanged(false, progress, max)
                progressListener?.touchUpdate(false, progress, max)
                progressListener?.onProgressChanged(progress)
                progressListener?.progress(progress)
            }
        })
    }

    fun setProgressListener(listener: ProgressListener?) {
        progressListener = listener
    }

    fun setMaxProgress(maxProgress: Int) {
        max = maxProgress
    }

    fun setBufferProgress(bufferProgress: Int) {
        secondaryProgress = bufferProgress
    }

    /** Shows [progress] without telling the listener (the bar that handed it over is being dragged). */
    fun syncProgress(progress: Int) {
        setProgress(progress)
    }

    fun setCacheProgress(cacheProgress: Int) = setBufferProgress(cacheProgress)

    /** Shows the progress a drag (or a step seek while paused) has reached. */
    fun setTouchProgress(progress: Int) = syncProgress(progress)

    private var indicationView: View? = null
    private var indicationBackground: Drawable? = null

    fun setProgressIndicationView(view: View) {
        indicationView = view
        indicationBackground = view.background
        invalidate()
    }

    /** Writes "mm:ss/mm:ss" (progress and max in seconds) into the indication view's tv_progress. */
    fun updateIndicatorText(progress: Int, maxProgress: Int) {
        indicationView?.findViewById<TextView>(R.id.tv_progress)?.text = "${formatTime(progress)}/${formatTime(maxProgress)}"
        invalidate()
    }

    fun resetProgressIndicationBackground() {
        indicationView?.background = indicationBackground
        invalidate()
    }

    fun setProgressIndicationBackgroundColor(color: String) {
        indicationView?.background = GradientDrawable().apply {
            cornerRadius = (indicationView?.layoutParams?.height ?: 0) / 2f
            setColor(parseColor(color, 255))
        }
        invalidate()
    }

    fun setProgressIndicationBackgroundDrawable(drawable: Drawable) {
        indicationView?.background = drawable
        invalidate()
    }

    fun setProgressIndicationSize(width: Int, height: Int) {
        indicationView?.layoutParams?.let {
            it.width = width
            it.height = height
        }
        invalidate()
    }

    fun setProgressIndicationTextSize(width: Int, height: Int) {
        indicationView?.findViewById<TextView>(R.id.tv_progress)?.layoutParams?.let {
            it.width = width
            it.height = height
        }
        invalidate()
    }

    /** The track behind the progress, in [color] with [alpha] (0..255). */
    fun setProgressBarColor(color: String, alpha: Int) {
        progressBackgroundTintList = ColorStateList.valueOf(parseColor(color, alpha))
    }

    fun setCacheProgressBarColor(color: String, alpha: Int) {
        secondaryProgressTintList = ColorStateList.valueOf(parseColor(color, alpha))
    }

    fun setProgressColor(color: String, alpha: Int) {
        val value = parseColor(color, alpha)
        progressTintList = ColorStateList.valueOf(value)
        thumbTintList = ColorStateList.valueOf(value)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val view = indicationView ?: return
        val lp = view.layoutParams ?: return
        view.measure(
            MeasureSpec.makeMeasureSpec(lp.width.coerceAtLeast(0), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(lp.height.coerceAtLeast(0), MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val range = (width - paddingLeft - paddingRight).coerceAtLeast(0)
        val thumbX = paddingLeft + if (max > 0) range * progress / max else 0
        val left = (thumbX - view.measuredWidth / 2).coerceIn(0, (width - view.measuredWidth).coerceAtLeast(0))
        canvas.save()
        canvas.translate(left.toFloat(), (height - view.measuredHeight) / 2f)
        view.draw(canvas)
        canvas.restore()
    }

    private fun parseColor(color: String, alpha: Int): Int = try {
        ColorUtils.setAlphaComponent(Color.parseColor(color), alpha.coerceIn(0, 255))
    } catch (e: IllegalArgumentException) {
        Color.TRANSPARENT
    }

    private fun formatTime(seconds: Int): String {
        val s = seconds.coerceAtLeast(0)
        return String.format("%02d:%02d", s / 60, s % 60)
    }
}
