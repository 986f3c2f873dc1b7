package compose

/**
 * Holds the composes of one host in the order they were added, so that the host and its pieces
 * can find each other.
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

    /** [addComposes] under the name the AI search tab calls. */
    fun registerComposes(vararg composes: ICompose) = addComposes(*composes)

    /** The compose registered under [name], or null, as [findCompose] gives it. */
    fun getCompose(name: String): ICompose? = findCompose(name)

    /** Sends the named event to every compose (see [ICompose.onEvent]). */
    fun dispatchEvent(eventName: String, extra: Any?) = ArrayList(composes).forEach { it.onEvent(eventName, extra) }

    /** The compose registered under [name], or null when there is none. */
    fun findCompose(name: String): ICompose? = composes.firstOrNull { it.getComposeName() == name }
}
