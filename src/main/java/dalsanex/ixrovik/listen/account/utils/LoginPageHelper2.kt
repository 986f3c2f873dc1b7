package dalsanex.ixrovik.listen.account.utils

import android.content.Context
import dalsanex.ixrovik.baseutil.utils.AppContextHolder

/**
 * What the sign-in page left behind on the device: whether the account that last signed in was a
 * VIP ("lastLoginVip" in the account preferences, kept after signing out).
 */
object LoginPageHelper2 {

    /** Whether the last signed-in account held a VIP; false when no account signed in here. */
    @JvmStatic
    fun isLastLoginVip(): Boolean =
        AppContextHolder.getContext().getSharedPreferences("account", Context.MODE_PRIVATE)
            .getBoolean("lastLoginVip", false)
}
