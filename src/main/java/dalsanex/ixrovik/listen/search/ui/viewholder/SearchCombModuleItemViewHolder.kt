package dalsanex.ixrovik.listen.search.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.databinding.SearchCombModuleItemBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.search.data.SearchCombinationView

/**
 * One card of a combined search module: the cover, the name, and a playing mark while the card's
 * book or program (pt 0, 2) is the one playing.
 */
class SearchCombModuleItemViewHolder(val binding: SearchCombModuleItemBinding) : RecyclerView.ViewHolder(binding.root) {

    /** The view the deep (cover) exposure is reported on. */
    val reportView: View = binding.ivCover

    fun bind(@Suppress("UNUSED_PARAMETER") moduleName: String?, data: SearchCombinationView, itemWidth: Int) {
        binding.root.layoutParams = (binding.root.layoutParams ?: RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT))
            .apply { width = itemWidth }
        ImageLoader.loadImage(binding.ivCover, data.cover)
        binding.tvName.text = data.name
        updatePlayState(data)
    }

    fun updatePlayState(data: SearchCombinationView) {
        val playing = PlayingChapterHolder.getPlayingChapter()
        val isPlaying = playing != null && (data.pt == 0 || data.pt == 2) && playing.parentId == data.id
        binding.ivPlaying.visibility = if (isPlaying) View.VISIBLE else View.GONE
    }

    companion object {
        fun create(parent: ViewGroup): SearchCombModuleItemViewHolder =
            SearchCombModuleItemViewHolder(SearchCombModuleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
