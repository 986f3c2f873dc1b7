package dalsanex.ixrovik.shortvideo2.model

import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2
import dalsanex.ixrovik.shortvideo2.utils.VideoStreamDataManager
import java.io.Serializable

/**
 * An episode row of the stream: its series, the episode and where it plays from. errorState 0
 * means no error on the row; the flags mark the series' ends and recommended rows; loadSize is how
 * many bytes the player buffers before it checks again (null: its default).
 */
data class VideoItem(
    var seriesInfo: CollectionDetailResponse? = null,
    var episodeInfo: VideoView = VideoView(),
    var pathWrapper: VideoPath = VideoPath(),
) : VideoStreamItem, Serializable {
    var lastEpisode: Boolean = false
    var firstEpisode: Boolean = false
    var isRecommendItem: Boolean = false
    var errorState: Int = 0
    var loadSize: Long? = null

    override val type: Int get() = 0

    override val id: String get() = "${seriesId}_$episodeId"

    /** The episode's video id. */
    val episodeId: Long get() = episodeInfo.videoId

    /** The series the episode belongs to. */
    val seriesId: Long get() = seriesInfo?.info?.id ?: episodeInfo.collectionId

    val isLastEpisode: Boolean get() = lastEpisode

    companion object {
        /** The episodes queued in [controller], for a screen that takes over what it plays. */
        fun parse(controller: PlayerController2<VideoPlayItem<*>>?): List<VideoItem>? =
            controller?.getPlayList()?.let { VideoStreamDataManager.extractVideoItems(it) }
    }
}
