/*
 * Keeps AnimModel entries in a LinkedList kept sorted by AnimComparator, and tells AnimListeners
 * when added entries are still queued. enqueue and remove are posted through ThreadHelper.post,
 * while dequeue, peek and pending touch the queue directly. Each insert re-sorts the whole list
 * and, for any positive maxSize, drops entries of that bizType from the sorted tail until the
 * count fits. Listeners are notified only when the insert left a visible change.
 */
package com.lordaren.rif.business.module.anim

import androidx.annotation.MainThread
import com.lordaren.rif.business.module.anim.model.AnimComparator
import com.lordaren.rif.business.module.anim.model.AnimModel
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.ThreadHelper
import java.util.Comparator
import java.util.LinkedList
import java.util.Queue

internal class AnimModule : BaseModule<AnimListener, IAnimModule>(), IAnimModule {

    companion object {
        private const val TAG = "AnimModule"
    }

    /**
     * Created on first access, with AnimComparator fixing the queue order.
     */
    private val animQueue by lazy { AnimQueue(AnimComparator) }

    /**
     * Returns without notifying when the queue is empty.
     */
    private fun notifyDataUpdated() {
        if (animQueue.isEmpty()) {
            return
        }
        for (listener in listeners) {
            listener.onDataChanged()
        }
    }

    override fun dequeue(): AnimModel? {
        return if (animQueue.isEmpty()) {
            null
        } else {
            animQueue.poll()
        }
    }

    /**
     * Notifies only when AnimQueue.enqueue reports that the new model survived trimming.
     */
    override fun enqueue(model: AnimModel) {
        ThreadHelper.post {
            val success = animQueue.enqueue(model)
            if (success) {
                notifyDataUpdated()
            }
        }
    }

    /**
     * Returns the live queue object itself, so callers see later changes and can modify it.
     */
    override val pending: Queue<AnimModel>
        get() = animQueue

    override fun peek(): AnimModel? {
        return if (animQueue.isEmpty()) {
            null
        } else {
            animQueue.peek()
        }
    }

    /**
     * Removal is posted and does not notify listeners.
     */
    override fun remove(model: AnimModel) {
        ThreadHelper.post {
            animQueue.remove(model)
        }
    }

    override fun enqueue(models: List<AnimModel>) {
        ThreadHelper.post {
            val success = animQueue.enqueue(models)
            if (success) {
                notifyDataUpdated()
            }
        }
    }

    /**
     * Sorted after every insert, so "last" for trimming means last in comparator order.
     */
    private class AnimQueue(val comparator: Comparator<AnimModel>) : LinkedList<AnimModel>() {

        @MainThread
        fun enqueue(model: AnimModel): Boolean {
            offer(model)
            sortWith(comparator)
            // Only the new model's maxSize is applied, and only to its own bizType; for example,
            // with maxSize 2 and three entries of that bizType, the one sorted last is removed.
            val maxSize = model.maxSize
            if (maxSize <= 0) {
                return true
            }

            val animList = mutableListOf<AnimModel>()
            for (anim in this) {
                if (anim.bizType == model.bizType) {
                    animList.add(anim)
                }
            }

            if (animList.size > maxSize) {
                val last = animList.last()
                remove(last)
                Logger.warn(TAG, "[enqueue] remove [$last] due to max size[$maxSize]")
                // False only when the dropped entry is the new model itself, so the queue ends up
                // as before.
                return last != model
            }

            return true
        }

        @MainThread
        fun enqueue(models: List<AnimModel>): Boolean {
            addAll(models)
            sortWith(comparator)

            // If several models share a bizType, the maxSize of the last one in the list with a
            // positive maxSize wins.
            val sizeMap = hashMapOf<Int, Int>()
            for (anim in models) {
                if (anim.maxSize > 0) {
                    sizeMap[anim.bizType] = anim.maxSize
                }
            }

            // An empty list also returns true here; notifyDataUpdated then still returns early if
            // the queue is empty.
            if (sizeMap.isEmpty()) {
                return true
            }

            var result = false
            for (entry in sizeMap.entries) {
                val maxSize = entry.value

                val animList = mutableListOf<AnimModel>()
                for (anim in this@AnimQueue) {
                    if (anim.bizType == entry.key) {
                        animList.add(anim)
                    }
                }

                // Trims from the tail until the count fits; for example, maxSize 1 with three
                // matching entries removes the last two.
                while (animList.size > maxSize) {
                    val last = animList.last()
                    animList.removeAt(animList.lastIndex)
                    remove(last)
                    Logger.warn(TAG, "[enqueue] remove [$last] due to max size[$maxSize]")

                    // only removals of models that were already queued count as a change
                    if (!result && models.contains(last)) {
                        continue
                    }
                    result = true
                }
            }
            // True if an already queued entry was removed or any new model is still in the queue;
            // false only when every new model was trimmed away and no older entry was removed.
            return result || models.any { contains(it) }
        }
    }
}
