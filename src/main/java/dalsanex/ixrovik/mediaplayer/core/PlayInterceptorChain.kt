package dalsanex.ixrovik.mediaplayer.core

import dalsanex.ixrovik.mediaplayer.base.MusicItem

/**
 * Runs an item through the play interceptors in order before it plays. Each step hands the item on
 * (proceed, onNext, onSuccess or complete, once) or stops the chain with an error. After the steps, an item
 * without a play address gets one from the path interceptors ([interceptor.PlayerInterceptor]); [onReady]
 * gets the item once all steps passed, [onFailed] the first error.
 */
class PlayInterceptorChain(
    private val interceptors: List<Any>,
    private val onReady: (MusicItem<*>) -> Unit,
    private val onFailed: (Int, String?) -> Unit,
) {
    fun start(item: MusicItem<*>) {
        step(0, item)
    }

    private fun step(index: Int, item: MusicItem<*>) {
        if (index >= interceptors.size) {
            onReady(item)
            return
        }
        val next = Next(index, item)
        @Suppress("UNCHECKED_CAST")
        val any = item as MusicItem<Any?>
        when (val interceptor = interceptors[index]) {
            is interceptor.Interceptor -> interceptor.intercept(any, next)
            is bg.Interceptor -> interceptor.intercept(any, next)
            is interceptor.MusicInterceptor -> interceptor.intercept(any, next)
            is playinterceptor.MusicInterceptor -> interceptor.intercept(any, next)
            is interceptor.AudioInterceptor -> interceptor.intercept(any, next)
            is interceptor.PrePlayInterceptor -> interceptor.intercept(any, next)
            is interceptor.MediaInterceptor -> interceptor.interceptor(any, next)
            is interceptor.PlayerInterceptor ->
                if (item.playUrl.isNullOrEmpty()) interceptor.getMusicPlayPath(item, next) else next.proceed(item)
            else -> next.proceed(item)
        }
    }

    private inner class Next(private val index: Int, private val item: MusicItem<*>) : InterceptorCallback {
        private var done = false

        private fun handOn(result: MusicItem<*>?) {
            if (done) return
            done = true
            step(index + 1, result ?: item)
        }

        override fun proceed(item: MusicItem<*>?) = handOn(item)

        override fun onNext(item: MusicItem<*>?) = handOn(item)

        override fun onSuccess(item: MusicItem<*>?) = handOn(item)

        override fun complete(item: MusicItem<*>?) = handOn(item)

        override fun onError(code: Int, msg: String?) {
            if (done) return
            done = true
            onFailed(code, msg)
        }
    }
}
