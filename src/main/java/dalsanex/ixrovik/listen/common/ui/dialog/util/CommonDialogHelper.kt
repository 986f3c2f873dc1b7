package dalsanex.ixrovik.listen.common.ui.dialog.util

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.lib.hippy.ui.activity.HippyDialogActivity
import dalsanex.ixrovik.listen.common.ui.dialog.model.CommonDialogInfo
import dalsanex.ixrovik.listen.common.ui.dialog.model.TrafficDeliveryDialogInfo

/**
 * The server's popups: each is a Hippy page (its template) shown in [HippyDialogActivity]. The
 * popups shown are recorded on the device (id and time), and the server is told of them when it
 * picks the next one.
 */
object CommonDialogHelper {
    private const val PREFS = "common_dialog"
    private const val KEY_RECORDS = "records"

    /** The Hippy page that shows a traffic link's book or song with its play button. */
    private const val RESOURCE_POPUP_PAGE = "trafficDeliveryPlay"

    private fun prefs() = AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The records, "id:time" each, oldest first. */
    private fun records(): List<String> =
        prefs().getString(KEY_RECORDS, null)?.split(",")?.filter { it.contains(':') }.orEmpty()

    @JvmStatic
    fun isRecordEmpty(): Boolean = records().isEmpty()

    /** The ids of the popups shown, comma-separated. */
    @JvmStatic
    fun getRecordIds(): String = records().joinToString(",") { it.substringBefore(':') }

    /** The times (ms) the popups were shown, comma-separated in the order of [getRecordIds]. */
    @JvmStatic
    fun getRecordTimes(): String = records().joinToString(",") { it.substringAfter(':') }

    private fun addRecord(popupId: Long) {
        val kept = records().filter { it.substringBefore(':') != popupId.toString() }
        prefs().edit().putString(KEY_RECORDS, (kept + "$popupId:${System.currentTimeMillis()}").joinToString(",")).apply()
    }

    /** The template's address to load, or null when the popup names none. */
    @JvmStatic
    fun resolveTemplateUrl(templateUrl: String?): String? = templateUrl?.trim()?.takeIf { it.isNotEmpty() }

    /** Shows the popup's template with the popup as its data, and records it as shown. */
    @JvmStatic
    fun showHippyDialog(info: CommonDialogInfo, templateUrl: String, extras: Bundle?) {
        val data = Bundle(extras ?: Bundle())
        data.putString("data", GsonUtils.toJson(info))
        data.putLong("popupId", info.popupId)
        addRecord(info.popupId)
        HippyDialogActivity.start(ActivityStack.getTopActivity() ?: AppContextHolder.getContext(), templateUrl, data)
    }

    /**
     * Asks the popup server for the popup of the player page (its link names the page and the
     * resource's [publishType]) and shows it when there is one.
     */
    @JvmStatic
    fun showPlayerPageDialog(activity: android.app.Activity, publishType: Int) {
        val ids = getRecordIds()
        val times = getRecordTimes()
        Thread {
            val info = server.PopupServerApi.requestCommonDialog(ids, times, "player?publish_type=$publishType", null)
            val template = resolveTemplateUrl(info?.templateUrl) ?: return@Thread
            activity.runOnUiThread {
                if (!activity.isFinishing) showHippyDialog(info!!, template, null)
            }
        }.start()
    }

    /** Shows the book or song a traffic link brings ([detail], as JSON), to be played from there. */
    @JvmStatic
    fun showResourcePopup(fragmentManager: FragmentManager, info: TrafficDeliveryDialogInfo, detail: String) {
        val data = Bundle()
        data.putString("data", detail)
        data.putString("schema", info.schema)
        data.putString("materialType", info.materialType)
        data.putInt("activeUserType", info.activeUserType)
        HippyDialogActivity.start(ActivityStack.getTopActivity() ?: AppContextHolder.getContext(), RESOURCE_POPUP_PAGE, data)
    }
}
