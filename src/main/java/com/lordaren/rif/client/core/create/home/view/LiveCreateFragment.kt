/*
 * Hosts the live-creation screen, where a ViewPager2 of creation pages is kept in step with a
 * TabLayout and most state comes from LiveCreateFragmentVM through LiveData. Setup waits for the
 * first lazy resume, which loads the view model with the fragment arguments and then registers
 * observers. Pages are bound only when the view model emits page info. Tab index flows both ways:
 * tab callbacks push the index into the view model, and its tab index LiveData moves pager and
 * tabs. Recover, banned and failure results open dialogs, several of which finish the host
 * activity.
 */
package com.lordaren.rif.client.core.create.home.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.lordaren.rif.business.init.web.WebRegistry
import com.lordaren.rif.business.init.web.helper.WebNotifyHelper
import com.lordaren.rif.client.R
import com.lordaren.rif.client.api.LiveClientInternal
import com.lordaren.rif.client.core.create.base.BaseLazyFragment
import com.lordaren.rif.client.core.create.home.model.bean.CoverTipPopInfo
import com.lordaren.rif.client.core.create.home.model.bean.LiveBanInfo
import com.lordaren.rif.client.core.create.home.model.navtab.CustomTabGenerator
import com.lordaren.rif.client.core.create.home.viewmodel.LiveCreateFragmentVM
import com.lordaren.rif.common.utils.KeyboardUtils
import com.lordaren.rif.framework.core.model.CreateArgs
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.service.appinfo.LiveAppInfo
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webpage.LiveWebPage
import com.lordaren.rif.widget.dialog.CommonDialog
import com.lordaren.rif.widget.dialog.factory.DialogBuilder
import com.lordaren.rif.widget.popupwindow.TopArrowPopupWindow
import com.lordaren.rif.widget.utils.ViewUtils
import proto_room.CreateRoomAvailableRsp

/**
 * Acts as its own tab-selection and click listener. Both are registered in initListeners, so
 * neither fires before the first lazy resume.
 */
