/*
 * Collects the string constants passed as sub_module values when clicks on the info card and on
 * follow-list cards are reported. Both annotation classes have source retention and serve as
 * namespaces for their companion constants.
 */
package com.lordaren.rif.business.viewmodel.infocard.model

/**
 * 打点参数相关
 */
object InfoCardStatistics {

    //信息卡 sub_module 参数
    @Retention(AnnotationRetention.SOURCE)
    annotation class InfoCardSubModule {
        companion object {
            const val AVATAR_CLICK = "user_avatar"
            const val ROOM_MANAGEMENT_CLICK = "grant_rhg_management"
            const val IM_CLICK = "direct_message"
            const val KICK_OUT_CLICK = "kick_out"
            const val MUTE_CLICK = "no_speech_unmute"
            const val FOLLOW_CLICK = "follow_or_unfollow_button"
        }
    }

    // 关注列表卡片 sub_submodule 参数
    @Retention(AnnotationRetention.SOURCE)
    annotation class FollowCardSubModule {
        /**
         * The follow-list card reports its follow button with its own value, which differs from
         * the info card's FOLLOW_CLICK.
         */
        companion object {
            const val FOLLOW_CLICK = "follow_button"
        }
    }
}
