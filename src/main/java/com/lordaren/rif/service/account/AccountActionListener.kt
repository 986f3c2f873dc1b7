package com.lordaren.rif.service.account

/**
 * Hears the outcome of storing and clearing the logged-in account in [AccountHelper].
 */
interface AccountActionListener {

    /** isUidSwitched is true when the stored account is another user than before. */
    fun onSyncAccountInfoSuccessful(isUidSwitched: Boolean) {}

    fun onSyncAccountInfoFailed() {}

    fun onClearAccountInfoSuccessful() {}
}
