package com.lordaren.rif.business.init.account

import com.blankj.utilcode.util.ToastUtils
import com.lordaren.rif.business.R
import com.lordaren.rif.service.account.AccountListener

/**
 * Added only in debug builds; each account state passes its string resource to ToastUtils.showShort.
 */
class DebugAccountListener : AccountListener {

    override fun onNotLoggedIn() {
        ToastUtils.showShort(R.string.rif_business_account_debug_listener_not_logged_in)
    }

    override fun onExpired() {
        ToastUtils.showShort(R.string.rif_business_account_debug_listener_login_expired)
    }
}
