/*
 * Supplies device and install identifiers to the SDK config from utility classes and the
 * application context. The channel is read once and kept, and the OAID is kept once it is
 * non-empty. The other identifiers are fetched on every call, while vaid, aaid and the platform id
 * are fixed.
 */
package dalsanex.ixrovik.live.config

import android.util.Log
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.ChannelUtils
import dalsanex.ixrovik.commonlib.utils.DisplayUtils
import com.lordaren.rif.config.ConfigFactory
import com.lordaren.rif.config.appinfo.AppInfoConfig

class AppInfoConfigImpl : ConfigFactory<AppInfoConfig>(), AppInfoConfig {
    // 获取渠道号
    @get:JvmName("channelValue")
    private val channel: String by lazy {
        ChannelUtils.getChannel(AppContextUtils.getApplication(), "")
    }

    private fun getChannel(): String {
        return channel
    }

    /**
     * APP渠道号
     */
    override fun getInstallChannel(): String {
        return getChannel()
    }

    /**
     * IMEI
     */
    override fun getImei(): String? {
        return DisplayUtils.getImei(AppContextUtils.getApplication())
    }

    private var oaidCache: String? = ""

    /**
     * OAID
     */
    override fun getOaid(): String? {
        // Null or empty counts as not cached, so a null or empty lookup is retried on the next
        // call.
        if (oaidCache.isNullOrEmpty())
            oaidCache = DisplayUtils.getOAID()
        Log.d("LiveSdkT", "oaid=$oaidCache")
        return oaidCache
    }


    /**
     * vaid
     */
    override fun getVaid(): String? {
        return ""
    }

    /**
     * aaid
     */
    override fun getAaid(): String? {
        return ""
    }

    /**
     * qimei
     */
    override fun getQimei(): String? {
        return DisplayUtils.getDeviceId(AppContextUtils.getApplication(), false)
    }

    /**
     * udid
     */
    override fun getUdid(): String? {
        // The logged value and the returned value come from two separate getDeviceId calls.
        Log.d(
            "LiveSdkT",
            " udid=${DisplayUtils.getDeviceId(AppContextUtils.getApplication(), false)}"
        )
        return DisplayUtils.getDeviceId(AppContextUtils.getApplication(), false)
    }

    /**
     * 平台ID
     */
    override fun getPlatformId(): Int {
        return 100001
    }
}
