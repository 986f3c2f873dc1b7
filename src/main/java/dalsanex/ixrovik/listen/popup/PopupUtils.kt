/*
 * Decides whether a queued popup task may be shown, and builds the data reported after a popup is
 * displayed. canShowPopup first rejects null and expired tasks through isPopupExpired, then splits
 * on PopupBizType.isLocalPopup. Local types go to isLocalPopupDataValid, which runs its device
 * checks on the IO dispatcher. Server types must carry a CommonDialogInfo with usable content.
 * buildReportJson turns display records into one JSON array string with one object per record, and
 * small helpers find a FragmentManager and keep a popup uuid in a Bundle under a single shared
 * key.
 */
package dalsanex.ixrovik.listen.popup

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import dalsanex.ixrovik.baseutil.utils.ApplicationProvider
import dalsanex.ixrovik.baseutil.utils.NetworkUtils
import dalsanex.ixrovik.baseutil.utils.StringUtils
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.account.utils.PushNoticeHelper
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.common.DatabaseHelper
import dalsanex.ixrovik.listen.common.ui.dialog.model.CommonDialogInfo
import dalsanex.ixrovik.listen.common.ui.dialog.util.CommonDialogHelper
import dalsanex.ixrovik.listen.mediaplayer.utils.PlayQualityHelper
import dalsanex.ixrovik.listen.popup.model.PopupBizType
import dalsanex.ixrovik.listen.popup.model.PopupDisplayData
import dalsanex.ixrovik.listen.usercenter.server.UserCenterServer
import dalsanex.ixrovik.listen.youngmode.util.YoungModeManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import player.PlayerHolder

import preference.PreferenceStore

import org.json.JSONArray
import org.json.JSONObject

object PopupUtils {

    // 获取 FragmentManager
    fun findFragmentManager(context: Context?, frag: Fragment?): FragmentManager? {
        // A fragment's child manager is used only once the fragment is added; otherwise an
        // activity context gives its support manager, and any other context gives null.
        return when {
            frag != null && frag.isAdded -> frag.childFragmentManager
            context is FragmentActivity -> context.supportFragmentManager
            else -> null
        }
    }

    // 校验弹窗是否过期
    fun isPopupExpired(popup: PopupTask): Boolean {
        val config = popup.config
        // Medal popups are checked before the local rule even though MEDAL_POPUP is a local type,
        // so a medal task with null data counts as expired instead of never expiring.
        if (config?.bizType == PopupBizType.MEDAL_POPUP) {
            return popup.data == null
        }
        // 本地弹窗不过期
        if (PopupBizType.isLocalPopup(config?.bizType)) {
            return false
        }
        // 服务器弹窗才校验过期时间
        val now = System.currentTimeMillis()
        // If data is not a CommonDialogInfo, expireTime falls back to 0, which is always before
        // now, so the popup is expired; e.g. expireTime 1000 with now 2000 also gives expired.
        val popupCommonInfo = popup.data as? CommonDialogInfo
        val expireTime = popupCommonInfo?.expireTime ?: 0L
        return expireTime < now

    }

    /**
     * 检查是否可以显示弹窗
     * @param popup 待检查的弹窗
     * @return 是否可以显示
     */
    suspend fun canShowPopup(popup: PopupTask?): Boolean {
        if (popup == null) return false
        // Expiry is checked first, so a medal task with null data stops here before any content
        // check.
        if (isPopupExpired(popup)) return false
        val config = popup.config
        if (PopupBizType.isLocalPopup(config?.bizType)) {
            return isLocalPopupDataValid(popup)
        } else {
            // 服务器弹窗
            val popupCommonInfo = popup.data as? CommonDialogInfo
            if (popupCommonInfo == null) return false


            // Template dialogs need a non-empty templateUrl containing "pageName", while other
            // server dialogs need non-empty popupWindows content.
            return if (CommonDialogHelper.isTemplateDialog(popupCommonInfo)) {
                StringUtils.isNotEmpty(popupCommonInfo.templateUrl) && popupCommonInfo.templateUrl.contains("pageName")
            } else {
                StringUtils.isNotEmpty(popupCommonInfo.popupWindows)
            }
        }
    }

