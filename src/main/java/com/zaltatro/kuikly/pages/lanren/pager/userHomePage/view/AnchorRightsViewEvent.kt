/*
 * Event holder with one optional callback for refreshing anchor rights.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.ComposeEvent

class AnchorRightsViewEvent : ComposeEvent() {
    var updateAnchorRights : (() -> Unit)? = null
}
