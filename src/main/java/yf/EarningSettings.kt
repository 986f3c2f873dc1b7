package yf

import dalsanex.ixrovik.baseutil.utils.KeyValueStore

/** What the online-earning window last showed, kept on the device. */
object EarningSettings {
    /** The coins ready to claim that the window last showed. */
    @JvmStatic
    fun saveCanReceiverMoney(money: Int) {
        KeyValueStore.getInstance().putInt("pref_key_earning_can_receiver_money", money)
    }
}
