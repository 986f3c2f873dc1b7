/*
 * Holds the work list's observable userId, which starts at 0, and its changeKWord text, which
 * starts empty.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

class SearchUserWorkListAttr : ComposeAttr() {

    var userId by observable(0L)

    var changeKWord by observable("")

}
