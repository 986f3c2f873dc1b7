/*
 * Connects InfoCardViewModel's LiveData streams to UI inside a live-room fragment. It opens the
 * info and follow card panels through HostingDialogManager, and it forwards follow and unfollow
 * events to ConcernViewModel. It also shows the results of kick, mute and admin-setting responses
 * as toasts or dialogs. onCreate first touches vmInfoCard and calls its onCreate. onViewCreated
 * then attaches every observer to viewLifecycleOwner, so LiveData delivers to them only while that
 * owner is active and drops them when it is destroyed.
 */
package com.lordaren.rif.business.delegate.infocard

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.lordaren.mlive.mui.hostingdialog.HostingDialogManager
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.infocard.model.FollowCardModel
import com.lordaren.rif.business.module.infocard.model.InfoCardModel
import com.lordaren.rif.business.viewmodel.infocard.InfoCardViewModel
import com.lordaren.rif.business.viewmodel.infocard.model.ConcernEvent
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.framework.viewmodel.concern.ConcernViewModel
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.dialog.CommonDialog
import proto_across_right_operation.AcrossBanTalkRsp
import proto_across_right_operation.AcrossKickUserRsp
import proto_across_right_operation.AcrossSetAdminRsp

class InfoCardDelegate(fragment: LiveRoomFragment) : BaseDelegate(fragment) {
    companion object {
        private const val TAG = "InfoCardDelegate"
    }

