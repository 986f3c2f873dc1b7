/*
 * Gives the download module a User-Agent string built by DisplayUtils from the application
 * context. It is fetched anew on each call, with no caching here.
 */
package dalsanex.ixrovik.live.config

import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.DisplayUtils
import com.lordaren.rif.config.ConfigFactory
import com.lordaren.rif.config.download.DownloadConfig

class DownloadConfigImpl : ConfigFactory<DownloadConfig>(), DownloadConfig {
    /**
     * 自定义User-Agent
     *
     * @return User-Agent
     */
    override fun getUserAgent(): String? {
        return DisplayUtils.getUserAgent(AppContextUtils.getApplication())
    }
}
