package com.lordaren.rif.framework.module

/**
 * A room module that listeners of type L can follow.
 */
interface ListenableModule<L : ModuleListener> {

    fun addListener(listener: L)

    fun removeListener(listener: L)
}
