/*
 * Connects the native host to the Kotlin side of a Kuikly app through one entry object that the
 * host calls into. The first call to callKotlinMethod does one-time setup: it fills the page route
 * table and registers a NativeBridge whose outgoing calls are relayed to the host's delegate.
 * After that, every call is handed straight to BridgeManager. The Kotlin side reaches back to
 * native only through that relay, so the delegate is the single path out.
 */
package com.tencent.kuikly.core.android

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.WalletPage
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.OrderRecordPage
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList.PurchasePage
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base.LRBookshelfPage
import com.zaltatro.kuikly.pages.lanren.pager.childrenIpPage.ChildrenIpPager
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags.AllTagsPage
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags.SearchLabelPage
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome.LabelHomePage
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking.SubRankingPage
import com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.ListeningListPage
import com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentDialog.PendingPaymentDialog
import com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage.PendingPaymentPage
import com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage.PendingPaymentRetainDialog
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog.PlayerQualityOpenDialog
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog.SleepSoundTimerDialog
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.DownloadQualitySettingPage
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.PlayerQualitySettingPage
import com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.SearchUserHomePage
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.UserHomePage
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view.UserListenFolderListView
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.AutoRenewConfirmDialog
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.VipAgreementConfirmDialog
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.VipInstallmentRewardDialog
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.audioEffect.AudioEffectImmersivePurchaseDialog
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.VipDownloadPopupView
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase.PurchaseVIPDialog
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage.VipGrowthFeedPager
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.VipLevelPage
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade.VipLevelUpgradePopupView
import com.zaltatro.kuikly.pages.lanren.pager.vipPage.RedBagPage
import com.zaltatro.kuikly.pages.lanren.pager.vipPage.VipPage
import com.tencent.kuikly.core.IKuiklyCoreEntry
import com.tencent.kuikly.core.manager.BridgeManager
import com.tencent.kuikly.core.nvi.NativeBridge

/**
 * Holds one setup flag, so a single instance should receive all calls; a second instance would run
 * the first-call setup again.
 */
class KuiklyCoreEntry : IKuiklyCoreEntry {

    /**
     * Read each time the bridge calls out rather than captured at setup, so a delegate assigned
     * after the first call still takes effect; while it is null, every callNative returns null.
     */
    override var delegate: IKuiklyCoreEntry.Delegate? = null
    /**
     * Guards the first-call setup; it is never reset, so setup runs at most once per instance.
     */
    private var hadRegisterNativeBridge: Boolean = false
    /**
     * Entry point for every host-to-Kotlin call, identified by methodId with up to five untyped
     * arguments. On the first call, module must be a String because it becomes the key for the
     * bridge registration.
     */
    override fun callKotlinMethod(
        methodId: Int,
        module: Any?,
        arg0: Any?,
        arg1: Any?,
        arg2: Any?,
        arg3: Any?,
        arg4: Any?,
    ) {
        // 如果未注册初始化native bridge和page，则初始化
        if (!hadRegisterNativeBridge) {
            // Routes are registered before the bridge and before the first forwarded call, so the
            // route table is already filled when BridgeManager handles that call.
            triggerRegisterPages()
            // The flag is set before the bridge is built, so a call made while this block is still
            // running skips setup.
            hadRegisterNativeBridge = true
            val nativeBridge = NativeBridge()
            // The anonymous delegate passes its seven values through unchanged and returns
            // whatever the host returns.
            nativeBridge.setDelegate(object : NativeBridge.NativeBridgeDelegate {
                override fun callNative(
                    methodId: Int,
                    delegateCallback: Any?,
                    arg0: Any?,
                    arg1: Any?,
                    arg2: Any?,
                    arg3: Any?,
                    arg4: Any?,
                ): Any? {
                    // The safe call means a missing host delegate gives null instead of an
                    // exception.
                    return delegate?.callNative(methodId, delegateCallback, arg0, arg1, arg2, arg3, arg4)
                }
            })
            // Only the module value from this first call is used as the key; later calls with
            // other module values do not register another bridge.
            BridgeManager.registerNativeBridge(module as String, nativeBridge)
        }
        // Runs on every call, including the first one after setup, with module passed uncast and
        // all arguments unchanged.
        BridgeManager.callKotlinMethod(methodId, module, arg0, arg1, arg2, arg3, arg4)
    }

