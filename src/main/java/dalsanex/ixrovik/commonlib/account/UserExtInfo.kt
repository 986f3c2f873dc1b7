package dalsanex.ixrovik.commonlib.account

import dalsanex.ixrovik.basedata.BaseModel

/**
 * The signed-in user's extra figures shown on the mine page: total listening time, medals and the
 * VIP level with its lowest price; kept beside the user in the account preferences ("userExt").
 */
data class UserExtInfo(
    val sumListenSeconds: Long = 0,
    val rewardedMedalCount: Int = 0,
    val newRewardedMedalCount: Int = 0,
    val vipLevel: Int = 0,
    val minVipPrice: Int = 0,
    val payExpireTime: Long = 0,
) : BaseModel()
