/*
 * Loading-view attribute block that passes an empty string to setText.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.zaltatro.kuikly.pages.lanren.common.others.LoadingViewAttr

internal val LoadingViewTextAttr: LoadingViewAttr.() -> Unit = {
    setText("")
}
