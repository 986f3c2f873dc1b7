package dalsanex.ixrovik.listen.account.model

import java.io.Serializable

/**
 * The user's earning notification switches as the server keeps them: 0 means on, any other value
 * off.
 */
class UserEarnNotifyConfigs : Serializable {
    var earnCoinDayPrompt: Int = 0
    var earnCoinNightPrompt: Int = 0
    var redPacketIcon: Int = 0
    var listenRewardPopup: Int = 0
    var receiveEarnCoinPush: Int = 0
    var signCalendar: Int = 0

    override fun toString(): String =
        "UserEarnNotifyConfigs(earnCoinDayPrompt=$earnCoinDayPrompt, earnCoinNightPrompt=$earnCoinNightPrompt, " +
            "redPacketIcon=$redPacketIcon, listenRewardPopup=$listenRewardPopup, " +
            "receiveEarnCoinPush=$receiveEarnCoinPush, signCalendar=$signCalendar)"
}
