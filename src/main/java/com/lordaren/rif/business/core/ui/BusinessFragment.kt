/*
 * Hosts the business layer of a live room inside a parent fragment. It shares a LiveRoomViewModel
 * owned by that parent, lets the view model fill the delegate set, and forwards the create and
 * view-creation steps to each delegate. The root layout holds a ViewPager2 whose adapter receives
 * the business content view. Horizontal swiping is switched on or off by LiveData from the shared
 * view model, and a router registry is registered once the view exists and unregistered when the
 * view is destroyed.
 */
package com.lordaren.rif.business.core.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.init.router.RouterRegistry
import com.lordaren.rif.framework.core.ui.ContextProvider
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.core.ui.LiveRoomViewModel
import com.lordaren.rif.service.log.Logger

class BusinessFragment : LiveRoomFragment() {
    companion object {
        fun newInstance(args: Bundle?): BusinessFragment {
            Logger.log("BusinessFragment", "[newInstance] args:$args")
            return BusinessFragment()
                .apply { arguments = args }
        }
    }

    // delegate and base fragment init
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.log("BusinessFragment", "onCreate")
        // Delegates must be loaded before performCreate, because the next loop only reaches what
        // loadBizDelegates put into delegateSet.
        vmLiveRoom.loadBizDelegates(delegateSet)
        delegateSet.forEach { it.performCreate(arguments) }
    }

    // root view init
    private lateinit var contentView: View
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.log("BusinessFragment", "onCreateView")
        // The layout is inflated with no parent and is not attached; the fragment framework
        // attaches the returned view.
        contentView = inflater
            .inflate(R.layout.rif_business_fragment_root_base, null, false)
        // businessVP2 looks the pager up in contentView, so this must run after inflation. The
        // lazy adapter is first created here.
        businessVP2.adapter = businessAdapter

        // If the view model returns no content view, the adapter gets none and the delegates never
        // receive performCreateView.
        vmLiveRoom.createBizContentView(inflater, container)?.apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            businessAdapter.setContentView(this)
            delegateSet.forEach { it.performCreateView(this) }
        }

        // 腾讯视频上报框架初始化业务Fragment
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, contentView)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        routerRegistry.unregister()
    }

    // delegate and base fragment observe
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log("BusinessFragment", "onViewCreated")
        vmLiveRoom.onBizScrollableHorizontal.observe(viewLifecycleOwner, onScrollableHorizontalObserver)

        routerRegistry.register(this)
        businessViewModel.reportExposure(vmLiveRoom.getContext())
    }

    private val vmLiveRoom: LiveRoomViewModel by lazy {
        // requireParentFragment throws if there is no parent. Scoping to the parent gives every
        // child fragment of that parent the same instance.
        ViewModelProvider(requireParentFragment(), ViewModelProvider.NewInstanceFactory())
            .get(LiveRoomViewModel::class.java)
    }
    private val businessViewModel: BusinessViewModel by viewModels()
    override fun getContextProvider(): ContextProvider = vmLiveRoom

    private val businessVP2: ViewPager2
        get() = contentView.findViewById(R.id.rif_business_fragment_vp2)
    private val businessAdapter: BusinessPagerAdapter by lazy {
        BusinessPagerAdapter(businessVP2)
    }

    private val onScrollableHorizontalObserver by lazy {
        // Disabling user input on ViewPager2 blocks swiping between pages, while scrolling from
        // code still works.
        Observer<Boolean> { businessVP2.isUserInputEnabled = it }
    }

    private val routerRegistry by lazy {
        RouterRegistry()
    }
}
