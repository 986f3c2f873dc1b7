/*
 * Fills a song-recommendation comment row from a SongRecommendCommentBean, and leaves the row
 * alone for any other bean type. Each setup call sets the row's background, loads the avatar and
 * the album art, and writes the user, song and singer text. It then wires the two buttons to the
 * bean's optional actions and colours part of the sub-button label. The view lookups are lazy, so
 * each happens on the first setup that touches it and is reused after that.
 */
package com.lordaren.rif.business.delegate.comment.viewholder

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.business.viewmodel.comment.model.SongRecommendCommentBean
import com.lordaren.rif.common.ui.clickScale
import com.lordaren.rif.widget.view.GlideImageView

internal class AudioSongRecommendVH(view: ViewGroup, callback: CommentCallback) :
    CommentVH(view, callback) {
    private val clRoot: ConstraintLayout by lazy {
        view.findViewById(R.id.rif_business_comment_item_audio_song_recommend_root)
    }

    private val ivAvatar: GlideImageView by lazy {
        view.findViewById(R.id.rif_business_comment_item_audio_song_recommend_avatar)
    }

    private val tvUser: TextView by lazy {
        view.findViewById(R.id.rif_business_comment_item_audio_song_recommend_user)
    }

    private val ivAlbum: GlideImageView by lazy {
        view.findViewById(R.id.rif_business_comment_item_audio_song_recommend_album)
    }

    private val tvName: TextView by lazy {
        view.findViewById(R.id.rif_business_comment_item_audio_song_recommend_name)
    }

    private val tvSinger: TextView by lazy {
        view.findViewById(R.id.rif_business_comment_item_audio_song_recommend_singer)
    }

    private val tvBtn: TextView by lazy {
        view.findViewById(R.id.rif_business_comment_item_audio_song_recommend_btn)
    }

    private val tvSubBtn: TextView by lazy {
        view.findViewById(R.id.rif_business_comment_item_audio_song_recommend_sub_btn)
    }

    override fun setup(bean: CommentBean, fragment: Fragment) {
        // For any other bean type, the views keep whatever an earlier bind put in them.
        if (bean !is SongRecommendCommentBean) {
            return
        }

        // The placeholder id is stored on the bean, and the same drawable is also applied straight
        // to the root.
        bean.backgroundPlaceholderResId =
            R.drawable.rif_business_comment_item_audio_song_recommend_bg
        clRoot.setBackgroundResource(R.drawable.rif_business_comment_item_audio_song_recommend_bg)

        ivAvatar.load(
            bean.commentUserInfo.avatar,
            R.drawable.rif_widget_default_avatar
        )

        tvUser.text = bean.commentUserInfo.name

        // The album image uses 5.dp rounded corners, with the default album drawable as its
        // placeholder.
        ivAlbum.loadWithRoundedCorners(
            bean.albumUrl,
            R.drawable.rif_business_comment_item_song_recommend_album_default,
            5.dp
        )

        tvName.text = bean.songName
        tvSinger.text = bean.singerName

        // Each bind replaces the listener, so a recycled row runs the current bean's action; when
        // btnAction is null, a click does nothing.
        tvBtn.clickScale {
            bean.btnAction?.invoke(it.context, bean)
        }

        tvSubBtn.clickScale {
            bean.subBtnAction?.invoke(it.context, bean)
        }

        val spannable = SpannableStringBuilder(R.string.rif_business_comment_item_song_recommend_sub_btn.str)

        // The span covers characters 2 and 3 (end index 4 is exclusive), so the string must be at
        // least 4 characters long, or setSpan throws IndexOutOfBoundsException.
        spannable.setSpan(
            ForegroundColorSpan(R.color.rif_business_comment_item_text_special.color),
            2,
            4,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        tvSubBtn.text = spannable
    }
}
