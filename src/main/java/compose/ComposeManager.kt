package compose

import android.os.Bundle

/**
 * Holds the composes of one host in the order they were added and hands each step of the host
 * on to all of them.
 */
class ComposeManager(private val host: Any) {

    private val composes = ArrayList<ICompose>()

    /** The activity or fragment whose composes these are. */
    fun getHost(): Any = host

    /** Adds [compose] (once) and tells it its manager. */
    fun add(compose: ICompose) {
        if (composes.contains(compose)) return
        composes.add(compose)
        compose.setComposeManager(this)
    }

    /** Adds each of [composes] in order, as [add] does. */
    fun addComposes(vararg composes: ICompose) = composes.forEach { add(it) }

    /** The compose registered under [name], or null, as [findCompose] gives it. */
    fun getCompose(name: String): ICompose? = findCompose(name)

    /** Sends the named event to every compose, as [sendEvent] does. */
    fun dispatchEvent(eventName: String, extra: Any?) = sendEvent(eventName, extra)

    /** The compose registered under [name], or null when there is none. */
    fun findCompose(name: String): ICompose? = composes.firstOrNull { it.getComposeName() == name }

    /** Sends the named event to every compose. */
    fun sendEvent(eventName: String, extra: Any?) = forEach { it.onEvent(eventName, extra) }

    fun dispatchRegisterEvents(savedInstanceState: Bundle?) = forEach { it.onRegisterEvents(savedInstanceState) }

    fun dispatchViewReady(savedInstanceState: Bundle?) = forEach { it.onViewReady(savedInstanceState) }

    fun dispatchStart() = forEach { it.onStart() }

    fun dispatchResume() = forEach { it.onResume() }

    fun dispatchShow() = forEach { it.onShow() }

    fun dispatchForeground() = forEach { it.onForeground() }

    fun dispatchTabSelected(index: Int) = forEach { it.onTabSelected(index) }

    fun dispatchHidden() = forEach { it.onHidden() }

    fun dispatchPause() = forEach { it.onPause() }

    fun dispatchStop() = forEach { it.onStop() }

    /** Ends every compose and lets go of them. */
    fun dispatchDestroy() {
        forEach { it.onDestroy() }
        composes.clear()
    }

    private fun forEach(action: (ICompose) -> Unit) = ArrayList(composes).forEach(action)
}
