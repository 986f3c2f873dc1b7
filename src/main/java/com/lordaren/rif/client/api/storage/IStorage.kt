package com.lordaren.rif.client.api.storage

import android.content.Context
import com.lordaren.rif.client.api.storage.model.ClearOption
import io.reactivex.disposables.Disposable

/**
 * Clearing runs asynchronously; the returned Disposable may be null when the call is refused.
 */
interface IStorage {

    /**
     * 清除指定资源。
     *
     * @param combinedListener 资源清除事件回调
     * @param options          清除选项
     * @return 异步的回调
     */
    fun clearResource(context: Context, combinedListener: ClearOption.ClearListener, vararg options: ClearOption): Disposable?
}
