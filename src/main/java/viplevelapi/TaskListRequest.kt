package viplevelapi

import com.zaltatro.kuikly.pages.lanren.network.RequestTarget

/** The member's growth tasks and their status. */
class TaskListRequest : RequestTarget() {
    override var url: String = "/yyting/vip/level/tasks"
}