    // Warn when a view model is requested after the delegate is destroyed
    init {
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.e(logTag, "[viewModels] memory leak happened !")
        }
    }

    private val vmInfoCard: InfoCardViewModel by ViewModelFactory.createViewModelLazy(
        InfoCardViewModel::class.java,
        fragment
    )

    /**
     * Kotlin runs this block during construction, in declaration order between the two property
     * initializers, so it checks the state once per delegate instance, just like the first block.
     */
    init {
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.e(logTag, "[viewModels] memory leak happened !")
        }
    }

    private val vmConcern: ConcernViewModel by ViewModelFactory.createViewModelLazy(
        ConcernViewModel::class.java,
        fragment
    )

    /**
     * The emitted InfoCardModel is not read. Any emission, even one that repeats the previous
     * value, reopens the panel and reports another exposure.
     */
    private val openInfoCardObserver = Observer<InfoCardModel> {
        Logger.i(TAG, "[openInfoCardObserver]")
        showInfoCard()
    }
    private val openFollowCardObserver = Observer<FollowCardModel> {
        Logger.i(TAG, "[openFollowCardObserver]")
        showFollowCard()
    }
    /**
     * Built on first access, which happens when onViewCreated registers it.
     */
    private val concernEventObserver: Observer<ConcernEvent> by lazy {
        Observer {
            onConcernEventReceived(it)
        }
    }

    //房管状态发生变化
    private val userRoomManagementObserver =
        Observer<AcrossSetAdminRsp> { t -> t?.let { onUserRoomManagementUpdated(it) } }

    //禁言状态发生变化
    private val muteUserObserver =
        Observer<AcrossBanTalkRsp> { t -> t?.let { onMuteUserUpdated(it) } }

    //踢人状态变化
    private val kickUserObserver =
        Observer<AcrossKickUserRsp> { t -> t?.let { onKickUserUpdated(it) } }

    /**
     * The anchor is matched by uid and goes through updateAnchorConcernState without a uid. Anyone
     * else is identified by uid plus platformId. In both branches, success reports follow or
     * unfollow according to the concern flag, and failure is only logged, with no message shown to
     * the user.
     */
    private fun onConcernEventReceived(it: ConcernEvent) {
        if (it.uid == vmInfoCard.anchorUid) {
            vmConcern.updateAnchorConcernState(
                it.concern,
                {
                    if (it.concern) {
                        vmInfoCard.reportOnFollowSuccessful()
                    } else {
                        vmInfoCard.reportOnUnfollowSuccessful()
                    }
                }
            ) { failMsg ->
                Logger.e(TAG, "[onFollowUser] $failMsg")
            }
        } else {
            vmConcern.updateUserConcernState(
                it.concern,
                it.uid,
                it.platformId,
                {
                    if (it.concern) {
                        vmInfoCard.reportOnFollowSuccessful()
                    } else {
                        vmInfoCard.reportOnUnfollowSuccessful()
                    }
                }
            ) { failMsg ->
                Logger.e(TAG, "[onFollowUser] $failMsg")
            }
        }
    }

    //踢人状态变化
    private fun onKickUserUpdated(info: AcrossKickUserRsp) {
        Logger.i(TAG, "onKickUserUpdated strMsg=${info.strMsg}")
        // Only this return code gets a modal dialog. Every other code, success included, passes
        // strMsg to ToastUtils.showShort.
        if (info.iRet == 1000310) {
            // A detached fragment has a null context, so the dialog is skipped and no toast is
            // shown in its place either.
            fragment.context?.let {
                CommonDialog.createDialog(
                    it,
                    getString(R.string.rif_business_info_card_kick_user_failed),
                    content = info.strMsg,
                    positiveText = getString(R.string.rif_business_info_card_positive_text_ok),
                    positiveListener = KickUserDialogClickListener
                ).show()
            }
        } else {
            ToastUtils.showShort(info.strMsg)
        }
    }

    //禁言状态变化
    private fun onMuteUserUpdated(info: AcrossBanTalkRsp) {
        Logger.i(TAG, "onMuteUserUpdated strMsg=${info.strMsg}")
        // Same rule as kick: only this code opens a dialog, and any other goes to ToastUtils.showShort.
        if (info.iRet == 1000311) {
            // With no context the failure message is dropped entirely, as in the kick handler.
            fragment.context?.let {
                CommonDialog.createDialog(
                    it,
                    getString(R.string.rif_business_info_card_mute_user_failed),
                    content = info.strMsg,
                    positiveText = getString(R.string.rif_business_info_card_positive_text_ok),
                    positiveListener = MuteUserDialogClickListener
                ).show()
            }
        } else {
            ToastUtils.showShort(info.strMsg)
        }
    }

    //房管状态发生变化
    private fun onUserRoomManagementUpdated(info: AcrossSetAdminRsp) {
        // Unlike kick and mute, this handler has no dialog path and does not check iRet. Any
        // non-blank message becomes a toast.
        Logger.i(TAG, "[onUserRoomManagementUpdated]")
        // Null or blank messages are dropped so that ToastUtils.showShort never receives an empty text.
        if (info.strMsg.isNullOrBlank()) {
            Logger.i(TAG, "[onUserRoomManagementUpdated] strMsg isNullOrBlank")
            return
        }

        ToastUtils.showShort(info.strMsg)
    }

    /**
     * Exposure is reported every time the follow card opens, before the panel is created.
     */
    private fun showFollowCard() {
        Logger.i(TAG, "showFollowCard")
        vmInfoCard.reportOnExposeFollowCard()
        HostingDialogManager.getInstance().create(fragment, "FollowCardPanelFragment").show()
    }

    /**
     * Exposure is reported every time the info card opens, before the panel is created.
     */
    private fun showInfoCard() {
        Logger.i(TAG, "showInfoCard")
        vmInfoCard.reportOnExposeInfoCard()
        HostingDialogManager.getInstance().create(fragment, "InfoCardPanelFragment").show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.i(TAG, "[onCreate]")
        // This is the first access to vmInfoCard in the lifecycle, and it happens ahead of any
        // observer registration in onViewCreated.
        vmInfoCard.onCreate()
    }


    override fun onViewCreated() {
        super.onViewCreated()
        Logger.i(TAG, "[onViewCreated]")
        // LiveData hands a new observer the latest value already set. If the view is recreated
        // after a card emission, registering here reopens that card.
        vmInfoCard.infoCardChanged
            .observe(viewLifecycleOwner, openInfoCardObserver)
        vmInfoCard.followCardChanged
            .observe(viewLifecycleOwner, openFollowCardObserver)
        vmInfoCard.onConcernEventReceived
            .observe(viewLifecycleOwner, concernEventObserver)
        vmInfoCard.onMuteUserChanged.observe(
            viewLifecycleOwner,
            muteUserObserver
        )
        vmInfoCard.onKickUserChanged.observe(
            viewLifecycleOwner,
            kickUserObserver
        )
        vmInfoCard.onUserRoomManagementChanged
            .observe(
                viewLifecycleOwner,
                userRoomManagementObserver
            )
    }

}
