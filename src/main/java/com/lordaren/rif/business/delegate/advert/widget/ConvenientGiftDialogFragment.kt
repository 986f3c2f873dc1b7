/*
 * Shows a centred card dialog with a convenient-gift offer and sends that gift if the user
 * confirms. The dialog is created empty: onViewCreated subscribes to the gift view model's
 * openCGiDialogReceived stream, and each ConvenientGiftInfo it emits fills the title, message and
 * icon and rebinds both buttons. The GiftViewModel is obtained lazily from the parent fragment,
 * which must be a LiveRoomFragment. The positive button records the gift id through
 * ConvenientGiftHelper, asks the view model to send the gift and dismisses; the negative button
 * only dismisses.
 */
package com.lordaren.rif.business.delegate.advert.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.lordaren.mlive.mui.hostingdialog.BaseDialogFragment
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.advert.model.ConvenientGiftInfo
import com.lordaren.rif.business.viewmodel.gift.ConvenientGiftHelper
import com.lordaren.rif.business.viewmodel.gift.GiftViewModel
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.dialog.CardFragment
import com.lordaren.rif.widget.view.GlideImageView

@DialogRouter(tag = "ConvenientGiftDialogFragment")
class ConvenientGiftDialogFragment : CardFragment() {

    /**
     * Resolved once, on first use, from the shared CommonResource and applied to the positive
     * button text.
     */
    private val themeColor by lazy {
        ResourceManager.require(CommonResource::class.java).themeColor
    }
    /**
     * These views are looked up lazily through findCardViewById, so they must only be touched
     * after createCardView has inflated the card layout.
     */
    private val titleTv by lazy { findCardViewById(R.id.rif_business_advert_convenient_gift_dialog_title_tv) as TextView }
    private val contentTv by lazy { findCardViewById(R.id.rif_business_advert_convenient_gift_dialog_msg_tv) as TextView }
    private val giftIconGv by lazy { findCardViewById(R.id.rif_business_advert_convenient_gift_dialog_icon_gv) as GlideImageView }
    private val positiveBtnTv by lazy { findCardViewById(R.id.rif_business_advert_convenient_gift_dialog_positive_tv) as TextView }
    private val negativeBtnTv: TextView? by lazy { findCardViewById(R.id.rif_business_advert_convenient_gift_dialog_negative_tv) as TextView }
    /**
     * Resolved on first click, through the parent fragment; a parent that is null or not a
     * LiveRoomFragment fails the is-check and throws IllegalArgumentException.
     */
    private val vmGift by lazy {
        getParentFragment().let {
            if (it is LiveRoomFragment) {
                ViewModelFactory.get(GiftViewModel::class.java, it, it)
            } else throw IllegalArgumentException("Fragment $it is not an instance of LiveRoomFragment")
        }
    }

    /**
     * Runs on every emission; the click listeners are replaced each time, so a click always acts
     * on the most recently received info.
     */
    private fun updateDetailDialogInfo(detailDialogInfo: ConvenientGiftInfo) {
        Logger.debug(TAG, "[updateDetailDialogInfo]")
        titleTv.text = detailDialogInfo.title
        contentTv.text = detailDialogInfo.content
        giftIconGv.load(detailDialogInfo.giftIconUrl)

        positiveBtnTv.setTextColor(themeColor)
        positiveBtnTv.setOnClickListener {
            // The gift id is saved before the send call and dismiss comes last, so the dialog
            // closes only after both steps have run.
            ConvenientGiftHelper.saveBottomGiftId(detailDialogInfo.giftID)
            vmGift.sendConvenientGift(detailDialogInfo, 2)
            dismiss()
        }
        negativeBtnTv?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Configures the hosting dialog with no title bar, centred gravity, a transparent background
     * and no dimming of the screen behind it.
     */
    override fun createBuilder(context: Context): BaseDialogFragment.Builder {
        return BaseDialogFragment.Builder().apply {
            setStyle2(DialogFragment.STYLE_NO_TITLE)
            setTheme(com.lordaren.rif.widget.R.style.MLiveBottomSheetStyle)
            setGravity(Gravity.CENTER)
            setBackgroundColor(Color.TRANSPARENT)
            setDimBehind(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ret = super.onCreateView(inflater, container, savedInstanceState)
        // Runs after super.onCreateView so that the base class has already set up containerLayout.
        containerLayout.setBackgroundColor(Color.TRANSPARENT)
        return ret
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the fragment's own lifecycle, so updates stop reaching the dialog once the
        // fragment is destroyed.
        vmGift.openCGiDialogReceived.observe(this, openGiftObserver)
    }

    private val openGiftObserver = Observer<ConvenientGiftInfo> {
        Logger.info(TAG, "[openConvenientGiftDialogObserver]")
        updateDetailDialogInfo(it)
    }

    /**
     * With a non-null root, inflate attaches the layout to container and returns container, which
     * is where findCardViewById later finds the views.
     */
    override fun createCardView(inflater: LayoutInflater, container: ViewGroup): View? {
        return inflater.inflate(R.layout.rif_business_advert_convenient_gift_dialog_layout, container)
    }

    private companion object {

        private const val TAG = "ConvenientGiftDialogFragment"
    }
}
