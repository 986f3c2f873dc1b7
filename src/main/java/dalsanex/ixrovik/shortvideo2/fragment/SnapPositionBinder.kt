/*
 * Starts playback for a snapped item. A bound holder resumes from history itself; without one, the
 * view model plays the item at the adapter's playback speed.
 */
package dalsanex.ixrovik.shortvideo2.fragment

import dalsanex.ixrovik.shortvideo2.adapter.VideoStreamAdapter
import dalsanex.ixrovik.shortvideo2.model.ListenHistory
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoStreamItem
import dalsanex.ixrovik.shortvideo2.viewholder.VideoViewHolder

internal fun VideoFragment.bindSnapItem(
    holder: VideoViewHolder?,
    item: VideoStreamItem,
    history: ListenHistory?,
    adapter: VideoStreamAdapter,
) {
    if (holder == null) {
        // Callers must pass a VideoItem when the holder is null, because this cast throws
        // otherwise.
        viewModel.playItem(item as VideoItem, history, adapter.playbackSpeed)
    } else {
        holder.startPlayFromHistory(history)
    }
}
