package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

/** Where a task leads when it is tapped. */
class VipLevelTaskConfig(var route: String = "")

/**
 * A growth task: its id, kind, title, subtitle and reward, its status (changed in place as it is
 * signed in or submitted) and its config.
 */
class VipLevelTask(
    var id: Long = 0L,
    var type: VipLevelTaskType = VipLevelTaskType.UNDEFINE,
    var title: String = "",
    var subtitle: String = "",
    var reward: String = "",
    var status: VipLevelTaskStatus = VipLevelTaskStatus.UNFINISHED,
    var config: VipLevelTaskConfig? = null,
) {
    val taskType: VipLevelTaskType
        get() = type
}
