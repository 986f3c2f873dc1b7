package dalsanex.ixrovik.shortvideo2.player

import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.utils.VideoStreamDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Gives an episode its play url before it plays: the path it carries, or else the one the server
 * gives for it.
 */
object VideoPathInterceptor : IVideoPlayInterceptor<VideoPlayItem<*>> {
    override suspend fun intercept(item: VideoPlayItem<*>, callback: PlayCallback<VideoPlayItem<*>>) {
        val video = item.data as? VideoItem
        if (item.playUrl.isNullOrEmpty() && video != null) {
            if (video.pathWrapper.path.isNullOrEmpty()) {
                video.pathWrapper = withContext(Dispatchers.IO) { VideoStreamDataManager.fetchVideoPath(video.episodeInfo) }
            }
            item.playUrl = video.pathWrapper.path
        }
        callback.onSuccess(item)
    }
}
