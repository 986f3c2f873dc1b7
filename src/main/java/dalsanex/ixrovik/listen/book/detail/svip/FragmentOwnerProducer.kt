/*
 * Zero-argument producer that always returns the wrapped fragment itself.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(
    private val fragment: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
