/*
 * Holds the inputs of the task list (user, level definitions, VIP flag, trace id and an observable
 * task list) and supplies list-wide icon and text colours. Callers hand tasks to
 * updateFilterTasks, which diff-updates filterTasks in place rather than replacing the list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.task

import com.zaltatro.kuikly.pages.lanren.common.observableProperty
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observableList
import vo.VipLevelDefinition
import vo.VipLevelTask

class VipLevelTaskListViewAttr : ComposeAttr() {

    var userManger: UserManager? = null

    var userId: Long by observableProperty(0L)

    /**
     * 当前用户身位等级
     */
    var currentDefinition: VipLevelDefinition? by observableProperty(null)

    /**
     * 下一个身份等级定义
     */
    var targetDefinition: VipLevelDefinition? by observableProperty(null)

    /**
     * 是否开通会员
     */
    var isVip: Boolean by observableProperty(false)

    /**
     * Read from TraceIdManager once, at construction; later manager changes are not seen unless
     * this field is reassigned.
     */
    var traceId: String = TraceIdManager.get()

    /**
     * Created with ObservableThreadSafetyMode.NONE.
     */
    var filterTasks: ObservableList<VipLevelTask> by observableList<VipLevelTask>(ObservableThreadSafetyMode.NONE)

    /**
     * Returns true on every read, so each if/else on it here takes its first branch.
     */
    private val lessThanV5: Boolean
        get() = true

    fun updateFilterTasks(tasks: List<VipLevelTask>) {
        // filter builds a new list, so the caller's tasks list is left unchanged.
        if (pagerData.isOhOs) {
            // Task 10177 is not shown on HarmonyOS
            val filteredTasks = tasks.filter { it.id != 10177L }
            filterTasks.diffUpdate(filteredTasks)
        } else {
            filterTasks.diffUpdate(tasks)
        }
    }

    fun getArrowImage(): String {
        return if (lessThanV5) {
            "icon_arrow_right.webp"
        } else {
            "icon_arrow_right_white.webp"
        }
    }

    fun getTitleColor(): String {
        return if (lessThanV5) {
            "#000000"
        } else "#FFFFFF"
    }


    fun getSubtitleColor(): String {
        return if (lessThanV5) {
            "#66000000"
        } else "#66FFFFFF"
    }
}
