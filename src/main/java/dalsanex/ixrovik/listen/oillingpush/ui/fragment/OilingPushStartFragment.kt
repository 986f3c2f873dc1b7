/*
 * Shows the start page of an oiling push bottom sheet. It inflates the layout, styles two text
 * views and fills in the name and cover from a serialized OilingPushDialogInfo argument. It also
 * registers exposure reporting for the page and both buttons. Close dismisses the parent
 * OilingPushStartBottomSheetFragment. The recommend button looks up channel data in the
 * background, then on the main thread dismisses the parent, navigates and posts a sticky event.
 */
package dalsanex.ixrovik.listen.oillingpush.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.backgroundScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.listen.book.utils.ChannelManager
import dalsanex.ixrovik.listen.databinding.LayoutOilingPushStartBinding
import dalsanex.ixrovik.listen.oillingpush.model.OilingPushDialogInfo

import router.ActionRouter

import report.ExposureReporter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import event.RecommendChannelJumpEvent

import org.greenrobot.eventbus.EventBus

import textstyle.TextStyleHelper

class OilingPushStartFragment : BaseFragment() {
    /**
     * Assigned in onCreateView, so loadIcons and bindData may only run after inflation.
     */
    lateinit var binding: LayoutOilingPushStartBinding

    companion object {
        /**
         * A null bundle makes bindData return early, leaving the layout defaults shown.
         */
        fun newInstance(bundle: Bundle?): OilingPushStartFragment {
            val fragment = OilingPushStartFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutOilingPushStartBinding.inflate(inflater, container, false)
        loadIcons()
        bindData()
        binding.ivClose.setOnClickListener { onCloseClick(it) }
        binding.btnGoRecommend.setOnClickListener { onRecommendClick(it) }
        return binding.root
    }

    fun loadIcons() {
        TextStyleHelper.applyStyle(context, binding.tvTitle)
        TextStyleHelper.applyStyle(context, binding.tvEntityName)
    }

    fun bindData() {
        // Returns early when arguments are absent or the key holds another type, so no exposure
        // reporting is registered.
        val info = arguments?.getSerializable("oilingPushDialogInfo") as? OilingPushDialogInfo ?: return

        binding.tvEntityName.text = info.entityName
        ImageLoader.loadImage(binding.ivCover, info.cover, "_326x326")

        // The same map feeds both the page report and the recommend-button report.
        val additionalParams = mutableMapOf<String, Any?>().apply {
            put("lr_media_id", info.entityId)
            // entityType 2 maps to 1 and any other value to 0; for example, 5 gives 0.
            put("lr_media_type", if (info.entityType == 2) 1 else 0)
            put("lr_media_name", info.entityName)
        }

        ExposureReporter.pageReporter().setPageReport(
            binding.root,
            "O4",
            "",
            additionalParams,
        )

        ExposureReporter.elementReporter().reportElement(
            binding.btnGoRecommend,
            "look_go_rec_button",
            null,
            additionalParams,
        )
        ExposureReporter.elementReporter().reportElement(binding.ivClose, "close_button", null, null)
    }

    /**
     * Does nothing when the parent is not an OilingPushStartBottomSheetFragment.
     */
    private fun onCloseClick(view: View) {
        (parentFragment as? OilingPushStartBottomSheetFragment)?.dismissAllowingStateLoss()
    }

    private fun onRecommendClick(view: View) {
        backgroundScope().launchTask {
            val channelList = ChannelManager.loadChannelData()?.navList
            // Takes the first non-null item flagged as the recommend feed page; a null list or no
            // match leaves this null.
            val recommendChannel = channelList?.firstOrNull { item ->
                item?.channelInfo?.isRecommendFeedPage == true
            }

            // Dismissal and navigation run on the main dispatcher after the lookup finishes.
            withContext(Dispatchers.Main) {
                (parentFragment as? OilingPushStartBottomSheetFragment)?.dismissAllowingStateLoss()
                // With no matching channel, navigation still proceeds with id 0.
                val channelId = recommendChannel?.channelInfo?.id ?: 0L
                // Open the recommend feed channel by its id
                ActionRouter.getInstance()
                    .build(135)
                    .withLong("id", channelId).navigate()
                // Posted sticky, so a subscriber that registers later still receives it.
                EventBus.getDefault().postSticky(RecommendChannelJumpEvent())
            }
        }
    }
}
