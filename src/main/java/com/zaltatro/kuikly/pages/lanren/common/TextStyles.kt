package com.zaltatro.kuikly.pages.lanren.common

import com.tencent.kuikly.core.base.Attr

/** Small layout helpers the pages' views share. */
object TextStyles {
    /** The same padding left and right. */
    fun paddingHorizontal(attr: Attr, padding: Float) {
        attr.padding(left = padding, right = padding)
    }
}
