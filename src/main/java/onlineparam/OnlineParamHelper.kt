package onlineparam

import android.content.Context
import remoteconfig.RemoteConfigUtils

/** The online (remote-config) parameters ([RemoteConfigUtils]); null without a context or a value. */
object OnlineParamHelper {
    @JvmStatic
    fun getParam(context: Context?, key: String): String? = context?.let { RemoteConfigUtils.getParam(it, key) }
}
