/*
 * Integer type tags that each CommentBean subclass passes to its constructor; for example,
 * EventCommentBean passes EVENT and SongRecommendCommentBean passes SONG_RECOMMEND. The
 * source-only IntDef lets lint reject other integers where @CommentType is required.
 */
package com.lordaren.rif.business.viewmodel.comment.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    CommentType.USER,
    CommentType.EVENT,
    CommentType.SYSTEM,
    CommentType.SONG_RECOMMEND,
)
annotation class CommentType {

    companion object {

        /**
         * 由弹幕接口获取的弹幕消息，例如普通用户等发的弹幕，单IM消息
         */
        const val USER = 0

        /**
         * 小时榜事件变化、直播间状态变化等，仅发给用户自己
         */
        const val EVENT = 1

        /**
         * 对应来自IM消息，提示性消息
         */
        const val SYSTEM = 2

        /**
         * 来自系统分配的歌曲消息推荐
         */
        const val SONG_RECOMMEND = 4
    }
}
