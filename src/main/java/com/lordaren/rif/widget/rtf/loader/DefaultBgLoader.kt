/*
 * Applies a background to a view from a BgDataProvider, trying the remote URL, then the file path,
 * then a Drawable, then a resource ID, and finally the placeholder resource, stopping at the first
 * source that is present. Only the URL and path branches start a load through GlideLoader, so only
 * they can return a Disposable, and every other branch returns null. One shared instance is enough
 * because load keeps no state between calls.
 */
package com.lordaren.rif.widget.rtf.loader

import android.view.View
import com.lordaren.rif.widget.utils.glide.GlideLoader
import com.lordaren.rif.widget.utils.glide.ImageTarget
import io.reactivex.disposables.Disposable

class DefaultBgLoader private constructor() : BaseBgLoader<BgDataProvider>() {

    companion object {
        val instance = DefaultBgLoader()
    }

    override fun load(container: View, data: BgDataProvider): Disposable? {
        var disposable: Disposable? = null
        // Set by whichever branch handles the data so that later branches are skipped; for
        // example, a non-empty URL together with a path uses only the URL.
        var loaded = false

        // 1. 加载网络图片
        data.backgroundUrl?.takeIf { it.isNotEmpty() }?.let { url ->
            disposable = GlideLoader.load(
                container.context,
                url,
                null,
                null,
                { drawable ->
                    container.background = drawable
                },
                {
                    container.setBackgroundResource(data.bgPlaceholderResId)
                }
            )
            // Marked as loaded as soon as a non-empty URL is handed to GlideLoader, whatever load
            // returned, so the path is never tried as well.
            loaded = true
        }

        // 2. 加载文件
        if (!loaded) {
            // An empty path is treated like null and falls through to the Drawable branch.
            data.backgroundPath?.takeIf { it.isNotEmpty() }?.let { src ->
                val target = GlideLoader.request(
                    context = container.context,
                    source = src,
                    target = container,
                    placeholderRes = data.bgPlaceholderResId
                )
                disposable = TargetDisposable(target)
                loaded = true
            }
        }

        // 3.加载Drawable
        if (!loaded) {
            data.backgroundDrawable?.let { drawable ->
                container.background = drawable
                loaded = true
            }
        }

        // 4.加载Drawable资源ID
        if (!loaded) {
            // A resource ID of 0 counts as unset and falls through to the placeholder.
            data.backgroundResId.takeIf { it != 0 }?.let { resId ->
                container.setBackgroundResource(resId)
                loaded = true
            }
        }

        // 5.设置默认占位背景
        if (!loaded) {
            container.setBackgroundResource(data.bgPlaceholderResId)
        }

        return disposable
    }

    /**
     * ImageTarget包装器，实现Disposable接口
     */
    private class TargetDisposable(private val target: ImageTarget) : Disposable {
        /**
         * Guards dispose so that the target is cancelled at most once.
         */
        private var isDisposed = false

        override fun dispose() {
            if (isDisposed) return
            isDisposed = true
            target.cancel()
        }

        override fun isDisposed(): Boolean = isDisposed
    }
}
