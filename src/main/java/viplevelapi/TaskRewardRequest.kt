package viplevelapi

import com.zaltatro.kuikly.pages.lanren.network.RequestMethod
import com.zaltatro.kuikly.pages.lanren.network.RequestTarget
import kotlin.random.Random

/** Claims a finished task's growth reward; requestId lets the server drop a repeated claim. */
class TaskRewardRequest : RequestTarget() {
    override var method: RequestMethod = RequestMethod.POST
    override var url: String = "/yyting/vip/level/taskReward"

    var taskId: Long
        get() = params["taskId"] as? Long ?: 0L
        set(value) {
            params["taskId"] = value
        }

    /** Starts as a random id of this request. */
    var requestId: String
        get() = params["requestId"] as? String ?: ""
        set(value) {
            params["requestId"] = value
        }

    init {
        requestId = Random.nextLong(1L, Long.MAX_VALUE).toString(16)
    }
}
