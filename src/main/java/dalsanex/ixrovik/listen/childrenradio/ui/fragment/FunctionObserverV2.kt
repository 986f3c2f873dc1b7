/*
 * Wraps a lambda as a LiveData Observer that compares and hashes by its wrapped function, so
 * separate wrappers around one lambda count as the same observer.
 */
package dalsanex.ixrovik.listen.childrenradio.ui.fragment

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserverV2<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function
    
    override fun onChanged(t: T) {
        function.invoke(t)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*>) return false
        // Any other observer type is never equal to this one, even if it wraps the same behavior.
        if (other !is FunctionAdapter) return false
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
