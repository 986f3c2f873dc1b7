package dalsanex.ixrovik.listen.mediaplayer.utils.savestate

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import dalsanex.ixrovik.listen.mediaplayer.utils.ActSaveStateHelper

/** Keeps a player page's saved state within the size limit, and drops the pages the system restored. */
object SaveStateFragmentHelper {
    @JvmStatic
    fun saveState(outState: Bundle, trackId: String?) = ActSaveStateHelper.saveTrackId(outState, trackId)

    /** Removes the fragments restored with the page, so its pager starts from freshly built pages. */
    @JvmStatic
    fun clearFragments(fragmentManager: FragmentManager) {
        val restored = fragmentManager.fragments
        if (restored.isEmpty()) return
        val transaction = fragmentManager.beginTransaction()
        restored.forEach { transaction.remove(it) }
        transaction.commitNowAllowingStateLoss()
    }
}
