package dalsanex.ixrovik.home.impl

import dalsanex.ixrovik.home.model.MinibarResourceInfo
import dalsanex.ixrovik.home.view.MiniBarPlayerView
import dalsanex.ixrovik.home.view.MiniBarView
import dalsanex.ixrovik.listen.databinding.HomeLayoutMiniBarPlayerBinding
import events.PlayerRefreshEvent
import events.ResourceSortChangeEvent
import homeevent.MiniParamChangeEvent
import musicevent.MusicChangeEvent
import musicevent.MusicPlayStateEvent
import playerevent.PlayChapterChangeEvent
import playerevent.PlayStateChangeEvent

/**
 * What the mini bar view hands its data to: one handle for audio (the playback service) and one
 * for video; the view picks the one of the mode that plays. Times are in seconds.
 */
interface MinibarDataHandle {
    fun init()
    fun handleEvent(miniParam: MiniBarPlayerView.MiniParam, event: MiniParamChangeEvent)
    fun onDetachedFromWindow()
    fun setDataFetch(fetch: MiniBarView.MiniBarPlayerDataFetch?)
    fun isPlaying(): Boolean
    fun onPlayListInitComplete(minibarView: MiniBarPlayerView)
    fun onPlayServiceConnected(viewBinding: MiniBarPlayerView)
    fun handleEvent(minibarView: MiniBarPlayerView, event: PlayerRefreshEvent)
    fun updateProgressText(viewBinding: HomeLayoutMiniBarPlayerBinding, position: Long, duration: Long)
    fun getDuration(): Long
    fun getPosition(): Long

    /** A click on the bar itself: opens the player page. */
    fun onMinibarClick(minibarView: MiniBarPlayerView)

    /** A click on the play button: pauses what plays, else plays. */
    fun onPlayButtonClick(minibarView: MiniBarPlayerView)
    fun handleEvent(minibarView: MiniBarPlayerView, event: PlayStateChangeEvent, updatePlayStateCallback: ((Boolean) -> Unit)?)
    fun handleEvent(event: ResourceSortChangeEvent)
    fun updateResourceIfPageRefresh(minibarView: MiniBarPlayerView, minbarResourceInfo: MinibarResourceInfo?)
    fun handleEvent(viewBinding: MiniBarPlayerView, event: MusicChangeEvent)
    fun handleEvent(minibarView: MiniBarPlayerView, event: PlayChapterChangeEvent)
    fun handleEvent(minibarView: MiniBarPlayerView, event: MusicPlayStateEvent)
    fun loadInitData(minibarView: MiniBarPlayerView, updatePlayStateCallback: ((Boolean) -> Unit)?)
    fun onCatalogClick(minibarView: MiniBarPlayerView)
    fun onAttachedToWindow(minibarView: MiniBarPlayerView)
    fun setUi(minibarPlayerView: MiniBarPlayerView)
}

/** The handle contract under the name the mini bar view uses. */
typealias MinibarPlayerDataHandle = MinibarDataHandle
