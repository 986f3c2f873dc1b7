/*
 * Shows the gift package page of a gift panel, built on the containers, foot proxies and view
 * models inherited from BaseGiftPanelFragment. onPanelReady wires the back button and ViewPager2
 * adapter once per view and observes package data. The first data delivery fills the adapter,
 * toggles the empty hint and registers the remaining observers with exposure reports. The back
 * button returns to the main panel container and removes all observers, so the next data delivery
 * registers them again. Item clicks from the adapter are forwarded to the visible foot proxies and
 * reported.
 */
package com.lordaren.rif.business.delegate.gift

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.gift.panel.BaseGiftPanelFragment
import com.lordaren.rif.business.delegate.gift.panel.adapter.GiftPanelAdapter
import com.lordaren.rif.business.delegate.gift.panel.adapter.GiftPanelContainerAdapter
import com.lordaren.rif.business.delegate.gift.panel.holder.GiftItemVH
import com.lordaren.rif.business.module.gift.model.GiftGroupModel
import com.lordaren.rif.business.module.gift.model.GiftItemModel
import com.lordaren.rif.service.log.Logger

@DialogRouter(tag = "GiftPanelFragment")
class GiftPanelFragment : BaseGiftPanelFragment() {
    /**
     * Guards the one-time wiring in onPanelReady; onDestroyView clears it so a recreated view is
     * wired again.
     */
    private var isAdapterInited = false
    /**
     * Set by registerObservers and cleared by removeObservers and onDestroyView; updatePanelData
     * reads it to decide whether to register the observers.
     */
    private var isObserversRegistered = false

    /**
     * These views are looked up through giftPkgContainer on every access rather than cached, so
     * they always come from the current view.
     */
    private val tabLayout: TabLayout get() = giftPkgContainer.findViewById(R.id.rif_business_gift_panel_packet_tab)

    private val contentVp: ViewPager2 get() = giftPkgContainer.findViewById(R.id.rif_business_gift_panel_packet_vp2)

    private val backIv: ImageView get() = giftPkgContainer.findViewById(R.id.rif_business_gift_panel_packet_back)

    private val emptyHintTv: TextView get() = giftPkgContainer.findViewById(R.id.rif_business_gift_panel_packet_empty_hint)

    private var containerAdapterRef: GiftPanelContainerAdapter? = null
    /**
     * Builds the adapter on first access against the current tab layout and pager, attaches the
     * item listener and caches it; once onDestroyView nulls the cache, the next access builds a
     * new adapter for the new views.
     */
    private val containerAdapter: GiftPanelContainerAdapter
        get() = containerAdapterRef ?: GiftPanelContainerAdapter(requireContext(), tabLayout, contentVp).apply {
            addSelectGroupListener(itemEventListenerImpl)
        }.also { containerAdapterRef = it }

    private val itemEventListenerImpl by lazy { ItemEventListenerImpl() }

    /**
     * Each observer is a single lazy instance, so the object given to observe is the same one
     * given to removeObserver; a new lambda per call could never be removed.
     */
    private val giftPanelPkgObserver by lazy { Observer<List<GiftGroupModel>> { giftPkg -> updatePanelData(giftPkg) } }
    private val giftPkgTabTypeSelectedObserver by lazy { Observer<Int> { type -> selectTabType(type) } }
    private val giftItemSelectedObserver by lazy { Observer<Long> { id -> selectGiftById(id) } }
    private val tabDotTipsObserver by lazy { Observer<Boolean> { updateTabDotTips() } }
    private val onGiftPkgSendSuccessObserver by lazy { Observer<List<GiftGroupModel>> { onGiftPkgSendSuccess(it) } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.info(TAG, "[onViewCreated]")
    }

    override fun onPanelReady() {
        Logger.info(TAG, "onPackageShow")

        if (!isAdapterInited) {
            isAdapterInited = true
            // Back returns to the main panel and detaches every observer, including the package
            // data one, until the panel is ready again.
            backIv.setOnClickListener {
                openGiftPackage()
                removeObservers()
                EventCollector.getInstance().onViewClicked(it)
            }

            contentVp.let {
                // OFFSCREEN_PAGE_LIMIT_DEFAULT leaves page retention to the RecyclerView's own
                // caching.
                it.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
                it.adapter = containerAdapter
            }
        }

        // Runs on every ready call; LiveData ignores a repeat observe with the same observer and
        // owner, and delivers any current value at once, which goes to updatePanelData.
        giftViewModel.onGiftPkgPanelDataChanged.observe(viewLifecycleOwner, giftPanelPkgObserver)
    }

    /**
     * Switches back to the main panel container, re-enables every foot proxy and restores the
     * earlier selection.
     */
    private fun openGiftPackage() {
        panelContainer.visibility = View.VISIBLE
        giftPkgContainer.visibility = View.INVISIBLE
        footProxies.forEach { it.proxy.setEnabled(true) }
        giftViewModel.changeGiftSceneType(0)
        restoreSelection()
    }

    private fun registerObservers() {
        Logger.info(TAG, "registerObserve")
        isObserversRegistered = true

        giftPanelViewModel.onPkgTabTypeSelected.observe(
            viewLifecycleOwner,
            giftPkgTabTypeSelectedObserver
        )
        giftPanelViewModel.onGiftPkgItemSelected.observe(viewLifecycleOwner, giftItemSelectedObserver)
        giftViewModel.onTabDotTipsUpdated.observe(viewLifecycleOwner, tabDotTipsObserver)
        giftViewModel.onGiftPkgSendSuccessLiveData.observe(
            viewLifecycleOwner,
            onGiftPkgSendSuccessObserver
        )

        // Reports the currently selected tab type, or -1 when no type has been posted yet.
        giftViewModel.reportOnExposePanel(giftPanelViewModel.onPkgTabTypeSelected.value ?: -1)
        giftViewModel.changeGiftSceneType(3)
    }

