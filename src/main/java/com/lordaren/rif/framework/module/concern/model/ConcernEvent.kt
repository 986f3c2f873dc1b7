/*
 * Anchor concern change: uid, new state, and whether set directly.
 */
package com.lordaren.rif.framework.module.concern.model

data class ConcernEvent(
        val targetUid: Long,
        val isConcerned: Boolean,
        val isInitialized: Boolean = false
)
