/*
 * Copies the page's current state into the user navigation bar's attributes, including anchor,
 * name, follow status, background, icon style and stacking order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view.UserNavigationBarAttr
import theme.ThemeColors

internal class NavigationBarAttrBlock(
    private val page: UserHomePage
) : (UserNavigationBarAttr) -> Unit {

    override fun invoke(attr: UserNavigationBarAttr) {
        attr.setId(page.anchorId)
        attr.setAnchorInfo(page.anchorInfo)
        attr.setUserName(page.userName)
        // Only isFollow == 1 counts as followed; a null anchorInfo or any other value shows the
        // bar as unfollowed.
        attr.setFollowed(page.anchorInfo?.isFollow == 1)
        attr.setBackgroundColor(ThemeColors.pageBackground())
        attr.setBackgroundOpacity(page.backgroundOpacity)
        attr.setShowFollowBtn(page.showFollowBtn)
        attr.setNavDarkIcon(page.navDarkIcon)
        // zIndex 1 keeps the bar above siblings left at the default stacking order.
        attr.zIndex(1)
    }
}
