package task

import dalsanex.ixrovik.baseutil.utils.KeyValueStore

/**
 * The free-listening task list (group "multi_look_template_task_group") as the server last sent
 * it, kept by the entrance helper's preload (AppEntranceConfigHelper.getGlobalFreeTaskList).
 */
object TaskListRepository {
    private const val CACHE_KEY = "globalfree_task_list_multi_look_template_task_group"

    /** The kept answer (JSON), null before the first one. */
    @JvmStatic
    fun getTaskListResult(): String? = KeyValueStore.getInstance().getString(CACHE_KEY, null)
}
