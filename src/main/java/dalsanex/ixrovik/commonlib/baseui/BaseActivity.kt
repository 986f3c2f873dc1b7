package dalsanex.ixrovik.commonlib.baseui

import androidx.appcompat.app.AppCompatActivity
import exposure.ExposureReporter

/** Base of the app's activities. */
open class BaseActivity : AppCompatActivity() {

    /** The page type's report id of this page, set by the page before [pageDtReport]. */
    @JvmField
    var pagePT: String? = null

    /** Reports this page as shown under its page type's report id. */
    fun pageDtReport() {
        ExposureReporter.getInstance().setPageReport(pagePT, getTrackId())
    }

    /** The id this page is reported under; null for a page that is not reported. */
    open fun getTrackId(): String? = null

    /** [getTrackId] under the property name pages read. */
    val trackId: String?
        @JvmName("trackIdValue") get() = getTrackId()

    /** Whether the page is held in portrait; a page that turns with the device answers false. */
    open fun isForciblyPortrait(): Boolean = true

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        if (isForciblyPortrait()) requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /** Reports the page's exposure under [trackId]. */
    fun pageDtReport(trackId: String?) {
        ExposureReporter.getInstance().report(trackId, null)
    }

    /** Whether the page opens and closes with a scale animation of [getAnimationView]. */
    open fun needScaleAnimation(): Boolean = false

    /** The view a page's open/close animation scales; null for none. */
    open fun getAnimationView(): android.view.View? = null

    /** Makes the window's container see-through while the page animates. */
    open fun setBackgroundTransparent(viewGroup: android.view.ViewGroup) {}

    /** The app came back to the foreground while this page exists. */
    open fun onAppOnForegroundEvent(event: appstate.AppForegroundEvent?) {}

    /** The page's class name, as logs and page registries name it. */
    fun getClassName(): String = javaClass.simpleName

    /** [getClassName] as a property, as part of the pages read it. */
    @get:JvmName("classNameValue")
    val className: String get() = getClassName()

    /** Reports a visit of this page under its track id when it resumes, with the page's own value. */
    fun onRecordTrack(resume: Boolean, value: Any?) {
        if (resume) {
            ExposureReporter.getInstance().report(getTrackId(), value)
        }
    }
}
