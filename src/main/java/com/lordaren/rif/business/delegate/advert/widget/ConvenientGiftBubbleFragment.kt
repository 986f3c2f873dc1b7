/*
 * Shows a timed bubble card offering a convenient gift. When the parent live room's
 * AdvertViewModel publishes a ConvenientAdvertModel, texts, icons and the theme-tinted background
 * are filled in, and a delayed main-looper message dismisses the card. Tapping the button reports
 * the click, asks GiftViewModel to prepare the gift send when gift info exists, and dismisses;
 * tapping the root only dismisses. Both view models come from the parent fragment, which must be a
 * LiveRoomFragment, and dismiss clears any pending timer.
 */
package com.lordaren.rif.business.delegate.advert.widget

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.advert.model.AdvertModel
import com.lordaren.rif.business.module.advert.model.ConvenientAdvertModel
import com.lordaren.rif.business.viewmodel.advert.AdvertViewModel
import com.lordaren.rif.business.viewmodel.gift.GiftViewModel
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.dialog.CardFragment
import com.lordaren.rif.widget.view.GlideImageView

@DialogRouter(tag = "ConvenientGiftBubbleFragment")
class ConvenientGiftBubbleFragment : CardFragment() {

    // Message 1 dismisses the bubble
    private val handler by lazy {
        // The callback returns true for every message, so the Handler's own handleMessage never
        // runs; arg1 is only logged.
        Handler(Looper.getMainLooper()) { msg ->
            Logger.info("ConvenientGiftBubbleFragment", "handler anim ${msg.arg1}")
            when (msg.what) {
                1 -> {
                    dismiss()
                }
            }
            true
        }
    }

    /**
     * Milliseconds, 10 s by default. A model with a non-positive duration keeps whatever value is
     * already here, not the default.
     */
    private var bubbleDuration = 10000L

    private val themeColor by lazy {
        // Resolved once on first use and reused for every later model.
        ResourceManager.require(CommonResource::class.java).getThemeColor()
    }

    /**
     * These lookups are first touched in updateDetailBubbleInfo, which is reached only after
     * onViewCreated registers the observer.
     */
    private val avatarGv: GlideImageView by lazy {
        findContentViewById(R.id.rif_business_advert_convenient_gift_avatar_gv)
    }

    private val nickTv: TextView by lazy {
        findContentViewById(R.id.rif_business_advert_convenient_gift_nick_tv)
    }

    private val contentTv: TextView by lazy {
        findContentViewById(R.id.rif_business_advert_convenient_gift_content_tv)
    }

    private val buttonGv: GlideImageView by lazy {
        findContentViewById(R.id.rif_business_advert_convenient_gift_btn_icon_gv)
    }

    private val buttonTv: TextView by lazy {
        findContentViewById(R.id.rif_business_advert_convenient_gift_btn_tv)
    }

    private val bubbleRootCl: ConstraintLayout by lazy {
        findContentViewById(R.id.rif_business_advert_convenient_gift_root_cl)
    }

    private val bubbleBgView: View by lazy {
        findContentViewById(R.id.rif_business_advert_convenient_gift_bg_view)
    }

    private val btnLayout: LinearLayout by lazy {
        findContentViewById(R.id.rif_business_advert_convenient_gift_btn_ll)
    }

    private val vmAdvert by lazy {
        // The parent acts as both owner and fragment argument; any other parent makes the first
        // access throw.
        val parent = parentFragment
        if (parent !is LiveRoomFragment) {
            throw IllegalArgumentException("Fragment $parent is not an instance of LiveRoomFragment")
        }
        ViewModelFactory.getViewModel(AdvertViewModel::class.java, parent, parent)
    }

    private val vmGift by lazy {
        val parent = parentFragment
        if (parent !is LiveRoomFragment) {
            throw IllegalArgumentException("Fragment $parent is not an instance of LiveRoomFragment")
        }
        ViewModelFactory.getViewModel(GiftViewModel::class.java, parent, parent)
    }

    /**
     * Models of any other AdvertModel type are ignored.
     */
    private val openObserver = Observer<AdvertModel> {
        Logger.info("ConvenientGiftBubbleFragment", "[openConvenientGiftBubbleFragmentObserver]")
        when (it) {
            is ConvenientAdvertModel -> {
                updateDetailBubbleInfo(it)
            }
        }
    }

    private fun updateDetailBubbleInfo(d: ConvenientAdvertModel) {
        Logger.debug("ConvenientGiftBubbleFragment", "[updateDetailBubbleInfo]")
        // Model durations are seconds: a duration of 5 gives 5 * 1000 = 5000 ms.
        if (d.duration > 0) {
            bubbleDuration = d.duration * 1000L
        }
        // Clearing first makes each new model restart the countdown rather than queue a second
        // dismiss.
        handler.removeMessages(1)
        handler.sendEmptyMessageDelayed(1, bubbleDuration)
        nickTv.text = d.aboveTitle
        contentTv.text = d.belowTitle
        buttonTv.text = d.btnMsg
        avatarGv.loadWithCircleCrop(
            d.avatarURL,
            R.drawable.rif_business_bottom_operation_convenient_gift_default_icon
        )
        buttonGv.load(
            d.btnIcon, R.drawable.rif_business_bottom_operation_convenient_gift_default_icon
        )
        (bubbleBgView.background as? GradientDrawable)?.setColor(themeColor)

        // Listeners are replaced on each model so a click always uses the latest d.
        btnLayout.setOnClickListener {
            vmGift.reportOnClickConvenientGiftBubbleBtn()

            val info = d.cGInfo
            if (info != null) {
                vmGift.prepareSendConvenientGift(info, 2)
            } else {
                Logger.warn("ConvenientGiftBubbleFragment", "[updateDetailBubbleInfo] sendConvenientGiftInfo is null")
            }

            // Dismisses whether or not gift info was present.
            dismiss()
            EventCollector.getInstance().onViewClicked(it)
        }
        bubbleRootCl.setOnClickListener {
            dismiss()
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after super.dismiss so a still-pending delayed message cannot call dismiss again.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Clears the card container's background so only the bubble layout shows.
        containerLayout.setBackgroundColor(Color.TRANSPARENT)
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered here because viewLifecycleOwner exists only once the view has been created.
        vmAdvert.onAdvertModelReceived.observe(viewLifecycleOwner, openObserver)
    }

    override fun createCardView(inflater: LayoutInflater, container: ViewGroup): View? {
        // With a non-null root, inflate attaches the layout to container and returns container
        // itself, not the inflated child.
        return inflater.inflate(
            R.layout.rif_business_advert_convenient_gift_bubble_layout, container
        )
    }
}
