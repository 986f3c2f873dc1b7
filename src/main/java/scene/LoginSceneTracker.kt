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

    @JvmStatic
    fun reset() {
        lastAction = 0
    }
}
