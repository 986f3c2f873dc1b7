package com.lordaren.rif.business.delegate.gift.panel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.gift.panel.adapter.GiftPanelAdapter
import com.lordaren.rif.business.delegate.gift.panel.adapter.GiftPanelContainerAdapter
import com.lordaren.rif.business.delegate.gift.panel.foot.GiftPanelFootProxy
import com.lordaren.rif.business.delegate.gift.panel.foot.send.GiftPanelSendProxy
import com.lordaren.rif.business.delegate.gift.panel.holder.GiftItemVH
import com.lordaren.rif.business.module.gift.model.GiftGroupModel
import com.lordaren.rif.business.module.gift.model.GiftItemModel
import com.lordaren.rif.business.viewmodel.gift.GiftViewModel
import com.lordaren.rif.business.viewmodel.gift.panel.GiftPanelViewModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.dialog.CardFragment

/**
 * The gift panel: the room's gifts in tabs of pages ([panelContainer]), the package of props
 * ([giftPkgContainer], opened by its entry and filled by a subclass in [onPanelReady]) and the send
 * footer ([footProxies]) that sends the picked gift. Opened with "EXTRA_TAB_TYPE" and
 * "EXTRA_GIFT_ID" it shows that tab and picks that gift.
 */
open class BaseGiftPanelFragment : CardFragment() {

    /** A footer of the panel and the view it runs in. */
    class FootProxy(val proxy: GiftPanelFootProxy, val footView: View)

    private lateinit var rootView: View

    /**
     * The room's view models: the panel's parent is the room fragment, which owns them.
     */
    private val roomFragment: LiveRoomFragment by lazy {
        parentFragment as? LiveRoomFragment
            ?: throw IllegalArgumentException("Fragment $parentFragment is not an instance of LiveRoomFragment")
    }
    protected val giftViewModel: GiftViewModel by lazy {
        ViewModelFactory.get(GiftViewModel::class.java, roomFragment, roomFragment)
    }
    protected val giftPanelViewModel: GiftPanelViewModel by lazy {
        ViewModelFactory.get(GiftPanelViewModel::class.java, roomFragment, roomFragment)
    }

    protected val panelContainer: View get() = rootView.findViewById(R.id.rif_business_gift_panel_base_main)
    protected val giftPkgContainer: View get() = rootView.findViewById(R.id.rif_business_gift_panel_base_packet)
    private val pkgEntry: View get() = rootView.findViewById(R.id.rif_business_gift_panel_base_packet_entry)
    private val mainTab: TabLayout get() = rootView.findViewById(R.id.rif_business_gift_panel_base_tab)
    private val mainVp: ViewPager2 get() = rootView.findViewById(R.id.rif_business_gift_panel_base_vp2)

    protected val footProxies = ArrayList<FootProxy>()

    private var mainAdapterRef: GiftPanelContainerAdapter? = null
    private val mainAdapter: GiftPanelContainerAdapter
        get() = mainAdapterRef ?: GiftPanelContainerAdapter(requireContext(), mainTab, mainVp).apply {
            addSelectGroupListener(mainItemListener)
        }.also { mainAdapterRef = it }

    private val mainItemListener = object : GiftPanelAdapter.GiftItemActionCallback {
        override fun onItemClick(item: GiftItemModel, holder: GiftItemVH) {
            onGiftItemClickHook()
            footProxies.forEach { if (it.footView.visibility == View.VISIBLE) it.proxy.onItemClick(item, holder) }
        }

        override fun onItemDismissed(data: GiftItemModel?, vh: GiftItemVH?) {
            footProxies.forEach { if (it.footView.visibility == View.VISIBLE) it.proxy.onItemDismissed(data, vh) }
        }
    }

    private val panelDataObserver = Observer<List<GiftGroupModel>> { groups ->
        Logger.info(TAG, "[panelData] groups:${groups.size}")
        mainAdapter.updateData(groups)
        applyArgumentsSelection()
    }

    override fun createCardView(inflater: LayoutInflater, container: ViewGroup): View? {
        rootView = inflater.inflate(R.layout.rif_business_gift_panel_base, container)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainVp.adapter = mainAdapter
        val footView = rootView.findViewById<View>(R.id.rif_business_gift_panel_foot_send_root)
        footProxies.add(FootProxy(GiftPanelSendProxy(footView, this, giftViewModel, giftPanelViewModel), footView))
        footProxies.forEach {
            it.proxy.onCreate(savedInstanceState)
            it.proxy.setFootVisible(true)
        }
        pkgEntry.setOnClickListener { openPackage() }
        giftViewModel.onGiftPanelDataChanged.observe(viewLifecycleOwner, panelDataObserver)
    }

    override fun onStart() {
        super.onStart()
        footProxies.forEach { it.proxy.onShow() }
    }

    override fun onStop() {
        super.onStop()
        footProxies.forEach { it.proxy.onHide() }
    }

    override fun onNewArguments(arguments: Bundle?) {
        super.onNewArguments(arguments)
        applyArgumentsSelection()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        footProxies.forEach { it.proxy.onRelease() }
        footProxies.clear()
        mainAdapter.release()
        mainVp.adapter = null
        mainAdapterRef = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /** Shows the package in place of the gifts; a subclass fills it in [onPanelReady]. */
    private fun openPackage() {
        giftPkgContainer.visibility = View.VISIBLE
        panelContainer.visibility = View.INVISIBLE
        onPanelReady()
    }

    /** The package is shown; it is the subclass's to fill. */
    protected open fun onPanelReady() = Unit

    /** Runs on each gift picked in the gifts, before the footers hear of it. */
    protected open fun onGiftItemClickHook() = Unit

    /** Picks again the gift that was picked in the gifts, as the footers knew it before the package opened. */
    protected fun restoreSelection() {
        val id = mainAdapter.getSelectedItemId() ?: return
        mainAdapter.selectItemById(id)
    }

    private fun applyArgumentsSelection() {
        val args = arguments ?: return
        val tabType = args.getInt("EXTRA_TAB_TYPE", 0)
        val giftId = args.getLong("EXTRA_GIFT_ID", -1L)
        mainAdapter.selectTabByType(tabType)
        if (giftId > 0) {
            mainAdapter.selectItemById(giftId)
        }
    }

    companion object {
        private const val TAG = "BaseGiftPanelFragment"
    }
}
