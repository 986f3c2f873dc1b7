package dalsanex.ixrovik.commonlib.freeglobal.data

/** The server's free-mode info, as the free-mode manager and the screens read it. */
data class GlobalFreeModeInfoView(
    var flag: String? = null,
    /** 1: countdown timing, else timestamp timing. */
    var timingMethod: Int = 0,
    var serverTime: Long = 0L,
    var topNEndTime: Long = 0L,
    /** Seconds of free listening still available today. */
    var realAvailableTimeLong: Long = 0L,
    var nextUnlockTime: Long = 0L,
    var unlockTotalTime: Int = 0,
    var todayMaxCount: Int = 0,
    var todayUsedCount: Int = 0,
    var continueUnlockTimes: Int = 0,
    var heartbeatCycle: Int = 0,
    var giftTime: Int = 0,
    var freeListenAllDay: Int = 0,
    var enterFreeModePhase: Int = 0,
    var style: Int = 0,
    var addShowMsg: String? = null,
    var playerConfig: PlayerConfig? = null,
) {
    data class PlayerConfig(var voiceType: Int = 0)
}
