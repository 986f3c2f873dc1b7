/*
 * Holds the home bar's attributes: a plain background color that defaults to the theme background
 * and is not observable, and an observable userId that starts at 0.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable
import theme.ThemeColors

class SearchUserHomeBarAttr : ComposeAttr() {

    var backgroundColor: Color = ThemeColors.defaultBackground()

    var userId by observable<Long>(0)

}
