package dalsanex.ixrovik.commonlib.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * 通过 协程名称 查询协程，等待其结束后执行代码块（未找到该协程时直接执行）
 * <br/>
 * 例如：协程外部尝试查询某个协程的任务结束再执行
 * <pre>
 *      val coroutineName = "pathQuery"
 *      coroutineScope.joinJobByName(coroutineName) {
 *              // 协程 coroutineName 运行结束后执行的代码归在这里
 *      }
 * </pre>
 *
 */
internal suspend fun CoroutineScope.joinJobByName(
    coroutineName: String,
    block: (Throwable?) -> Unit
) = coroutineScope {
    // When no job is found, join is skipped and block runs at once. block always receives null.
    this@joinJobByName.findJobByName(coroutineName)?.join().let { block(null) }
}
