/*
 * Hosts one live room page inside a pager. The fragment parses its arguments into
 * LiveHostViewModel, supplies an empty FrameLayout, and swaps a framework fragment in and out of
 * it as the view model's load flag changes. Pager callbacks drive the room in order: onVisible
 * starts watching the load flag, onSelected enters the room, onUnselected exits it, and
 * onInvisible removes the framework fragment, releases the room and stops watching. Background and
 * error LiveData are observed for the whole view lifetime. Errors become either a dialog or an
 * immediate finish notification to the LiveViewModel shared with the parent fragment.
 */
package com.lordaren.rif.client.core.room.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment
import com.lordaren.rif.business.module.roommanagement.ExitRoomError
import com.lordaren.rif.client.R
import com.lordaren.rif.client.core.room.vm.LiveHostViewModel
import com.lordaren.rif.client.core.room.vm.LiveViewModel
import com.lordaren.rif.config.AppBuildConfig
import com.lordaren.rif.framework.core.define.RoomProcessError
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.framework.core.ui.LivePageItem
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.service.core.LiveError
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.NetworkError
import com.lordaren.rif.widget.dialog.CommonDialog

class LiveHostFragment : ReportAndroidXFragment(), LivePageItem {

    private val hostViewModel: LiveHostViewModel by viewModels()

    /**
     * Resolved from the parent fragment rather than this one, so every page under the same parent
     * shares one LiveViewModel; requireParentFragment throws if this fragment is not nested.
     */
    private val liveViewModel: LiveViewModel by lazy {
        ViewModelProvider(requireParentFragment(), ViewModelProvider.NewInstanceFactory()).get(LiveViewModel::class.java)
    }

    /**
     * Each observer is a single lazy instance, so removeObserver in onInvisible detaches exactly
     * the instance that onVisible added.
     */
    private val bgResIdObserver: Observer<Int> by lazy {
        Observer { resId ->
            applyBackground(resId)
        }
    }

    private val frameworkFragmentObserver: Observer<Boolean> by lazy {
        Observer { enable -> updateFrameworkFragment(enable) }
    }

    private val liveErrorObserver: Observer<Throwable> by lazy {
        Observer { error -> showErrorDialog(error) }
    }

    private val themeColor: Int by lazy { ResourceManager.require(CommonResource::class.java).themeColor }

    /**
     * Built on first use from the view model's uuid, so log lines from different pages can be told
     * apart.
     */
    private val logTag by lazy {
        "LiveHostFragment-${hostViewModel.uuid}"
    }

    private var frameworkFragment: LiveRoomFragment? = null

