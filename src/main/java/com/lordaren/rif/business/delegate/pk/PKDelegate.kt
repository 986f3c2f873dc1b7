/*
 * Connects PKViewModel's LiveData streams to the live room's UI. Each observer turns an emitted
 * value into one of four things: showing or hiding a named hosted dialog fragment, a toast, a
 * confirm dialog, or an update of a bottom-bar item. onCreate initializes the view model, and
 * onViewCreated registers every observer. For an anchor, onViewCreated also subscribes to the
 * game-center switch query, whose disposable is released in onDestroy. The PK list and connect
 * dialogs exclude each other, and confirm dialogs share a single lastDialog slot so only one is
 * visible at a time.
 */
package com.lordaren.rif.business.delegate.pk

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.mlive.mui.hostingdialog.HostingDialogManager
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.gamecenter.model.GameCenterSwitchStatus
import com.lordaren.rif.business.module.pk.model.PKConnInfo
import com.lordaren.rif.business.viewmodel.bottomoperation.BottomOperationViewModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.PKOM
import com.lordaren.rif.business.viewmodel.pk.PKViewModel
import com.lordaren.rif.business.viewmodel.pk.model.PKOperationWrapper
import com.lordaren.rif.business.viewmodel.pk.model.PKRankDialogVisibilityModel
import com.lordaren.rif.business.viewmodel.pk.model.PKToastModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.dialog.CommonDialog
import com.lordaren.rif.widget.dialog.CommonToast
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class PKDelegate(fragment: LiveRoomFragment) : BaseDelegate(fragment) {

    /**
     * PKViewModel drives every observer below; BottomOperationViewModel only receives the
     * bottom-bar updates made in updateBottomState.
     */
    private val pkViewModel by viewModels<PKViewModel>()
    private val bottomOperationVM by viewModels<BottomOperationViewModel>()

    /**
     * Holds the confirm dialog most recently built by showDialog, so the next call can dismiss it
     * if it is still showing before replacing it.
     */
    private var lastDialog: Dialog? = null

    /**
     * Dispatches on the Int code: 0 shows the PK list, 1 hides it, 2 shows the connect dialog, 3
     * hides it and 4 hides both. Any other code is ignored, and the PKConnInfo half is never read
     * here.
     */
    private val dialogObserver = Observer<Pair<Int, PKConnInfo?>> {
        when (it.first) {
            0 -> {
                showPKListDialog()
            }
            1 -> {
                dismissPKListDialog()
            }
            2 -> {
                showAnchorPKDialog()
            }
            3 -> {
                dismissAnchorPKDialog()
            }
            4 -> {
                dismissPKListDialog()
                dismissAnchorPKDialog()
            }
        }
    }

    /**
     * isShown picks between opening the rank list, passing on the model's anchor flag, and closing
     * it.
     */
    private val rankDialogObserver = Observer<PKRankDialogVisibilityModel> {
        if (it.isShown) {
            showPKRankListDialog(it.isSelfAnchor)
        } else {
            dismissPKRankListDialog()
        }
    }


    private val toastObserver = Observer<PKToastModel> {
        showPKToast(it)
    }

    private val friendPKDialogObserver = Observer<Boolean> {
        showFriendPKDialog(it)
    }

    /**
     * The Int is a string resource id resolved before the call. The PKConnInfo is kept so the
     * retry button can target the same peer again.
     */
    private val friendPKRetryDialogObserver = Observer<Pair<Int, PKConnInfo>> {
        showFriendPKRetryDialog(getString(it.first), it.second)
    }

    /**
     * The Boolean payload is ignored: any emission opens the dialog, and the same holds for the
     * random-fail observer below.
     */
    private val anchorChangeDialogObserver = Observer<Boolean> {
        showAnchorChangeDialog()
    }

    private val randomPKFailDialogObserver = Observer<Boolean> {
        showRandomPKFailDialog()
    }

    private val playAgainDialogObserver = Observer<String> {
        showPlayAgainDialog(it)
    }

    private val bottomStatusObserver = Observer<PKOperationWrapper> {
        updateBottomState(it)
    }

    private val forbiddenObserver = Observer<String> {
        showForbiddenTips(it)
    }


    /**
     * Set only when the user is the anchor, so it stays null otherwise.
     */
    private var queryDisposable: Disposable? = null

    override fun onCreate(args: Bundle?) {
        Logger.info(TAG, "[onCreate]")
        super.onCreate(args)
        // The view model is initialized here, before onViewCreated attaches any observer to its
        // LiveData.
        pkViewModel.onCreate()
    }

    override fun onViewCreated() {
        super.onViewCreated()
        registerObserver()
        // The query result is only logged by the two consumers below. A null return from the query
        // means nothing is subscribed and queryDisposable stays null.
        if(pkViewModel.isAnchor) queryDisposable = pkViewModel.queryGameCenterSwitchStatus()?.subscribe(QuerySwitchSuccessConsumer, QuerySwitchErrorConsumer)
    }

    /**
     * Declared as object singletons, so the subscription holds no reference to the delegate. The
     * success consumer only logs.
     */
    private object QuerySwitchSuccessConsumer: Consumer<GameCenterSwitchStatus> {
        override fun accept(t: GameCenterSwitchStatus) {
            Logger.info(TAG,"[querySwitch] suc")
        }
    }
    private object QuerySwitchErrorConsumer: Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.error(TAG,"[querySwitch] err:$t")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call covers non-anchors and a null query result, where no subscription was
        // made.
        queryDisposable?.dispose()
    }

    private fun registerObserver() {
        // Bound to the view lifecycle, so these observers stop with the view and are attached
        // again on the next onViewCreated.
        pkViewModel.pkToastLiveData.observe(viewLifecycleOwner, toastObserver)
        pkViewModel.pkDialogLiveData.observe(viewLifecycleOwner, dialogObserver)
        pkViewModel.pkRankDialogLiveData.observe(viewLifecycleOwner, rankDialogObserver)
        pkViewModel.friendPKDialogLiveData.observe(viewLifecycleOwner, friendPKDialogObserver)
        pkViewModel.playAgainDialogLiveData.observe(viewLifecycleOwner, playAgainDialogObserver)
        pkViewModel.bottomStatusUpdatedLiveData.observe(viewLifecycleOwner, bottomStatusObserver)
        pkViewModel.anchorChangeDialogLiveData.observe(viewLifecycleOwner, anchorChangeDialogObserver)
        pkViewModel.randomPKFailDialogLiveData.observe(viewLifecycleOwner, randomPKFailDialogObserver)
        pkViewModel.friendPKRetryDialogLiveData.observe(viewLifecycleOwner, friendPKRetryDialogObserver)

        // This one uses the delegate itself as lifecycle owner instead of the view lifecycle.
        pkViewModel.forbiddenTips.observe(this, forbiddenObserver)
    }


    private fun showPKToast(toastModel: PKToastModel) {
        // An empty resolved text is logged and dropped. Otherwise the model's status selects the
        // toast style.
        val toastString = toastModel.getContent(activity)
        if (toastString.isEmpty()) {
            Logger.error(TAG, "[showTip] empty")
            return
        }
        CommonToast.showToastByStatus(toastModel.status, fragment.requireContext(), toastString)
    }

    private fun showAnchorPKDialog() {
        // Does nothing once the activity is finishing or the fragment is not resumed. Every show
        // and dismiss helper for hosted dialogs repeats this guard.
        if (activity.isFinishing || !fragment.isResumed) {
            return
        }
        // Closes the PK list first so the two PK dialogs never stack; showPKListDialog does the
        // reverse.
        dismissPKListDialog()
        val bundle = Bundle().apply {
            putInt("themeColor", themeColor)
        }
        HostingDialogManager.get().create(fragment, "PKConnectDialogFragment").apply {
            setArguments(bundle)
        }.show()
    }

    private fun dismissAnchorPKDialog() {
        if (activity.isFinishing || !fragment.isResumed) {
            Logger.info(TAG, "Current activity $activity is detached")
            return
        }
        // Dismissal goes through the same create call by name, so this string must match the one
        // used when showing.
        HostingDialogManager.get().create(fragment, "PKConnectDialogFragment").dismiss()
    }

    private fun showPKListDialog() {
        if (activity.isFinishing || !fragment.isResumed) {
            Logger.info(TAG, "Current activity $activity is detached")
            return
        }
        dismissAnchorPKDialog()
        val bundle = Bundle().apply {
            putInt("Theme.Color", themeColor)
        }
        HostingDialogManager.get().create(fragment, "PKCompetitionFragment").apply {
            setArguments(bundle)
        }.show()
    }

    private fun dismissPKListDialog() {
        if (activity.isFinishing || !fragment.isResumed) {
            Logger.info(TAG, "Current activity $activity is detached")
            return
        }
        HostingDialogManager.get().create(fragment, "PKCompetitionFragment").dismiss()
    }

    private fun showPKRankListDialog(isSelfAnchor: Boolean) {
        if (activity.isFinishing || !fragment.isResumed) {
            Logger.info(TAG, "Current activity $activity is detached")
            return
        }
        val bundle = Bundle().apply {
            // The caller's isSelfAnchor reaches the rank dialog under the key "isAnchor".
            putBoolean("isAnchor", isSelfAnchor)
            putInt("themeColor", themeColor)
        }
        HostingDialogManager.get().create(fragment, "PKRankDialogFragment").apply {
            setArguments(bundle)
        }.show()
    }

    private fun dismissPKRankListDialog() {
        if (activity.isFinishing || !fragment.isResumed) {
            Logger.info(TAG, "Current activity $activity is detached")
            return
        }
        HostingDialogManager.get().create(fragment, "PKRankDialogFragment").dismiss()
    }

    private fun showForbiddenTips(tips: String) {
        CommonToast.showErrorText(fragment.requireContext(), tips)
    }

    private fun showFriendPKDialog(isInviter: Boolean) {
        val title = activity.getString(R.string.rif_business_pk_request_title)
        // isInviter picks both texts and the action. An inviter confirms and calls
        // requestFriendPKFromLink, an invitee accepts and calls acceptPKRequest, and cancel does
        // nothing in either case.
        val content = getString(if(isInviter) R.string.rif_business_pk_request_content else R.string.rif_business_pk_accept_content)
        val confirm = getString(if(isInviter) R.string.rif_common_confirm else R.string.rif_business_pk_accept)
        val cancel = activity.getString(R.string.rif_common_cancel)

        showDialog(title, content, confirm, cancel, {
            if(isInviter) {
                pkViewModel.requestFriendPKFromLink()
            } else {
                pkViewModel.acceptPKRequest()
            }
        }, {

        })
    }

    private fun showAnchorChangeDialog() {
        // Uses an empty title and an empty negative text. The only button calls
        // showPKDialog(false) on the view model.
        showDialog("",getString(R.string.rif_business_pk_friend_refuse), getString(R.string.rif_business_pk_know), "", {
            pkViewModel.showPKDialog(false)
        })
    }

    private fun showFriendPKRetryDialog(content: String, lastPKInfo: PKConnInfo) {
        // No dialog is shown for an empty resolved message. Retry requests the same peer through
        // its peerShowId, and cancel calls showPKDialog(false).
        if(content.isEmpty()) return

        showDialog("", content, getString(R.string.rif_business_pk_friend_retry), getString(R.string.rif_common_cancel), {
            pkViewModel.requestFriendPK(lastPKInfo.peerShowId)
        }, {
            pkViewModel.showPKDialog(false)
        })
    }

    private fun showRandomPKFailDialog() {
        showDialog("", getString(R.string.rif_business_pk_random_fail), getString(R.string.rif_business_pk_know), "", {
            pkViewModel.showPKDialog(false)
        })
    }

    private fun showPlayAgainDialog(peerAnchorId: String) {
        showDialog("", getString(R.string.rif_business_pk_play_again_content), getString(R.string.rif_business_pk_play_again), getString(R.string.rif_common_cancel), {
            // Confirm re-requests a friend PK with the peer id emitted by the LiveData. No
            // onNegative is passed, so cancel only runs the click report.
            pkViewModel.requestFriendPK(peerAnchorId)
        })
    }

    /**
     * Builds, shows and stores a CommonDialog, returning it, or returns null when content or
     * positiveText is empty. An empty title or negativeText passes, as showAnchorChangeDialog does
     * with both.
     */
    private fun showDialog(
        title: String,
        content: String,
        positiveText: String,
        negativeText: String,
        onPositive: () -> Unit,
        onNegative: (() -> Unit)? = null
    ): Dialog? {
        if(content.isEmpty() || positiveText.isEmpty()) return null
        // Dismissing a still-visible predecessor keeps at most one confirm dialog on screen;
        // lastDialog is then overwritten.
        if(lastDialog?.isShowing == true) {
            lastDialog?.dismiss()
        }

        // Each click listener runs the caller's action before reporting the click to
        // EventCollector, so both run on every press.
        lastDialog = CommonDialog.create(activity, title, 0, content, positiveText, View.OnClickListener { view ->
            onPositive()
            EventCollector.getInstance().onViewClicked(view)
        }, negativeText, View.OnClickListener { view ->
            onNegative?.invoke()
            EventCollector.getInstance().onViewClicked(view)
        }, themeColor)

        lastDialog?.show()

        return lastDialog
    }



    private fun updateBottomState(wrapper: PKOperationWrapper) {
        // Looks up the bottom-bar entry with key 5. If it is not a PKOM, the wrapper is dropped
        // without a log.
        val model = bottomOperationVM.findModel(5)
        if(model is PKOM) {
            Logger.info(TAG, "[updateBottomIcon] $wrapper")
            // The chained setters apply state, logo and the current theme color. updateModel then
            // hands the changed model back to the bottom-bar view model.
            model.setState(wrapper.state).setLogoUrl(wrapper.logoUrl).setThemeColor(themeColor)
            bottomOperationVM.updateModel(model)
        }
    }


    companion object {
        private const val TAG = "PKDelegate"
    }
}
