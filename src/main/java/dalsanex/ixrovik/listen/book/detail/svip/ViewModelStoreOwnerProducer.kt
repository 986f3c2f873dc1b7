/*
 * Resolves the owner lazily on each call and returns its ViewModelStore; the cast fails if the
 * producer yields null or a non-owner.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(
    private val ownerProducer: Function0<Any?>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