    // 构建上报 JSON 数据
    fun buildReportJson(reportDataList: List<PopupDisplayData>): String {
        val array = JSONArray()
        reportDataList.forEach { displayData ->
            array.put(buildDisplayReportItem(displayData))
        }
        return array.toString()
    }

    /**
     * Each item holds the popup id, its point, a fixed event value of 1 and the display success
     * time converted to a long.
     */
    fun buildDisplayReportItem(displayData: PopupDisplayData): JSONObject {
        return JSONObject().apply {
            put("popupId", displayData.popupId)
            put("point", displayData.popupPoint)
            put("event", 1)
            put("eventTime", displayData.displaySuccessTime.toLong())
        }
    }


    fun getPopupUuid(extras: Bundle?): String? {
        return extras?.getString("popup_uuid")
    }


    /**
     * Nothing is written when either argument is null, so a later getPopupUuid on that bundle
     * returns null unless the key was set elsewhere.
     */
    fun putPopupUuid(extras: Bundle?, uuid: String?) {
        if (uuid != null && extras != null) {
            extras.putString("popup_uuid", uuid)
        }
    }

    /**
     * Gives "null" for null, otherwise the simple class name plus the hex hashCode, e.g. hashCode
     * 255 gives "Name@ff".
     */
    fun Any?.toIdentityString(): String {
        if (this == null) return "null"
        return "${this::class.java.simpleName}@${Integer.toHexString(this.hashCode())}"
    }


    /**
     * Types without a branch here, including MEDAL_POPUP, return true, so a medal popup depends
     * only on the expiry check.
     */
    suspend fun isLocalPopupDataValid(popup: PopupTask): Boolean = withContext(Dispatchers.IO) {
        when (popup.config?.bizType) {
            PopupBizType.YOUNG_MODE_POPUP -> {
                // The young mode guide passes only when no counter row exists for the current user
                // id, or the row's userId is -1, and YoungModeManager also allows the guide.
                val userInfo = DatabaseHelper.getInstance().queryYoungModeWindowCounter(AccountManager.getUserId())
                (userInfo == null || userInfo.userId == -1L) && YoungModeManager.shouldShowYoungModeGuide()
            }

            PopupBizType.PUSH_NOTIFICATION_POPUP -> PushNoticeHelper.shouldShowPushPopup(ApplicationProvider.provide())

            PopupBizType.PLAYER_EFFECT_GUIDE_DIALOG -> {
                val networkConnected = NetworkUtils.isNetworkConnected()
                val showPlayerQualityGuideDialog =
                    PreferenceStore.getBoolean("show_player_quality_guide_dialog", true)
                val isLocalQualitySelect = PlayQualityHelper.isQualitySelected()
                // A missing player, a missing current item, or item data that is not a
                // ResourceChapterItem ends the whole block with false through the labelled return.
                val currentPlayer =
                    PlayerHolder.getInstance().getPlayerController()
                        ?: return@withContext false
                val musicItem =
                    currentPlayer.getCurrentMusicItem() ?: return@withContext false
                val resourceChapterItem = if (musicItem.data is ResourceChapterItem) {
                    musicItem.data as ResourceChapterItem
                } else return@withContext false
                val isPaid = UserCenterServer.isChapterPaid(resourceChapterItem)
                // All five must hold: network connected, preference flag set, no local quality
                // chosen, hqMedias equal to 1, and the chapter not paid.
                networkConnected &&
                        showPlayerQualityGuideDialog &&
                        !isLocalQualitySelect &&
                        (resourceChapterItem.hqMedias == 1) &&
                        !isPaid
            }


            else -> true
        }
    }


}
