/*
 * Shows one peer anchor's avatar, nickname and fan count in a dialog card, with buttons that pass
 * the user's choice to a LinkViewModel taken from the parent LiveRoomFragment. createCardView
 * inflates the layout and caches each child view. onViewCreated then reads the current link info
 * from the view model once, picks one of three layouts by its status, and tints the buttons with a
 * colour from the arguments. Each button closes the dialog, calls the view model with the peer's
 * showId, and reports the click to EventCollector.
 */
package com.lordaren.rif.business.delegate.link.dialog

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.link.model.LinkAnchorInfo
import com.lordaren.rif.business.module.link.model.LinkRoomInfo
import com.lordaren.rif.business.viewmodel.link.LinkViewModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.widget.dialog.CardFragment
import com.lordaren.rif.widget.view.GlideImageView
import io.reactivex.disposables.Disposable

@DialogRouter(
    tag = "AnchorLinkPanelDialogFragment"
)
class AnchorLinkPanelDialogFragment : CardFragment() {

    // The view model is shared with the hosting live room fragment
    private val viewModel by lazy {
        // Being lazy, the parent check first runs on first access, in onViewCreated. A
        // non-LiveRoomFragment parent throws IllegalArgumentException there; otherwise the parent
        // is passed twice to getViewModel.
        val parentFragment = parentFragment
        if (parentFragment !is LiveRoomFragment) {
            throw IllegalArgumentException("Fragment $parentFragment is not an instance of LiveRoomFragment")
        }
        ViewModelFactory.getViewModel(LinkViewModel::class.java, parentFragment, parentFragment)
    }

    /**
     * Set in createCardView and null before it; every use goes through safe calls, so a view
     * absent from the layout is skipped rather than crashing.
     */
    private var titleView: TextView? = null
    private var infoContainer: ConstraintLayout? = null
    private var nameView: TextView? = null
    private var fansView: TextView? = null
    private var messageView: TextView? = null
    private var avatarView: GlideImageView? = null

    /**
     * Group visibility applies to every view the Group references, so after any show method
     * exactly one button row is visible.
     */
    private var sendGroup: Group? = null
    private var sendCancelView: TextView? = null

    private var receiveGroup: Group? = null
    private var rejectView: TextView? = null
    private var agreeView: TextView? = null

    private var disposable: Disposable? = null

