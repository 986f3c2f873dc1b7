package shareconfig

import config.AppConfig

/** The links a share of a chapter points at: the web page and the mini program's path. */
object ShareUrls {
    const val TARGET_URL_PREFIX = AppConfig.host + "/share/chapter?from=app"
    const val MINI_PROGRAM_PATH_PREFIX = "pages/player/player?book="
}
