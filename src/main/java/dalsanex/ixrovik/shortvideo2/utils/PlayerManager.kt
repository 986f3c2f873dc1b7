package dalsanex.ixrovik.shortvideo2.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.ChapterActionData
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoPlayError
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2
import hooks.PlayerHooks

/**
 * The short-video player in charge: the controller that the playing screen bound, and what it
 * plays.
 */
object PlayerManager {
    @Volatile
    private var controller: PlayerController2<VideoPlayItem<*>>? = null

    private val playError = MutableLiveData<VideoPlayError>()
    private val chapterAction = MutableLiveData<ChapterActionData>()
    private val progress = MutableLiveData<Int>()
    private val playState = MutableLiveData<Int>()

    /** Play failures of the controller in charge. */
    fun playErrorData(): MutableLiveData<VideoPlayError> = playError

    /** Each move through the play queue. */
    fun chapterActionData(): MutableLiveData<ChapterActionData> = chapterAction

    /** The same moves, for the player service. */
    fun sectionLiveData(): LiveData<ChapterActionData> = chapterAction

    /** The playing item's hash, posted each second while it plays. */
    fun progressData(): MutableLiveData<Int> = progress

    /** The play state of the controller in charge, as [PlayerController2.getPlayState] numbers it. */
    fun getPlayStateLiveData(): MutableLiveData<Int> = playState

    fun playStateLive(): MutableLiveData<Int> = playState

    fun playStateSticky(): MutableLiveData<Int> = playState

    fun stateData(): MutableLiveData<Int> = playState

    /** The episode in charge, as the screen asks for it. */
    fun getCurrentItem(): VideoItem? = getCurrentVideoItem()

    fun getCurrentPlayer(): PlayerController2<VideoPlayItem<*>>? = controller

    fun isActive(): Boolean = controller != null

    fun play() {
        controller?.play()
    }

    fun pause() {
        controller?.pause()
    }

    /** Next at the end of the queue loads a page when the app plugged in a page loader. */
    fun isAutoLoadMore(): Boolean = PlayerHooks.pageLoader() != null

    /** Makes this controller the one in charge. */
    fun bindOutPlayController(controller: PlayerController2<VideoPlayItem<*>>?) {
        this.controller = controller
    }

    fun getPlayController(): PlayerController2<VideoPlayItem<*>>? = controller

    fun getPlayerController(): PlayerController2<VideoPlayItem<*>>? = controller

    fun currentController(): PlayerController2<VideoPlayItem<*>>? = controller

    fun getCurrentVideoItem(): VideoItem? = controller?.getCurrentItem()?.data as? VideoItem

    /** The video in charge drew its first frame. */
    fun onFirstFrameRendered() {
        Logger2.log("first frame of ${getCurrentVideoItem()?.episodeInfo?.title}")
    }

    /** Releases the controller in charge and leaves none. */
    fun releaseAll() {
        controller?.release()
        controller = null
    }

    @Volatile
    private var nextTargetEpisode = -1L

    /**
     * The screen moves on to [episodeId] by itself ([reason]: an episode ended and the next one
     * follows): until that episode draws its first frame, its row shows no loading bar.
     */
    fun markNextTarget(episodeId: Long, reason: String) {
        nextTargetEpisode = episodeId
        Logger2.logWithTag("PlayTrace", "next target=$episodeId reason=$reason")
    }

    /** The screen moves on, but to no episode (an ad row or the end of the list). */
    fun markNextReason(reason: String) {
        nextTargetEpisode = -1L
        Logger2.logWithTag("PlayTrace", "next target none reason=$reason")
    }

    fun isNaturalSwitching(episodeId: Long): Boolean = episodeId == nextTargetEpisode

    /** A step of an episode's playback ([event]: first_frame_rendered, play_error ...). */
    fun recordEvent(event: String, episodeId: Long) {
        if (event == "first_frame_rendered" && episodeId == nextTargetEpisode) nextTargetEpisode = -1L
        Logger2.logWithTag("PlayTrace", "$event episode=$episodeId")
    }

    /** Preloading needs a controller in charge to buffer into. */
    fun canPreload(): Boolean = controller != null

    /** Opens the short-video player on series [seriesId] (the mine page's history and collect tabs). */
    @JvmStatic
    fun playVideo(seriesId: Long, episodeId: Long, autoPlay: Boolean, source: String) =
        ShortVideoJumpUtils.jumpToCollection(seriesId, source, null, episodeId.takeIf { it > 0 }?.toString())

    @JvmStatic
    fun jumpToShortVideo(
        seriesId: Long, firstSectionUrl: String?, autoPlay: Boolean, source: String,
        firstSectionVideoId: String?, shareView: android.view.View?, activity: android.app.Activity?, extra: Any?
    ) = ShortVideoJumpUtils.jumpToCollection(seriesId, source, firstSectionUrl, firstSectionVideoId, shareView, activity)
}
