package eventbus

import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.pager.Pager

/**
 * A page's listeners for the app-wide notifications other pages post (NotifyModule.postNotify):
 * registered per owning page, removed all at once when it goes.
 */
class EventBus {
    private val registered = mutableMapOf<Pager, MutableList<Pair<String, String>>>()

    /** Runs [handler] with the event's data each time [eventName] is posted. */
    fun register(owner: Pager, eventName: String, handler: (JSONObject?) -> Unit) {
        val id = owner.acquireModule<NotifyModule>(NotifyModule.MODULE_NAME).addNotify(eventName) { handler(it) }
        registered.getOrPut(owner) { mutableListOf() }.add(eventName to id)
    }

    fun unregister(owner: Pager) {
        val notify = owner.acquireModule<NotifyModule>(NotifyModule.MODULE_NAME)
        registered.remove(owner)?.forEach { (eventName, id) -> notify.removeNotify(eventName, id) }
    }
}