    /**
     * SRC_ATOP tints the existing background drawables while keeping their shape; the reject
     * button is left with its own background.
     */
    private fun applyThemeColor(@ColorInt color: Int) {
        sendCancelView?.background?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        agreeView?.background?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    private fun showReceiveState(anchorInfo: LinkAnchorInfo?) {
        // Null info returns before any view is touched, leaving the layout as inflated.
        anchorInfo ?: return
        titleView?.setText(R.string.rif_business_link_dialog_receive_title)
        infoContainer?.visibility = View.VISIBLE
        sendGroup?.visibility = View.GONE
        receiveGroup?.visibility = View.VISIBLE
        messageView?.setText(R.string.rif_business_link_dialog_info_receive_message)

        avatarView?.loadWithCircleCrop(anchorInfo.baseInfo?.logo)
        nameView?.text = anchorInfo.baseInfo?.nick ?: ""
        fansView?.text = context?.getString(
            R.string.rif_business_link_dialog_info_fans,
            anchorInfo.fansNum
        )
        // The listeners capture anchorInfo, so the showId sent is the one present when this state
        // was drawn.
        rejectView?.setOnClickListener {
            dismiss()
            viewModel.refuseLinkRequest(anchorInfo.showId)
            EventCollector.getInstance().onViewClicked(it)
        }
        agreeView?.setOnClickListener {
            dismiss()
            viewModel.acceptLinkRequest(anchorInfo.showId)
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    private fun showSendState(anchorInfo: LinkAnchorInfo?) {
        anchorInfo ?: return
        titleView?.setText(R.string.rif_business_link_dialog_title)
        infoContainer?.visibility = View.VISIBLE
        receiveGroup?.visibility = View.GONE
        sendGroup?.visibility = View.VISIBLE
        avatarView?.loadWithCircleCrop(anchorInfo.baseInfo?.logo)
        nameView?.text = anchorInfo.baseInfo?.nick ?: ""
        messageView?.setText(R.string.rif_business_link_dialog_info_send_message)
        sendCancelView?.setText(R.string.rif_business_link_dialog_info_send_cancel)
        fansView?.text = context?.getString(
            R.string.rif_business_link_dialog_info_fans,
            anchorInfo.fansNum
        )
        // dismissAllowingStateLoss still closes the dialog after the fragment state has been
        // saved, a case where dismiss would throw.
        sendCancelView?.setOnClickListener {
            dismissAllowingStateLoss()
            viewModel.cancelLinkRequest(anchorInfo.showId)
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    /**
     * Unlike the other states, null info is not rejected: the layout is drawn with an empty name,
     * fan count 0L and a null avatar, and the unlink button then only closes the dialog.
     */
    private fun showLinkingState(anchorInfo: LinkAnchorInfo?) {
        titleView?.setText(R.string.rif_business_link_dialog_title)
        infoContainer?.visibility = View.VISIBLE
        receiveGroup?.visibility = View.GONE
        sendGroup?.visibility = View.VISIBLE
        avatarView?.loadWithCircleCrop(anchorInfo?.baseInfo?.logo)
        nameView?.text = anchorInfo?.baseInfo?.nick ?: ""
        messageView?.setText(R.string.rif_business_link_dialog_info_linking)
        sendCancelView?.setText(R.string.rif_business_link_dialog_info_unlink)
        fansView?.text = context?.getString(
            R.string.rif_business_link_dialog_info_fans,
            anchorInfo?.fansNum ?: 0L
        )
        sendCancelView?.setOnClickListener {
            dismiss()
            anchorInfo?.let { info -> viewModel.disconnectLinkRequest(info.showId) }
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    private fun updateLinkState(linkInfo: LinkRoomInfo?) {
        // Status 3 draws the receive layout, 2 the send layout and 1 the linking layout. Null info
        // or any other code, for example 0, leaves the views as inflated.
        when (linkInfo?.linkStatus) {
            3 -> {
                showReceiveState(linkInfo?.peerAnchorInfo)
            }
            2 -> {
                showSendState(linkInfo?.peerAnchorInfo)
            }
            1 -> {
                showLinkingState(linkInfo?.peerAnchorInfo)
            }
            else -> {
                //ignore
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Dispose runs after super.dismiss(), so the subscription is dropped only when the dismiss
        // path goes through this override.
        disposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after createCardView has filled the view fields, and is where viewModel is first
        // resolved.
        updateLinkState(viewModel.getLinkInfo())
        // getInt returns 0 when "themeColor" is absent and that 0 is still applied; with no
        // arguments at all, no tint is set.
        arguments?.let {
            applyThemeColor(it.getInt("themeColor"))
        }
    }

    override fun createCardView(inflater: LayoutInflater, container: ViewGroup): View? {

        // With a non-null root and no attach flag, inflate attaches the layout to container and
        // returns container, so the lookups below search the container.
        val rootView = inflater.inflate(R.layout.rif_business_link_panel_layout, container)

        titleView = rootView?.findViewById(R.id.rif_business_link_dialog_title_tv)
        infoContainer = rootView?.findViewById(R.id.rif_business_link_dialog_info_container_cl)
        avatarView = rootView?.findViewById(R.id.rif_business_link_dialog_info_avatar_iv)
        nameView = rootView?.findViewById(R.id.rif_business_link_dialog_info_name_tv)
        fansView = rootView?.findViewById(R.id.rif_business_link_dialog_info_fans_tv)
        messageView = rootView?.findViewById(R.id.rif_business_link_dialog_info_message_tv)
        sendCancelView = rootView?.findViewById(R.id.rif_business_link_dialog_info_send_cancel_tv)
        rejectView = rootView?.findViewById(R.id.rif_business_link_dialog_info_receive_reject_tv)
        agreeView = rootView?.findViewById(R.id.rif_business_link_dialog_info_receive_agree_tv)
        sendGroup = rootView?.findViewById(R.id.rif_business_link_dialog_info_button_send_group)
        receiveGroup = rootView?.findViewById(R.id.rif_business_link_dialog_info_button_receive_group)
        return rootView
    }
}
