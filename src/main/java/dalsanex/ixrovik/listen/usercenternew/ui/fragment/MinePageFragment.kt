package dalsanex.ixrovik.listen.usercenternew.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.listen.account.server.AccountServer
import dalsanex.ixrovik.listen.databinding.LayoutMinePageBinding
import dalsanex.ixrovik.listen.usercenternew.data.ListenAssetsInfo
import dalsanex.ixrovik.listen.usercenternew.data.NewMiniPageInfo
import dalsanex.ixrovik.listen.usercenternew.ui.view.MinePageAssetsView
import dalsanex.ixrovik.listen.usercenternew.ui.view.MinePageCardMenuView
import dalsanex.ixrovik.listen.usercenternew.ui.view.MinePageHistoryView
import dalsanex.ixrovik.listen.usercenternew.ui.view.MinePageListenAssetsView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The mine page, the home screen's account tab (layout_mine_page): the top view with the user's
 * head, name and VIP symbol and the setting, message and dressing entries; below it the listening
 * figures and VIP entrance, the service entries (menu bar) and the VIP assets (growth, privileges,
 * coupons) of the mine page info that the server sends, and the card of the user's history,
 * favourites, downloads and follows.
 */
class MinePageFragment : BaseFragment() {

    private var binding: LayoutMinePageBinding? = null
    private var listenAssetsView: MinePageListenAssetsView? = null
    private var cardMenuView: MinePageCardMenuView? = null
    private var assetsView: MinePageAssetsView? = null
    private var historyView: MinePageHistoryView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewBinding = LayoutMinePageBinding.inflate(inflater, container, false)
        binding = viewBinding
        // The top view shows its title background once the page is scrolled up.
        viewBinding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            viewBinding.pageTopView.onOffsetChanged(verticalOffset)
        })
        val context = inflater.context
        val wrap = { LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
        listenAssetsView = MinePageListenAssetsView(context).also { viewBinding.mineContainer.addView(it, wrap()) }
        historyView = MinePageHistoryView(context).also {
            viewBinding.mineContainer.addView(it, it.getCusLayoutParams())
            it.setFragmentInstance(this)
        }
        cardMenuView = MinePageCardMenuView(context).also {
            it.visibility = View.GONE
            viewBinding.mineContainer.addView(it, wrap())
        }
        assetsView = MinePageAssetsView(context).also {
            it.visibility = View.GONE
            viewBinding.mineContainer.addView(it, wrap())
        }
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
        listenAssetsView?.apply {
            setData(AccountManager.getUserExtInfo())
            setVipLabelView()
        }
        historyView?.refresh()
        viewLifecycleOwner.lifecycleScope.launch {
            val info = withContext(Dispatchers.IO) { AccountServer.getMinePageInfo()?.data }
            if (info != null) showPageInfo(info)
        }
    }

    private fun showPageInfo(info: NewMiniPageInfo) {
        val columns = info.menuBarGroups.orEmpty().flatMap { it.columns }
        cardMenuView?.apply {
            visibility = if (columns.isEmpty()) View.GONE else View.VISIBLE
            setData(columns)
        }
        val assets = mutableListOf<ListenAssetsInfo>()
        info.vipLevel?.let { assets.add(ListenAssetsInfo(0, "成长值", it.points)) }
        info.identity?.vipBenefits?.let { assets.add(ListenAssetsInfo(1, "特权", it.size, end = "项")) }
        info.vipCoupon?.let { assets.add(ListenAssetsInfo(2, "优惠券", it.vipCouponCount, end = "张")) }
        assetsView?.apply {
            visibility = if (assets.isEmpty()) View.GONE else View.VISIBLE
            setData(assets)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        listenAssetsView = null
        cardMenuView = null
        assetsView = null
        historyView = null
    }
}
