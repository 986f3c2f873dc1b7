/*
 * Hosts one tab's feed channel: a pull-to-refresh frame, a collapsing app bar, a themed divider
 * header and a child sub-fragment that renders the items. A refresh asks the view model for data,
 * and its LiveData results pass through onPageDataChanged into applyResult, which stores an expiry
 * time in FeedRefreshHelper and hands the result to the sub-fragment. Under a ListenBarFragment
 * parent, loading is lazy: no request is made at view creation, and show() or a later resume
 * refreshes only when the tab's key has expired. EventBus events scroll to the top and
 * auto-refresh, and PagePerfDelegate tracks load performance and errors.
 */
package dalsanex.ixrovik.listen.book.ui.fragment

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import dalsanex.ixrovik.baseutil.utils.GlobalVariableUtil
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.home.impl.apm.PagePerfDelegate
import dalsanex.ixrovik.home.utils.HomeBusinessHelper
import dalsanex.ixrovik.listen.book.controller.helper.FeedRefreshHelper
import dalsanex.ixrovik.listen.book.data.CommonFeedDataResult
import dalsanex.ixrovik.listen.book.ui.viewmodel.CommonFeedChannelViewModel
import dalsanex.ixrovik.listen.databinding.LayoutListenbarCommonFeedBinding
import dalsanex.ixrovik.listen.search.ui.event.FocusRefreshChannelEvent
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.refreshview.PtrFrameLayout

import cl.LogConfig
import cl.LogFactory

import com.google.android.material.appbar.AppBarLayout
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector

import e1.FragmentEvent

import f0.ExposureReporter

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import uk.RefreshHandler

import zj.DpUtil

class ListenBarCommonFeedFragment : BaseFragment(), RefreshCallbackOwner {
    private val viewModel by viewModels<CommonFeedChannelViewModel>()
    private lateinit var viewBinding: LayoutListenbarCommonFeedBinding
    private var subFragment: ListenBarCommonFeedSubFragment? = null

