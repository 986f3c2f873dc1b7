package com.lordaren.rif.widget.vap.restag

import android.content.Context
import com.tencent.qgame.animplayer.mix.Resource

/**
 * Fills one slot of a VAP video, found by its key, and handles clicks on it.
 */
interface ResTag<T> {
    fun getKey(): String

    /**
     * Null leaves the slot empty.
     */
    fun onFetch(context: Context, resource: Resource): T?

    fun onClick(resource: Resource)
}
