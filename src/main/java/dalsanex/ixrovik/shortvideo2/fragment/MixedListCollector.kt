/*
 * Handles each mixed list emission by deciding whether to prepare playback of the first item; only
 * the list size is read, and the list is not handed to the adapter.
 */
package dalsanex.ixrovik.shortvideo2.fragment

import dalsanex.ixrovik.shortvideo2.model.VideoStreamItem
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import kotlinx.coroutines.flow.FlowCollector
import logger.LogConfig

class MixedListCollector(private val fragment: VideoFragment) : FlowCollector<List<VideoStreamItem>> {
    override suspend fun emit(value: List<VideoStreamItem>) {
        val mixedList = value
        // A null adapter gives null here, which is not equal to 0, so nothing is prepared.
        val isFirstLoad = fragment.adapter?.itemCount == 0
        LogConfig.d("LrVideo_PlayStart", "mixedList.observe videoList.size=${mixedList.size} isFirstLoad=$isFirstLoad")
        Logger2.logWithTag(fragment.logTag, "mixedList.observe videoList.size=${mixedList.size} isFirstLoad=$isFirstLoad")
        // This runs on every non-empty emission while the adapter still holds no items, e.g. 12
        // items arriving at an empty adapter.
        if (isFirstLoad && mixedList.isNotEmpty()) {
            fragment.prepareFirstItem(
                fragment.paramSeriesId,
                fragment.paramEpisodeId,
                fragment.continuePlay,
                fragment.launchFrom
            )
        }
    }
}