    /**
     * Set in onViewCreated, so that show() and onResume do nothing before the views and observers
     * exist.
     */
    private var viewCreated = false
    private var pullFlag = false
    private var refreshCallback: RefreshCallbackOwner.RefreshCallback? = null
    /**
     * In lazy mode the first onResume after creation is ignored, and only later resumes check
     * expiry.
     */
    private var skipFirstResume = true
    /**
     * Seconds until the feed goes stale. Results update it, and the value current when the view is
     * built is passed to the sub-fragment.
     */
    private var refreshAfter = 3600L
    private var perfDelegate: PagePerfDelegate? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        viewBinding = LayoutListenbarCommonFeedBinding.inflate(inflater, container, false)
        // The guard stops a second registration when the view is created again for the same
        // fragment instance, because EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView(viewBinding.root)
        val root = viewBinding.root
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        perfDelegate?.release()
        perfDelegate = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventFragment: FragmentEvent) {
        // Every registered instance receives the event, so the identity check lets only the
        // targeted fragment react.
        if (eventFragment.fragment === this) {
            resetSubFragment()
            // Expanding the app bar without animation brings its offset to zero before
            // autoRefresh, so the offset listener has re-enabled pull-to-refresh.
            viewBinding.appBarLayout.setExpanded(true, false)
            viewBinding.refreshLayout.setRefreshEnabled(true)
            viewBinding.refreshLayout.autoRefresh(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Non-lazy fragments load in onViewCreated, so resume checks apply only to lazy ones.
        if (!isLazyLoad || !viewCreated) return
        if (skipFirstResume) {
            skipFirstResume = false
            return
        }
        val parent = parentFragment
        if (userVisibleHint && parent != null && !parent.isHidden) {
            isShowPageToUser()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        observeLiveData()
        ExposureReporter.getReporter()
            .report(view, getTrackId(), pageKey)
        FeedRefreshHelper.markPageLoaded(pageKey)
        // Lazy pages skip the initial request and wait for show() or a resume to check expiry.
        if (isLazyLoad) {
            return
        }
        perfDelegate = createPerfDelegate()
        // Tracking starts with the platform short-animation duration and is paused once the
        // request has been issued.
        perfDelegate?.startTracking(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
        pullRefresh(false)
        perfDelegate?.pauseTracking()
    }

    fun pullRefresh(isPullUp: Boolean) {
        // With no network a toast is shown, but the request still goes out and any failure arrives
        // through errorLiveData.
        if (!NetWorkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.tips_net_error)
        }
        // Only this path notifies the external callback, and focusRefresh skips it.
        refreshCallback?.onRefresh()
        viewModel.refreshData(isPullUp)
    }

    override fun show() {
        super.show()
        if (!isLazyLoad || !viewCreated) {
            return
        }
        isShowPageToUser()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FocusRefreshChannelEvent?) {
        val parent = parentFragment
        if (userVisibleHint && parent != null && !parent.isHidden) {
            scrollToTopAndRefresh()
        }
        // The global flag is cleared even when the page is hidden and no refresh happens.
        GlobalVariableUtil.getInstance().refreshFlag = false
    }

    private fun bindUIStateService() {
        viewModel.bindUIStateService(viewBinding.refreshLayout, viewLifecycleOwner)
    }

    private val isLazyLoad: Boolean
        private get() = parentFragment is ListenBarFragment

    private val pageKey: String
        /**
         * The tab id as text, for example barTabId 12 gives "12". The same key stores and checks
         * expiry in FeedRefreshHelper.
         */
        private get() = "${viewModel.barTabId}"

    private fun isShowPageToUser() {
        if (FeedRefreshHelper.isExpired(pageKey)) {
            LogFactory.getLogger(LogConfig).d("novel===", "isShowPageToUser-----过期${this.className}|${pageKey}")
            focusRefresh()
        } else {
            LogFactory.getLogger(LogConfig).d("novel===", "isShowPageToUser-----未过期${this.className}|${pageKey}")
        }
    }

    private fun startPerf() {
        // Reuses the delegate from onViewCreated if there is one, otherwise creates it and keeps
        // it for finishPerf and reportError.
        val delegate = perfDelegate ?: createPerfDelegate().also { perfDelegate = it }
        delegate.startTrackingOnce(0L)
        delegate.pauseTracking()
    }

    private fun finishPerf() {
        perfDelegate?.reportExposure(viewBinding.root)
    }

    private fun reportError(error: Throwable) {
        perfDelegate?.reportException(error)
    }

    private fun createPerfDelegate(): PagePerfDelegate {
        // For example, tab id 12 gives the page name "a5_12".
        return PagePerfDelegate("a5_${viewModel.barTabId}", extra = "channel")
    }

    private fun applyResult(result: CommonFeedDataResult?) {
        // Expiry is now plus refreshAfter seconds in milliseconds: at elapsedRealtime 50,000 with
        // refreshAfter 600 it is 650,000. A null result uses 3600 seconds, not the stored field.
        FeedRefreshHelper.saveExpireTime(
            pageKey, SystemClock.elapsedRealtime() + (result?.refreshAfter ?: 3600L) * 1000
        )
        pullFlag = result?.isPull ?: false
        // A null result keeps the previous interval.
        refreshAfter = result?.refreshAfter ?: refreshAfter
        subFragment?.applyFeedResult(result)
    }

    private fun addDividerView() {
        // Clearing first leaves exactly one 6 dp divider in the theme colour.
        viewBinding.headContainer.removeAllViews()
        viewBinding.headContainer.addView(
            View(context).apply {
                setBackgroundColor(HomeBusinessHelper.themeColor())
            },
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtil.dp2px(6)
            )
        )
    }

    private fun focusRefresh() {
        startPerf()
        if (!NetWorkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.tips_net_error)
        }
        // Unlike pullRefresh, no refresh callback is invoked and the request is never treated as a
        // pull-up.
        viewModel.refreshData(false)
    }

    fun resetSubFragment() {
        subFragment?.scrollToTop()
    }

    private fun observeLiveData() {
        viewModel.dataLiveData.observe(viewLifecycleOwner) {
            onPageDataChanged(it)
        }

        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            onPageErrorChanged(it)
        }
    }

    private fun initView(contentView: View) {
        addDividerView()
        viewBinding.refreshLayout.setRefreshEnabled(true)
        viewBinding.refreshLayout.setPtrHandler(object :
            RefreshHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // A user pull always requests with isPullUp true.
                pullRefresh(true)
            }
        })
        viewBinding.refreshLayout.setBackgroundColor(
            HomeBusinessHelper.themeColor()
        )
        viewBinding.refreshLayout.disableWhenHorizontalMove(true)

        // Pull-to-refresh must be enabled only while the app bar is fully expanded, so every
        // offset change updates it.
        viewBinding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            updateRefreshEnabled(appBarLayout, verticalOffset)
        })
        bindUIStateService()
        // A new sub-fragment is built each time the view is created and put in the content frame
        // with replace.
        subFragment = ListenBarCommonFeedSubFragment.newInstance(
            viewModel.barTabId,
            viewModel.barTabName,
            viewModel.publishType,
            refreshAfter
        )
        // commitAllowingStateLoss avoids the exception a plain commit throws after state has been
        // saved.
        childFragmentManager.beginTransaction()
            .replace(viewBinding.contentFrame.id, subFragment!!)
            .commitAllowingStateLoss()
    }

    private fun updateRefreshEnabled(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The offset is 0 when fully expanded and negative while collapsing, so -40 turns refresh
        // off and 0 turns it back on.
        val isOffsetToTop = verticalOffset >= 0
        viewBinding.refreshLayout.setRefreshEnabled(isOffsetToTop)
        viewBinding.refreshLayout.setForceRefreshEnableIgnoreChildren(isOffsetToTop)
    }

    private fun scrollToTopAndRefresh() {
        // Sends itself a FragmentEvent so that the identity check in onMessageEvent passes and the
        // shared scroll-and-refresh steps run.
        onMessageEvent(FragmentEvent(this))
    }

    private fun onPageDataChanged(result: CommonFeedDataResult?) {
        // Runs on lifecycleScope so that the delay below does not block, and the work is cancelled
        // when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            viewBinding.refreshLayout.refreshComplete()
            viewBinding.refreshLayout.finishLoadMore()
            if (result?.isPull == true) {
                // Pull results wait 20 ms after the refresh indicators finish before being
                // applied.
                delay(20L)
            }
            applyResult(result)
            // Exposure is reported only when isPull is explicitly false, so a null result reports
            // nothing.
            if (result?.isPull == false) {
                finishPerf()
            }
        }
    }

    private fun onPageErrorChanged(throwable: Throwable?) {
        // Null errors are ignored.
        throwable?.let { reportError(it) }
    }

    override fun setRefreshCallback(callback: RefreshCallbackOwner.RefreshCallback?) {
        refreshCallback = callback
    }

    override fun getTrackId(): String {
        // Decides the page's track id from the parent type, the same test that isLazyLoad uses.
        return if (this.parentFragment is ListenBarFragment) "a5" else "B1"
    }

    companion object {
        @JvmStatic
        fun create(
            publishType: Int, tabId: Long, tabName: String, tabPosition: Int
        ): ListenBarCommonFeedFragment {
            return ListenBarCommonFeedFragment().apply {
                // The tab id, name and position are stored under fixed keys next to the
                // publish-type arguments built by BaseFragment.
                arguments = BaseFragment.buildArgumentsUsePublishType(publishType).apply {
                    putLong("listen_bar_tab_id", tabId)
                    putString("listen_bar_tab_name", tabName)
                    putInt("listen_bar_tab_position", tabPosition)
                }
            }
        }
    }
}
