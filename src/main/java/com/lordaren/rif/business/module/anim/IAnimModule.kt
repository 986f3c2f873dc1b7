/*
 * Contract of the anim queue module; in AnimModule, enqueue and remove are posted, while dequeue,
 * peek and pending are main-thread reads of the queue.
 */
package com.lordaren.rif.business.module.anim

import androidx.annotation.MainThread
import com.lordaren.rif.business.module.anim.model.AnimModel
import com.lordaren.rif.framework.module.ListenableModule
import java.util.Queue

internal interface IAnimModule : ListenableModule<AnimListener> {
    @MainThread
    fun dequeue(): AnimModel?

    fun enqueue(model: AnimModel)

    @get:MainThread
    val pending: Queue<AnimModel>

    @MainThread
    fun peek(): AnimModel?

    fun remove(model: AnimModel)

    fun enqueue(models: List<AnimModel>)
}
