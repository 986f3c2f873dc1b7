/*
 * Lazily supplies the view model store of the fragment's hosting activity.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider3(private val fragment: Fragment) : () -> ViewModelStore {
    /**
     * Throws when not attached.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
