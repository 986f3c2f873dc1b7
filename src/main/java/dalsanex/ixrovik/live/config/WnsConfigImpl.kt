/*
 * Supplies WNS connection settings as fixed values. The client type, app id and debug device id,
 * host and port are constants, and the trace id and channel are empty strings. Only the app name
 * is read at run time, from the app_name string resource through the given context.
 */
package dalsanex.ixrovik.live.config

import android.content.Context
import dalsanex.ixrovik.live.R
import com.lordaren.rif.config.ConfigFactory
import com.lordaren.rif.config.wns.WnsConfig

class WnsConfigImpl(private val context: Context) : ConfigFactory<WnsConfig>(), WnsConfig {

    override fun getClientType(): Int {
        return 25
    }

    override fun getAppId(): Int {
        return 1000702
    }

    override fun getTraceId(): String {
        return ""
    }

    override fun getAppName(): String {
        return context.getString(R.string.app_name)
    }

    override fun getChannel(): String {
        return ""
    }

    override fun getDebugDevId(): Int {
        return 103330
    }

    override fun getDebugIp(): String {
        return "203.0.113.168"
    }

    override fun getDebugPort(): Int {
        return 18083
    }
}
