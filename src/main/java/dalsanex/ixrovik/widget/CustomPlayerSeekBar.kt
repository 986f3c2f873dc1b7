package dalsanex.ixrovik.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The player's progress bar. A drag by the user is told to the [ProgressListener]: when it starts and ends
 * (with the progress and maximum at that moment), and the progress it ends at, to seek to.
 */
open class CustomPlayerSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle) :
    AppCompatSeekBar(context, attrs, defStyleAttr) {

    interface ProgressListener {
        fun onDraggingChanged(isDragging: Boolean, progress: Int, max: Int)

        fun onProgressChanged(progress: Int)
    }

    private var progressListener: ProgressListener? = null

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                progressListener?.onDraggingChanged(true, progress, max)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                progressListener?.onDraggingChanged(false, progress, max)
                progressListener?.onProgressChanged(progress)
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
}
