package scene

/** What the user did in a sign-in held at the device limit (1 went to buy VIP), until the sign-in ends. */
object LoginSceneTracker {
    @Volatile
    var lastAction: Int = 0
        private set

    @JvmStatic
    fun setAction(action: Int) {
        lastAction = action
    }

    /** The user goes on from the sign-in to a purchase panel (action 1: went to buy). */
    @JvmStatic
    fun bridge() = setAction(1)

    @JvmStatic
    fun reset() {
        lastAction = 0
    }
}
