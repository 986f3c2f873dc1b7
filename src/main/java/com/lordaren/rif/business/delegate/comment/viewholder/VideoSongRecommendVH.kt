/*
 * Renders a song recommendation comment row. It sets a fixed background and loads the album image
 * with rounded corners and a default drawable. It fills in the song and singer names, and routes
 * each of the two buttons to an optional action stored on the bean. Beans of other types are
 * ignored.
 */
package com.lordaren.rif.business.delegate.comment.viewholder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.business.viewmodel.comment.model.SongRecommendCommentBean
import com.lordaren.rif.common.ui.ViewClickBinder
import com.lordaren.rif.widget.view.GlideImageView

class VideoSongRecommendVH(
    view: ViewGroup,
    callback: CommentCallback
) : CommentVH(view, callback) {

    private val clRoot by lazy { view.findViewById<ConstraintLayout>(R.id.rif_business_comment_item_video_song_recommend_root) }
    private val ivAlbum by lazy { view.findViewById<GlideImageView>(R.id.rif_business_comment_item_video_song_recommend_album) }
    private val tvName by lazy { view.findViewById<TextView>(R.id.rif_business_comment_item_video_song_recommend_name) }
    private val tvSinger by lazy { view.findViewById<TextView>(R.id.rif_business_comment_item_video_song_recommend_singer) }
    private val tvBtn by lazy { view.findViewById<TextView>(R.id.rif_business_comment_item_video_song_recommend_btn) }
    private val tvSubBtn by lazy { view.findViewById<TextView>(R.id.rif_business_comment_item_video_song_recommend_sub_btn) }

    override fun setup(bean: CommentBean, fragment: Fragment) {
        if (bean !is SongRecommendCommentBean) {
            return
        }
        // The drawable is both recorded on the bean and set directly on the root, rather than
        // going through setupBg.
        bean.backgroundPlaceholderResId = R.drawable.rif_business_comment_item_video_song_recommend_bg
        clRoot.setBackgroundResource(R.drawable.rif_business_comment_item_video_song_recommend_bg)
        // Corner radius is 5 dp converted to pixels; the default drawable is passed alongside the
        // album URL.
        ivAlbum.loadWithRoundedCorners(
            bean.albumUrl,
            R.drawable.rif_business_comment_item_song_recommend_album_default,
            dp(5)
        )
        tvName.text = bean.songName
        tvSinger.text = bean.singerName

        // A null btnAction makes the tap do nothing; otherwise it receives the tapped view's
        // context and this bean.
        ViewClickBinder.bindClick(tvBtn) {
            bean.btnAction?.invoke(it.context, bean)
        }

        ViewClickBinder.bindClick(tvSubBtn) {
            bean.subBtnAction?.invoke(it.context, bean)
        }
        // The span runs from index 2 up to but not including 4, so only the third and fourth
        // characters of the label turn to the special text color. With a label shorter than four
        // characters, setSpan throws IndexOutOfBoundsException.
        val subBtnString = SpannableStringBuilder(string(R.string.rif_business_comment_item_song_recommend_sub_btn))
        subBtnString.setSpan(ForegroundColorSpan(color(R.color.rif_business_comment_item_text_special)), 2, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvSubBtn.text = subBtnString
    }

}
