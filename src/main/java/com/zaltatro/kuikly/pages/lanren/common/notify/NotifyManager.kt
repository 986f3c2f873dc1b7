package com.zaltatro.kuikly.pages.lanren.common.notify

import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * The events one page or view listens to through the notify module, kept so that they can all be
 * removed together when the page goes (unregisterAll).
 */
class NotifyManager {
    private val registered = mutableListOf<Pair<String, String>>()

    /** Runs [handler] with the event's data each time [eventName] is posted. */
    fun register(module: NotifyModule, eventName: String, handler: (JSONObject?) -> Unit) {
        registered.add(eventName to module.addNotify(eventName, handler))
    }

    fun listen(module: NotifyModule, eventName: String, handler: (JSONObject?) -> Unit) = register(module, eventName, handler)

    /** Removes every listener this manager added. */
    fun unregisterAll(module: NotifyModule) {
        registered.forEach { (event, ref) -> module.removeNotify(event, ref) }
        registered.clear()
    }

    fun unregister(module: NotifyModule) = unregisterAll(module)

    fun unlisten(module: NotifyModule) = unregisterAll(module)
}
