/*
 * Supplies the hosting activity's ViewModelStore on each call, so ViewModels are shared at
 * activity scope; fails while detached.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(
    private val fragment: Fragment
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
