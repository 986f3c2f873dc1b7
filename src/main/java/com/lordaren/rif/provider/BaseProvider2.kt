package com.lordaren.rif.provider

import com.lordaren.rif.service.core.LiveGlobalEvent

/**
 * Base of every provider interface registered in [ProviderManager]; [ProviderManager] forwards
 * the exit of a room to each registered provider.
 */
interface BaseProvider2 : LiveGlobalEvent
