/*
 * Shows the user's purchased content as a horizontal list with a more button. onCreateView binds
 * the view model's state view to the recycler. observeData subscribes to buyResultLiveData and
 * starts a load with true, and onLazyLoad loads with false only when needLoadData allows it. Each
 * result goes through handleBuyResult, which either shows a tappable empty view or builds the
 * list: the last-bought read book first as viewType 1, then the books as viewType 0, capped at ten
 * entries.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.analytic.tme.model.lr.element.MoreBtnReportInfo
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.commonlib.HorizontalBaseRecyclerAdapter
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.account.model.BuyResourceListResult
import dalsanex.ixrovik.listen.account.model.MinePageBuyInfo
import dalsanex.ixrovik.listen.usercenter.ui.fragment.MineFragmentInterface
import dalsanex.ixrovik.listen.usercenternew.ui.adapter.MineBuyAdapter
import dalsanex.ixrovik.listen.usercenternew.viewmodel.MinePageBuyViewModel
import dalsanex.ixrovik.pro.R

import exposure.ExposureReporter

import router.RouterFacade

class MinePageBuyFragment : AbstractHorizontalMoreRecyclerFragment<MinePageBuyInfo>(),
    MineFragmentInterface {

    /**
     * viewModels() scopes the view model to this fragment and creates it lazily on first access.
     */
    val viewModel: MinePageBuyViewModel by viewModels()

    @Suppress("RemoveRedundantQualifierName")
    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // super clears outRect. Then every item, including the first, gets 10dp on top and
                // 12dp on the left, with nothing on the right or bottom.
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = DensityUtil.dp2px(context, 10.0)
                outRect.left = DensityUtil.dp2px(context, 12.0)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rFragment = super.onCreateView(inflater, container, savedInstanceState)
        // This runs after super has built the view, so getRecyclerView returns the inflated list,
        // and it is tied to viewLifecycleOwner.
        viewModel.bindStateView(getRecyclerView(), viewLifecycleOwner)
        return rFragment
    }

    override fun observeData() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not receive results twice.
        viewModel.buyResultLiveData.observe(viewLifecycleOwner) {
            handleBuyResult(it)
        }
        viewModel.loadBuyList(true)
    }

    override fun getLayoutId() = R.layout.layout_more_recyclerview_v2

    override fun createAdapter(): HorizontalBaseRecyclerAdapter<MinePageBuyInfo> = MineBuyAdapter()

    override fun onMoreClick(view: View) {
        ExposureReporter.getReporter().reportMoreClick(
            MoreBtnReportInfo(
                view,
                "", "已购"
            )
        )
        // Logged-in users go to the bought list, and everyone else goes to login.
        if (AccountManager.isLogin()) {
            RouterFacade.getInstance().build("/account/wallet/bought").navigation()
        } else {
            RouterFacade.getInstance().build("/account/login").navigation()
        }
    }

    override fun onLazyLoad() {
        if (needLoadData()) {
            viewModel.loadBuyList(false)
        }
    }

    private fun handleBuyResult(result: BuyResourceListResult?) {
        // The empty view is shown only when there is neither a last-bought read book nor any
        // books. A null result makes both checks true and lands here too.
        if (result?.readBook?.lastBuyReadBook == null && result?.books.isNullOrEmpty()) {
            showEmptyView(getEmptyText())
            // Tapping the empty view hides it and reloads
            getEmptyView().setOnClickListener {
                getEmptyView().visibility = View.GONE
                // This reloads with true, as the first load does. The listener is set again on
                // each empty result and replaces the earlier one.
                viewModel.loadBuyList(true)
            }
        } else {
            val dataList: MutableList<MinePageBuyInfo> = mutableListOf()
            // Each book becomes a viewType 0 entry, keeping the server's order.
            result?.books?.filterIndexed { _, bounhtBookItem ->
                val minePageBuyInfo = MinePageBuyInfo().apply {
                    this.viewType = 0
                    this.bounhtBookItem = bounhtBookItem
                }
                dataList.add(minePageBuyInfo)
            }
            // 添加最后一次购买内容
            val lastBuyReadBook = result?.readBook?.lastBuyReadBook
            // This entry is inserted at index 0 and takes buyCount from readBook. Example: with 12
            // books plus a last-bought book there are 13 entries, and the cap keeps the
            // last-bought entry and the first 9 books.
            if (lastBuyReadBook != null) {
                MinePageBuyInfo().apply {
                    this.viewType = 1
                    this.bounhtBookItem = lastBuyReadBook
                    this.bounhtBookItem?.buyCount = result?.readBook!!.buyCount
                }.apply { dataList.add(0, this) }
            }
            // Show at most 10 items
            setDataList((if (dataList.size > 10) dataList.subList(0, 10) else dataList).toList())
        }
    }

    fun getEmptyText(): String {
        // When connected, the fixed no-purchases text is used. Otherwise the network-error string
        // is read from the application context.
        return if (NetWorkUtil.isNetworkConnected()) {
            "暂无已购内容"
        } else {
            AppContextHolder.getAppContext().getString(R.string.net_error_tips)
        }
    }
}
