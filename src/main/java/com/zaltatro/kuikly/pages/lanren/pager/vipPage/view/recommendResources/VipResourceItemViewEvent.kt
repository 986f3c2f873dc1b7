package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.recommendResources

import com.tencent.kuikly.core.base.ComposeEvent

/*
 * @Description  会员推荐资源的Item View Event
 */
class VipResourceItemViewEvent : ComposeEvent() {
}
