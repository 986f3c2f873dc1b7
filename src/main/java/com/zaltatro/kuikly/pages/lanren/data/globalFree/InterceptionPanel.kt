/*
 * Immutable integer settings, each of which defaults to 0 when it is not given.
 */
package com.zaltatro.kuikly.pages.lanren.data.globalFree

data class InterceptionPanel(
    val style: Int = 0,
    val abtStyle: Int = 0,
    val streamAdStaySecond: Int = 0,
    val intervalTime: Int = 0,
    val autoTime: Int = 0,
)
