package eventbus

import com.tencent.kuikly.core.base.AbstractBaseView
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.pager.Pager

/**
 * The pages' event bus: an owner (a page or one of its views) listens to named events through its
 * page's notify module, where the host and other pages post them, until it unsubscribes.
 */
class EventBus {
    private val subscriptions = mutableListOf<Triple<Any, String, String>>()

    private fun notifyModule(owner: Any): NotifyModule {
        val pager = owner as? Pager ?: (owner as AbstractBaseView<*, *>).getPager()
        return pager.acquireModule(NotifyModule.MODULE_NAME)
    }

    /** Runs [handler] with the event's data each time [eventName] is posted. */
    fun subscribe(owner: Any, eventName: String, handler: (JSONObject?) -> Unit) {
        subscriptions.add(Triple(owner, eventName, notifyModule(owner).addNotify(eventName, handler)))
    }

    fun register(owner: Any, eventName: String, handler: (JSONObject?) -> Unit) = subscribe(owner, eventName, handler)

    /** Stops [owner] listening to [eventName]. */
    fun unsubscribe(owner: Any, eventName: String) = remove(owner) { it == eventName }

    /** Stops every listener of [owner]. */
    fun unregister(owner: Any) = remove(owner) { true }

    private fun remove(owner: Any, matches: (String) -> Boolean) {
        val gone = subscriptions.filter { it.first === owner && matches(it.second) }
        gone.forEach { (o, event, ref) -> notifyModule(o).removeNotify(event, ref) }
        subscriptions.removeAll(gone)
    }
}

/** The same bus under its second name. */
typealias EventBus2 = EventBus
