package dalsanex.ixrovik.listen.account.model

/**
 * A row of the device management list: a section title ([TYPE_TITLE]), a device ([TYPE_DEVICE])
 * or, where the device limit was reached, the VIP offer ([TYPE_VIP]).
 */
sealed class LoginDeviceItem(val type: Int) {

    class Title(val title: String) : LoginDeviceItem(TYPE_TITLE)

    /** A device row; a removable one ([removable]) has a remove button. */
    class Device(val loginItem: LoginItem, val removable: Boolean) : LoginDeviceItem(TYPE_DEVICE)

    /** The offer to become a VIP, who may keep more devices signed in; [orderTraceId] traces its order. */
    class Vip(val orderTraceId: String) : LoginDeviceItem(TYPE_VIP)

    /** A device: signed in now (its uuid) or before (its record id). */
    class LoginItem(
        val Uuid_OnlineDevice: String?,
        val RecordId_HistoryDevice: String?,
        val deviceName: String?,
        val loginTime: Long,
        val current: Boolean
    )

    companion object {
        const val TYPE_VIP = 1
        const val TYPE_DEVICE = 2
        const val TYPE_TITLE = 3
    }
}
