/*
 * Builds the room's outer page in three steps that depend on each other: onCreate feeds the
 * arguments to the shared LiveRoomViewModel and creates the delegates it loads, onCreateView
 * stacks the framework content under an empty business container and hands that root to every
 * delegate, and onViewCreated fills the container once the view model signals. The view model
 * doubles as the ContextProvider, so every room view model built for these delegates gets its
 * VMContext from here.
 */
package com.lordaren.rif.framework.core.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.lordaren.rif.framework.R
import com.lordaren.rif.service.log.Logger

/**
 * The room's framework page: it loads the framework delegates of the room's type (data, IM, RTC,
 * heartbeat ...), and once the room is entered puts the business page (the producer other than
 * "FrameworkProducer") over them. Its LiveRoomViewModel is shared with the business page.
 */
class FrameworkFragment : LiveRoomFragment() {

    companion object {
        fun newInstance(args: Bundle?): FrameworkFragment {
            Logger.log("FrameworkFragment", "[newInstance] args:$args")
            return FrameworkFragment().apply { arguments = args }
        }
    }

    /**
     * Built with the plain NewInstanceFactory, so LiveRoomViewModel needs a no-argument
     * constructor; kept in this fragment's store, it survives a configuration change.
     */
    private val vmLiveRoom: LiveRoomViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(LiveRoomViewModel::class.java)
    }

    /**
     * Null until onBizFragmentLoad first posts true; cleared with the view, so a new view looks
     * the child up again.
     */
    private var bizFragment: LiveRoomFragment? = null

    /**
     * Read by ViewModelFactory when it builds a room view model, so that first build also creates
     * vmLiveRoom if nothing has yet.
     */
    override fun getContextProvider(): ContextProvider = vmLiveRoom

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.log("FrameworkFragment", "onCreate")
        // Arguments are parsed before any delegate is loaded; the same Bundle then goes to every
        // delegate's performCreate.
        vmLiveRoom.parseArgs(arguments)
        vmLiveRoom.initDelegateAdapters(this)
        // Delegates must be in the set before any of them gets performCreate.
        vmLiveRoom.loadFwkDelegates(delegateSet)
        delegateSet.forEach { it.performCreate(arguments) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.log("FrameworkFragment", "onCreateView")
        // Children of a FrameLayout are drawn in the order added, so the business container added
        // after the framework view lies on top of it.
        val root = FrameLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // With a null content view the root holds only the business container.
        vmLiveRoom.createFwkContentView(inflater, root)?.let { root.addView(it) }
        root.addView(FrameLayout(requireContext()).apply {
            id = R.id.rif_framework_fragment_business
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        })
        // Each delegate's contentView is this root, so its findViewById searches both layers.
        delegateSet.forEach { it.performCreateView(root) }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A false value does nothing and never removes a business page already shown.
        vmLiveRoom.onBizFragmentLoad.observe(viewLifecycleOwner) { load ->
            if (load && bizFragment == null) {
                // A child restored into the container after recreation is reused; when
                // createBizFragment returns null the field stays null and a later true tries
                // again.
                bizFragment = (childFragmentManager.findFragmentById(R.id.rif_framework_fragment_business) as? LiveRoomFragment)
                    ?: vmLiveRoom.createBizFragment()?.also {
                    // Committed at once, even after state is saved, so the child exists before
                    // this observer returns.
                    childFragmentManager.beginTransaction()
                        .replace(R.id.rif_framework_fragment_business, it)
                        .commitNowAllowingStateLoss()
                }
            }
        }
    }

    override fun onDestroyView() {
        bizFragment = null
        super.onDestroyView()
    }
}
