package session

/**
 * The playback sessions open in the process, by source name.
 */
class SessionTracker private constructor() {
    private val sessions = mutableSetOf<String>()

    @Synchronized
    fun openSession(source: String) {
        sessions.add(source)
    }

    @Synchronized
    fun removeSession(source: String) {
        sessions.remove(source)
    }

    companion object {
        private val instance = SessionTracker()

        @JvmStatic
        fun getInstance(): SessionTracker = instance

        /** Ends the named session. */
        @JvmStatic
        fun releaseSession(source: String) {
            instance.removeSession(source)
        }
    }
}