    /**
     * Maps each route name sent from the native side to a factory. Each lambda builds a new page
     * instance when it is invoked. Keys are matched as written and do not always equal the class
     * name; for example, "BookshelfPage" builds LRBookshelfPage.
     */
    override fun triggerRegisterPages() {
        // page 注册
        BridgeManager.registerPageRouter("WalletPage") {
            // Each navigation to a route builds a new instance through its lambda, so no page
            // state carries over from one opening to the next.
            WalletPage()
        }

        BridgeManager.registerPageRouter("OrderRecordPage") {
            OrderRecordPage()
        }

        BridgeManager.registerPageRouter("PurchasePage") {
            PurchasePage()
        }
        BridgeManager.registerPageRouter("BookshelfPage") {
            LRBookshelfPage()
        }

        BridgeManager.registerPageRouter("ChildrenIpPager") {
            ChildrenIpPager()
        }

        BridgeManager.registerPageRouter("AllTagsPage") {
            AllTagsPage()
        }

        BridgeManager.registerPageRouter("SearchLabelPage") {
            SearchLabelPage()
        }

        BridgeManager.registerPageRouter("LabelHomePage") {
            LabelHomePage()
        }
        BridgeManager.registerPageRouter("SubRankingPage") {
            SubRankingPage()
        }
        BridgeManager.registerPageRouter("ListeningListPage") {
            ListeningListPage()
        }
        // Dialogs and popup views share this page route table, so the host opens them by name in
        // the same way as full pages.
        BridgeManager.registerPageRouter("PendingPaymentDialog") {
            PendingPaymentDialog()
        }

        BridgeManager.registerPageRouter("PendingPaymentPage") {
            PendingPaymentPage()
        }

        BridgeManager.registerPageRouter("PendingPaymentRetainDialog") {
            PendingPaymentRetainDialog()
        }
        BridgeManager.registerPageRouter("PlayerQualityOpenDialog") {
            PlayerQualityOpenDialog()
        }
        BridgeManager.registerPageRouter("SleepSoundTimerDialog") {
            SleepSoundTimerDialog()
        }
        BridgeManager.registerPageRouter("DownloadQualitySettingPage") {
            DownloadQualitySettingPage()
        }
        BridgeManager.registerPageRouter("PlayerQualitySettingPage") {
            PlayerQualitySettingPage()
        }
        BridgeManager.registerPageRouter("SearchUserHomePage") {
            SearchUserHomePage()
        }
        BridgeManager.registerPageRouter("UserHomePage") {
            UserHomePage()
        }
        // This is one of the keys that differs from its class name: the host must send
        // "UserFolderListView" to get UserListenFolderListView.
        BridgeManager.registerPageRouter("UserFolderListView") {
            UserListenFolderListView()
        }
        BridgeManager.registerPageRouter("AutoRenewConfirmDialog") {
            AutoRenewConfirmDialog()
        }
        BridgeManager.registerPageRouter("VipAgreementConfirmDialog") {
            VipAgreementConfirmDialog()
        }
        BridgeManager.registerPageRouter("VipInstallmentRewardDialog") {
            VipInstallmentRewardDialog()
        }
        BridgeManager.registerPageRouter("AudioEffectImmersivePurchaseDialog") {
            AudioEffectImmersivePurchaseDialog()
        }
        BridgeManager.registerPageRouter("VipDownloadPopupView") {
            VipDownloadPopupView()
        }
        BridgeManager.registerPageRouter("PurchaseVIPDialog") {
            PurchaseVIPDialog()
        }
        BridgeManager.registerPageRouter("VipGrowthFeedPager") {
            VipGrowthFeedPager()
        }
        BridgeManager.registerPageRouter("VipLevelPage") {
            VipLevelPage()
        }
        BridgeManager.registerPageRouter("VipLevelUpgradePopupView") {
            VipLevelUpgradePopupView()
        }
        BridgeManager.registerPageRouter("RedBagPage") {
            RedBagPage()
        }
        BridgeManager.registerPageRouter("VipPage") {
            // Any name not registered in this method has no factory here; a new page needs both
            // its import and a registerPageRouter call with the exact key the host sends.
            VipPage()
        }
    }
}
