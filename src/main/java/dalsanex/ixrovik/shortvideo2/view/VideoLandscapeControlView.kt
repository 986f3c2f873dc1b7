package dalsanex.ixrovik.shortvideo2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import dalsanex.ixrovik.shortvideo2.databinding.ViewVideoLandscapeControlBinding

/**
 * Holds the landscape player controls over a video: play/pause, position and length, and the
 * progress bar ([VideoProgressControlView]). A tap shows or hides them; the
 * listener hears whether they show, so the screen can show its title bar with them.
 */
open class VideoLandscapeControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    VideoProgressControlView(context, attrs, defStyleAttr) {

    val binding = ViewVideoLandscapeControlBinding.inflate(LayoutInflater.from(context), this, true)
    val ivPlayOrPause get() = binding.ivPlayOrPause
    override val progressBar get() = binding.cpsSeekbar
    override val touchBar get() = binding.cpsSeekbarTouch
    override val positionText get() = binding.tvPlayPos
    override val durationText get() = binding.tvDuration

    private var listener: ((Boolean) -> Unit)? = null

    init {
        setOnClickListener {
            val show = binding.groupHorizontalOrientation.visibility != View.VISIBLE
            binding.groupHorizontalOrientation.visibility = if (show) View.VISIBLE else View.GONE
            listener?.invoke(show)
        }
    }

    fun setListener(listener: ((Boolean) -> Unit)?) {
        this.listener = listener
    }

    fun setIvOnClickListener(listener: (View) -> Unit) {
        binding.ivPlayOrPause.setOnClickListener(listener)
    }

    fun setVisible() {
        visibility = View.VISIBLE
        binding.groupHorizontalOrientation.visibility = View.VISIBLE
    }

    fun setInvisible() {
        visibility = View.GONE
    }

    fun setLoadingProgressVisible(visible: Boolean) {
        binding.flLoadingProgressTrack.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
