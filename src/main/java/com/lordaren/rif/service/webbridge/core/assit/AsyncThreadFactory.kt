/*
 * Numbers each new thread from 1 upward with an atomic counter, so concurrent calls on one factory
 * get distinct names.
 */
package com.lordaren.rif.service.webbridge.core.assit

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/** Names the web bridge's worker threads "web-async-<n>". */
class AsyncThreadFactory : ThreadFactory {
    private val count = AtomicInteger(1)

    override fun newThread(r: Runnable): Thread = Thread(r, "web-async-${count.getAndIncrement()}")
}