    companion object {
        fun newInstance(args: Bundle?): LiveHostFragment {
            return LiveHostFragment().also {
                it.arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are parsed first, because isAnchor, uuid and the room calls below read the
        // state this fills in.
        hostViewModel.parseArgs(arguments)
        Logger.debug(logTag, "[onCreate]")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.debug(logTag, "[onCreateView]")
        // The id lets updateFrameworkFragment use this FrameLayout as the container for the child
        // framework fragment.
        val hostView = FrameLayout(requireContext()).also {
            it.id = R.id.rif_framework_fragment_host_framework
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // The view is built by hand instead of being inflated, so it is reported to the video
        // report collector here.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, hostView)
        return hostView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(logTag, "[onViewCreated]")
        hostViewModel.onBgResIdChanged.observe(viewLifecycleOwner, bgResIdObserver)
        hostViewModel.observeLiveError().observe(viewLifecycleOwner, liveErrorObserver)
    }

    override fun onVisible() {
        Logger.debug(logTag, "[onVisible]")
        // Uses viewLifecycleOwner, so this must run only while the view exists; the same observer
        // is removed again in onInvisible.
        hostViewModel.observeLoadFwkFragment().observe(viewLifecycleOwner, frameworkFragmentObserver)
    }

    override fun onSelected(direction: Int) {
        Logger.debug(logTag, "[onSelected]")
        hostViewModel.enterRoom(direction)
    }

    override fun onUnselected() {
        Logger.debug(logTag, "[onUnselected]")
        hostViewModel.exitRoom()
    }

    override fun onInvisible() {
        Logger.debug(logTag, "[onInvisible]")
        // Teardown runs in reverse of setup: the framework fragment goes first, then the room,
        // then the load-flag observer, so a later emission cannot add the fragment back.
        hostViewModel.removeFwkFragment(true)
        hostViewModel.releaseRoom()
        hostViewModel.observeLoadFwkFragment().removeObserver(frameworkFragmentObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * toFinishPage goes into createFinishArgs; the error paths pass true when the room itself is
     * gone and false when the user dismisses the dialog.
     */
    private fun exitRoom(toFinishPage: Boolean) {
        liveViewModel.notifyFinish(hostViewModel.createFinishArgs(toFinishPage))
    }

    private fun getEnterRoomFailedMessage() : String {
        return if (hostViewModel.isAnchor) {
            getString(R.string.rif_client_enter_room_failed_anchor)
        } else {
            getString(R.string.rif_client_enter_room_failed_audience)
        }
    }

    /**
     * Returns null when the error is handled by finishing at once, so showErrorDialog then shows
     * nothing. Otherwise it returns the error's own msg or a role-specific fallback, and debug
     * builds append toString. Example: an audience member gets a NetworkError with code 500 and an
     * empty msg, which yields the audience enter-failed string.
     */
    private fun getErrorContent(error: Throwable): String? {
        val errorContent = StringBuilder()
        if (error is NetworkError) {
            // Code -14000 is logged as a closed room; it skips the dialog and goes straight to the
            // finish page.
            if (error.code == -14000) {
                Logger.error(logTag, "[getErrorContent] entered a closed room")
                exitRoom(true)
                return null
            } else {
                if (!error.msg.isNullOrEmpty()) {
                    errorContent.append(error.msg)
                } else {
                    errorContent.append(getEnterRoomFailedMessage())
                }
                if (AppBuildConfig.DEBUG) {
                    errorContent.append("\n${error.toString()}")
                }
            }
        } else if (error is RoomProcessError) {
            if (error.code == -1002) {
                Logger.error(logTag, "[getErrorContent] restriction denied")
            }
            if (!error.msg.isNullOrEmpty()) {
                errorContent.append(error.msg)
            } else {
                errorContent.append(getEnterRoomFailedMessage())
            }
            if (AppBuildConfig.DEBUG) {
                errorContent.append("\n${error.toString()}")
            }
        } else if (error is ExitRoomError) {
            // Any code other than -1 is stored as the exit type before finishing, so the finish
            // args carry it. A code of -1 instead leads to the kicked-out message and a dialog.
            if (error.code != -1) {
                Logger.error(logTag, "[getErrorContent] room closed: ${error.code}")
                hostViewModel.setExitType(error.code)
                exitRoom(true)
                return null
            } else {
                Logger.error(logTag, "[getErrorContent] audience was kicked out")
                if (!error.msg.isNullOrEmpty()) {
                    errorContent.append(error.msg)
                } else {
                    errorContent.append(getString(R.string.rif_client_audience_kiced_out))
                }
                if (AppBuildConfig.DEBUG) {
                    errorContent.append("\n${error.toString()}")
                }
            }
        } else if (error is LiveError) {
            if (!error.msg.isNullOrEmpty()) {
                errorContent.append(error.msg)
            } else {
                errorContent.append(getEnterRoomFailedMessage())
            }
            if (AppBuildConfig.DEBUG) {
                errorContent.append("\n${error.toString()}")
            }
        } else {
            errorContent.append(getEnterRoomFailedMessage())
            if (AppBuildConfig.DEBUG) {
                errorContent.append("\n${error.toString()}")
            }
        }
        return errorContent.toString()
    }

    private fun applyBackground(resId: Int) {
        view?.setBackgroundResource(resId)
    }

    private fun showErrorDialog(error: Throwable) {
        Logger.error(logTag, "[showErrorDialog] $error")
        // Nothing is shown when getErrorContent returned null, because it has already notified
        // finish.
        getErrorContent(error)?.let {
            // Pressing OK notifies finish without the finish page and reports the click to the
            // event collector.
            CommonDialog.create(requireActivity(), "", 0,
                it, getString(R.string.rif_common_ok), { view ->
                    exitRoom(false)
                    EventCollector.getInstance().onViewClicked(view)
                }, null, null,
                themeColor
            ).show()
        }
    }

    private fun updateFrameworkFragment(enable: Boolean) {
        Logger.info(logTag, "[updateFrameworkFragment] enable:$enable")
        if (enable) {
            // createFwkFragment may return null; in that case no transaction runs and
            // frameworkFragment is cleared.
            frameworkFragment = hostViewModel.createFwkFragment()?.also {
                // commitNow runs the replace synchronously, so the child is attached before this
                // returns; allowing state loss lets it run even after the host's state is saved.
                childFragmentManager.beginTransaction()
                    .replace(R.id.rif_framework_fragment_host_framework, it)
                    .commitNowAllowingStateLoss()
            }
        } else if (frameworkFragment != null) {
            // Only a fragment this class added is removed; if enable is false and no fragment is
            // held, nothing happens.
            childFragmentManager.beginTransaction()
                .remove(frameworkFragment!!)
                .commitNowAllowingStateLoss()
            frameworkFragment = null
        }
    }
}
