/*
 * Hosts a Kuikly page, named by pageName, inside a child KuiklyContainerFragment and passes
 * app-wide EventBus events on to it as named Kuikly events. onCreateView builds two nested
 * FrameLayouts, reuses a child fragment already attached to the inner one or creates one from
 * buildKuiklyParams, and keeps it in kuiklyFragment, which every handler reads. A rank event that
 * arrives before the page reports it has loaded is parked in pendingRankEvent and replayed by the
 * page-load listener. The bus is registered in onViewCreated and unregistered in onDestroyView, so
 * the handlers run only while the view exists.
 */
package dalsanex.ixrovik.listen.discover.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import dalsanex.ixrovik.abtestlib.util.AbtestManager
import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.NetworkUtil
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.home.ui.HomeActivity
import dalsanex.ixrovik.listen.book.utils.ChannelManager
import dalsanex.ixrovik.listen.kuikly.KuiklyContainerFragment
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import channelevent.ChannelDataUpdateEvent
import commonevent.FragmentEvent
import commonevent.RankEvent
import commonevent.VipRefreshEvent
import numberutil.NumberParser
import hometabevent.HomeTabEvent
import hometabevent.NetworkStateEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import freeglobalevent.FreeGlobalModeEvent

class CategoryFragment : BaseFragment() {

    /**
     * Set in onCreateView and null before the first view is created, so every send through it is
     * skipped until then.
     */
    private var kuiklyFragment: KuiklyContainerFragment? = null

    private val pageName = "ClassifyPage"

    /**
     * Holds at most one waiting rank event; a newer one that arrives before the page loads
     * overwrites the older one.
     */
    private var pendingRankEvent: RankEvent? = null

    fun getFrontTabIndex(): Int {
        // Reads the fronttab param from the A/B module config; 1 is used when the module or its
        // params are missing, and 1 is also the default handed to the parser.
        return AbtestManager.getUtil().getModuleKey(691, "newLookingForBooks")?.mapParams?.let {
            NumberParser.parseIntOrDefault(it["fronttab"], 1)
        } ?: 1
    }

    fun getGlobalFreeRemainTime(): Long {
        // Whole seconds of global free time left, or 0 for users not in that mode; integer
        // division drops the remainder, e.g. 90500 ms gives 90.
        val isGlobalFreeUser = FreeGlobalManager.isGlobalFreeUser()
        return if (isGlobalFreeUser) FreeGlobalManager.getRemainingFreeMillis() / 1000 else 0L
    }

    /**
     * These are the page's initial values, read only when a new child is created; a reused child
     * keeps its old values, and later changes reach the page only through the events sent below.
     */
    fun buildKuiklyParams(): Map<String, Any> {
        return mapOf(
            "classify_style" to getFrontTabIndex(),
            "show_ai_search_entrance" to 0,
            "navigation_id" to getNavigationId(),
            "global_free_remain_time" to getGlobalFreeRemainTime()
        )
    }

    fun getNavigationId(): Long {
        // Returns the id of the first cached, filtered channel whose page type is 1 or 2; an entry
        // with a null channelInfo never matches, and -1 comes back when the list is null or
        // nothing matches.
        val navigationList = ChannelManager.filterChannels(ChannelManager.getCachedChannels(), true)
        val channelNewItem = navigationList?.firstOrNull {
            it?.channelInfo?.channelPageType == 1 || it?.channelInfo?.channelPageType == 2
        }
        return channelNewItem?.channelInfo?.id ?: -1L
    }

