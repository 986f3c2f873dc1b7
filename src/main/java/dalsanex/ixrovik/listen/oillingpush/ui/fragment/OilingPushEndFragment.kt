/*
 * A dialog fragment that shows one earned book entry: its cover, name and date, plus a share
 * button and a close button, with exposure reports for the page and both buttons. The entry
 * travels as a Serializable argument set by the factory. onCreate sets the dialog style, then
 * onCreateView inflates viewBinding before applyFonts and bindData run, because both read it.
 */
package dalsanex.ixrovik.listen.oillingpush.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import dalsanex.ixrovik.baseutil.utils.DateUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.databinding.LayoutOilingPushEndBinding
import dalsanex.ixrovik.listen.oillingpush.model.OilingPushDialogInfo
import dalsanex.ixrovik.pro.R
import router.ActionRouter
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXDialogFragment
import report.ExposureReporter
import json.JsonSerializer
import font.FontHelper

class OilingPushEndFragment : ReportAndroidXDialogFragment() {

    companion object Factory {
        /**
         * Stores the info under the key that bindData reads back.
         */
        fun newInstance(oilingPushDialogInfo: OilingPushDialogInfo): OilingPushEndFragment = OilingPushEndFragment().apply {
            this.arguments = Bundle().apply {
                this.putSerializable("oilingPushDialogInfo", oilingPushDialogInfo)
            }
        }
    }

    /**
     * Assigned in onCreateView; applyFonts or bindData called earlier would throw.
     */
    lateinit var viewBinding: LayoutOilingPushEndBinding

    fun showWithTag(manager: FragmentManager, tag: String?) {
        // Allowing state loss lets this run after state is saved without throwing, at the cost of
        // the dialog possibly not being restored.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    fun bindData() {
        // A missing or mistyped argument returns here, leaving the views empty with no share
        // listener and no exposure reports.
        val data = arguments?.getSerializable("oilingPushDialogInfo") as? OilingPushDialogInfo ?: return
        ImageLoader.loadImage(viewBinding.coverImage, data.cover, "_326x326")
        viewBinding.nameText.text = data.entityName
        // Gives the formatted date with "获得" appended, for example "2023/05/01获得".
        viewBinding.timeText.text = DateUtil.formatTime(data.createTime, "yyyy/MM/dd") + "获得"
        viewBinding.showButton.setOnClickListener { b ->
            EventCollector.getInstance().onViewClickedBefore(b)
            ActionRouter.getInstance().build(100001)
                .withString("pageName", "pushUpBooksShare")
                .withString("targetPage", "share")
                .withString("data", JsonSerializer().toJson(data))
                .navigation()
            // Dismissed only after navigation has been requested.
            dismissAllowingStateLoss()
            EventCollector.getInstance().onViewClicked(b)
        }
        val bookInfoMap = LinkedHashMap<String, Any?>()
        bookInfoMap["lr_media_id"] = data.entityId
        // Maps entityType 2 to 1 and any other value, for example 1 or 3, to 0.
        bookInfoMap["lr_media_type"] = if (data.entityType != 2) 0 else 1
        bookInfoMap["lr_media_name"] = data.entityName
        ExposureReporter.pageReporter().setPageReport(viewBinding.root, "O3", "", bookInfoMap)
        ExposureReporter.elementReporter().reportElement(viewBinding.showButton, "show_button", null, bookInfoMap)
        // Unlike the share button, the close button is reported without the book map.
        ExposureReporter.elementReporter().reportElement(viewBinding.closeButton, "close_button", null, null)
    }

    fun applyFonts() {
        FontHelper.applyFont(context, viewBinding.labelText)
        FontHelper.applyFont(context, viewBinding.nameText)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.vip_save_money_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = LayoutOilingPushEndBinding.inflate(inflater, container, false)
        applyFonts()
        bindData()
        viewBinding.closeButton.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            dismissAllowingStateLoss()
            EventCollector.getInstance().onViewClicked(it)
        }
        val root = viewBinding.root
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root)
        return root
    }
}
