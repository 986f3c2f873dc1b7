/*
 * Base class for room process callbacks that carry a room uuid and a data context.
 */
package com.lordaren.rif.framework.core.data

abstract class InternalRoomProcessCallback(
    protected val uuid: String,
    protected val context: DataContext
) : RoomProcessCallback
