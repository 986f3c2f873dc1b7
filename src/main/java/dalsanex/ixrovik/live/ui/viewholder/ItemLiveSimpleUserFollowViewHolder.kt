/*
 * Builds and fills a RecyclerView row for a followed user, showing a cover image, a nickname and a
 * description. Rows are made only through create, and the constructor looks up the three child
 * views once. Callers then chain the setters, each of which returns the same holder, to bind one
 * item.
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
 * 类描述：已关注直播的主播
 *
 */
class ItemLiveSimpleUserFollowViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val coverView: SimpleDraweeView
    private val nickView: TextView
    private val descView: TextView

    init {
        coverView = itemView.findViewById(R.id.user_cover_iv)
        nickView = itemView.findViewById(R.id.user_nick_tv)
        descView = itemView.findViewById(R.id.user_desc_tv)
    }

    fun setCover(cover: String?): ItemLiveSimpleUserFollowViewHolder {
        coverView.setImageURI(cover ?: "")
        return this
    }

    fun setDesc(desc: String?): ItemLiveSimpleUserFollowViewHolder {
        descView.text = desc ?: ""
        // The description view collapses when the text is null or empty, so a recycled row needs
        // setDesc called again to show it.
        descView.visibility = if (desc.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    fun setNickName(nickName: String?): ItemLiveSimpleUserFollowViewHolder {
        nickView.text = nickName ?: ""
        return this
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int): ItemLiveSimpleUserFollowViewHolder {
        itemView.setPadding(left, top, right, bottom)
        return this
    }

    companion object {
        fun create(parent: ViewGroup): ItemLiveSimpleUserFollowViewHolder {
            // attachToRoot is false because RecyclerView attaches row views to the parent itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.live_follow_user_simple_layout, parent, false)
            return ItemLiveSimpleUserFollowViewHolder(view)
        }
    }
}
