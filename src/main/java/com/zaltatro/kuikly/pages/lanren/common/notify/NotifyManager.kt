package com.zaltatro.kuikly.pages.lanren.common.notify

import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * Keeps the notifications a page listens to, so that the page can remove all of them at once when
 * it goes away.
 */
class NotifyManager {
    private val registered = ArrayList<Pair<String, String>>()

    /** Listens to [eventName] on [module]; [callback] gets the event's data. */
    fun register(module: NotifyModule, eventName: String, callback: (JSONObject?) -> Unit) {
        registered.add(eventName to module.addNotify(eventName) { callback(it) })
    }

    /** Stops every listener registered here. */
    fun unregisterAll(module: NotifyModule) {
        registered.forEach { (eventName, key) -> module.removeNotify(eventName, key) }
        registered.clear()
    }
}
