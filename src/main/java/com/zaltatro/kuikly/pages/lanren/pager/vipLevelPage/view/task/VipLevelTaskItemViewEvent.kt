/*
 * Holds an optional click callback that receives a VipLevelTask and a String; it is null until
 * assigned.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.task

import com.tencent.kuikly.core.base.ComposeEvent
import vo.VipLevelTask

class VipLevelTaskItemViewEvent : ComposeEvent() {
    var onClickTask: ((VipLevelTask, String) -> Unit)? = null
}
