package dalsanex.ixrovik.listen.freemode.model

import java.io.Serializable

/**
 * One free-mode task as the server lists it: its id (sent back when the task is completed), the
 * reward it grants, the ad it is tied to and extra settings such as "autoEntrySeconds".
 */
class TaskInfo : Serializable {
    var taskId: Long = 0L
    var rewardConfig: RewardConfig? = null
    var advertConfig: AdvertConfig? = null
    var extraParams: Map<String, Any>? = null

    /** What the task grants: [amount] minutes of free listening. */
    class RewardConfig : Serializable {
        var amount: Int = 0
    }

    /** The ad the task is done with: its ad type ([tag]) and kind. */
    class AdvertConfig : Serializable {
        var tag: String? = null
        var type: Int = 0
    }
}
