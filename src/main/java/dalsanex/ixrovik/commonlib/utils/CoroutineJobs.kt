package dalsanex.ixrovik.commonlib.utils

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The first active child coroutine of this scope started with CoroutineName(name), or null.
 */
internal fun CoroutineScope.findJobByName(name: String): Job? =
    coroutineContext[Job]?.children?.firstOrNull {
        it.isActive && (it as? CoroutineScope)?.coroutineContext?.get(CoroutineName)?.name == name
    }
