package dalsanex.ixrovik.listen.book.server

import config.AppConfig

/** Server addresses at the app's host. */
object ServerInterfaces {
    /** The task list of a task group (GET, groupTag). */
    val GLOBAL_FREE_TASK_LIST = AppConfig.host + "/yyting/task/listByGroupTag"

    /** The coin drawer's entrance switch (GET). */
    val ONLINE_EARNING_ENTRANCE_SWITCH = AppConfig.host + "/yyting/earning/entranceSwitch"
}
