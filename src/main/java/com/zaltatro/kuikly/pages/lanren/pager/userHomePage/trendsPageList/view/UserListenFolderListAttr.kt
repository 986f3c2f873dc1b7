/*
 * Holds a user id and a nickname as observable attribute fields, starting at 0 and an empty
 * string.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

/**
 * 用户听单列表
 * 功能：用户名下的听单列表
 */
class UserListenFolderListAttr:ComposeAttr() {
    var userId by observable(0L)
    var nickName by observable("")

}
