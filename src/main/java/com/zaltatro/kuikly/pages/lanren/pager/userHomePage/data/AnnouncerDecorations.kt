package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data

/** A decoration an announcer offers: its picture, whether it can be had, and how it is worn. */
data class AnnouncerDecorations(
    val id: Long = 0L,
    val picUrl: String = "",
    val available: Int = 0,
    val equipType: Int = 0,
    val equipStatus: Int = 0,
)
