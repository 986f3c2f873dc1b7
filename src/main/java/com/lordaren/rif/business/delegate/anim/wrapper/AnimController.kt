package com.lordaren.rif.business.delegate.anim.wrapper

import com.lordaren.rif.business.delegate.anim.wrapper.AnimWrapper.AnimListener2

/** One animation, or a set of them, that a transaction starts and cancels. */
interface AnimController {
    val isRunning: Boolean
    val isFinished: Boolean

    fun start()
    fun cancel()
    fun addListener(listener: AnimListener2)
    fun removeAllListeners()
}
