/*
 * Subclasses supply the two bars and two texts. The row wires in a player provider and an adapter
 * provider, calls setSeekBar once, then calls refreshProgressSeekBar with its player as playback
 * moves. Both bars share one listener, so a drag on either raises one dragging flag that holds
 * refreshes off until the drag ends. resetProgress sets the bars, the texts and the flag back to
 * zero.
 */
package dalsanex.ixrovik.shortvideo2.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.adapter.VideoStreamAdapter
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2
import dalsanex.ixrovik.shortvideo2.utils.AndroidUtils
import dalsanex.ixrovik.widget.CustomPlayerSeekBar

/**
 * What the portrait and landscape player controls share: the player and adapter their row hands in,
 * and the two progress bars (in 1/1000 of the video) with the position and length beside them; a
 * drag on either bar seeks the player to where it ends.
 */
abstract class VideoProgressControlView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    protected abstract val progressBar: CustomPlayerSeekBar
    protected abstract val touchBar: CustomPlayerSeekBar
    protected abstract val positionText: TextView
    protected abstract val durationText: TextView

    /**
     * Read at each seek, so a drag reaches whatever controller the provider returns at that
     * moment; when it returns null, no seek happens.
     */
    private var playerProvider: (() -> PlayerController2<VideoPlayItem<*>>?)? = null
    protected var rowAdapter: (() -> VideoStreamAdapter?)? = null
    private var dragging = false

    fun setPlayerProvider(provider: () -> PlayerController2<VideoPlayItem<*>>?) {
        playerProvider = provider
    }

    fun setAdapterProvider(provider: () -> VideoStreamAdapter?) {
        rowAdapter = provider
    }

    /** A drag on a bar starts or ends. */
    protected open fun onDraggingChanged(isDragging: Boolean) {}

    fun resetProgress() {
        // Clearing the flag here stops a drag that was cut off by a reset from blocking later
        // refreshes.
        dragging = false
        progressBar.progress = 0
        touchBar.progress = 0
        positionText.text = AndroidUtils.formatDuration(0)
        durationText.text = AndroidUtils.formatDuration(0)
    }

    fun setSeekBar() {
        val listener = object : CustomPlayerSeekBar.ProgressListener {
            override fun onDraggingChanged(isDragging: Boolean, progress: Int, max: Int) {
                dragging = isDragging
                this@VideoProgressControlView.onDraggingChanged(isDragging)
            }

            override fun onProgressChanged(progress: Int) {
                val player = playerProvider?.invoke() ?: return
                // Progress 250 of max 1000 on an 80000 ms video seeks to 20000 ms;
                // coerceAtLeast(1) keeps a zero max from dividing by zero.
                player.seek(player.duration * progress / progressBar.max.coerceAtLeast(1))
            }
        }
        // The same 1000 that refreshProgressSeekBar scales by, so read and written progress agree.
        progressBar.setMaxProgress(1000)
        touchBar.setMaxProgress(1000)
        progressBar.setProgressListener(listener)
        touchBar.setProgressListener(listener)
    }

    fun refreshProgressSeekBar(player: PlayerController2<VideoPlayItem<*>>?) {
        // Skipped during a drag so playback updates don't pull the thumb from under the finger.
        if (player == null || dragging) return
        val duration = player.duration
        val position = player.getCurrentPosition()
        // Position 30000 of 120000 ms gives 250; a duration of 0 or less shows 0.
        val progress = if (duration > 0) (position * 1000 / duration).toInt() else 0
        progressBar.syncProgress(progress)
        touchBar.syncProgress(progress)
        positionText.text = AndroidUtils.formatDuration(position)
        durationText.text = AndroidUtils.formatDuration(duration)
    }
}
