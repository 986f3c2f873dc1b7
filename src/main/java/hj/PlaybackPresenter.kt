package hj

import dalsanex.ixrovik.shortvideo2.activity.VideoActivity
import dalsanex.ixrovik.shortvideo2.fragment.VideoFragment
import dalsanex.ixrovik.shortvideo2.model.VideoView
import dalsanex.ixrovik.shortvideo2.utils.AdActionHandler
import dalsanex.ixrovik.shortvideo2.utils.SeriesAdManager

/**
 * What the short-video rows ask of their screen, answered by the screen: an ad row locks the
 * stream while its ad plays and frees it once the swipe tip shows; an episode picked in a row's
 * play list is scrolled to when the series plays, or its series is switched to when the row is a recommended one.
 */
class PlaybackPresenter(private val fragment: VideoFragment) : AdActionHandler {

    override fun seriesAdManager(): SeriesAdManager? = fragment.getSeriesAdManager()

    override fun shouldHideRotateButton(): Boolean =
        (fragment.activity as? VideoActivity)?.isRotationBlocked(true) == true

    override fun onSwipeTipShown() = fragment.enableScroll()

    override fun onPlayPrepare() = fragment.disableScroll()

    override fun onVideoSelected(video: VideoView, position: Int) {
        val viewModel = (fragment.activity as? VideoActivity)?.getVideoStreamViewModel()
        if (viewModel?.isRecommendItem(position) == true) fragment.switchToSeries(video, position)
        else fragment.scrollToVideo(video)
    }

    override fun onVideoDeselected(video: VideoView) = fragment.scrollToVideo(video)
}
