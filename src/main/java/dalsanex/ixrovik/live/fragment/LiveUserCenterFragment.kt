/*
 * Shows a user center whose layout depends on whether the account is an anchor. onCreateView binds
 * the views. onViewCreated then starts observing the view model's access-token LiveData, asks it
 * to refresh with the current user id, and registers with EventBus so that a later login refreshes
 * it again. For an anchor, a two-page ViewPager with a tab indicator is shown. Otherwise a single
 * web fragment is placed in a frame container. The EventBus registration is undone in
 * onDestroyView.
 */
package dalsanex.ixrovik.live.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import dalsanex.ixrovik.commonlib.account.AccountHelper
import dalsanex.ixrovik.commonlib.account.LoginSucceedEvent
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.commonlib.proxy.live.LiveFragmentProxy
import dalsanex.ixrovik.commonlib.proxy.live.model.AccessTokenInfo
import dalsanex.ixrovik.commonlib.utils.DensityUtils
import dalsanex.ixrovik.commonlib.utils.FragmentUtils
import dalsanex.ixrovik.commonlib.widget.TabTitleAdapter
import dalsanex.ixrovik.live.R
import dalsanex.ixrovik.live.server.LiveServerUrls
import dalsanex.ixrovik.live.viewmodel.LiveUserCenterViewModel

import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveUserCenterFragment : BaseFragment() {
    private lateinit var backIv: ImageView
    private lateinit var titleTv: TextView
    private lateinit var titleIndicator: MagicIndicator
    private lateinit var contentFL: FrameLayout
    private lateinit var viewPager: ViewPager
    private lateinit var fragContainerFL: FrameLayout
    private val viewModel by viewModels<LiveUserCenterViewModel>()
    /**
     * Supplies the tab labels and the page count; the second entry is also the plain title for
     * non-anchors.
     */
    private val titles = arrayOf("主播中心", "个人中心")

    companion object {
        fun newInstance() = LiveUserCenterFragment()
    }

    /**
     * The views from onCreateView must already be bound here, because observeAccessToken hands
     * contentFL to the view model. Registering in this method pairs with unregistering in
     * onDestroyView, so each view lifecycle registers exactly once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        observeAccessToken()
        refreshUserId()
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * Delivered on the main thread; the event's contents are ignored, so a null event still
     * triggers a refetch with the logged-in user id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginSucceedEvent?) {
        refreshUserId()
    }

    /**
     * Observing with viewLifecycleOwner stops updates once the view is destroyed. Each emission
     * rebuilds the anchor pager and indicator, or shows the personal-center web fragment again.
     */
    private fun observeAccessToken() {
        viewModel.bindUiStateService(contentFL, viewLifecycleOwner)
        viewModel.accessTokenLiveData.observe(viewLifecycleOwner, object : Observer<AccessTokenInfo> {
            override fun onChanged(accessTokenInfo: AccessTokenInfo) {
                if (accessTokenInfo.isAnchor) {
                    titleTv.visibility = View.GONE
                    titleIndicator.visibility = View.VISIBLE
                    fragContainerFL.visibility = View.GONE
                    viewPager.visibility = View.VISIBLE
                    // The token becomes a cookie string, so a token abc gives "accessToken=abc".
                    setupViewPager("accessToken=${accessTokenInfo.accessToken}")
                    initIndicator()
                } else {
                    titleTv.visibility = View.VISIBLE
                    titleIndicator.visibility = View.GONE
                    titleTv.text = titles[1]
                    fragContainerFL.visibility = View.VISIBLE
                    viewPager.visibility = View.GONE
                    showWebFragment()
                }
            }
        })
    }

    /**
     * The keys are read by the routed web fragment; the default cookies value means
     * personal-center pages get no token cookie.
     */
    private fun buildWebBundle(url: String, cookies: String = "") : Bundle {
        val bundle = Bundle()
        bundle.putString("key_url", url)
        bundle.putBoolean("hide_title", true)
        bundle.putString("cookiesStr", cookies)
        return bundle
    }

    /**
     * R.id.frag_ll is the same container bound to fragContainerFL, which is visible only in the
     * non-anchor branch.
     */
    private fun showWebFragment() {
        FragmentUtils.showFragment(childFragmentManager, R.id.frag_ll, (ARouter.getInstance().build("/common/webview_fragment").with(buildWebBundle(LiveServerUrls.personalCenterUrl))
            .navigation() as Fragment))
    }

    /**
     * Both text sizes are 18f, so a selected tab differs only by color; ViewPagerHelper.bind keeps
     * the indicator in step with page swipes.
     */
    private fun initIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX = 0.65f
        val adapter = TabTitleAdapter(titles.toList(), viewPager)
        adapter.setNormalColor(ContextCompat.getColor(requireContext(), R.color.color_333332))
        adapter.setSelectedColor(ContextCompat.getColor(requireContext(), R.color.color_f39c11))
        adapter.setSelectedTextSize(18f)
        adapter.setNormalTextSize(18f)
        adapter.setIndicatorMode(3)
        adapter.setItemPadding(DensityUtils.dip2px(context, 15.0), DensityUtils.dip2px(context, 15.0))
        commonNavigator.setAdapter(adapter)
        titleIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(titleIndicator, viewPager)
    }

    /**
     * Two pages, since titles.size is 2. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the
     * visible page reaches the resumed state.
     */
    private fun setupViewPager(params: String) {
        viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getItem(position: Int): Fragment {
                // Page 0 is the anchor center; it is the only page that receives the token cookie.
                return if (position == 0) {
                    // Falls back to a web page carrying the access token as cookies when no native fragment is available
                    LiveFragmentProxy.createFragment(context!!, LiveServerUrls.anchorCenterUrl)
                        ?: ARouter.getInstance().build("/common/webview_fragment").with(buildWebBundle(LiveServerUrls.anchorCenterUrl, params))
                            .navigation() as Fragment
                } else {
                    // Every position other than 0 shows the personal-center page without cookies.
                    ARouter.getInstance().build("/common/webview_fragment").with(buildWebBundle(LiveServerUrls.personalCenterUrl))
                        .navigation() as Fragment
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so login events stop once the view is
        // gone.
        EventBus.getDefault().unregister(this)
    }

    private fun refreshUserId() {
        // The user id is converted to a string before it reaches the view model.
        viewModel.onRefresh(AccountHelper.getUserId().toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.live_user_center_layout, container, false)
        backIv = view.findViewById(R.id.iv_back)
        backIv.setOnClickListener(object : View.OnClickListener {
            // Closes the host activity, then reports the click to EventCollector.
            override fun onClick(v: View?) {
                activity?.finish()
                EventCollector.getInstance().onViewClicked(v)
            }
        })
        titleIndicator = view.findViewById(R.id.indicator)
        titleTv = view.findViewById(R.id.title_tv)
        contentFL = view.findViewById(R.id.content_layout)
        viewPager = view.findViewById(R.id.viewPager)
        fragContainerFL = view.findViewById(R.id.frag_ll)
        // Tells AndroidXFragmentCollector that this fragment's view now exists, before the view is
        // returned.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view)
        return view
    }
}