class LiveCreateFragment : BaseLazyFragment(), TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Views are found through requireView on first access and then cached. Touching any of them
     * before onCreateView has returned a view throws.
     */
    private val fragmentsVp by lazy { requireView().findViewById<ViewPager2>(R.id.rif_client_create_home_fragment_vp2) }
    private val fragmentsTl by lazy { requireView().findViewById<TabLayout>(R.id.rif_client_create_home_fragments_nav_tl) }
    private val backIv by lazy { requireView().findViewById<ImageView>(R.id.rif_client_create_home_framgent_back_iv) }
    /**
     * Typed nullable and passed as-is to the notch adapter.
     */
    private val notchHeader by lazy { requireView().findViewById<Space?>(R.id.rif_client_create_home_notch_header_sp) }
    /**
     * The adapter is built once with this fragment as its host and reused on every rebind.
     */
    private val fragmentsAdapter: LiveCreateFragmentsAdapter by lazy { LiveCreateFragmentsAdapter(this) }

    /**
     * Scoped to this fragment instance, so it outlives view recreation but not the fragment.
     */
    private val liveCreateFragmentVM: LiveCreateFragmentVM by viewModels()
    /**
     * Only the tab indicator uses this. Dialogs take their color from the view model's themeColor
     * instead.
     */
    protected val themeColor by lazy {
        return@lazy ResourceManager.require(CommonResource::class.java).getThemeColor()
    }

    /**
     * Order matters. initData runs before observers exist, and LiveData delivers its latest value
     * to an observer when it becomes active, so values set during initData still reach
     * initListeners' observers.
     */
    override fun firstLazyLoadOnResume() {
        initUI()
        initEvent()
        initListeners()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container. The event collector is told about the view
        // before it is returned.
        inflater.inflate(R.layout.rif_client_activity_create_home, container, false).apply {
            AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this@LiveCreateFragment, this);
            return this
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.info(TAG, "onDestroyView")
        // Pairs with the register call at the end of initListeners.
        WebRegistry.getWebBusinessNotifyHelper().unregister(webNotifyCallback)
    }

    override fun onPause() {
        super.onPause()
        Logger.info(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        Logger.info(TAG, "onResume")
    }

    //----------------------------------------------------------------------------------------------
    // ui
    //----------------------------------------------------------------------------------------------
    private fun initUI() {
        ViewUtils.initStatusBar(requireActivity())
        ViewUtils.adaptNotchHeight(requireContext(), notchHeader)
    }

    /**
     * The adapter must be set before the mediator attaches, because TabLayoutMediator.attach
     * throws when the ViewPager2 has no adapter. The pages are refreshed from the view model
     * first, so the mediator creates one tab per current page.
     */
    private fun bindUIData() {
        fragmentsVp?.adapter = fragmentsAdapter
        fragmentsAdapter.updatePagesFromViewModel()
        val mediator = TabLayoutMediator(
            fragmentsTl, fragmentsVp,
            object : TabLayoutMediator.TabConfigurationStrategy {
                // Each tab gets a fresh CustomTabGenerator that builds the view for that position,
                // installs it as the custom view, and then runs its post-creation hook with the
                // same position.
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    CustomTabGenerator(this@LiveCreateFragment, fragmentsTl).let {
                        val view = it.onCreateTabView(requireContext(), position)
                        tab.customView = view
                        it.onViewCreated(view, position)
                    }
                }
            }
        )
        fragmentsTl.setSelectedTabIndicatorColor(themeColor)
        mediator.attach()
    }

    /**
     * Without stShowInfo there is nothing to recover, so no dialog appears. Confirm restores the
     * show. Cancel finishes the host activity. Both listeners also report the click.
     */
    private fun showRecoverLiveDialog(rsp: CreateRoomAvailableRsp) {
        val public = rsp.stShowInfo
        if (public == null) {
            Logger.error(TAG, "[showRecoverLiveDialog] recover info is null")
            return
        }
        val args = CreateArgs.byRecover(LiveAppInfo.getPlatformId(), public.emRoomType, rsp.stShowInfo, rsp.stRtcInfo, rsp.stImInfo)
        // Falls back to 1 when user info or its role is missing.
        args.identity = rsp.stUserInfo?.emUserRole ?: 1
        CommonDialog.showConfirmDialog(
            requireContext(),
            resources.getString(R.string.rif_client_recover_live_tx),
            content = resources.getString(R.string.rif_client_recover_live_tip_tx),
            confirmText = resources.getString(R.string.rif_client_recover_live_tx),
            confirmListener = {
                recoverShow(args)
                EventCollector.getInstance().onViewClicked(it)
            },
            cancelText = resources.getString(R.string.rif_client_recover_live_cancel_tx),
            cancelListener = {
                requireActivity().finish()
                EventCollector.getInstance().onViewClicked(it)
            },
            themeColor = liveCreateFragmentVM.themeColor
        ).show()
    }

    /**
     * A LiveCreateActivity host is finished and then used as the context to start the show
     * activity. Any other host keeps running and gets the show added as a fragment in the
     * container passed by the caller.
     */
    private fun recoverShow(args: CreateArgs) {
        val show = LiveClientInternal.createShowInternal().setCreateArgs(args)
        activity?.let { activity ->
            if (activity is LiveCreateActivity) {
                Logger.info(TAG, "[createLive] by LiveCreateActivity")
                activity.finish()
                show.startActivity(activity)
            } else {
                Logger.info(TAG, "[createLive] by FragmentActivity")
                // getInt already yields 0 when the key is missing, and the elvis covers a null
                // arguments bundle, so the container id is 0 in both cases.
                show.addFragment(activity, arguments?.getInt("KEY_CONTAINER_VIEW_ID", 0) ?: 0)
            }
        } ?: run {
            Logger.error(TAG, "[createLive] activity is null")
        }
    }

    /**
     * The ban details are not shown. The only action is confirm, which finishes the host activity.
     */
    private fun showCreateLiveBannedDialog() {
        CommonDialog.showConfirmDialog(
            requireContext(),
            content = getString(R.string.rif_client_recover_live_banned_tx),
            confirmText = resources.getString(R.string.rif_client_recover_live_confirm_tx),
            confirmListener = {
                requireActivity().finish()
                EventCollector.getInstance().onViewClicked(it)
            },
            themeColor = liveCreateFragmentVM.themeColor
        ).show()
    }

    /**
     * Single-button tip. Confirming finishes the host activity.
     */
    private fun showCreateLiveFailDialog() {
        CommonDialog.showTipDialog(
            requireContext(),
            getString(R.string.rif_client_recover_live_fail_tx),
            confirmListener = {
                requireActivity().finish()
                EventCollector.getInstance().onViewClicked(it)
            },
            themeColor = liveCreateFragmentVM.themeColor
        ).show()
    }

    /**
     * The selected tab is drawn at 1.4x scale and any other tab at 1.0x. For example, switching
     * from tab 0 to tab 1 shrinks 0 through onTabUnselected and enlarges 1 through onTabSelected.
     * A null tab changes nothing.
     */
    private fun refreshUIOnTab(tab: TabLayout.Tab?) {
        if (tab?.isSelected == true) {
            tab.view.scaleX = 1.4f
            tab.view.scaleY = 1.4f
        } else {
            tab?.view?.scaleX = 1.0f
            tab?.view?.scaleY = 1.0f
        }
    }

    /**
     * Moves the pager and the tab row together. Selecting the tab calls back into onTabSelected,
     * which sends the same index back to the view model.
     */
    private fun selectLiveTab(index: Int = 0) {
        Logger.info(TAG, "[selectLiveTab] index:$index")
        fragmentsVp?.setCurrentItem(index)
        fragmentsTl?.getTabAt(index)?.select()
    }

    /**
     * Nothing is shown without an anchor view. The x offset defaults to 0 and the text to an empty
     * string, and the popup aligns to the anchor's start edge.
     */
    private fun showCoverInvalidTipPop(popInfoCover: CoverTipPopInfo?) {
        val offsetX = popInfoCover?.popXOffset ?: 0
        popInfoCover?.anchorView?.let {
            TopArrowPopupWindow.show(
                requireContext(),
                popInfoCover.popContent ?: "",
                popInfoCover.popWith,
                offsetX,
                popInfoCover.popYOffset,
                popInfoCover.arrowOffset,
                it,
                Gravity.START,
                color = popInfoCover.popBgColor
            )
        }
    }

    /**
     * The link in the dialog opens the agreement page for the same url, which may still be null
     * here.
     */
    private fun showUserAgreementDialog(url: String?) {
        Logger.info(TAG, "[showUserAgreementDialog] url:$url")
        val title = requireActivity().getString(R.string.rif_client_create_live_agreement_tip_title_tx)
        UserAgreementDialogHelper.showAgreementDialog(requireActivity(), DialogBuilder().apply {
            setTitle(title)
            setThemeColor(ResourceManager.require(CommonResource::class.java).getThemeColor())
            setOnLinkClickListener {
                jumpToAgreementPage(url)
                EventCollector.getInstance().onViewClicked(it)
            }
        }, url)
    }

    /**
     * A null or empty url is only logged, so the click does nothing.
     */
    private fun jumpToAgreementPage(agreementUrl: String?) {
        if (agreementUrl.isNullOrEmpty()) {
            Logger.error(TAG, "[showUserAgreementDialog] agreement page url is empty，")
            return
        }
        LiveWebPage.startWebPage(requireActivity(), agreementUrl, TAG)
    }


    //----------------------------------------------------------------------------------------------
    // listener
    //----------------------------------------------------------------------------------------------
    private val initEventObserver = Observer<Boolean> {
        Logger.info(TAG, "[initEventObserver] it:$it")
        bindUIData()
    }

    private val selectLiveEventObserver = Observer<Int> {
        Logger.info(TAG, "[selectLiveEventObserver] index:$it")
        selectLiveTab(it)
    }

    private val permissionEventObserver = Observer<Boolean> {
        // Only logs. The create-enabled state does not change the UI here.
        Logger.info(TAG, "[selectLiveEventObserver] index:$it")
    }

    private val recoverLiveObserver = Observer<CreateRoomAvailableRsp?> {
        Logger.info(TAG, "[recoverLiveObserver] available info:$it")
        // A null response returns early without a dialog.
        showRecoverLiveDialog(it ?: return@Observer)
    }

    private val createLiveBannedLiveObserver = Observer<LiveBanInfo?> {
        Logger.info(TAG, "[createLiveBannedLiveObserver] it:$it")
        // Shows the banned dialog for every emission, null included.
        showCreateLiveBannedDialog()
    }

    private val createLiveFailObserver = Observer<CreateRoomAvailableRsp?> {
        Logger.info(TAG, "[createLiveFailObserver] index:$it")
        // Shows the failure dialog even for a null response.
        showCreateLiveFailDialog()
    }

    private val createLiveAgreementTipObserver = Observer<String> {
        Logger.info(TAG, "[createLiveAgreementTipObserver] agreement url:$it")
        showUserAgreementDialog(it)
    }

    private val jumpAgreementPageObserver = Observer<String?> {
        // Fed by coverUrl and routed through the agreement-page opener, so an empty value is
        // logged and ignored.
        jumpToAgreementPage(it)
    }


    private val showCoverInvalidTipPop = Observer<CoverTipPopInfo?> {
        showCoverInvalidTipPop(it)
    }

    /**
     * When a web page reports that the agreement was read, the default handler runs first. The
     * view model then stores the read state and ticks the agreement check.
     */
    private val webNotifyCallback = object : WebNotifyHelper {
        override fun onReadAgreement(resultCallback: ((Boolean) -> Unit)?) {
            super.onReadAgreement(resultCallback)
            liveCreateFragmentVM.cacheAgreementRead()
            liveCreateFragmentVM.setAgreementCheck(true)
        }
    }

    private fun initEvent() {
        // Arguments may be null when newInstance was given no bundle.
        liveCreateFragmentVM.initData(arguments)
    }

    private fun initListeners() {
        fragmentsTl?.addOnTabSelectedListener(this)
        // Tapping the root view hides the soft keyboard.
        view?.setOnClickListener {
            KeyboardUtils.hideSoftInput(it)
            EventCollector.getInstance().onViewClicked(it)
        }
        backIv?.setOnClickListener(this)
        // Observers are bound to the fragment's lifecycle, not the view's, and are added only once
        // because this runs on the first lazy resume only.
        liveCreateFragmentVM.showCreatePagesInfo.observe(this, initEventObserver)
        liveCreateFragmentVM.getTabIndexLive().observe(this, selectLiveEventObserver)
        liveCreateFragmentVM.createEnabled.observe(this, permissionEventObserver)
        liveCreateFragmentVM.recoverLiveInfo.observe(this, recoverLiveObserver)
        liveCreateFragmentVM.bannedLiveInfo.observe(this, createLiveBannedLiveObserver)
        liveCreateFragmentVM.failLiveInfo.observe(this, createLiveFailObserver)
        liveCreateFragmentVM.agreementUrl.observe(this, createLiveAgreementTipObserver)
        liveCreateFragmentVM.coverUrl.observe(this, jumpAgreementPageObserver)
        liveCreateFragmentVM.coverTipPop.observe(this, showCoverInvalidTipPop)
        // 监听web协议点击事件
        WebRegistry.getWebBusinessNotifyHelper().register(webNotifyCallback)
    }

    /**
     * Only the back icon uses this listener. It maps to the activity's back press, and every click
     * is reported to the collector.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.rif_client_create_home_framgent_back_iv) {
            requireActivity().onBackPressed()
        }
        EventCollector.getInstance().onViewClicked(v)
    }


    override fun onTabUnselected(tab: TabLayout.Tab?) {
        Logger.info(TAG, "[onTabUnselected] index:${tab?.position}")
        refreshUIOnTab(tab)
    }

    /**
     * Reselecting resends the index, so the view model gets it again even though the tab did not
     * change.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
        Logger.info(TAG, "[onTabReselected] index:${tab?.position}")
        refreshUIOnTab(tab)
        liveCreateFragmentVM.changeCreateTabIndex(tab?.position ?: 0)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        Logger.info(TAG, "[onTabSelected] index:${tab?.position}")
        refreshUIOnTab(tab)
        liveCreateFragmentVM.changeCreateTabIndex(tab?.position ?: 0)
    }


    companion object {
        const val TAG = "LiveCreateFragment"
        /**
         * The bundle becomes the arguments read by initData and by recoverShow's container id
         * lookup.
         */
        fun newInstance(bundle: Bundle?): LiveCreateFragment {
            return LiveCreateFragment().apply {
                arguments = bundle
            }
        }
    }
}
