/*
 * Constants used for comment reporting. Integer menu action codes are grouped under the MenuAction
 * IntDef, and sub-module names are grouped under the SubModule StringDef. The SubModule names are
 * the same strings that CommentViewModel's report methods pass. Both annotations have SOURCE
 * retention, so they exist only for lint checks and leave nothing at runtime.
 */
package com.lordaren.rif.business.viewmodel.comment.model

import androidx.annotation.IntDef
import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 弹幕上报相关定义
 */
object CommentStatistics {

    const val MENU_ACTION_UNKNOWN = -1

    /**
     * @see .MENU_ACTION_AT
     * @see .MENU_ACTION_COPY
     */
    @MenuAction
    const val MENU_ACTION_AT = 1

    @MenuAction
    const val MENU_ACTION_COPY = 2

    /**
     * 菜单项类型
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        MENU_ACTION_AT,
        MENU_ACTION_COPY,
    )
    internal annotation class MenuAction

    /**
     * 弹幕点击相关的细化名称
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        SubModule.CLICK_AVATAR,
        SubModule.CLICK_NICKNAME,
        SubModule.COMMENT_CONCERN_BUTTON,
        SubModule.COMMENT_CONCERN,
        SubModule.SEND_BUTTON
    )
    /**
     * The values sit in the annotation's companion so the StringDef list above can reference them.
     */
    annotation class SubModule {
        companion object {

            /**
             * 头像点击
             */
            const val CLICK_AVATAR = "click_avatar"

            /**
             * 关注、追一追点击
             */
            const val COMMENT_CONCERN_BUTTON = "guide_follow_button"

            /**
             * 关注
             */
            const val COMMENT_CONCERN = "guide_attention"

            /**
             * 发送按钮点击
             */
            const val SEND_BUTTON = "send_button"

            /**
             * 昵称点击
             */
            const val CLICK_NICKNAME = "click_nickname"
        }
    }
}
