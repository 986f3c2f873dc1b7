/*
 * Shows a card dialog for a PK connection with another host. It fills the title, peer avatar,
 * name, fan count, message and buttons from the PK view model's current view status and connection
 * info. createCardView binds the views first. onViewCreated then reads the status and info, picks
 * one show* layout through showConnectInfo, and tints the buttons with the theme color from the
 * arguments. While a request is waiting, the layout starts a countdown on the view model's timeout
 * handler whose ticks rewrite the message, and dismiss clears those callbacks.
 */
package com.lordaren.rif.business.delegate.pk.dialog

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.pk.handler.TimeoutHandler
import com.lordaren.rif.business.module.gamecenter.model.BaseUserInfo
import com.lordaren.rif.business.module.pk.model.PKConnInfo
import com.lordaren.rif.business.viewmodel.pk.PKViewModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.dialog.CardFragment
import com.lordaren.rif.widget.dialog.CommonDialog
import com.lordaren.rif.widget.utils.FormatUtils
import com.lordaren.rif.widget.view.GlideImageView
import java.math.RoundingMode

@DialogRouter(tag = "PKConnectDialogFragment")
class PKConnectDialogFragment : CardFragment() {

    private var nameView: TextView? = null
    private var fansView: TextView? = null
    private var avatarView: GlideImageView? = null
    private var messageView: TextView? = null
    private var titleView: TextView? = null
    private var acceptCheckBox: CheckBox? = null
    private var singleGroup: Group? = null
    private var doubleGroup: Group? = null
    private var neutralButton: Button? = null
    private var negativeButton: Button? = null
    private var positiveButton: Button? = null
    /**
     * Resolved on first access, which throws IllegalArgumentException unless the parent fragment
     * is a LiveRoomFragment. Nothing that touches it may run before the dialog is attached under
     * such a parent. The parent is passed twice, so the model is obtained through the live room
     * fragment rather than through this dialog.
     */
    private val pkViewModel: PKViewModel by lazy {
        val parent = parentFragment
        if (parent !is LiveRoomFragment) {
            throw IllegalArgumentException("Fragment $parent is not an instance of LiveRoomFragment")
        }
        ViewModelFactory.create(PKViewModel::class.java, parent, parent)
    }
    /**
     * Taken from the view model on first use rather than created here. clearTimeouts and every
     * countdown started by the show* methods go through this one instance.
     */
    private val timeoutHandler: TimeoutHandler by lazy { pkViewModel.getTimerHandler() }

    /**
     * Defaults to white. onViewCreated replaces it from the arguments; if arguments exist but lack
     * the key, Bundle.getInt yields 0. The value also becomes the primary color of the quit
     * confirmation dialog.
     */
    @ColorInt
    private var themeColor: Int = Color.WHITE

    /**
     * Drops the callbacks for both countdown types, whichever layout is shown, so no later tick
     * writes into this dialog's views; dismiss calls it.
     */
    private fun clearTimeouts() {
        timeoutHandler.clearCallback(TimeoutHandler.Type.MATCH_INVITE)
        timeoutHandler.clearCallback(TimeoutHandler.Type.FRIEND_INVITE)
    }

    /**
     * The default null listener also removes any click handler set earlier.
     */
    private fun setAcceptCheckBox(
        visible: Int,
        listener: View.OnClickListener? = null
    ) {
        acceptCheckBox?.setVisibility(visible)
        acceptCheckBox?.setOnClickListener(listener)
    }

    private fun setInviteTimeText(time: Int) {
        setTimeText(R.string.rif_business_pk_rank_invite_time, time)
    }

    private fun setNegativeButton(
        @StringRes text: Int,
        listener: View.OnClickListener?
    ) {
        negativeButton?.setText(text)
        negativeButton?.setOnClickListener(listener)
    }

    private fun setNeutralButton(
        @StringRes textRes: Int,
        listener: View.OnClickListener?
    ) {
        neutralButton?.setText(textRes)
        neutralButton?.setOnClickListener(listener)
    }

    /**
     * The resource is a format pattern filled with the seconds as its only argument, e.g. time 25
     * puts 25 into the placeholder. Without a context the pattern is empty, so the message is
     * cleared.
     */
    private fun setTimeText(@StringRes textRes: Int, time: Int) {
        val temp = context?.getString(textRes) ?: ""
        setMessageText(String.format(temp, time))
    }

    private fun setMessageText(text: String) {
        messageView?.text = text
    }

