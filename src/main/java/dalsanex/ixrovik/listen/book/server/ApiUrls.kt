package dalsanex.ixrovik.listen.book.server

import config.AppConfig

/** Server addresses at the app's host. */
object ApiUrls {
    /** The entrance configuration (GET, entranceTypes). */
    val APP_ENTRANCE_CONFIG = AppConfig.host + "/yyting/entrance/config"
}
