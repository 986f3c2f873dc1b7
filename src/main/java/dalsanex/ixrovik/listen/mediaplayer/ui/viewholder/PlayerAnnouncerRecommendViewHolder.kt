/*
 * Holds the views of one announcer recommendation row. create inflates its layout against parent,
 * and the constructor resolves every child view once, so binding code sets cover, name, count,
 * attention button, loading icon, label and the two containers without further lookups. Unlike
 * some sibling holders, create returns this concrete type, so callers need no cast.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.GlideImageView
import dalsanex.ixrovik.widget.round.RoundTextView

class PlayerAnnouncerRecommendViewHolder(itemViews: View) : RecyclerView.ViewHolder(itemViews) {
    val rootView: View = itemViews
    /**
     * Each lookup runs at construction; a missing id makes the non-null property throw there
     * rather than at bind time.
     */
    val coverImage: GlideImageView = itemViews.findViewById(R.id.iv_cover)
    val announcerName: TextView = itemViews.findViewById(R.id.tv_announcer)
    val resCount: TextView = itemViews.findViewById(R.id.tv_res_count)
    val attentionButton: RoundTextView = itemViews.findViewById(R.id.tv_attention)
    val loadingIcon: ImageView = itemViews.findViewById(R.id.iv_loading)
    val constraintContainer: ConstraintLayout = itemViews.findViewById(R.id.cl_announcer_container)
    val labelView: TextView = itemViews.findViewById(R.id.tv_label)
    val linearContainer: LinearLayout = itemViews.findViewById(R.id.ll_announcer_container)

    companion object CREATOR {
        fun create(parent: ViewGroup): PlayerAnnouncerRecommendViewHolder {
            val context: Context = parent.context
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.layout_player_announcer_recommend_item, parent, false)
            return PlayerAnnouncerRecommendViewHolder(view)
        }
    }
}
