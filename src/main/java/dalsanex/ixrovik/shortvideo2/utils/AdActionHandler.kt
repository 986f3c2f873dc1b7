package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.shortvideo2.model.VideoView

/**
 * What the stream's rows ask of the screen that hosts them: the series' ad rules, whether the
 * rotate button shows, and what happens when a row's playlist picks an episode or an ad is about
 * to play.
 */
interface AdActionHandler {
    fun seriesAdManager(): SeriesAdManager?
    fun shouldHideRotateButton(): Boolean
    fun onSwipeTipShown()
    fun onPlayPrepare()
    fun onVideoSelected(video: VideoView, position: Int)
    fun onVideoDeselected(video: VideoView)
}
