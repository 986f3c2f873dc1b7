/*
 * Shows a small follow card for the anchor of the live room. Once its view exists, it observes the
 * follow-card data on the parent room's InfoCardViewModel and fills in the avatar, nickname,
 * optional description and follow button. It then arms a main-thread handler that closes the card
 * after six seconds. Tapping follow asks ConcernViewModel to follow, switches the button to its
 * followed look for a logged-in user, and queues a one-second dismiss. Both view models are built
 * from the parent fragment, so the card must be hosted by a LiveRoomFragment, and dismiss and
 * onDestroy drop any queued dismiss messages.
 */
package com.lordaren.rif.business.delegate.infocard.widget

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.infocard.model.FollowCardModel
import com.lordaren.rif.business.viewmodel.infocard.InfoCardViewModel
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.framework.viewmodel.concern.ConcernViewModel
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.dialog.CardFragment
import com.lordaren.rif.widget.view.GlideImageView

@DialogRouter(tag = "FollowCardPanelFragment")
class FollowCardPanelFragment : CardFragment() {
    /**
     * Each view is looked up on first use, so none may be touched before createCardView has
     * inflated the card layout.
     */
    private val avatarView by lazy { findCardViewById(R.id.rif_business_info_card_follow_card_avatar_gv) as GlideImageView }
    private val nickTextView by lazy { findCardViewById(R.id.rif_business_info_card_followr_nick_tv) as TextView }
    private val noTagTipView by lazy { findCardViewById(R.id.rif_business_info_card_follow_no_tag_tip_tv) as TextView }
    private val followTextView by lazy { findCardViewById(R.id.rif_business_info_card_follow_follow_tv) as TextView }
    private val followBgView by lazy { findCardViewById(R.id.rif_business_info_card_follow_background) }
    /**
     * Uses the parent fragment for both factory arguments; on first use it throws
     * IllegalArgumentException if the parent is not a LiveRoomFragment.
     */
    private val infoCardViewModel by lazy {
        val fragment = parentFragment
        require(fragment is LiveRoomFragment) { "Fragment $fragment is not an instance of LiveRoomFragment" }
        ViewModelFactory.create(InfoCardViewModel::class.java, fragment, fragment)
    }
    private val concernViewModel by lazy {
        val fragment = parentFragment
        require(fragment is LiveRoomFragment) { "Fragment $fragment is not an instance of LiveRoomFragment" }
        ViewModelFactory.create(ConcernViewModel::class.java, fragment, fragment)
    }

    // Dismisses the card when a delayed dismiss message arrives
    private val dismissHandler = Handler(Looper.getMainLooper()) { message ->
        Logger.info(TAG, "[handler] anim ${message.arg1}")
        // Only the animation message closes the card, and only while the card is still shown as a
        // dialog and attached.
        if (message.what == ANIMATION_HANDLER_MESSAGE && showsDialog && !isDetached) {
            dismiss()
        }
        true
    }

    /**
     * Every new FollowCardModel emission repaints the card.
     */
    private val followCardObserver = Observer<FollowCardModel> {
        Logger.info("InfoCardPanelFragment", "[openInfoCardObserver]")
        updateDetailCardInfo(it)
    }

    /**
     * Reports the click before requesting the follow (true); on success a follow event is
     * reported, and on failure the error is only logged.
     */
    private fun onFollowButtonClick() {
        infoCardViewModel.reportOnClickFollowCardFollowBtn()
        concernViewModel.updateAnchorConcernState(true, {
            infoCardViewModel.reportOnFollowSuccessful()
        }, {
            Logger.error(TAG, "[concernAnchor] $it")
        })
    }

    /**
     * Runs on every emission, so each call sets a new click listener and queues one more
     * six-second dismiss message.
     */
    private fun updateDetailCardInfo(resp: FollowCardModel) {
        Logger.info(TAG, "[updateDetailCardInfo]")
        avatarView.loadWithCircleCrop(resp.logo)
        nickTextView.text = resp.name

        (followBgView.background as GradientDrawable).setColor(
            ResourceManager.require(
                CommonResource::class.java
            ).themeColor
        )

        // The follow request and the dismiss timer run on every tap, whatever the login state.
        followTextView.setOnClickListener { view ->
            onFollowButtonClick()
            // The followed look appears only for a logged-in user.
            if (infoCardViewModel.hasLoggedIn()) {
                followBgView.setBackgroundResource(R.drawable.rif_business_info_card_follow_guide_bg)
                followTextView.setText(R.string.rif_common_followed)
            }
            // The six-second message is still queued, so whichever message fires first closes the
            // card, and dismiss then removes the other.
            dismissHandler.sendEmptyMessageDelayed(ANIMATION_HANDLER_MESSAGE, 1000)
            EventCollector.getInstance().onViewClicked(view)
        }

        // Both null and empty desc hide the tip line.
        if (TextUtils.isEmpty(resp.desc)) {
            noTagTipView.visibility = View.GONE
        } else {
            noTagTipView.visibility = View.VISIBLE
            noTagTipView.text = resp.desc
        }
        dismissHandler.sendEmptyMessageDelayed(ANIMATION_HANDLER_MESSAGE, 6000)
    }

    /**
     * Queued messages are removed after closing, so a later message cannot call dismiss again.
     */
    override fun dismiss() {
        super.dismiss()
        Logger.info(TAG, "[dismiss] dialog dismiss")
        dismissHandler.removeMessages(ANIMATION_HANDLER_MESSAGE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val result = super.onCreateView(inflater, container, savedInstanceState)
        // Clears the container's background so that only the card layout's own background shows.
        containerLayout.setBackgroundColor(Color.TRANSPARENT)
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, result)
        return result
    }

    override fun onDestroy() {
        super.onDestroy()
        // Covers destruction without a dismiss call, so no message outlives the fragment.
        dismissHandler.removeMessages(ANIMATION_HANDLER_MESSAGE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observation is tied to the view lifecycle, so updates stop when the view is destroyed
        // and resume when it is recreated.
        infoCardViewModel.followCardChanged.observe(viewLifecycleOwner, followCardObserver)
    }


    /**
     * The two-argument inflate attaches the card to parent and returns parent, not the card root.
     */
    override fun createCardView(inflater: LayoutInflater, parent: ViewGroup): View? {
        return inflater.inflate(
            R.layout.rif_business_info_card_follow_card,
            parent
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "FollowCardPanelFragment"
        /**
         * The what code shared by the handler check and by both removeMessages calls.
         */
        private const val ANIMATION_HANDLER_MESSAGE = 1
    }
}
