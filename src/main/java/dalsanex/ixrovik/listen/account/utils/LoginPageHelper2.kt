package dalsanex.ixrovik.listen.account.utils

import android.content.Context
import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import router.RouterFacade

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

    /** Waits opened by [openLoginPage], answered when the sign-in succeeds. */
    private val pending = mutableListOf<() -> Unit>()

    /** Opens the sign-in page; [onSuccess] runs once the user has signed in there. */
    @JvmStatic
    fun openLoginPage(onSuccess: () -> Unit) {
        synchronized(pending) { pending.add(onSuccess) }
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        RouterFacade.getInstance().build("/account/login").navigation()
    }

    /** Whether a sign-in page opened here is still waiting for the user. */
    @JvmStatic
    fun isLoginPageShowing(): Boolean = synchronized(pending) { pending.isNotEmpty() }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        if (event.loginState != 1) return
        val waiting = synchronized(pending) { pending.toList().also { pending.clear() } }
        EventBus.getDefault().unregister(this)
        waiting.forEach { it() }
    }
}
