package com.zaltatro.kuikly.pages.lanren.data.user

/** The features a user's account has on, one bit each of UserInfo.userMode. */
enum class UserMode(val rawValue: Long) {
    music(1L),
    onlineEarning(2L),
    globalFree(4L),
}

val UserInfo.musicEnable: Boolean
    get() = inMode(UserMode.music)

val UserInfo.onlineEarningEnable: Boolean
    get() = inMode(UserMode.onlineEarning)

fun UserInfo.isGlobalFree(): Boolean {
    return inMode(UserMode.globalFree)
}


/**
 * True when any bit of the mode's rawValue is set in this.userMode.
 */
fun UserInfo.inMode(userMode: UserMode): Boolean {
    return (userMode.rawValue and this.userMode) != 0L
}
