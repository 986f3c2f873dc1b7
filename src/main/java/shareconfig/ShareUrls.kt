package shareconfig

import config.AppConfig

/** The links a share of a chapter points at: the web page and the mini program's path. */
object ShareUrls {
    const val TARGET_URL_PREFIX = AppConfig.host + "/share/chapter?from=app"
    /** The chapter share page, as the older player page names it. */
    const val PLAYER_SHARE_URL = TARGET_URL_PREFIX
    const val MINI_PROGRAM_PATH_PREFIX = "pages/player/player?book="
    /** A whole book's or program's share page (the id and "&type=" follow) and mini program paths. */
    const val SHARE_URL = AppConfig.host + "/share/resource?from=app&id="
    const val BOOK_MINI_PROGRAM_PATH = "pages/book/book?id="
    const val PROGRAM_MINI_PROGRAM_PATH = "pages/program/program?id="
}
