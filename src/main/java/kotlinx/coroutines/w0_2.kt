package kotlinx.coroutines

/** The code's own name for the coroutine dispatchers: [b] is the one for blocking work (disk, database), [a] the main thread's. */
object w0_2 {
    @JvmStatic
    fun b(): CoroutineDispatcher = Dispatchers.IO

    /** The main (UI) thread's dispatcher. */
    @JvmStatic
    fun a(): CoroutineDispatcher = Dispatchers.Main
}
