package com.lordaren.rif.service.router

import com.lordaren.rif.service.router.data.RouterBaseRequest

/**
 * A request travelling down the node tree: [path] is the segment the current level matches,
 * [nextEvent] the same request one level deeper.
 */
class RouterEvent(
    private val segments: List<String>,
    val request: RouterBaseRequest,
    private val index: Int = 0
) {
    val path: String
        get() = segments.getOrElse(index) { "" }

    val canDispatch: Boolean
        get() = index + 1 < segments.size

    val nextEvent: RouterEvent
        get() = RouterEvent(segments, request, index + 1)
}
