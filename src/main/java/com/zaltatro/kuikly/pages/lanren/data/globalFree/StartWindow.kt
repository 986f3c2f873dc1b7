/*
 * Immutable integer settings that default to 0, like InterceptionPanel but without abtStyle.
 */
package com.zaltatro.kuikly.pages.lanren.data.globalFree

data class StartWindow(
    val style: Int = 0,
    val streamAdStaySecond: Int = 0,
    val intervalTime: Int = 0,
    val autoTime: Int = 0,
)
