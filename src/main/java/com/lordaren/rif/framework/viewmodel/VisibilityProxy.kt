/*
 * Merges visibility requests from named flags into one View visibility and publishes it through
 * LiveData, to caller observers or straight onto a weakly held view. Each flag keeps its latest
 * value, so a flag that hid the view must be set back to VISIBLE before the view shows again.
 */
package com.lordaren.rif.framework.viewmodel

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.lordaren.rif.service.log.Logger
import java.lang.ref.WeakReference

open class VisibilityProxy(private val tag: String) {
    protected val visibilityMap: HashMap<String, Int> by lazy { HashMap() }

    protected var viewRef: WeakReference<View>? = null
        private set

    protected val visibilityLiveData: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>().apply {
            initLiveData(true)
        }
    }

    protected fun initLiveData(initial: Boolean) {
    }

    open fun updateVisibility(flag: String, visibility: Int, immediately: Boolean) {
        // Values other than the three View constants are logged and dropped, leaving the stored
        // flags and the LiveData unchanged.
        if (visibility != View.VISIBLE && visibility != View.INVISIBLE && visibility != View.GONE) {
            Logger.error(tag, "[updateVisibility] Invalid visibility:$visibility")
            return
        }
        visibilityMap[flag] = visibility
        // GONE wins over INVISIBLE, which wins over VISIBLE
        val solvedVisibility = if (visibilityMap.values.any{ it == View.GONE }) {
            View.GONE
        } else if (visibilityMap.values.any { it == View.INVISIBLE }) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        StringBuilder("[updateVisibility] ").apply {
            visibilityMap.entries.forEach {
                append("${it.key}:${it.value},")
            }
            append("solvedVisibility:$solvedVisibility]")
        }.also {
            Logger.info(tag, it.toString())
        }
        if (immediately) {
            visibilityLiveData.value = solvedVisibility
        } else {
            // Works off the main thread; several posts made before delivery collapse to the last
            // value.
            visibilityLiveData.postValue(solvedVisibility)
        }
    }


    fun observeView(owner: androidx.lifecycle.LifecycleOwner, view: View) {
        // Held weakly so the proxy does not keep the view alive; each observer reads viewRef on
        // every change, so a later call sends updates to the newer view.
        viewRef = WeakReference(view)
        visibilityLiveData.observe(owner, object : Observer<Int> {
            override fun onChanged(integer: Int) = viewRef?.get()?.run {
                this.visibility = integer!!
            } ?: Unit
        })
    }

    fun observeLiveData(owner: androidx.lifecycle.LifecycleOwner, observer: Observer<Int>) {
        visibilityLiveData.observe(owner, observer)
    }
}
