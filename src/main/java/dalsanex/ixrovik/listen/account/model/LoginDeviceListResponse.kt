package dalsanex.ixrovik.listen.account.model

import dalsanex.ixrovik.basedata.BaseModel

/**
 * The devices signed in to the account ([onlineDeviceInfos]) and the devices that signed in
 * before ([historyDeviceInfos]); [isVip]: the account is a VIP's (who may keep more devices).
 */
data class LoginDeviceListResponse(
    val onlineDeviceInfos: List<OnlineDeviceInfo> = emptyList(),
    val historyDeviceInfos: List<HistoryDeviceInfo>? = null,
    val isVip: Boolean = false
) : BaseModel() {

    /** A signed-in device: its [uuid], name and when it signed in (ms); [current]: this device. */
    data class OnlineDeviceInfo(
        val uuid: String? = null,
        val deviceName: String? = null,
        val loginTime: Long = 0L,
        val current: Boolean = false
    ) : BaseModel()

    /** A device that signed in before, by its record id. */
    data class HistoryDeviceInfo(
        val recordId: String? = null,
        val deviceName: String? = null,
        val loginTime: Long = 0L
    ) : BaseModel()
}
