/*
 * The view type of each row picks both the layout and the holder class. Every holder gets the
 * callback passed to the adapter. The USER, EVENT and SONG_RECOMMEND types have their own layouts,
 * and every other value falls to the system layout and holder.
 */
package com.lordaren.rif.business.delegate.comment.adapter

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.comment.viewholder.AudioEventVH
import com.lordaren.rif.business.delegate.comment.viewholder.AudioSongRecommendVH
import com.lordaren.rif.business.delegate.comment.viewholder.AudioSystemVH
import com.lordaren.rif.business.delegate.comment.viewholder.AudioUserVH
import com.lordaren.rif.business.delegate.comment.viewholder.CommentCallback
import com.lordaren.rif.business.delegate.comment.viewholder.CommentVH
import com.lordaren.rif.business.viewmodel.comment.model.CommentType
import com.lordaren.rif.framework.core.ui.LiveRoomFragment

/**
 * The audio room's comment rows: one holder a comment type (user, event, system, song
 * recommendation); an unknown type is shown as a system row.
 */
class AudioCommentAdapter(fragment: LiveRoomFragment, callback: CommentCallback) :
    CommentAdapter(fragment, callback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentVH = when (viewType) {
        CommentType.USER -> AudioUserVH(inflate(R.layout.rif_business_comment_item_audio_user, parent), callback)
        CommentType.EVENT -> AudioEventVH(inflate(R.layout.rif_business_comment_item_audio_event, parent), callback)
        CommentType.SONG_RECOMMEND ->
            AudioSongRecommendVH(inflate(R.layout.rif_business_comment_item_audio_song_recommend, parent), callback)
        else -> AudioSystemVH(inflate(R.layout.rif_business_comment_item_audio_system, parent), callback)
    }

    /**
     * The row is inflated without attaching to parent, as RecyclerView requires. The cast means
     * each layout's root must be a ViewGroup, or a ClassCastException is thrown.
     */
    private fun inflate(@LayoutRes layout: Int, parent: ViewGroup): ViewGroup =
        inflater.inflate(layout, parent, false) as ViewGroup
}