    private fun setRandomTimeText(time: Int) {
        setTimeText(R.string.rif_business_pk_rank_random_time, time)
    }

    private fun setTitleRes(@StringRes text: Int) {
        titleView?.setText(text)
    }

    /**
     * Unlike setAvatar, this also removes any click listener from the avatar.
     */
    private fun showDefaultAvatar(@DrawableRes avatarRes: Int) {
        avatarView?.loadWithCircleCrop(avatarRes)
        avatarView?.setOnClickListener(null)
    }

    /**
     * The logo is null when peerInfo is null; the fallback resource is handed to the loader
     * alongside it.
     */
    private fun setAvatar(
        peerInfo: BaseUserInfo?,
        fallbackAvatarRes: Int = R.drawable.rif_widget_default_avatar
    ) {
        avatarView?.loadWithCircleCrop(peerInfo?.logo, fallbackAvatarRes)
    }

    /**
     * The empty default means hiding the view also clears its old text.
     */
    private fun setFansText(visible: Int, text: String = "") {
        fansView?.visibility = visible
        fansView?.text = text
    }

    /**
     * Joins the localized label and FormatUtils' count, rounded down, with one space, and makes
     * the fans view visible. A missing fansNum arrives here as 0.
     */
    private fun setFansCount(count: Long) {
        val fans = context?.getString(R.string.rif_business_pk_rank_fans)
        setFansText(View.VISIBLE, String.format("%s %s", fans, FormatUtils.formatCount(count, RoundingMode.DOWN)))
    }

    private fun setNameRes(@StringRes text: Int) {
        nameView?.setText(text)
    }

    private fun setName(name: String) {
        nameView?.text = name
    }

    private fun setPositiveButton(
        @StringRes text: Int,
        listener: View.OnClickListener?
    ) {
        positiveButton?.setText(text)
        positiveButton?.setOnClickListener(listener)
    }

    /**
     * state comes from the view model and picks the layout; the statuses in info are only logged.
     * Values not listed leave the views as createCardView set them: single group visible and no
     * texts filled. The idle case uses dismissAllowingStateLoss so it does not throw if state has
     * already been saved.
     */
    private fun showConnectInfo(state: Int, info: PKConnInfo) {
        Logger.info(TAG, "Set show connect info, pk status: ${info.pkStatus} ${info.pkConnStatus}，type: ${info.pkType}")
        when (state) {
            // Idle
            0 -> {
                Logger.warn(TAG, "Current status is idle, maybe wrong!")
                dismissAllowingStateLoss()
            }
            // Random match
            11, 12 -> {
                showRandomMatch(info)
            }
            // Friend pk invitation sent by me
            1 -> {
                showInviteWaiting(info)
            }
            // Friend pk invitation waiting for my response
            2 -> {
                showFriendInvite(info)
            }
            // Friend pk competition
            3, 4, 13, 14, 21, 23
            -> {
                showFriendCompetition(info)
            }
            else -> {}
        }
    }

