package dalsanex.ixrovik.listen.book.server

import config.AppConfig

/** Server addresses at the app's host. */
object ApiUrls {
    /** The entrance configuration (GET, entranceTypes). */
    val APP_ENTRANCE_CONFIG = AppConfig.host + "/yyting/entrance/config"

    /** The head modules of a novel sub-channel (GET, subChannelId). */
    val SUB_CHANNEL_MODULES = AppConfig.host + "/listen/novel/subChannelModules"

    /** The channel page of a listen-bar tab with its channel and module groups (GET, tabChannelId). */
    val TAB_CHANNEL_RECOMMEND = AppConfig.host + "/listen/page/tabChannel"

    /** The player skins (GET, skinIds, contentId, isExclusive 1/0). */
    val PLAYER_SKIN = AppConfig.host + "/listen/skin/playerSkin"

    /** The AI search's answer to a question (POST JSON content/contentsc/id; a text/event-stream). */
    val getAISearchMessage = AppConfig.host + "/listen/aisearch/message"

    /** The AI search's default question suggestion (GET). */
    val getAiAskDefault = AppConfig.host + "/listen/aisearch/askDefault"
}
