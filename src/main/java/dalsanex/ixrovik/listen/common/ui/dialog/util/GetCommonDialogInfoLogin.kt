/*
 * Registers a login listener, keyed by the receiver's class name, that completes the given
 * deferred when login ends.
 */
package dalsanex.ixrovik.listen.common.ui.dialog.util

import dalsanex.ixrovik.listen.account.utils.LoginManager
import kotlinx.coroutines.CompletableDeferred

internal suspend fun TrafficDeliveryDialogHelper.getCommonDialogInfoLogin(
    loginCompleted: CompletableDeferred<Unit>
) {
    LoginManager.addLoginListener(javaClass.name, LoginCallbackAdapter(loginCompleted))
}
