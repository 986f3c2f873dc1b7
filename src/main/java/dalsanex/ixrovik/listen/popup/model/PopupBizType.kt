/*
 * Defines the integer business type codes for popups, 1 through 31, each as a constant. The nested
 * Type annotation lists the same codes through IntDef so lint can check Int values annotated with
 * it. isLocalPopup splits the four device-decided types from the rest: PopupUtils checks local
 * types with on-device conditions and treats every other code as a server popup checked against
 * its expire time and dialog content. isLocalPopup builds its set on each call and returns false
 * for null or any code outside the four, such as 0.
 */
package dalsanex.ixrovik.listen.popup.model

import androidx.annotation.IntDef

/**
 * 弹窗业务类型常量
 */
object PopupBizType {

    /**
     * Every new constant must also be added to this list, or lint will flag its use where a
     * Type-annotated value is expected.
     */
    @IntDef(
        FREE_LISTEN_GIFT,
        FREE_USER_FIRST_AD_RIGHT_GIFT,
        OLD_USER_RETURN_POPUP,
        BALANCE_REMINDER_POPUP,
        FREE_LOW_THRESHOLD_AD_POPUP,
        MEMBER_RENEWAL_POPUP,
        GUIDE_PURCHASE_POPUP,
        FREE_AUTO_ENTER_CONFIRM_POPUP,
        FREE_COUNTDOWN_POPUP,
        MEMBER_DISCOUNT_CAMPAIGN_PROMOTION_POPUP,
        RETURN_DEVICE_RECOMMENDATION_POPUP,
        NEW_USER_INCOME_CONNECTION_POPUP,
        RETURN_USER_INCOME_CONNECTION_POPUP,
        FULL_FREE_MODE_POPUP,
        INCOME_SIGN_IN_GUIDE_POPUP,
        INCOME_RED_PACKET_POPUP,
        FREE_MEMBER_POPUP,
        AUTO_RENEW_MEMBER_UNBIND_POPUP,
        BIRTHDAY_REMINDER_POPUP,
        UNLOGGED_MEMBER_RED_PACKET_POPUP,
        BIRTHDAY_FILL_POPUP,
        MEMBER_OPERATION_ACTIVITY_POPUP,
        INCOME_SIGN_IN_POPUP,
        INCOME_GOLD_COIN_ACTIVITY_POPUP,
        WATCH_AD_DISCOUNT_ACTIVITY,
        SUBSCRIPTION_GIFT_POPUP,
        OPERATION_OPEN_SCREEN_POPUP,
        YOUNG_MODE_POPUP,
        MEDAL_POPUP,
        PUSH_NOTIFICATION_POPUP,
        PLAYER_EFFECT_GUIDE_DIALOG,
    )
    /**
     * SOURCE retention drops the annotation after compilation, so it gives no runtime check and
     * any Int, including codes outside 1 to 31, can still reach isLocalPopup.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type

    /** 免费听书礼包 */
    const val FREE_LISTEN_GIFT = 1

    /** 免费用户首次广告权益礼包 */
    const val FREE_USER_FIRST_AD_RIGHT_GIFT = 2

    /** 老用户返回召回弹窗 */
    const val OLD_USER_RETURN_POPUP = 3

    /** 余额提醒弹窗 */
    const val BALANCE_REMINDER_POPUP = 4

    /** 免费低门槛广告弹窗 */
    const val FREE_LOW_THRESHOLD_AD_POPUP = 5

    /** 会员续费弹窗 */
    const val MEMBER_RENEWAL_POPUP = 6
    /**
     * Code 7 is not in the local set, so it goes through the server expiry and content checks.
     */
    const val GUIDE_PURCHASE_POPUP = 7

    /** 免费自动进入确认弹框 */
    const val FREE_AUTO_ENTER_CONFIRM_POPUP = 8

    /** 免费倒计时弹框 */
    const val FREE_COUNTDOWN_POPUP = 9

    /** 会员人群优惠活动推广 */
    const val MEMBER_DISCOUNT_CAMPAIGN_PROMOTION_POPUP = 10

    /**返回用户设备推荐弹窗*/
    const val RETURN_DEVICE_RECOMMENDATION_POPUP = 11

    /**新用户收益承接弹窗*/
    const val NEW_USER_INCOME_CONNECTION_POPUP = 12

    /**回流用户收益承接弹窗*/
    const val RETURN_USER_INCOME_CONNECTION_POPUP = 13

    /**全局免费中*/
    const val FULL_FREE_MODE_POPUP = 14

    /**收益引导签到弹窗*/
    const val INCOME_SIGN_IN_GUIDE_POPUP = 15

    /**收益红包弹窗*/
    const val INCOME_RED_PACKET_POPUP = 16

    /**免费用户开会员福利弹窗*/
    const val FREE_MEMBER_POPUP = 17

    /**自动续费解绑会员续费挽留弹窗*/
    const val AUTO_RENEW_MEMBER_UNBIND_POPUP = 18

    /**生日提醒弹窗*/
    const val BIRTHDAY_REMINDER_POPUP = 19

    /**未登录会员红包弹窗*/
    const val UNLOGGED_MEMBER_RED_PACKET_POPUP = 20

    /**补填生日*/
    const val BIRTHDAY_FILL_POPUP = 21

    /**会员专属运营活动弹框*/
    const val MEMBER_OPERATION_ACTIVITY_POPUP = 22

    /**收益签到弹窗*/
    const val INCOME_SIGN_IN_POPUP = 23

    // 金币收益活动弹窗
    const val INCOME_GOLD_COIN_ACTIVITY_POPUP = 24

    /** 看广告优惠活动 */
    const val WATCH_AD_DISCOUNT_ACTIVITY = 25

    /**
     * Code 26 is also a server type, so it must carry a CommonDialogInfo with a future expireTime
     * to be shown.
     */
    const val SUBSCRIPTION_GIFT_POPUP = 26

    /**
     * 运营开屏弹窗*/
    const val OPERATION_OPEN_SCREEN_POPUP = 27

    /**
     * 青少年模式弹窗
     * */
    const val YOUNG_MODE_POPUP = 28

    /**
     * 推送提醒弹窗*/
    const val PUSH_NOTIFICATION_POPUP = 29

    /**
     * 勋章弹窗
     * */
    const val MEDAL_POPUP = 30

    /**
     * 播放音效引导弹窗
     * */
    const val PLAYER_EFFECT_GUIDE_DIALOG = 31

    /**
     * 判断是否为本地弹窗
     */
    fun isLocalPopup(bizType: Int?): Boolean {
        // 本地弹窗类型
        return setOf(
            YOUNG_MODE_POPUP,
            PUSH_NOTIFICATION_POPUP,
            MEDAL_POPUP,
            PLAYER_EFFECT_GUIDE_DIALOG
        ).contains(bizType)
    }
}
