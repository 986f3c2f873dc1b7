package dalsanex.ixrovik.live.listener

import android.util.Log
import com.lordaren.rif.client.api.LiveClient
import com.lordaren.rif.service.account.AccountListener

/**
 * The live client's account errors: a request made without a login is only logged; an expired
 * login logs the client out, so the app's next login starts afresh.
 */
class LiveAccountListener : AccountListener {

    override fun onNotLoggedIn() {
        Log.d("LiveSdkT", "account onNotLoggedIn")
    }

    override fun onExpired() {
        Log.d("LiveSdkT", "account onExpired")
        LiveClient.account().logout {
            Log.d("LiveSdkT", "account expired, logout $it")
        }
    }
}
