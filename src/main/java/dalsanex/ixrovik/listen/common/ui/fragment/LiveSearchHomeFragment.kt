/*
 * Hosts the live search screen, which is a search view above a container that holds a result
 * fragment. In onViewCreated it reads the entrance type and, for type 2, adjusts the padding and
 * colours. It then asks the search view for search info, builds the result fragment for that
 * entrance, registers it together with this fragment and attaches it to the container.
 * hideResultFragment and showResultFragment only forward to that child.
 */
package dalsanex.ixrovik.listen.common.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.base.common.live.NightSwitchHelper
import app.base.common.live.search.SearchListener
import app.base.common.utils.AppContextHolder
import app.base.common.utils.DisplayUtil
import app.base.common.utils.FragmentUtil

import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.listen.databinding.FragmentLiveSearchHomeBinding
import dalsanex.ixrovik.pro.R

import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector

/**
 * 直播搜索页 Fragment
 *
 */
class LiveSearchHomeFragment : BaseFragment(), SearchListener {

    private lateinit var viewBinding: FragmentLiveSearchHomeBinding

    /**
     * Stays null until onViewCreated builds it, so hide and show do nothing before then.
     */
    private var resultFragment: BaseFragment? = null


    fun hideResultFragment() {
        resultFragment?.hide()
    }

    fun showResultFragment() {
        resultFragment?.show()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentLiveSearchHomeBinding.inflate(LayoutInflater.from(context), container, false)
        val root = viewBinding.root
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fallback of 1 applies only when arguments is null, since a bundle without the key
        // yields 0.
        val entrance = arguments?.getInt("entrance_type") ?: 1
        if (entrance == 2) {
            // Top padding is 44 dp converted to pixels plus the status bar height, which pushes
            // the content below the status bar.
            view.setPadding(
                0, DisplayUtil.dip2px(AppContextHolder.getContext(), 44.0) + DisplayUtil.getStatusBarHeight(AppContextHolder.getContext()), 0, 0
            )
            view.setBackgroundColor(Color.BLACK)
            viewBinding.searchView.setBackgroundColor(Color.WHITE)
        }

        viewBinding.searchView.requestSearchInfo()
        // The same entrance value also decides which result fragment NightSwitchHelper creates.
        resultFragment = NightSwitchHelper.createSearchFragment(entrance).also {
            NightSwitchHelper.registerSearchFragment(it, this)
        }

        // The result fragment goes into the child fragment manager of this fragment, inside
        // container_fl.
        FragmentUtil.attachFragment(childFragmentManager, R.id.container_fl, resultFragment)
    }
}
