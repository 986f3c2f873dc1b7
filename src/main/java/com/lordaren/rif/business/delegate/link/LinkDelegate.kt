/*
 * Connects LinkViewModel's link events to the live room UI. Once the view exists, it observes the
 * toast, dialog, bottom-status and forbidden-tip streams. Each value becomes a toast, a hosted
 * dialog show or dismiss, or an update to the bottom operation model. Both view models are
 * obtained lazily from the fragment, so onCreate is the first place LinkViewModel gets built. The
 * list and panel dialogs are kept exclusive, because showing one dismisses the other first. All
 * dialog work is skipped while the activity is finishing or the fragment is not resumed.
 */
package com.lordaren.rif.business.delegate.link

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.lordaren.mlive.mui.hostingdialog.DialogRequest
import com.lordaren.mlive.mui.hostingdialog.HostingDialogManager
import com.lordaren.rif.business.module.link.model.LinkRoomInfo
import com.lordaren.rif.business.viewmodel.bottomoperation.BottomOperationViewModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.LinkOM
import com.lordaren.rif.business.viewmodel.link.LinkViewModel
import com.lordaren.rif.business.viewmodel.link.model.LinkOperationWrapper
import com.lordaren.rif.business.viewmodel.link.model.LinkToastModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.dialog.CommonToast

