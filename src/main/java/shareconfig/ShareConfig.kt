package shareconfig

import config.AppConfig

/** The links a share of a whole book points at: the web page and the mini program's path. */
object ShareConfig {
    @JvmField
    val bookShareUrl: String = AppConfig.host + "/share/book?id="
    @JvmField
    val miniProgramPrefix: String = "pages/detail/detail?book="
}
