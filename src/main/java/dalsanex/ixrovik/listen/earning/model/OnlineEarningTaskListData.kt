package dalsanex.ixrovik.listen.earning.model

import java.io.Serializable

/**
 * The online-earning task list as the server sends it: the listening tasks ([config]), the
 * continuous music tasks and the album-and-music tasks, each a list of reward steps.
 */
class OnlineEarningTaskListData : Serializable {
    var config: List<TaskConfig?>? = null
    var continuousMusicConfig: List<TaskConfig?>? = null
    var albumAndMusicConfig: List<TaskConfig?>? = null

    /** One reward step: [amount] points once [ruleValue] ms have been played, its [state] and kind. */
    class TaskConfig : Serializable {
        var subTaskId: Long = 0
        var amount: Int = 0
        var ruleValue: Long = 0
        var state: Int = 0
        var integralType: Int = 0
    }
}
