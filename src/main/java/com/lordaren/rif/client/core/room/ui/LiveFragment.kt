package com.lordaren.rif.client.core.room.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.lordaren.rif.client.R
import com.lordaren.rif.client.core.room.model.ShowWrapper
import com.lordaren.rif.client.core.room.vm.LiveViewModel
import com.lordaren.rif.framework.core.model.FinishArgs
import com.lordaren.rif.service.log.Logger

/**
 * The room pager: the opening show first, then the slide feed's shows, one LiveHostFragment a
 * page. Its LiveViewModel is shared with the pages (they look it up on this parent fragment).
 * Opened in LiveActivity, or in a host's container (KEY_CONTAINER_VIEW_ID) by addFragment.
 */
class LiveFragment : Fragment() {

    companion object {
        private const val TAG = "LiveFragment"

        fun newInstance(args: Bundle?): LiveFragment {
            return LiveFragment().also {
                it.arguments = args
            }
        }
    }

    private val liveViewModel: LiveViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(LiveViewModel::class.java)
    }

    private lateinit var viewPager: ViewPager2

    private lateinit var liveAdapter: LiveAdapter

    private var pageCallback: LivePageCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.info(TAG, "[onCreate]")
        liveViewModel.initDelegateProducers()
        liveViewModel.initFragmentProducers()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewPager = ViewPager2(requireContext()).apply {
            id = R.id.rif_client_fragment_live_vp2
            orientation = ViewPager2.ORIENTATION_VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        liveAdapter = LiveAdapter(this) { liveViewModel.requestSlidingList() }
        viewPager.adapter = liveAdapter
        return viewPager
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page callback is registered once the current page's fragment has its view: a page
        // told of its selection before then would have nothing to enter the room with.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (pageCallback == null && f === liveAdapter.findFragment(viewPager.currentItem)) {
                    pageCallback = LivePageCallback(liveAdapter, viewPager).also {
                        viewPager.registerOnPageChangeCallback(it)
                        it.onPageSelected(viewPager.currentItem)
                    }
                }
            }
        }, false)

        liveViewModel.onLiveInit.observe(viewLifecycleOwner) { show ->
            liveAdapter.addShows(listOf(show))
            liveViewModel.requestSlidingList()
        }
        liveViewModel.onListUpdated.observe(viewLifecycleOwner) { list ->
            liveAdapter.addShows(list)
        }
        liveViewModel.onScrollableChanged.observe(viewLifecycleOwner) { enable ->
            viewPager.isUserInputEnabled = enable
        }
        liveViewModel.onSwitch.observe(viewLifecycleOwner) { args ->
            Logger.info(TAG, "[onSwitch] $args")
            liveAdapter.addShows(listOf(ShowWrapper(args)))
            viewPager.setCurrentItem(liveAdapter.itemCount - 1, false)
        }
        liveViewModel.onFinish.observe(viewLifecycleOwner) { args ->
            finish(args)
        }
        // Parsed after the observers are in place: parseArgs posts the opening show.
        liveViewModel.parseArgs(arguments)
    }

    override fun onDestroyView() {
        pageCallback?.let { viewPager.unregisterOnPageChangeCallback(it) }
        pageCallback = null
        super.onDestroyView()
    }

    /**
     * Leaves the room's page: a fragment added into a host's container removes itself, else the
     * activity closes.
     */
    private fun finish(args: FinishArgs) {
        Logger.info(TAG, "[finish] $args")
        if (arguments?.containsKey("KEY_CONTAINER_VIEW_ID") == true) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        } else {
            activity?.finish()
        }
    }
}