    private fun removeObservers() {
        Logger.info(TAG, "removeObserve")
        isObserversRegistered = false
        giftViewModel.onGiftPkgPanelDataChanged.removeObserver(giftPanelPkgObserver)
        giftPanelViewModel.onPkgTabTypeSelected.removeObserver(giftPkgTabTypeSelectedObserver)
        giftPanelViewModel.onGiftPkgItemSelected.removeObserver(giftItemSelectedObserver)
        giftViewModel.onTabDotTipsUpdated.removeObserver(tabDotTipsObserver)
        giftViewModel.onGiftPkgSendSuccessLiveData.removeObserver(onGiftPkgSendSuccessObserver)
    }

    private fun reportGiftItemClick() {
        giftViewModel.reportOnClickGiftPkgItem(containerAdapter.getSelectedItemIndex())
    }

    /**
     * Finds the item whose id matches the adapter's current selection; if several groups hold it,
     * the last group's match wins, and null is passed when none matches.
     */
    private fun onGiftPkgSendSuccess(updatePackets: List<GiftGroupModel>) {
        updateEmptyState(updatePackets)
        var selectGiftItem: GiftItemModel? = null
        updatePackets.forEach { group ->
            val selectItem = group.items.firstOrNull { it.id == containerAdapter.getSelectedItemId() }
            if (selectItem != null) {
                selectGiftItem = selectItem
            }
        }

        containerAdapter.updateItem(selectGiftItem)
    }

    private fun updateEmptyState(updatePackets: List<GiftGroupModel>) {
        // Empty data shows the hint and disables every foot proxy; any data hides the hint and
        // enables them.
        if (updatePackets.isEmpty()) {
            Logger.d(TAG, "[updateGiftPanelData] data is empty")
            emptyHintTv.visibility = View.VISIBLE
            footProxies.forEach {
                it.proxy.setEnabled(false)
            }

        } else if (updatePackets.isNotEmpty()) {
            emptyHintTv.visibility = View.INVISIBLE
            footProxies.forEach {
                it.proxy.setEnabled(true)
            }
        }
    }

    private fun selectGiftById(id: Long) {
        Logger.info(TAG, "selectGiftItem type : $id")
        // Negative ids are ignored, so a cleared selection leaves the adapter unchanged.
        if (id < 0) return
        containerAdapter.selectItemById(id)
    }

    private fun selectTabType(type: Int) {
        Logger.info(TAG, "selectTabType type : $type")
        // Negative types are ignored in the same way, for example the -1 used elsewhere for no
        // tab.
        if (type < 0) return
        containerAdapter.selectTabByType(type)
    }

    private fun updatePanelData(data: List<GiftGroupModel>) {
        Logger.info(TAG, "updateGiftPanelData")
        if (data.isEmpty()) {
            Logger.d(TAG, "[updateGiftPanelData] data is empty")
            emptyHintTv.visibility = View.VISIBLE
            footProxies.forEach {
                it.proxy.setEnabled(false)
            }

        } else if (data.isNotEmpty()) {
            emptyHintTv.visibility = View.INVISIBLE
            footProxies.forEach {
                it.proxy.setEnabled(true)
            }
        }
        updateEmptyState(data)
        // The adapter gets the new data before the exposure report below reads the selected index
        // from it.
        containerAdapter.updateData(data)
        // Runs on the first data update after the observers were removed, so the exposure
        // reports and scene type change are not repeated on later data updates.
        if (!isObserversRegistered) {
            registerObservers()
            giftViewModel.reportOnExposeGiftPkgPanel(containerAdapter.getSelectedItemIndex())
        }
    }

    private fun updateTabDotTips() {
        // The boolean the observer receives is not used; the view model is asked for the updated
        // tips, and each entry goes to the adapter.
        giftViewModel.getUpdatedPanelTabDotTips().forEach { tabDotTips ->
            containerAdapter.updateDotTips(tabDotTips)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(TAG, "[onDestroy]")
        // After onDestroyView the cache is normally already null, so this release only matters if
        // the view was never torn down first.
        containerAdapterRef?.release()
        removeObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.info(TAG, "[onDestroyView]")
        // Clearing both flags makes the next view's onPanelReady wire the views again and its
        // first data delivery register the observers again.
        isObserversRegistered = false
        isAdapterInited = false
        // Detaching the adapter lets the ViewPager2 drop its pages with the view; the adapter goes
        // with the view, and the next view gets a new one.
        contentVp.adapter = null
        containerAdapterRef?.release()
        containerAdapterRef = null
    }

    override fun onStop() {
        super.onStop()
        Logger.info(TAG, "[onStop]")
    }

    /**
     * Passes adapter item events only to foot proxies whose footView is currently visible.
     */
    private inner class ItemEventListenerImpl : GiftPanelAdapter.GiftItemActionCallback {
        override fun onItemClick(
            item: GiftItemModel,
            holder: GiftItemVH,
        ) {
            // The base class hook runs before any foot proxy sees the click, and the click report
            // comes last, with the adapter's selected index.
            onGiftItemClickHook()
            footProxies.forEach {
                if (it.footView.visibility == View.VISIBLE) {
                    it.proxy.onItemClick(item, holder)
                }
            }
            reportGiftItemClick()
        }

        override fun onItemDismissed(
            data: GiftItemModel?,
            vh: GiftItemVH?,
        ) {
            footProxies.forEach {
                if (it.footView.visibility == View.VISIBLE) {
                    it.proxy.onItemDismissed(data, vh)
                }
            }
        }
    }

    companion object {
        private const val TAG = "GiftPanelFragment"
    }
}
