// Stand-in for Kuikly's reactive core (the maker's Kuikly core is not served). An effect (an attr
// block, a vif condition, a vfor list) records the observables it reads while it runs; when one of
// them changes, the effect runs again at once. Listeners hear of every change, so that the renderer
// stand-in can redraw.
package com.tencent.kuikly.core.reactive

enum class ObservableThreadSafetyMode { SYNCHRONIZED, PUBLICATION, NONE }

class ReactiveEffect(private val block: () -> Unit) {
    internal val deps = HashSet<ReactiveDependency>()
    var disposed = false
        private set
    private var running = false

    fun run() {
        if (disposed || running) return
        deps.forEach { it.subscribers.remove(this) }
        deps.clear()
        running = true
        ReactiveObserver.stack.add(this)
        val outerUntracked = ReactiveObserver.untracked
        ReactiveObserver.untracked = 0
        try {
            block()
        } finally {
            ReactiveObserver.untracked = outerUntracked
            ReactiveObserver.stack.removeAt(ReactiveObserver.stack.size - 1)
            running = false
        }
    }

    fun dispose() {
        disposed = true
        deps.forEach { it.subscribers.remove(this) }
        deps.clear()
    }
}

class ReactiveDependency {
    internal val subscribers = LinkedHashSet<ReactiveEffect>()

    /** Records a read by the effect that is running now, if any. */
    fun track() {
        val effect = ReactiveObserver.stack.lastOrNull() ?: return
        if (ReactiveObserver.untracked > 0) return
        subscribers.add(effect)
        effect.deps.add(this)
    }

    /** Runs again every effect that read this value. */
    fun changed() {
        subscribers.toList().forEach { it.run() }
        ReactiveObserver.notifyChanged()
    }
}

object ReactiveObserver {
    internal val stack = ArrayList<ReactiveEffect>()
    internal var untracked = 0
    private val listeners = ArrayList<() -> Unit>()

    /** Creates an effect, runs it once and returns it. */
    fun bindValueChange(block: () -> Unit): ReactiveEffect = ReactiveEffect(block).also { it.run() }

    /** Runs [block] without recording its reads in the running effect. */
    fun <T> untracked(block: () -> T): T {
        untracked++
        try {
            return block()
        } finally {
            untracked--
        }
    }

    fun addChangeListener(listener: () -> Unit) { listeners.add(listener) }
    fun removeChangeListener(listener: () -> Unit) { listeners.remove(listener) }

    internal fun notifyChanged() {
        listeners.toList().forEach { it() }
    }
}
