package com.lordaren.rif.service

import com.lordaren.rif.service.core.LiveGlobalEvent

/**
 * Room enter/exit hooks shared by every service interface; [ServiceManager] forwards the exit of a
 * room to each registered service.
 */
interface RoomLifecycle : LiveGlobalEvent
