package com.zaltatro.kuikly.pages.lanren.common.router

/**
 * Jump types ("pt") that a page hands to the app to open one of its own screens; the app's jump
 * handling reads the same numbers from the "pt" parameter.
 */
object PT {
    const val NONE = 0
    const val BOOK_DETAIL = 1
    const val PROGRAM_DETAIL = 2
    const val BOOK_PLAYER = 3
    const val PROGRAM_PLAYER = 4
    const val ANNOUNCER_HOME = 5
    const val LABEL_HOME_PAGE = 6
    const val LABEL_LIST = 7
    const val LABEL_ANNOUNCER = 8
    const val LISTEN_FOLDER_DETAIL = 9
    const val RANKING = 10
    const val NAVI_CHANNEL = 11
    const val VIP_MEMBER = 12
    const val RECHARGE = 13
    const val INNER_ACTIVITY = 14
    const val HIPPY_PAGE = 15
    const val OUTSIDE_JUMP_LOGIN = 16
    const val BIND_PHONE = 17
    const val MESSAGE_DETAIL = 18
    const val COMMENT_DIALOGUE = 19
    const val PERSONAL_FOLLOW = 20
    const val PERSONAL_FANS = 21
    const val LISTEN_GROUP_HOME = 22
    const val LISTEN_GROUP_POST_DETAIL = 23
    const val REPORT = 24

    /** The jump type of [value] when it is one of the above, else null. */
    fun fromValue(value: Int): Int? = value.takeIf { it in NONE..REPORT }
}
