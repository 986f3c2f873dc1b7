package dalsanex.ixrovik.shortvideo2.adapter

import androidx.recyclerview.widget.DiffUtil
import dalsanex.ixrovik.shortvideo2.model.AdItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoStreamItem

/**
 * Compares two versions of the stream: episodes are the same row when their series and video
 * match, ads when they are the same object; an episode's content changed when its data did.
 */
class VideoStreamDiffCallback(
    private val oldList: List<VideoStreamItem>,
    private val newList: List<VideoStreamItem>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return when {
            old is VideoItem && new is VideoItem ->
                old.episodeId == new.episodeId && old.episodeInfo.collectionId == new.episodeInfo.collectionId
            old is AdItem && new is AdItem -> old === new
            else -> false
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
