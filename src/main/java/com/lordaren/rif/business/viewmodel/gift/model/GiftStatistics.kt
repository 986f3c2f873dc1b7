/*
 * Groups string constants for gift statistics reporting into two source-only annotation types, one
 * for general gift sub-modules and one for convenient-gift sub-modules.
 */
package com.lordaren.rif.business.viewmodel.gift.model

object GiftStatistics {

    /**
     * SOURCE retention keeps these annotations for source checks only, so nothing of them remains
     * at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class SubModule {
        companion object {
            const val RECHARGE = "recharge"         //充值
            const val GIVE_AWAY = "give_away"       //增送
            const val BATTER = "batter"             //连击
            const val TECH_SEND = "tech_send"       //特技礼物
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class ConvenientGiftSubModule {
        companion object {
            const val GUIDE_GIVING = "guide_giving"
            const val GIFT_BUTTON = "gift_button"
            const val DEDUCTION_TIPS = "deduction_tips"
            const val QUICK_GIFT_BUTTON = "quick_gift_button"
        }
    }
}
