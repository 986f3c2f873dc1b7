package dalsanex.ixrovik.shortvideo2.player

/**
 * Hears how getting an item ready to play ended.
 */
interface PlayCallback<T> {
    suspend fun onSuccess(data: T)

    fun onError(throwable: Throwable)

    /** The item is ready: the same as onSuccess. */
    suspend fun onPlay(data: T) = onSuccess(data)
}
