package kotlinx.coroutines

/** The code's own name for the coroutine dispatchers: [b] is the one for blocking work (disk, database). */
object w0_2 {
    @JvmStatic
    fun b(): CoroutineDispatcher = Dispatchers.IO
}
