package com.lordaren.rif.service.thread

/**
 * Runs a Kotlin block where a [Runnable] is needed.
 */
class BlockRunnable(private val block: () -> Unit) : Runnable {
    override fun run() {
        block.invoke()
    }
}
