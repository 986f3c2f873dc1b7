package shareconfig

/** The links a share of a chapter points at: the web page and the mini program's path. */
object ShareUrls {
    const val TARGET_URL_PREFIX = "https://m.lrts.me/share/chapter?from=app"
    const val MINI_PROGRAM_PATH_PREFIX = "pages/player/player?book="
}
