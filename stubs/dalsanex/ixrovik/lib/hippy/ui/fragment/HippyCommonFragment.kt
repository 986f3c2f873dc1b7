// Stand-in for the app's Hippy page host, whose page runs on the Hippy engine (the maker's, not
// rebuilt): no Hippy bundle loads or runs here. The fragment keeps the arguments it was opened with
// (the page's name under "pageName" and its settings) and shows an empty container in the page's
// place, so its hosts can add, place and remove it as they do a real page.
package dalsanex.ixrovik.lib.hippy.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

class HippyCommonFragment : Fragment() {

    /** The name of the Hippy page this fragment hosts. */
    val curPageName: String?
        get() = arguments?.getString("pageName")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { tag = curPageName }

    companion object {
        @JvmStatic
        fun getInstance(bundle: Bundle?): HippyCommonFragment = HippyCommonFragment().apply { arguments = bundle }
    }
}
