package dalsanex.ixrovik.listen.freemode.model

import java.io.Serializable

/** The earning server's tasks of a group, by task tag (e.g. "everyNth_aiAudioAd"). */
class TaskListByGroupTagData : Serializable {
    var tagTasks: Map<String, List<TaskInfo>>? = null
}
