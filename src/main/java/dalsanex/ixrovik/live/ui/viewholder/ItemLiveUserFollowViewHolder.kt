/*
 * Builds and fills a RecyclerView row for a followed live room: a large cover, a title, heat text,
 * a small user avatar with a user name, and a tag over the cover. create inflates the layout, and
 * the constructor finds the six child views once. Each setter writes one view and returns the
 * holder so that calls chain. Rows are recycled, so every setter should run on each bind, or the
 * previous item's text, images and visibility stay on screen.
 */
package dalsanex.ixrovik.live.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.live.R

import com.facebook.drawee.view.SimpleDraweeView

/**
 *
 * 类描述：已关注直播列表
 *
 */
class ItemLiveUserFollowViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val coverView: SimpleDraweeView // 封面
    private val titleView: TextView
    private val hotView: TextView // 房间热度
    private val littleCoverView: SimpleDraweeView // 直播关注用户头像
    private val userNameView: TextView // 直播关注用户昵称
    private val tagView: TextView // 封面的特定文字

    init {
        coverView = itemView.findViewById(R.id.user_cover_iv)
        titleView = itemView.findViewById(R.id.user_title_tv)
        hotView = itemView.findViewById(R.id.user_hot_tv)
        littleCoverView = itemView.findViewById(R.id.user_cover_little_iv)
        userNameView = itemView.findViewById(R.id.user_name_tv)
        tagView = itemView.findViewById(R.id.cover_tag_tv)
    }

    fun setCover(cover: String?): ItemLiveUserFollowViewHolder {
        coverView.setImageURI(cover ?: "")
        return this
    }

    fun setTagText(str: String?): ItemLiveUserFollowViewHolder {
        // A null or empty tag only hides the view and leaves its old text in place; the text is
        // replaced only when a tag is shown again.
        if (str.isNullOrEmpty()) {
            tagView.visibility = View.GONE
        } else {
            tagView.visibility = View.VISIBLE
            tagView.text = str
        }
        return this
    }

    fun setHotText(hot: String?): ItemLiveUserFollowViewHolder {
        // Heat follows the same rule as the tag: it is hidden when null or empty, and otherwise
        // made visible with the new text.
        if (hot.isNullOrEmpty()) {
            hotView.visibility = View.GONE
        } else {
            hotView.visibility = View.VISIBLE
            hotView.text = hot
        }
        return this
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int): ItemLiveUserFollowViewHolder {
        itemView.setPadding(left, top, right, bottom)
        return this
    }

    fun setTitle(title: String?): ItemLiveUserFollowViewHolder {
        titleView.text = title ?: ""
        return this
    }

    fun setLittleCover(userLittleCover: String?): ItemLiveUserFollowViewHolder {
        littleCoverView.setImageURI(userLittleCover ?: "")
        return this
    }

    fun setUserName(userName: String?): ItemLiveUserFollowViewHolder {
        userNameView.text = userName ?: ""
        return this
    }

    companion object {
        fun create(parent: ViewGroup): ItemLiveUserFollowViewHolder {
            // attachToRoot is false because RecyclerView attaches row views to the parent itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.live_follow_user_layout, parent, false)
            return ItemLiveUserFollowViewHolder(view)
        }
    }
}