class LinkDelegate(fragment: LiveRoomFragment) :
    BaseDelegate(fragment) {

    companion object {
        private const val TAG = "LinkDelegate"
    }

    /**
     * The state check runs once, while the delegate is being constructed. The view model itself
     * comes from the returned Lazy when linkViewModel is first read.
     */
    private val linkViewModelDelegate: Lazy<LinkViewModel> = run {
        // A delegate created after its lifecycle ended would leak the view model
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.error(logTag, "[viewModels] memory leak happened !")
        }
        ViewModelFactory.lazyViewModel(LinkViewModel::class.java, this.fragment)
    }

    private val linkViewModel: LinkViewModel
        get() = linkViewModelDelegate.value

    /**
     * Uses the same construction-time check as the link view model. Only updateBottomState reads
     * it.
     */
    private val bottomOperationVMDelegate: Lazy<BottomOperationViewModel> = run {
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.error(logTag, "[viewModels] memory leak happened !")
        }
        ViewModelFactory.lazyViewModel(BottomOperationViewModel::class.java, this.fragment)
    }

    private val bottomOperationVM: BottomOperationViewModel
        get() = bottomOperationVMDelegate.value

    /**
     * The Int in each pair selects the action, and codes outside 0 to 4 are silently ignored. The
     * LinkRoomInfo half of the pair is never used here.
     */
    private val dialogObserver: Observer<Pair<Int, LinkRoomInfo?>> =
        Observer { pair: Pair<Int, LinkRoomInfo?> ->
            when (pair.first) {
                0 -> {
                    showLinkListDialog()
                }

                1 -> {
                    dismissLinkListDialog()
                }

                2 -> {
                    showAnchorLinkDialog()
                }

                3 -> {
                    dismissAnchorLinkDialog()
                }

                // Code 4 closes both dialogs, and each dismiss checks the activity and fragment
                // state on its own.
                4 -> {
                    dismissAnchorLinkDialog()
                    dismissLinkListDialog()
                }
            }
        }

    private val bottomStatusObserver: Observer<LinkOperationWrapper> =
        Observer<LinkOperationWrapper> { wrapper: LinkOperationWrapper ->
            updateBottomState(
                wrapper
            )
        }

    private val toastObserver: Observer<LinkToastModel> =
        Observer { toastModel: LinkToastModel ->
            showLinkToast(
                toastModel
            )
        }

    private val forbiddenObserver: Observer<String> =
        Observer { s: String ->
            showForbiddenTips(s)
        }

    private fun dismissAnchorLinkDialog() {
        // A dismiss is only sent while the activity is alive and the fragment is resumed.
        // Otherwise it is logged and dropped, not retried later.
        if (!activity.isFinishing && fragment.isResumed) {
            HostingDialogManager.get().request(fragment, "AnchorLinkPanelDialogFragment").dismiss()
        } else {
            Logger.info(TAG, "Current activity $activity is detached")
        }
    }

    private fun dismissLinkListDialog() {
        if (!activity.isFinishing && fragment.isResumed) {
            HostingDialogManager.get().request(fragment, "AnchorLinkListDialogFragment").dismiss()
        } else {
            Logger.info(TAG, "Current activity $activity is detached")
        }
    }

    private fun registerObserver() {
        // The first three streams are tied to viewLifecycleOwner, so they stop delivering when the
        // fragment view is destroyed.
        linkViewModel.linkToastLiveData.observe(viewLifecycleOwner, toastObserver)
        linkViewModel.linkDialogLiveData.observe(viewLifecycleOwner, dialogObserver)
        linkViewModel.bottomStatusUpdatedLiveData
            .observe(viewLifecycleOwner, bottomStatusObserver)
        // Forbidden tips use the delegate itself as owner, so they follow the delegate's lifecycle
        // rather than the view's.
        linkViewModel.getForbiddenTips().observe(this, forbiddenObserver)
    }

    private fun showAnchorLinkDialog() {
        if (!activity.isFinishing && fragment.isResumed) {
            // The list dialog is closed before the panel opens, so that only one link dialog is
            // visible. Unlike the other helpers, this method logs nothing when it is skipped.
            dismissLinkListDialog()
            val themeColor = themeColor
            val args = Bundle()
            // Both dialogs receive the delegate's current theme color under the same "themeColor"
            // key.
            args.putInt("themeColor", themeColor)
            val request: DialogRequest =
                HostingDialogManager.get().request(fragment, "AnchorLinkPanelDialogFragment")
            request.setArguments(args)
            request.show()
        }
    }

    private fun showForbiddenTips(tips: String) {
        CommonToast.showErrorText(fragment.requireContext(), tips)
    }

    private fun showLinkListDialog() {
        if (!activity.isFinishing && fragment.isResumed) {
            dismissAnchorLinkDialog()
            val args = Bundle()
            val themeColor = themeColor
            args.putInt("themeColor", themeColor)
            val request: DialogRequest =
                HostingDialogManager.get().request(fragment, "AnchorLinkListDialogFragment")
            request.setArguments(args)
            request.show()
        } else {
            Logger.info(TAG, "Current activity $activity is detached")
        }
    }

    private fun showLinkToast(toastModel: LinkToastModel) {
        val content = toastModel.getContent(activity)
        // If the model's content resolves to an empty string for this activity, it is logged and
        // not shown.
        if (content.isEmpty()) {
            Logger.error(TAG, "[showTip] empty")
            return
        }
        CommonToast.showToastByStatus(toastModel.status, fragment.requireContext(), content)
    }

    private fun updateBottomState(wrapper: LinkOperationWrapper) {
        // If findModel(6) returns nothing or a model that is not a LinkOM, the status update is
        // dropped without logging.
        val linkOM = bottomOperationVM.findModel(6)
        if (linkOM !is LinkOM) {
            return
        }
        Logger.info(TAG, "[updateBottomIcon] $wrapper")
        // The wrapper supplies the state and logo and the delegate supplies the theme color. The
        // same mutated model instance is then handed back to updateModel.
        linkOM.setState(wrapper.state).setLogoUrl(wrapper.logoUrl).setThemeColor(themeColor)
        bottomOperationVM.updateModel(linkOM)
    }

    override fun onCreate(args: Bundle?) {
        Logger.info(TAG, "[onCreate]")
        super.onCreate(args)
        // Reading linkViewModel here forces the Lazy to create the view model before its onCreate
        // is called.
        linkViewModel.onCreate()
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // Observers are registered only after the view exists, since most of them need
        // viewLifecycleOwner.
        registerObserver()
    }
}
