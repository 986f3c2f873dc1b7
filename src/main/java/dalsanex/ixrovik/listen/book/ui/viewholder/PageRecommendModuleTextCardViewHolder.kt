/*
 * Holds the views of one text-card item in a list, looked up by id once when the holder is built,
 * and switches the play button between stop and play icons. Callers build it through the companion
 * factory, fill the exposed views, and call updatePlayIcon whenever playback state changes.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.commonlib.baseui.widget.CommonHotValueView
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.GlideImageView
import dalsanex.ixrovik.widget.round.RoundConstrainLayout

/**
 * 文字卡ViewHolder
 */
class PageRecommendModuleTextCardViewHolder(val itemViews: View) : RecyclerView.ViewHolder(itemViews) {
    val coverImage: GlideImageView = itemViews.findViewById(R.id.iv_cover)
    val playButtonBg: ImageView = itemViews.findViewById(R.id.iv_play_btn_bg)
    val playButton: ImageView = itemViews.findViewById(R.id.iv_play_btn)
    val nameText: TextView = itemViews.findViewById(R.id.tv_name)
    val bottomBg: RoundConstrainLayout = itemViews.findViewById(R.id.view_bottom_bg)
    val hotValueView: CommonHotValueView = itemViews.findViewById(R.id.view_book_hot_value)


    /**
     * 更新播放按钮图标
     * @param isPlaying 是否正在播放
     */
    fun updatePlayIcon(isPlaying: Boolean) {
        // true selects the stop icon and false the play icon, so the button always shows the
        // action opposite to the current state.
        val iconResId = if (isPlaying) {
            R.drawable.icon_music_cover_stop
        } else {
            R.drawable.icon_music_cover_play
        }
        playButton.setImageResource(iconResId)
    }

    companion object {
        fun create(parent: ViewGroup): RecyclerView.ViewHolder {
            // Inflating with attachToRoot false lets the RecyclerView attach the view itself,
            // while parent still supplies the layout params.
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.layout_page_recommend_module_text_card_item_view,
                parent,
                false
            )
            return PageRecommendModuleTextCardViewHolder(view)
        }
    }
}
