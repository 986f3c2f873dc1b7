package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.base.ComposeEvent
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsListenGroupItemModel

/** A row of the listen group post list: its post, its position and whether it is last. */
class UserTrendsListenGroupAttr : UserTrendsRowAttr<UserTrendsListenGroupItemModel>(UserTrendsListenGroupItemModel())

class UserTrendsListenGroupEvent : ComposeEvent()
