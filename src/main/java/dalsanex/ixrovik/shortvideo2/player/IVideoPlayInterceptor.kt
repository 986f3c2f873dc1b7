package dalsanex.ixrovik.shortvideo2.player

/**
 * One step that gets an item ready before it plays (its url, its cache state ...): it hands the
 * item on through callback, or fails it there.
 */
interface IVideoPlayInterceptor<T> {
    suspend fun intercept(item: T, callback: PlayCallback<T>)
}
