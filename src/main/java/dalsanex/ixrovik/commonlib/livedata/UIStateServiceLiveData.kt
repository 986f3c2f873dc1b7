package dalsanex.ixrovik.commonlib.livedata

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * The page state a view model hands to its StateLayout (through UIStateBinder): the name of the
 * state to show, or [STATE_CONTENT] for the content alone. Callable from any thread.
 */
class UIStateServiceLiveData : MutableLiveData<String>(STATE_CONTENT) {

    fun showState(name: String) = update(name)

    fun setState(name: String) = update(name)

    fun showContent() = update(STATE_CONTENT)

    fun reset() = update(STATE_CONTENT)

    private fun update(name: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) value = name else postValue(name)
    }

    companion object {
        const val STATE_CONTENT = "content"
    }
}
