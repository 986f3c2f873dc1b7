/*
 * Adds a UserListenFolderList child to any view container, logging first and then applying the
 * caller's init block through addChild.
 */
@file:JvmName("UserListenFolderListKt")

package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.ViewContainer

/**
 * 用户听单列表
 * 功能：用户名下的听单列表
 */
internal fun ViewContainer<*, *>.UserListenFolderList(init: UserListenFolderList.() -> Unit) {
    LogUtils.logger.log("userlistfolder", "添加听单列表")
    addChild(UserListenFolderList(), init)
}
