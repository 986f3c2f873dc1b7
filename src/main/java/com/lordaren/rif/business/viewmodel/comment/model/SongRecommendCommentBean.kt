/*
 * Comment bean tagged SONG_RECOMMEND that holds song, singer and album cover fields, plus two
 * optional click callbacks. Each callback receives the Context and the bean itself. Both default
 * colours are the special comment colour, so content and nickname look the same.
 */
package com.lordaren.rif.business.viewmodel.comment.model

import android.content.Context
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.comment.model.CommentBean

/**
 * 歌曲推荐的弹幕
 * @see CommentType.SONG_RECOMMEND
 */
@Deprecated(message = "暂时用不到，废弃掉避免误用")
class SongRecommendCommentBean : CommentBean(CommentType.SONG_RECOMMEND) {

    /**
     * 歌曲名称
     */
    var songName: String? = null

    /**
     * 歌手名称
     */
    var singerName: String? = null

    /**
     * 专辑封面图片地址
     */
    var albumUrl: String? = null

    /**
     * 点击唱一首的Action
     */
    var btnAction: ((context: Context, comment: SongRecommendCommentBean) -> Unit)? = null

    /**
     * 点击右上角叉的Action
     */
    var subBtnAction: ((context: Context, comment: SongRecommendCommentBean) -> Unit)? = null

    override val defaultContentColorResId: Int get() {
        return R.color.rif_business_comment_item_text_special
    }

    override val defaultNicknameColorResId: Int get() {
        return R.color.rif_business_comment_item_text_special
    }
}
