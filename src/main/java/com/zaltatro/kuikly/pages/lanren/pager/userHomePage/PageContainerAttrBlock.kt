/*
 * Styles the page container with the theme background and the given bottom padding, and attaches
 * page tracking parameters.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.dtPage
import com.tencent.kuikly.core.base.ContainerAttr
import theme.ThemeColors

internal class PageContainerAttrBlock(
    private val pagePaddingBottom: Float,
    private val page: UserHomePage
) : (ContainerAttr) -> Unit {

    override fun invoke(attr: ContainerAttr) {
        attr.backgroundColor(ThemeColors.pageBackground())
        attr.paddingBottom(pagePaddingBottom)
        // Tracking uses AnchorTrackParamsBlock, so its parameters reflect this page's anchor.
        attr.dtPage(AnchorTrackParamsBlock(page))
    }
}
