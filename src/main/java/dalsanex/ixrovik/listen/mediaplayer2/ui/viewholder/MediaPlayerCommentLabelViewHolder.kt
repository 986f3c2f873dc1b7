package dalsanex.ixrovik.listen.mediaplayer2.ui.viewholder

import androidx.recyclerview.widget.RecyclerView

class MediaPlayerCommentLabelViewHolder protected constructor() :
    RecyclerView.ViewHolder(null)
