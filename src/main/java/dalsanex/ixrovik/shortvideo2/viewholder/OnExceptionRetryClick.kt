/*
 * Retries playback for a holder: an item that already has a non-empty path just resumes on the
 * main thread; otherwise a path is fetched on IO, then stored and played on Main.
 */
package dalsanex.ixrovik.shortvideo2.viewholder

import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoView
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.utils.VideoStreamDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun VideoViewHolder.onExceptionRetryClick(itemData: VideoItem, info: VideoView) {
    itemData.pathWrapper?.path?.takeIf { it.isNotEmpty() }?.let {
        Logger2.instance.log("click retry")
        withContext(Dispatchers.Main) {
            VideoViewHolder.resumeFromHolder(this@onExceptionRetryClick)
        }
        // Because let is inline, this return leaves the whole function, so the fetch below is
        // skipped.
        return
    }

    Logger2.instance.log("fetch video path")
    val path = withContext(Dispatchers.IO) {
        VideoStreamDataManager.instance.fetchVideoPath(info)
    }
    withContext(Dispatchers.Main) {
        itemData.pathWrapper = path
        this@onExceptionRetryClick.startPlayOverload()
    }
}
