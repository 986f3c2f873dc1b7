package com.lordaren.rif.business.init.account

import com.blankj.utilcode.util.d
import com.lordaren.rif.business.R
import com.lordaren.rif.service.account.AccountListener

/**
 * Added only in debug builds; each account state passes its string resource to d.o.
 */
class DebugAccountListener : AccountListener {

    override fun onNotLoggedIn() {
        d.o(R.string.rif_business_account_debug_listener_not_logged_in)
    }

    override fun onExpired() {
        d.o(R.string.rif_business_account_debug_listener_login_expired)
    }
}
