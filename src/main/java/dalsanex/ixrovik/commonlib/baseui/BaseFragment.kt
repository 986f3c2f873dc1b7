package dalsanex.ixrovik.commonlib.baseui

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import compose.ComposeManager
import dalsanex.ixrovik.analytic.umeng.UmengAnalytics
import dalsanex.ixrovik.home.viewModel.HomePageViewModel
import exposure.ExposureReporter

/** Base of the app's fragments. */
open class BaseFragment : Fragment() {

    /** The context the page is attached to (from onAttach until onDetach). */
    @JvmField
    var context: android.content.Context? = null

    /** The page's type, name, resource and category in page and event reports. */
    @JvmField
    var pagePt: String? = null
    @JvmField
    var pagePT: String? = null
    @JvmField
    var pageResourceId: String? = null
    @JvmField
    var pageFatherTypeId: String? = null
    @JvmField
    var pageFatherTypeName: String? = null
    @JvmField
    var pageTypeId: String? = null
    @JvmField
    var pageType: String? = null
    /** Whether the page's data has been reported as ready, and whether the user sees the page. */
    @JvmField
    var pageReady = false
    @JvmField
    var userVisible = false

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onDetach() {
        super.onDetach()
        context = null
    }

    override fun onResume() {
        super.onResume()
        userVisible = true
    }

    override fun onPause() {
        userVisible = false
        super.onPause()
    }

    /** The publish type of the resources the page shows (0 books, 2 programs). */
    open fun getResourceType(): Int = arguments?.getInt("publish_type", 0) ?: 0

    /** The page the user came from, for reports. */
    open fun getPageSource(): String? = statisticsParentPageTag

    /** Marks the page as in sight with resource [id] as its object. */
    fun setResourceVisible(visible: Boolean, id: Long) = setPageVisible(visible, id.toString())

    /** Ends the page's wait state once its data has come. */
    open fun hideLoadingView() = hideProgressDialog()

    /** The page's name in logs. */
    @get:JvmName("classNameValue")
    val className: String
        get() = javaClass.simpleName

    fun getClassName(): String = className

    /** Called when the page comes to the user among the pages of its host. */
    open fun show() {}

    /** Called when the page leaves the user's sight among the pages of its host. */
    open fun hide() {}

    /** The page's id in exposure and click reports; null for a page that reports none. */
    open fun getTrackId(): String? = null

    /** The page's tag, its parent page's tag and the object it shows, for page statistics. */
    @JvmField
    var statisticsTag: String? = null
    @JvmField
    var statisticsParentPageTag: String? = null
    @JvmField
    var statisticsObjectId: String? = null

    /** The page's composes (pieces of its behaviour, such as a banner). */
    val composeManager: ComposeManager by lazy { ComposeManager(this) }

    /** The home screen's shared model, when the page is on the home screen's activity. */
    val homePageViewModel: HomePageViewModel?
        get() = activity?.let { ViewModelProvider(it)[HomePageViewModel::class.java] }

    /** Whether the page is in the user's sight, and the object (tab) it showed then. */
    private var pageVisible = false
    var pageObjectId: String? = null
        private set

    fun isPageVisible(): Boolean = pageVisible

    /** The page's name in page reports. */
    open fun getPageName(): String = className

    /** Whether the page's view is created (from onViewCreated until onDestroyView). */
    var isBaseViewCreated = false
        private set

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isBaseViewCreated = true
    }

    override fun onDestroyView() {
        isBaseViewCreated = false
        super.onDestroyView()
    }

    /** Reports a visit of this page under its track id when it resumes, with the page's own value. */
    fun onRecordTrack(resume: Boolean, value: Any?) {
        if (resume) {
            exposure.ExposureReporter.getInstance().report(getTrackId(), value)
        }
    }

    /** The page's id in the live and element reports. */
    open fun getPageId(): String = ""

    fun setPageVisible(visible: Boolean, objectId: String?) {
        pageVisible = visible
        pageObjectId = objectId
    }

    /** Reports the page as shown, under its tags and object. */
    open fun onPageShown() {
        if (pageVisible) {
            UmengAnalytics.onEvent(context, "page_shown", statisticsTag, statisticsParentPageTag, pageObjectId ?: statisticsObjectId)
        }
    }

    private var progressDialog: ProgressDialog? = null

    /** Shows a modal wait dialog with [message] over the page until [hideProgressDialog]. */
    @Suppress("DEPRECATION")
    fun showProgressDialog(message: String) {
        val dialog = progressDialog ?: ProgressDialog(requireContext()).apply { setCancelable(false) }
        progressDialog = dialog
        dialog.setMessage(message)
        dialog.show()
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /** Reports the page's view as shown under its track id. */
    fun pageDtReport(view: View) {
        ExposureReporter.getInstance().setPageReport(getTrackId(), view)
    }

    /** Reports the page as shown, with [info]'s view and parameters. */
    fun pageDtReport(info: dalsanex.ixrovik.commonlib.report.CommonlibTmeReportInfo) {
        ExposureReporter.getInstance().setPageReport(getTrackId(), info.any, info.paramMap)
    }

    companion object {
        /** The arguments of a page opened from entry [eid]. */
        @JvmStatic
        fun createArguments(eid: Int): Bundle = Bundle().apply { putInt("eid", eid) }

        /** The arguments of a page that shows resources of one publish type. */
        @JvmStatic
        fun buildArgumentsUsePublishType(publishType: Int): Bundle =
            Bundle().apply { putInt("publish_type", publishType) }
    }
}
