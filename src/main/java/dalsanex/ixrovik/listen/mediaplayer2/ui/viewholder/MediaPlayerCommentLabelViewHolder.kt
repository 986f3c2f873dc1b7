/*
 * Declares a RecyclerView view holder for comment label rows, built from a supplied item view.
 */
package dalsanex.ixrovik.listen.mediaplayer2.ui.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MediaPlayerCommentLabelViewHolder protected constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView)