    fun sendRankEvent(event: RankEvent) {
        // Sends the ids at once when the page has loaded; otherwise the event waits for
        // onPageLoaded.
        if (kuiklyFragment?.isPageLoaded() == true) {
            val params = JSONObject()
            params.put("ids", event.getIds())
            kuiklyFragment?.sendKuiklyEvent("LR_EVENT_JUMP_TO_RANK_VIEW", params)
        } else {
            // Delivered once the Kuikly page reports it has loaded
            pendingRankEvent = event
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The outer container is what this fragment returns and reports to the collector; the
        // inner FrameLayout gets a fixed id so that childFragmentManager can host the Kuikly child
        // there and find it again.
        val containerKey = R.id.kuikly_category_container_view_id
        val containerView = FrameLayout(requireContext()).apply {
            id = containerKey
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        val innerViewKey = R.id.kuikly_category_view_id
        val innerView = FrameLayout(requireContext()).apply {
            id = innerViewKey
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        containerView.addView(innerView)

        // A child that childFragmentManager already holds under the inner id is reused, and the
        // add transaction is skipped for it, so a second instance is never stacked on top.
        val existingFragment = childFragmentManager.findFragmentById(innerViewKey) as? KuiklyContainerFragment
        val fragment = existingFragment ?: KuiklyContainerFragment.newInstance(pageName, buildKuiklyParams(), null, null)
        // The listener is set on both new and reused children because it refers to this instance;
        // on load it replays the parked rank event once and then clears it.
        fragment.setPageLoadListener(object : KuiklyContainerFragment.PageLoadListener{
            override fun onPageLoaded() {
                pendingRankEvent?.let {
                    sendRankEvent(it)
                    pendingRankEvent = null
                }
            }

        })
        if (existingFragment == null) {
            childFragmentManager.beginTransaction().add(innerView.id, fragment).commit()
        }
        kuiklyFragment = fragment
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, containerView)
        return containerView
    }

    override fun onDestroyView() {
        // Undoes the registration made in onViewCreated, so no handler sends through the child
        // after the view is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChannelDataUpdateEvent) {
        // New channel data can change which channel getNavigationId picks, so the id is worked out
        // again and pushed to the page.
        Log.d("CategoryFragment", "onMessageEvent: ChannelDataUpdateEvent")
        val data = JSONObject().apply {
            put("navigation_id", getNavigationId())
        }
        kuiklyFragment?.sendKuiklyEvent("LR_EVENT_RECOMMEND_PAGE_API_UPDATE", data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeFreeGlobalMode()
        EventBus.getDefault().register(this)
        // The RankEvent handler is not marked sticky, so registering does not deliver an earlier
        // sticky post; it is fetched here by hand, sent or parked, and removed so it is used only
        // once.
        EventBus.getDefault().getStickyEvent(RankEvent::class.java)?.let {
            sendRankEvent(it)
            EventBus.getDefault().removeStickyEvent(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        Log.d("CategoryFragment", "onMessageEvent: LoginEvent")
        // Login, VIP refresh and free-mode changes all map to the same user-change event on the
        // page.
        kuiklyFragment?.sendKuiklyEvent("LR_EVENT_USER_CHANGE")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VipRefreshEvent) {
        Log.d("CategoryFragment", "onMessageEvent: PaymentVIPSucceedEvent")
        kuiklyFragment?.sendKuiklyEvent("LR_EVENT_USER_CHANGE")
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FragmentEvent) {
        Log.d("CategoryFragment", "onMessageEvent: ScrollerToTopEvent")
        // Only an event aimed at this instance refreshes the page.
        if (event.fragment == this) {
            kuiklyFragment?.sendKuiklyEvent("LR_EVENT_REFRESH_CLASSIFY_PAGE")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FreeGlobalModeEvent) {
        Log.d("CategoryFragment", "onMessageEvent: FreeGlobalModeEvent")
        kuiklyFragment?.sendKuiklyEvent("LR_EVENT_USER_CHANGE")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: HomeTabEvent) {
        if (event.tabIndex == HomeActivity.HOME_TAB_INDEX_DISCOVER) {
            // Runs only when the discover tab is selected and posts 1 when no network is
            // available, 0 otherwise.
            val networkState = if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) 1 else 0
            EventBus.getDefault().post(NetworkStateEvent(networkState))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RankEvent) {
        sendRankEvent(event)
        // Cleared as sticky after handling so a later instance's onViewCreated does not replay it.
        EventBus.getDefault().removeStickyEvent(event)
    }

    fun observeFreeGlobalMode() {
        // Bound to viewLifecycleOwner, so the observer goes away with the view and is added again
        // by the next onViewCreated; LiveData also hands over any value it already holds once the
        // observer is active.
        FreeGlobalManager.getInfoLiveData().observe(viewLifecycleOwner) {
            kuiklyFragment?.sendKuiklyEvent("LR_EVENT_USER_CHANGE")

        }
    }

    class Factory {
        fun newInstance(): CategoryFragment {
            return CategoryFragment().apply {
                arguments = Bundle()
            }
        }
    }

    companion object {
        @JvmField
        val FACTORY = Factory()
    }
}
