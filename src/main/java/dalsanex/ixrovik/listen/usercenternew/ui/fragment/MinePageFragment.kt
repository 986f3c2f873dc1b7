package dalsanex.ixrovik.listen.usercenternew.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.AppBarLayout
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.listen.databinding.LayoutMinePageBinding

/**
 * The mine page, the home screen's account tab (layout_mine_page): the top view with the user's
 * head, name and VIP symbol and the setting, message and dressing entries, above the page's content.
 */
class MinePageFragment : BaseFragment() {

    private var binding: LayoutMinePageBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewBinding = LayoutMinePageBinding.inflate(inflater, container, false)
        binding = viewBinding
        // The top view shows its title background once the page is scrolled up.
        viewBinding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            viewBinding.pageTopView.onOffsetChanged(verticalOffset)
        })
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        refreshUser()
    }

    /** The home screen hides and shows its tabs, so the account is read again each time the tab comes back. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refreshUser()
    }

    private fun refreshUser() {
        binding?.pageTopView?.apply {
            initUserLoginView()
            updateMsgCount()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
