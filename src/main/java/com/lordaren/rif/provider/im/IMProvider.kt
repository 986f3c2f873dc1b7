/*
 * Contract for an instant messaging provider. Callers register IMHandler instances, join or quit a
 * group for a user, and register UnhandledMsgCallback listeners.
 */
package com.lordaren.rif.provider.im

import com.lordaren.rif.provider.BaseProvider2

interface IMProvider : BaseProvider2 {

    fun addHandler(handler: IMHandler)
    fun removeHandler(handler: IMHandler)
    fun clearHandlers()
    fun joinGroup(userId: Long, pollCmd: String?, groupId: String)
    fun quitGroup()
    fun registerUnhandledMsgCallback(callback: UnhandledMsgCallback)
    fun unregisterUnhandledMsgCallback(callback: UnhandledMsgCallback)
}
