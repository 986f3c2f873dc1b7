package dalsanex.ixrovik.baseutil.utils

/**
 * Pages that show something of their own on demand (the flying page over the player), by the
 * page's class name; [show] runs the one registered for a page.
 */
object PageShowRegistry {
    interface Shower {
        fun show()
    }

    private val showers = HashMap<String, Shower>()

    @JvmStatic
    fun register(pageName: String, shower: Shower) {
        showers[pageName] = shower
    }

    /** Runs the shower of [pageName]; false when none is registered. */
    @JvmStatic
    fun show(pageName: String): Boolean {
        val shower = showers[pageName] ?: return false
        shower.show()
        return true
    }
}
