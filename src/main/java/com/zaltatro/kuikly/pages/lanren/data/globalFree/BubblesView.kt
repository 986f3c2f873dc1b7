/*
 * Immutable value holding a gift time, an index and optional text.
 */
package com.zaltatro.kuikly.pages.lanren.data.globalFree

data class BubblesView(
    val giftTime: Int = 0,
    val index: Int = 0,
    val text: String? = null,
)
