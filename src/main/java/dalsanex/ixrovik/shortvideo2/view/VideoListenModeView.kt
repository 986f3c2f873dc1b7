package dalsanex.ixrovik.shortvideo2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import dalsanex.ixrovik.shortvideo2.databinding.ViewListenModeBinding

/**
 * Holds the listen-mode cover shown while a video plays as audio: the series cover, with the
 * background animation running while it plays and the play mark shown while it doesn't.
 */
open class VideoListenModeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    val binding = ViewListenModeBinding.inflate(LayoutInflater.from(context), this, true)

    fun enterListenMode(cover: String) {
        visibility = View.VISIBLE
        if (cover.isNotEmpty()) Glide.with(this).load(cover).into(binding.ivCover)
    }

    fun quitListenMode() {
        stopAnimate()
        visibility = View.GONE
    }

    fun resumeAnimate() {
        binding.vBg.play()
        binding.ivPlay.visibility = View.GONE
    }

    fun stopAnimate() {
        binding.vBg.stop()
        binding.ivPlay.visibility = View.VISIBLE
    }
}
