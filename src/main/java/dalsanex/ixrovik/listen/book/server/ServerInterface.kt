package dalsanex.ixrovik.listen.book.server

/** Server paths, to be put after the app's host. */
object ServerInterface {
    /** The online-earning task list (GET): the listening, music and mixed reward steps. */
    const val EARNING_TASK_URL = "/yyting/earning/taskList"
}
