package dalsanex.ixrovik.listen.book.controller.adapter

import android.os.Parcelable
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * A fragment pager adapter that keeps no state of its pages: a page made again (after the pager
 * or its host was recreated) starts from its arguments, not from a saved state.
 */
abstract class NoSaveFragmentStatePagerAdapter(fm: FragmentManager, behavior: Int) :
    FragmentStatePagerAdapter(fm, behavior) {

    override fun saveState(): Parcelable? = null
}
