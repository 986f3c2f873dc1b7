/*
 * Adds a VipRightsView child through a builder-style extension, and maps each digit to the width
 * and file name of its number image.
 */
@file:JvmName("VipRightsViewKt")

package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.ViewContainer

fun ViewContainer<*, *>.VipRightsView(init: VipRightsView.() -> Unit) {
    addChild(VipRightsView(), init)
}

/**
 * Unlike the table in updateDataList, any value outside 0–9 gets 26 here instead of 0.
 */
internal fun getImageWidth(char: Int): Float {
    return when (char) {
        0 -> 32f
        1 -> 21f
        2, 3, 5, 6, 9 -> 29f
        4, 8 -> 30f
        7 -> 26f
        else -> 26f
    }
}

internal fun getImageName(char: Int): String {
    return "icon_number${char}.webp"
}
