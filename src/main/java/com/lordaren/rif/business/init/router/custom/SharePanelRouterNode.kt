/*
 * Router node that opens the share panel. On any routed event it asks the fragment-scoped
 * ShareViewModel to share from the host activity, logs the share result, and reports success to
 * the request's callback straight away. It answers to the relative path "share_panel" and the
 * absolute path "/rif/room/share_panel".
 */
package com.lordaren.rif.business.init.router.custom

import android.content.Context
import com.lordaren.rif.business.init.router.BizRouterNode
import com.lordaren.rif.business.viewmodel.share.ShareViewModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.router.RouterEvent

class SharePanelRouterNode(fragment: LiveRoomFragment) : BizRouterNode(fragment) {

    /**
     * Created on first use and scoped to the fragment, so it is not built until an event arrives.
     */
    private val shareViewModelLazy = ViewModelFactory.lazyViewModel(ShareViewModel::class.java, this.fragment)

    override fun handleEvent(context: Context, event: RouterEvent): Boolean {
        shareViewModel.share(activity) {
            Logger.i("SharePanelRouterNode", "[onRouterEvent] $it")
        }

        // Reports code 1 right after share is called, without waiting for the share result logged
        // above; a missing callback is skipped.
        event.request.callback?.onResult(1, "onSuccess:SharePanelRouterNode")
        // Every event counts as handled, whatever the share outcome.
        return true
    }

    override fun getRelativePath(): String {
        return "share_panel"
    }

    override fun getAbsolutePath(): String {
        return "/rif/room/share_panel"
    }

    private val shareViewModel: ShareViewModel
        get() = shareViewModelLazy.value
}
