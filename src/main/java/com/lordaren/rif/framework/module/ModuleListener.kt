package com.lordaren.rif.framework.module

/**
 * Marker of the listener interfaces a [ListenableModule] calls back.
 */
interface ModuleListener
