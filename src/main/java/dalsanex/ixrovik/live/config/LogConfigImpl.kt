/*
 * Reports the SDK log config as non-debug: isDebug() always returns false.
 */
package dalsanex.ixrovik.live.config

import com.lordaren.rif.config.ConfigFactory
import com.lordaren.rif.config.log.LogConfig

class LogConfigImpl : ConfigFactory<LogConfig>(), LogConfig {
    override fun isDebug(): Boolean {
        return false
    }
}
