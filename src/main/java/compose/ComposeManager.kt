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

    /** The compose registered under [name], or null when there is none. */
    fun findCompose(name: String): ICompose? = composes.firstOrNull { it.getComposeName() == name }
}
