/*
 * Applies view-model list updates to the adapter by update type, then calls
 * correctScrollOnBackground. A full update also points the selected item at its new instance and
 * runs any pending switch, either auto-playing the next series or preparing the first item.
 */
package dalsanex.ixrovik.shortvideo2.fragment

import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoStreamItem
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.viewmodel.MixListUpdateType
import kotlinx.coroutines.flow.FlowCollector

class UpdateCollector(private val fragment: VideoFragment) : FlowCollector<Pair<MixListUpdateType, Any>> {
    override suspend fun emit(value: Pair<MixListUpdateType, Any>) {
        val (updateType, data) = value
        Logger2.logWithTag(fragment.logTag, "mixedListUpdate, updateType=$updateType needPrepareAfterFullUpdate${fragment.pendingSwitch}")
        when (updateType) {
            MixListUpdateType.FULL_UPDATE -> {
                // Data that is not a list ends emit here, so correctScrollOnBackground is skipped
                // as well.
                val list = data as? List<VideoStreamItem> ?: return
                fragment.adapter?.updateList(list)
                // 同步 curItem 到 mixList 中对应同一视频的实例
                fragment.adapter?.let { a ->
                    val current = a.selectedItem as? VideoItem ?: return@let
                    // Items are matched by id. If none matches and the current item has episodeId
                    // -1, the first list item is used, e.g. an absent id 5 picks list[0].
                    val syncedItem = list.firstOrNull { it.id == current.id } ?: run {
                        if (current.episodeId == -1L) list.getOrNull(0) else null
                    }
                    // The identity check avoids reassigning the same instance.
                    if (syncedItem != null && syncedItem !== current) {
                        a.selectedItem = syncedItem
                        Logger2.logWithTag(fragment.logTag, "FULL_UPDATE: curItem synced from fastItem(${current.id}) to ${syncedItem.id}")
                    }
                }
                if (fragment.pendingSwitch) {
                    // The flag is cleared before use, so a single full update consumes the switch.
                    fragment.pendingSwitch = false
                    var hadNextSeries = false
                    if (fragment.autoPlayPending) {
                        fragment.autoPlayPending = false
                        hadNextSeries = fragment.autoPlayNextSeries(fragment.currentEpisodeId)
                    }
                    // prepareFirstItem runs when no auto-play was pending or when
                    // autoPlayNextSeries returned false.
                    if (!hadNextSeries) {
                        fragment.prepareFirstItem(
                            fragment.currentSeriesId,
                            fragment.currentEpisodeId,
                            fragment.seriesFlag,
                            fragment.currentTag)
                    }
                }
            }
            MixListUpdateType.ITEM_CHANGED -> {
                val (pos, item) = data as Pair<Int, VideoStreamItem>
                fragment.adapter?.replaceItem(pos, item)
                // The item is replaced before notifying, so the rebind sees the new item.
                fragment.adapter?.notifyItemChanged(pos)
            }
            MixListUpdateType.ITEM_RANGE_INSERTED -> {
                val (start, items) = data as Pair<Int, List<VideoStreamItem>>
                fragment.adapter?.insertItems(start, items)
                // The range starts at start and spans items.size, e.g. start 8 with 3 items covers
                // positions 8 to 10.
                fragment.adapter?.notifyItemRangeInserted(start, items.size)
            }
        }

        fragment.correctScrollOnBackground()
    }
}