    /**
     * The only layout that uses the two-button group. Both buttons send the answer to the view
     * model, then dismiss, which also clears the countdowns, then report the click. No countdown
     * is started here.
     */
    private fun showFriendInvite(info: PKConnInfo) {
        setTitleRes(R.string.rif_business_pk_friend_competition_invite)
        setAvatar(info.peerAnchorInfo?.baseInfo)
        setName(info.peerAnchorInfo?.baseInfo?.nick ?: "")
        setFansCount(info.peerAnchorInfo?.baseInfo?.fansNum ?: 0L)
        setAcceptCheckBox(View.GONE)
        setMessageText(context?.getString(R.string.rif_business_pk_rank_sponsor) ?: "")
        showDoubleGroup()
        setNegativeButton(R.string.rif_business_pk_rank_reject) { view ->
            pkViewModel.refusePKRequest()
            dismiss()
            EventCollector.getInstance().onViewClicked(view)
        }
        setPositiveButton(R.string.rif_business_pk_rank_accept) { view ->
            pkViewModel.acceptPKRequest()
            dismiss()
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    private fun showDoubleGroup() {
        singleGroup?.visibility = View.GONE
        doubleGroup?.visibility = View.VISIBLE
    }

    /**
     * info is captured by the quit listener, so isPunishing is checked on the object passed when
     * this layout was built. If it is true, the connection ends at once without confirmation.
     * Otherwise showAdvanceDialog asks first.
     */
    private fun showFriendCompetition(info: PKConnInfo) {
        setTitleRes(R.string.rif_business_pk_friend_competition)
        setAvatar(info.peerAnchorInfo?.baseInfo)
        setName(info.peerAnchorInfo?.baseInfo?.nick ?: "")
        setFansCount(info.peerAnchorInfo?.baseInfo?.fansNum ?: 0L)
        showSingleGroup()
        setAcceptCheckBox(View.GONE)
        setNeutralButton(R.string.rif_business_pk_rank_quit) { view ->
            if (info.isPunishing()) {
                dismiss()
                pkViewModel.disconnectPKRequest()
            } else {
                showAdvanceDialog(info)
            }
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    /**
     * The peer is unknown during random matching, so a placeholder avatar and name are shown and
     * the fans line is hidden.
     */
    private fun showRandomMatch(info: PKConnInfo) {
        setTitleRes(R.string.rif_business_pk_friend_competition)
        showDefaultAvatar(R.drawable.rif_widget_default_avatar)
        setNameRes(R.string.rif_business_pk_rank_vacant_position)
        showSingleGroup()
        setFansText(View.GONE)
        // Writes the remaining seconds before the first tick, so the message is never blank while
        // waiting.
        setRandomTimeText(timeoutHandler.getRemainingSeconds(TimeoutHandler.Type.MATCH_INVITE))
        timeoutHandler.startTimeout(
            TimeoutHandler.Type.MATCH_INVITE,
            object : TimeoutHandler.TimeoutCallback {
                override fun onTimeout() {
                }

                override fun onTick(time: Int) {
                    // Logs only on multiples of ten, e.g. 30, 20, 10 and 0, while every tick still
                    // updates the text.
                    if (time % 10 == 0) {
                        Logger.debug(TAG, "Random on time: $time")
                    }
                    setRandomTimeText(time)
                }
            }, Long.MAX_VALUE)
        setAcceptCheckBox(View.GONE)
        // The countdown is cancelled before the view model is told, so no tick fires against a
        // dialog being dismissed.
        setNeutralButton(R.string.rif_business_pk_rank_cancel) { view ->
            timeoutHandler.cancelTimeout(TimeoutHandler.Type.MATCH_INVITE)
            pkViewModel.cancelRandomPKRequest()
            dismissAllowingStateLoss()
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    /**
     * Same pattern as random matching, but with the real peer shown and the FRIEND_INVITE
     * countdown.
     */
    private fun showInviteWaiting(info: PKConnInfo) {
        setTitleRes(R.string.rif_business_pk_friend_competition)
        setAvatar(info.peerAnchorInfo?.baseInfo)
        setName(info.peerAnchorInfo?.baseInfo?.nick ?: "")
        setFansCount(info.peerAnchorInfo?.baseInfo?.fansNum ?: 0L)

        setInviteTimeText(timeoutHandler.getRemainingSeconds(TimeoutHandler.Type.FRIEND_INVITE))
        timeoutHandler.startTimeout(
            TimeoutHandler.Type.FRIEND_INVITE,
            object : TimeoutHandler.TimeoutCallback {
                // Expiry has the same effect as pressing cancel: the request is cancelled and the
                // dialog dismissed.
                override fun onTimeout() {
                    Logger.info(TAG, "Time out, invite pk end!")
                    pkViewModel.cancelPKRequest()
                    dismiss()
                }

                override fun onTick(time: Int) {
                    if (time % 10 == 0) {
                        Logger.debug(TAG, "Invite on time: $time")
                    }
                    setInviteTimeText(time)
                }
            }, Long.MAX_VALUE)
        showSingleGroup()
        setAcceptCheckBox(View.GONE)
        setNeutralButton(R.string.rif_business_pk_rank_cancel) { view ->
            timeoutHandler.cancelTimeout(TimeoutHandler.Type.FRIEND_INVITE)
            pkViewModel.cancelPKRequest()
            dismiss()
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    private fun showSingleGroup() {
        singleGroup?.visibility = View.VISIBLE
        doubleGroup?.visibility = View.GONE
    }

    /**
     * This card is dismissed first, then the confirmation opens with the theme color. Only its
     * positive button disconnects; the negative button has no listener. context is read after
     * dismiss; if it is null, no dialog is shown and nothing is disconnected.
     */
    private fun showAdvanceDialog(info: PKConnInfo) {
        dismiss()
        context?.let {
            CommonDialog.create(
                context = it,
                title = "",
                titleRes = 0,
                content = it.getString(R.string.rif_business_pk_renshu_advance),
                positiveText = it.getString(R.string.rif_business_pk_finish_now),
                positiveButtonClickListener = { view ->
                    pkViewModel.disconnectPKRequest()
                    EventCollector.getInstance().onViewClicked(view)
                },
                negativeText = it.getString(R.string.rif_business_pk_rank_cancel),
                negativeButtonClickListener = null,
                primaryColor = themeColor
            )
        }?.show()
    }

    /**
     * SRC_ATOP paints the color over each drawable while keeping its alpha. Null compound
     * drawables on the checkbox are skipped. The negative button is left untinted.
     */
    private fun tintButtons(@ColorInt color: Int) {
        acceptCheckBox?.compoundDrawables?.forEach {
            it?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
        neutralButton?.background?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        positiveButton?.background?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Countdowns and the avatar image are cleared before the base dismissal.
     */
    override fun dismiss() {
        Logger.info(TAG, "Dismiss pk connect dialog")
        clearTimeouts()
        avatarView?.setImageDrawable(null)
        super.dismiss()
    }

    /**
     * If the view model has no info, no layout is chosen and the theme color is not applied, so
     * the views keep their defaults. Tinting runs after the layout is filled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val state = pkViewModel.getPKViewStatus()
        val info = pkViewModel.getPKInfo()
        info?.let {
            showConnectInfo(state, it)
            arguments?.let {
                themeColor = it.getInt(KEY_THEME_COLOR)
                tintButtons(themeColor)
            }
        }
    }

    /**
     * inflate with a non-null root attaches the layout to parent and returns parent, so every
     * lookup below searches from there. The lookups must run before any setter, since the setters
     * skip views that are still null.
     */
    override fun createCardView(inflater: LayoutInflater, parent: ViewGroup): View? {
        val view =
            inflater.inflate(R.layout.rif_business_pk_panel_connection_layout, parent)
        view.findViewById<ConstraintLayout>(R.id.rif_business_pk_info_container_cl)
        titleView = view.findViewById(R.id.rif_business_pk_connect_title_tv)
        avatarView = view.findViewById(R.id.rif_business_pk_info_peer_avatar_iv)
        nameView = view.findViewById(R.id.rif_business_pk_info_peer_name_tv)
        val pkType: TextView? = view.findViewById(R.id.rif_business_pk_link_room_type_tv)
        fansView = view.findViewById(R.id.rif_business_pk_info_peer_fans_tv)
        val rankIcon: GlideImageView? = view.findViewById(R.id.rif_business_pk_info_peer_rank_iv)
        val rankTv: TextView? = view.findViewById(R.id.rif_business_pk_info_peer_rank_tv)
        val selfIcon: GlideImageView? = view.findViewById(R.id.rif_business_pk_info_mine_avatar_iv)
        val selfName: TextView? = view.findViewById(R.id.rif_business_pk_info_mine_name_tv)
        val selfRank: GlideImageView? = view.findViewById(R.id.rif_business_pk_info_mine_rank_iv)
        val selfRankText: TextView? = view.findViewById(R.id.rif_business_pk_info_mine_rank_tv)
        messageView = view.findViewById(R.id.rif_business_pk_info_message_tv)
        acceptCheckBox = view.findViewById(R.id.rif_business_pk_accept_invitation_cb)
        val pkIcon: ImageView? = view.findViewById(R.id.rif_business_pk_info_pk_icon_iv)
        val rankGroup: Group? = view.findViewById(R.id.rif_business_pk_connect_rank_group)
        neutralButton = view.findViewById(R.id.rif_business_pk_neutral_btn)
        negativeButton = view.findViewById(R.id.rif_business_pk_negative_btn)
        positiveButton = view.findViewById(R.id.rif_business_pk_positive_btn)
        singleGroup = view.findViewById(R.id.rif_business_pk_connect_group_single)
        doubleGroup = view.findViewById(R.id.rif_business_pk_connect_group_double)
        // The single-button group is the default until a show* method switches groups.
        singleGroup?.visibility = View.VISIBLE
        doubleGroup?.visibility = View.GONE

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * TAG labels every log line of this dialog. KEY_THEME_COLOR is the argument key read in
     * onViewCreated.
     */
    companion object {
        private const val TAG = "PKConnectDialogFragment"
        private const val KEY_THEME_COLOR = "themeColor"
    }
}
