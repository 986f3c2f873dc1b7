package dalsanex.ixrovik.commonlib.baseui.viewmodel

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import uistate.StateLayout

/**
 * A view model that shows its page state (loading, error, empty, or content) over a content
 * view. The subclass names its states in [createStateLayout]; a state asked for before the view
 * is bound shows once it is. A state asked for from a worker thread shows on the main thread.
 */
abstract class BaseUIStateViewModel : BaseDisposableViewModel() {

    private var stateLayout: StateLayout? = null
    private var pendingState: String? = null

    abstract fun createStateLayout(context: Context, onRetry: (() -> Unit)?): StateLayout

    /** The page states' names. */
    fun loadingState(): String = "loading"

    fun emptyState(): String = "empty"

    fun errorState(): String = "error"

    fun netErrorState(): String = "net_error"

    fun noNetworkState(): String = "no_network"

    /** Binds the page states to [contentView] for as long as [owner]'s view lives. */
    fun bindUIStateService(contentView: View, owner: LifecycleOwner) = bindUIState(contentView, owner, null)

    fun bind(contentView: View, owner: LifecycleOwner) = bindUIState(contentView, owner, null)

    fun bindUiState(contentView: View, owner: LifecycleOwner) = bindUIState(contentView, owner, null)

    /** [bindUIStateService], with [onRetry] run by the states' retry. */
    fun bindUIState(contentView: View, owner: LifecycleOwner, onRetry: (() -> Unit)?) {
        val layout = createStateLayout(contentView.context, onRetry)
        layout.attach(contentView)
        stateLayout = layout
        pendingState?.let { layout.showState(it) }
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && stateLayout === layout) {
                stateLayout = null
            }
        })
    }

    fun showState(name: String) = onMain {
        pendingState = name
        stateLayout?.showState(name)
    }

    fun showContent() = onMain {
        pendingState = null
        stateLayout?.showContent()
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }
}
