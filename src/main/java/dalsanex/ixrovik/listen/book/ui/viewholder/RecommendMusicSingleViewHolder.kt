/*
 * Binds a recommend-page single-song card. It hands the song and long-click callback to
 * musicSingleView, sets the long-touch overlay, and triggers the view's jump report with the
 * staggered-grid spanIndex. When the span is not yet assigned, reporting waits for a post after
 * layout. bindPlayerState forwards player-state changes separately, so playback updates do not
 * need a full rebind.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import dalsanex.ixrovik.listen.book.data.FeedChannelTab
import dalsanex.ixrovik.listen.databinding.LayoutRecommendPageMusicSingleItemBinding
import dalsanex.ixrovik.listen.musicradio.model.MusicModel

/**
 * 推荐页单曲 ViewHolder
 *
 * 使用 View Binding 管理视图引用
 */
class RecommendMusicSingleViewHolder(
    val binding: LayoutRecommendPageMusicSingleItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        /**
         * Inflates with attachToRoot false, because RecyclerView attaches the item view itself.
         */
        fun create(parent: ViewGroup): RecommendMusicSingleViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = LayoutRecommendPageMusicSingleItemBinding.inflate(layoutInflater, parent, false)
            return RecommendMusicSingleViewHolder(binding)
        }
    }

    /**
     * 安全获取 StaggeredGridLayoutManager 的 spanIndex
     */
    fun resolveSpanIndex(itemView: View): Int {
        val lp = itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val spanIndex = lp.spanIndex
        // -1 means no span has been assigned, and it maps to column 0.
        return if (spanIndex == -1) 0 else spanIndex
    }

    fun bind(musicModel: MusicModel, tabData: FeedChannelTab?, itemIndex: Int, moduleSrcType: Int, itemLongClick: () -> Unit) {
        binding.musicSingleView.setData(musicModel, itemLongClick)
        binding.touchView.visibility = if (musicModel.isShowLongTouchView) View.VISIBLE else View.GONE
        // 通过 post 延迟获取 spanIndex，确保 layoutParams 已被 StaggeredGridLayoutManager 解析
        val spanIndex = (binding.root.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex
        if (spanIndex >= 0) {
            binding.musicSingleView.dtJumpMusicViewReportAction(itemIndex, musicModel, tabData, spanIndex, moduleSrcType)
        } else {
            binding.root.post {
                // Reads the span again after layout. If it is still unassigned, it falls back to
                // 0.
                val sIdx = resolveSpanIndex(binding.root)
                binding.musicSingleView.dtJumpMusicViewReportAction(itemIndex, musicModel, tabData, sIdx, moduleSrcType)
            }
        }
    }

    /**
     * The state string is passed through unchanged, and musicSingleView decides how to display it.
     */
    fun bindPlayerState(playerState: String?) {
        binding.musicSingleView.updatePlayerView(playerState)
    }
}
