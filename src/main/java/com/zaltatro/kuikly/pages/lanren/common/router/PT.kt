package com.zaltatro.kuikly.pages.lanren.common.router

/**
 * Jump types ("pt") that a page hands to the app to open one of its own screens: the page types
 * the app's jump (ActionRouter) reads, as the app's own jumps number them (0 a book's detail, 2 a
 * program's, 13 a listen folder, 84/85 a book's/program's player, 179 the sign-in, 100001 a page
 * named by "pageName"); the others are the pages' own, which no screen of the app opens yet.
 */
object PT {
    const val NONE = -1
    const val BOOK_DETAIL = 0
    const val PROGRAM_DETAIL = 2
    const val BOOK_PLAYER = 84
    const val PROGRAM_PLAYER = 85
    const val ANNOUNCER_HOME = 5
    const val LABEL_HOME_PAGE = 6
    const val LABEL_LIST = 7
    const val LABEL_ANNOUNCER = 8
    const val LISTEN_FOLDER_DETAIL = 13
    const val RANKING = 10
    const val NAVI_CHANNEL = 11
    const val VIP_MEMBER = 12
    const val RECHARGE = 9
    const val INNER_ACTIVITY = 14
    const val HIPPY_PAGE = 100001
    const val OUTSIDE_JUMP_LOGIN = 179
    const val BIND_PHONE = 17
    const val MESSAGE_DETAIL = 18
    const val COMMENT_DIALOGUE = 19
    const val PERSONAL_FOLLOW = 20
    const val PERSONAL_FANS = 21
    const val LISTEN_GROUP_HOME = 22
    const val LISTEN_GROUP_POST_DETAIL = 23
    const val REPORT = 24

    private val ALL = setOf(
        NONE, BOOK_DETAIL, PROGRAM_DETAIL, BOOK_PLAYER, PROGRAM_PLAYER, ANNOUNCER_HOME, LABEL_HOME_PAGE, LABEL_LIST,
        LABEL_ANNOUNCER, LISTEN_FOLDER_DETAIL, RANKING, NAVI_CHANNEL, VIP_MEMBER, RECHARGE, INNER_ACTIVITY, HIPPY_PAGE,
        OUTSIDE_JUMP_LOGIN, BIND_PHONE, MESSAGE_DETAIL, COMMENT_DIALOGUE, PERSONAL_FOLLOW, PERSONAL_FANS,
        LISTEN_GROUP_HOME, LISTEN_GROUP_POST_DETAIL, REPORT,
    )

    /** The jump type of [value] when it is one of the above, else null. */
    fun fromValue(value: Int): Int? = value.takeIf { it in ALL }
}
