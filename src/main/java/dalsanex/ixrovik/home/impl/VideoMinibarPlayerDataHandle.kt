/*
 * Fills the mini bar from the video player controller, which is read again on every call rather
 * than cached. Play-state, chapter and refresh events, along with the setup calls, all end in
 * setUi, which shows or hides the bar and fills it. Events and calls that only concern audio do
 * nothing here. Progress values are in seconds: the position is converted from the controller's
 * milliseconds, and the episode duration is used as it is.
 */
package dalsanex.ixrovik.home.impl

import android.view.View
import dalsanex.ixrovik.home.model.MinibarResourceInfo
import dalsanex.ixrovik.home.view.MiniBarPlayerView
import dalsanex.ixrovik.home.view.MiniBarView
import dalsanex.ixrovik.listen.databinding.HomeLayoutMiniBarPlayerBinding
import dalsanex.ixrovik.listen.mediaplayer.utils.TimeFormatUtils
import dalsanex.ixrovik.baseutil.utils.loadCover
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.utils.ShortVideoJumpUtils
import dalsanex.ixrovik.shortvideo2.utils.VideoPlayerManager
import events.PlayerRefreshEvent
import events.ResourceSortChangeEvent
import homeevent.MiniParamChangeEvent
import musicevent.MusicChangeEvent
import musicevent.MusicPlayStateEvent
import playerevent.PlayChapterChangeEvent
import playerevent.PlayStateChangeEvent

/**
 * The mini bar's data in video mode: the episode the video service plays (its title, series and
 * cover), its progress, play and pause; a click opens the series' video page.
 */
class VideoMinibarPlayerDataHandle : MinibarDataHandle {
    /**
     * The screen's data provider. It is used only to tell the screen, after setUi has filled the
     * bar, that it may show its VIP entrance.
     */
    private var dataFetch: MiniBarView.MiniBarPlayerDataFetch? = null

    /**
     * This is null when there is no controller, no current item, or the item's data is not a
     * VideoItem, and callers treat null as nothing to show.
     */
    private fun currentVideo(): VideoItem? = VideoPlayerManager.controller?.getCurrentItem()?.data as? VideoItem

    override fun init() {}

    override fun handleEvent(miniParam: MiniBarPlayerView.MiniParam, event: MiniParamChangeEvent) {}

    override fun onDetachedFromWindow() {}

    override fun setDataFetch(fetch: MiniBarView.MiniBarPlayerDataFetch?) {
        dataFetch = fetch
    }

    /**
     * Comparing with true makes a missing controller count as not playing.
     */
    override fun isPlaying(): Boolean = VideoPlayerManager.controller?.isPlaying() == true

    override fun onPlayListInitComplete(minibarView: MiniBarPlayerView) = setUi(minibarView)

    override fun onPlayServiceConnected(viewBinding: MiniBarPlayerView) = setUi(viewBinding)

    override fun handleEvent(minibarView: MiniBarPlayerView, event: PlayerRefreshEvent) = setUi(minibarView)

    /**
     * Writes over the line that setUi fills with the series name; the next setUi puts the name
     * back.
     */
    override fun updateProgressText(viewBinding: HomeLayoutMiniBarPlayerBinding, position: Long, duration: Long) {
        viewBinding.tvMiniBarResourceName.text =
            "${TimeFormatUtils.formatTime(position.toInt())} / ${TimeFormatUtils.formatTime(duration.toInt())}"
    }

    /** The episode's length in seconds. */
    override fun getDuration(): Long = (currentVideo()?.episodeInfo?.duration ?: 0).toLong()

    /**
     * Integer division truncates, so 65,900 ms becomes 65 s; with no controller the position is 0.
     */
    override fun getPosition(): Long = (VideoPlayerManager.controller?.currentPosition() ?: 0L) / 1000

    /**
     * Without a current video a click does nothing; onCatalogClick goes through here as well.
     */
    override fun onMinibarClick(minibarView: MiniBarPlayerView) {
        val video = currentVideo() ?: return
        ShortVideoJumpUtils.jumpToCollection(video.seriesId, "minibar")
    }

    /**
     * Toggles on the controller's own state at the moment of the click, and ignores the click when
     * no controller exists.
     */
    override fun onPlayButtonClick(minibarView: MiniBarPlayerView) {
        val controller = VideoPlayerManager.controller ?: return
        if (controller.isPlaying()) controller.pause() else controller.play()
    }

    override fun handleEvent(
        minibarView: MiniBarPlayerView,
        event: PlayStateChangeEvent,
        updatePlayStateCallback: ((Boolean) -> Unit)?
    ) {
        // The callback gets the state first and the bar is redrawn next; loadInitData does these
        // in the reverse order, but both read the same controller state.
        updatePlayStateCallback?.invoke(isPlaying())
        setUi(minibarView)
    }

    override fun handleEvent(event: ResourceSortChangeEvent) {}

    override fun updateResourceIfPageRefresh(minibarView: MiniBarPlayerView, minbarResourceInfo: MinibarResourceInfo?) {}

    override fun handleEvent(viewBinding: MiniBarPlayerView, event: MusicChangeEvent) {}

    override fun handleEvent(minibarView: MiniBarPlayerView, event: PlayChapterChangeEvent) = setUi(minibarView)

    override fun handleEvent(minibarView: MiniBarPlayerView, event: MusicPlayStateEvent) {}

    override fun loadInitData(minibarView: MiniBarPlayerView, updatePlayStateCallback: ((Boolean) -> Unit)?) {
        setUi(minibarView)
        updatePlayStateCallback?.invoke(isPlaying())
    }

    override fun onCatalogClick(minibarView: MiniBarPlayerView) = onMinibarClick(minibarView)

    override fun onAttachedToWindow(minibarView: MiniBarPlayerView) {}

    /**
     * With no video the whole bar is hidden, and the return leaves the old texts in place behind
     * it.
     */
    override fun setUi(minibarPlayerView: MiniBarPlayerView) {
        val video = currentVideo()
        minibarPlayerView.visibility = if (video != null) View.VISIBLE else View.GONE
        video ?: return
        val binding = minibarPlayerView.viewBinding
        binding.tvMiniBarChapterName.text = video.episodeInfo.title
        binding.tvMiniBarResourceName.text = video.episodeInfo.collectionName
        binding.sdvPlayCover.loadCover(video.episodeInfo.cover)
        // INVISIBLE keeps the loading icon's space, so the layout does not shift. The play-state
        // icon shows the pause image while playing and the play image otherwise.
        binding.ivLoading.visibility = View.INVISIBLE
        binding.ivPlayState.visibility = View.VISIBLE
        binding.ivPlayState.setImageResource(if (isPlaying()) R.drawable.icon_minibar_pause else R.drawable.icon_minibar_play)
        // This is reached only when a video was shown.
        dataFetch?.showMiniBarVipEntrance()
    }
}
