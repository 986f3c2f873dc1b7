/*
 * Returns a fixed numeric RTC app id to the SDK on every call.
 */
package dalsanex.ixrovik.live.config

import com.lordaren.rif.config.ConfigFactory
import com.lordaren.rif.config.rtc.RtcConfig

class RTCConfigImpl : ConfigFactory<RtcConfig>(),RtcConfig {
    override fun getRtcAppId(): Int {
        return 1400300805
    }
}
