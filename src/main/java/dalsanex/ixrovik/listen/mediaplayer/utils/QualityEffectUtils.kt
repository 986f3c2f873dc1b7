package dalsanex.ixrovik.listen.mediaplayer.utils

import android.app.Dialog
import android.content.Context
import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.listen.account.ui.fragment.DeviceLimitDialogFragment
import dalsanex.ixrovik.listen.book.data.ListenEntityPath
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.book.utils.PlayUrlExtraProvider
import dalsanex.ixrovik.listen.mediaplayer.PlayerEffectManager
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.FlowConsumeDialogFragment
import dalsanex.ixrovik.listen.book.detail.svip.SvipCacheHelper
import dalsanex.ixrovik.listen.book.detail.svip.SvipPurchaseHelper
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import json.JsonSerializer
import router.ActionRouter
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogConfig
import logging.LogFactory
import player.PlayerManager
import sp.SpHelper
import time.ServerTime
import scene.LoginSceneTracker

/**
 * 音质音效操作的通用工具类，用于处理确认、购买、鉴权、会员处理等逻辑
 */
object QualityEffectUtils {

    /**
     * What the mobile-data confirm dialog of a downloaded chapter shows (the switch's name and its
     * size a chapter) and what a confirmation applies; [onConfirmConsumption] gets the scope the
     * user chose (this chapter or the whole album).
     */
    data class FlowConsumeDialogConfig(
        val actionName: String,
        val sizeText: String,
        val quality: Int,
        val effect: Int,
        val chapterItem: ResourceChapterItem?,
        val clickType: Int,
        val qualityEffectItem: QualityEffectItem,
        val onConfirmConsumption: (QualityEffectConfigManager.ConfigStoreScope) -> Unit,
    )

    /** The "switching" toast shown while a switch is authorised; every outcome dismisses it. */
    var toast: Dialog? = null

    /** The path a server authorisation answered, under "parentType-parentId-chapterId", used once. */
    private val entityPathCache = ConcurrentHashMap<String, DataResult<ListenEntityPath>>()

    fun getEntityPathCache(): ConcurrentHashMap<String, DataResult<ListenEntityPath>> = entityPathCache

    fun dismissToast() {
        try {
            if (toast?.isShowing == true) {
                toast?.dismiss()
            }
        } catch (e: Exception) {
            // The window may already be gone with its activity.
        } finally {
            toast = null
        }
    }

    /** Whether the item plays from a download (its "isDownloaded" extra). */
    fun isItemDownloaded(item: MusicItem<*>?): Boolean {
        if (item == null) return false
        return item.extraMap["isDownloaded"] as? Boolean == true
    }

    /** The selection kept as JSON under "selected_effect_item", or null. */
    fun getSelectedEffectItem(): QualityEffectItem? {
        val json = SpHelper.getString("selected_effect_item", "")
        return JsonSerializer().fromJson(json, QualityEffectItem::class.java)
    }

    /** The quality a download was recorded in, else the quality setting. */
    fun getRecordQualityType(musicItem: MusicItem<*>?): Int =
        musicItem?.extraMap?.get("recordQualityType") as? Int ?: PlayerEffectManager.getCurrentQuality()

    /**
     * The name of what the playing item plays in: first whether it is a quality (true) or an
     * effect (false), then its name ("" when nothing plays).
     */
    fun getPlayingEffectOrQualityName(): Pair<Boolean, String> {
        val currentPlayingItem = PlayingChapterHolder.getCurrentMusicItem() ?: return Pair(false, "")
        if (isItemDownloaded(currentPlayingItem)) {
            val chapterItem = currentPlayingItem.data as? ResourceChapterItem
            if (chapterItem != null) {
                if (QualityEffectConfigManager.getChapterScope(chapterItem) != QualityEffectConfigManager.ConfigStoreScope.NONE) {
                    val effectItem = getSelectedEffectItem()
                    if (effectItem != null && effectItem.type != 0) {
                        return Pair(false, QualityEffectItem.getEffectNameByType(QualityEffectConfigManager.getChapterEffectType(chapterItem)))
                    }
                    val qualityType = QualityEffectConfigManager.getChapterQualityType(chapterItem)
                    return Pair(true, QualityEffectItem.getQualityNameByType(qualityType ?: getRecordQualityType(currentPlayingItem)))
                }
                if (currentPlayingItem.extraMap["needQualityDegrade"] as? Boolean == true) {
                    return Pair(true, QualityEffectItem.getQualityNameByType(currentPlayingItem.extraMap["quality"] as? Int))
                }
                return Pair(true, QualityEffectItem.getQualityNameByType(currentPlayingItem.extraMap["recordQualityType"] as? Int))
            }
        }
        val effect = currentPlayingItem.extraMap["effect"] as? Int
        val usingSdk = currentPlayingItem.extraMap["dependencyUsingSdk"] as? Boolean == true
        return when {
            usingSdk -> getPlayingEffectName()
            effect == null || effect != 0 -> Pair(false, QualityEffectItem.getEffectNameByType(effect))
            else -> Pair(true, QualityEffectItem.getQualityNameByType(currentPlayingItem.extraMap["quality"] as? Int))
        }
    }

    /** The name of the effect the sound SDK applies to the playing item. */
    fun getPlayingEffectName(): Pair<Boolean, String> {
        val currentPlayingItem = PlayingChapterHolder.getCurrentMusicItem()
        if (isItemDownloaded(currentPlayingItem)) {
            val chapterItem = currentPlayingItem?.data as? ResourceChapterItem
            if (chapterItem == null || QualityEffectConfigManager.getChapterScope(chapterItem) == QualityEffectConfigManager.ConfigStoreScope.NONE) {
                return Pair(false, "")
            }
        }
        return Pair(false, QualityEffectItem.getEffectNameByType(getSelectedEffectItem()?.type))
    }

    /**
     * The chosen quality or effect was authorised by the server; with [useImmediate] the new path
     * is requested at once, else the playing item is marked with the user's choice and the next
     * path request ([requestPlayUrl]) takes the authorised path from [getEntityPathCache]. A
     * switch kept while the user paid for membership ([PendingQualityEffectManager]) comes with
     * [isEffect] and [isAutoCheck] and is applied at once.
     */
    fun replaceQualityEffectUrl(
        useImmediate: Boolean = true,
        context: Context,
        qualityEffectItem: QualityEffectItem,
        cancel: Boolean = false,
        isEffect: Boolean = qualityEffectItem.moduleStyle == 1002,
        isAutoCheck: Boolean = false,
    ) {
        LogFactory.getLogger(LogConfig.LISTEN).d(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectUtils.replaceQualityEffectUrl]:useImmediate=$useImmediate,cancel=$cancel,isEffect=$isEffect,isAutoCheck=$isAutoCheck"
        )
        val clickType = if (!cancel) 1 else 0
        val controller = PlayerManager.getInstance().getPlayerController()
        val currentPlayingItem = controller?.getCurrentMusicItem()
        val chapterItem = currentPlayingItem?.data as? ResourceChapterItem
        if (useImmediate && controller != null && currentPlayingItem != null && chapterItem != null) {
            requestPlayUrl(currentPlayingItem, chapterItem, clickType, qualityEffectItem, context, controller)
            return
        }
        currentPlayingItem?.extraMap?.let { extra ->
            extra["quality_effect_is_user_click"] = true
            extra["quality_effect_use_click_type"] = clickType
            extra["quality_effect_click_item"] = qualityEffectItem
            extra["dependencyUsingSdk"] = qualityEffectItem.isSleepEffect || qualityEffectItem.isSdkEffect
        }
        dismissToast()
    }

    /** A switch the user's membership has run out for: the members' panel opens for the playing resource. */
    fun runVipExpiredState() {
        val chapterItem = PlayingChapterHolder.getCurrentChapterItem() ?: return
        val quality = PlayerEffectManager.getCurrentQuality()
        val effect = getSelectedEffectItem()?.type ?: 0
        ActionRouter.getInstance()
            .build(100001)
            .withString("pageType", "dialog")
            .withString("pageName", "popupVipPanel")
            .withString("entityCover", chapterItem.cover)
            .withInt("entityType", if (chapterItem.parentType == 2) 2 else 1)
            .withLong("entityId", chapterItem.parentId)
            .withInt("qualityType", quality)
            .withInt("effectType", effect)
            .navigation()
    }

    /** A switch for super members only: the super members' purchase panel for the playing resource. */
    fun purchaseSvipForChapter() {
        val chapterItem = PlayingChapterHolder.getCurrentChapterItem() ?: return
        SvipPurchaseHelper.openSvipPurchasePanel(
            SvipCacheHelper.getResExclusiveJson(chapterItem.parentId, chapterItem.parentType),
            null,
            chapterItem
        )
    }

    /** The album is held back by the free-listening limit: the user is told the free time is used up. */
    fun openGlobalFreeForAlbum() {
        GlobalFreeUtils.showRetainDialog(ActivityStack.getTopActivity(), true, 1)
    }

    fun openGlobalFreeDialog() {
        GlobalFreeUtils.showRetainDialog(ActivityStack.getTopActivity(), true, 0)
    }

    /** The server's message, else [defaultMsg]; offline the network error. */
    fun runAuthErrorToast(msg: String?, defaultMsg: String) {
        if (NetWorkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(if (StringUtil.isNotEmpty(msg)) msg else defaultMsg)
        } else {
            ToastUtil.showToast(AppContextHolder.getAppContext().getString(R.string.network_error))
        }
    }

    /** Keeps the authorised path for the chapter and plays it anew, so that it asks for that path. */
    fun runCacheAndStop(cacheKey: String, playerController: PlayerController, result: DataResult<ListenEntityPath>) {
        entityPathCache.clear()
        entityPathCache[cacheKey] = result
        playerController.stop()
        playerController.resume()
        SpHelper.putBoolean("show_player_quality_guide_dialog", false)
    }

    /** "高品音质" or "助眠音效": the switch's name as the confirm dialog shows it. */
    fun runEffectOrQualityName(item: QualityEffectItem): String =
        if (item.moduleStyle == 1002) "${QualityEffectItem.getEffectNameByType(item.type)}\u97f3\u6548"
        else "${QualityEffectItem.getQualityNameByType(item.type)}\u97f3\u8d28"

    /** "(约0.1M/章节)": the size a chapter takes in the chosen quality, at least 0.1 MB. */
    fun runBuildFlowSizeText(item: QualityEffectItem): String {
        val megabytes = item.size / 1024.0 / 1024.0
        val size = if (megabytes <= 0.1) "0.1M" else String.format("%.1fM", megabytes)
        return "(\u7ea6$size/\u7ae0\u8282)"
    }

    /**
     * Asks before a downloaded chapter switches on mobile data: for all its album's chapters or
     * this one; a cancel (clickType 0) applies to the album without asking.
     */
    fun runFlowConsumeDialog(fragmentActivity: FragmentActivity, context: Context, config: FlowConsumeDialogConfig) {
        if (config.clickType == 0) {
            config.onConfirmConsumption(QualityEffectConfigManager.ConfigStoreScope.ALBUM)
            return
        }
        val dialog = FlowConsumeDialogFragment.newInstance(config.actionName, config.sizeText)
        dialog.setOnConfirmAllListener { config.onConfirmConsumption(QualityEffectConfigManager.ConfigStoreScope.ALBUM) }
        dialog.setOnConfirmOneListener { config.onConfirmConsumption(QualityEffectConfigManager.ConfigStoreScope.CHAPTER) }
        dialog.setOnCloseListener { dismissToast() }
        dismissToast()
        dialog.showIfNotShown(fragmentActivity.supportFragmentManager)
    }

    /**
     * Requests a playback path for the chosen quality or effect. A result cached by
     * serverQualityAuth for the same chapter is preferred over a network call. Server status codes
     * are then mapped to dialogs, toasts or a switch of playback.
     */
    fun requestPlayUrl(
        currentPlayItem: MusicItem<*>,
        chapterItem: ResourceChapterItem,
        clickType: Int,
        qualityEffectItem: QualityEffectItem,
        context: Context,
        playController: PlayerController
    ) {
        // The request runs on IO, and all UI work is switched to Main afterwards.
        CoroutineScope(Dispatchers.IO).launch {
            // These entries are written before getQualityAndEffect receives the item, on the IO
            // thread and ahead of the request.
            currentPlayItem.extraMap["quality_effect_is_user_click"] = true
            currentPlayItem.extraMap["quality_effect_use_click_type"] = clickType
            currentPlayItem.extraMap["quality_effect_click_item"] = qualityEffectItem

            val pair = PlayerEffectManager.getQualityAndEffect(currentPlayItem)
            val quality = pair.first
            val effect = pair.second
            val extra = PlayUrlExtraProvider.getExtra()
            val costInfo = FreeGlobalManager.getCostInfo()

            // The chapter is identified by parent type, parent id and chapter id joined with "-".
            val key = "${chapterItem.parentType}-${chapterItem.parentId}-${chapterItem.chapterId}"
            // 优先使用鉴权时缓存的结果，用过即清空
            val cachedResult = QualityEffectUtils.getEntityPathCache()[key]
                    as DataResult<ListenEntityPath>?

            val result = if (cachedResult == null) {
                ServerInterfaceManager.requestListenEntityPath(
                    chapterItem, 0, quality, effect, costInfo, extra
                )
            } else {
                // The cache is cleared completely after a single hit, so a stored authorization
                // result is reused at most once and never for a later request.
                QualityEffectUtils.getEntityPathCache().clear()
                cachedResult
            }
            // Logging and every dialog or toast below run on the main thread.
            withContext(Dispatchers.Main) {
                LogFactory.getLogger(LogConfig.LISTEN)
                    .d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectUtils.performPlayUrlRequest]:获取播放地址，result=${
                            JsonSerializer().toJson(result)
                        }"
                    )
                // Each branch ends with dismissToast, so every outcome clears the toast. A null
                // result matches no status and reaches else, where the message passed is null and
                // the fallback string is used.
                when {
                    result?.status == 25 -> {
                        QualityEffectUtils.openGlobalFreeDialog()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 28 -> {
                        ToastUtil.showToast(
                            AppContextHolder.getAppContext().getString(R.string.no_target_effect)
                        )
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 31 -> {
                        QualityEffectUtils.dismissToast()
                        DeviceLimitDialogFragment.pauseAndShowDialog(ServerTime.isVip())
                    }

                    // Statuses 27 and 34 are handled the same way. The clicked item is cached as
                    // pending before the VIP flow starts.
                    result?.status == 27 -> {
                        PendingQualityEffectManager.cachePendingEffect(qualityEffectItem)
                        QualityEffectUtils.runVipExpiredState()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 33 -> {
                        PendingQualityEffectManager.cachePendingEffect(qualityEffectItem)
                        QualityEffectUtils.purchaseSvipForChapter()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 34 -> {
                        PendingQualityEffectManager.cachePendingEffect(qualityEffectItem)
                        QualityEffectUtils.runVipExpiredState()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 35 -> {
                        QualityEffectUtils.runAuthErrorToast(
                            result?.msg,
                            AppContextHolder.getAppContext().getString(R.string.get_listen_path_error)
                        )
                        QualityEffectUtils.dismissToast()
                    }

                    // Success needs both status 0 and a non-empty path. Status 0 with an empty
                    // path falls through to the generic error toast in the else branch.
                    result?.status == 0
                            && StringUtil.isNotEmpty(result?.data?.getPath()) -> {
                        val activity = ActivityStack.getTopActivity()

                        // Only a downloaded item shown over a FragmentActivity gets the
                        // confirmation dialog. The switch then happens only inside
                        // onConfirmConsumption, so dismissing the dialog leaves playback
                        // unchanged. A downloaded item over any other activity switches without
                        // asking.
                        if (QualityEffectUtils.isItemDownloaded(currentPlayItem)
                            && activity is FragmentActivity
                        ) {
                            QualityEffectUtils.runFlowConsumeDialog(
                                fragmentActivity = activity,
                                context = context,
                                config = FlowConsumeDialogConfig(
                                    actionName = QualityEffectUtils.runEffectOrQualityName(qualityEffectItem),
                                    sizeText = QualityEffectUtils.runBuildFlowSizeText(qualityEffectItem),
                                    quality = quality,
                                    effect = effect,
                                    chapterItem = chapterItem,
                                    clickType = clickType,
                                    qualityEffectItem = qualityEffectItem,
                                    onConfirmConsumption = { scope ->
                                        QualityEffectConfigManager.storeScope(
                                            chapterItem, scope, true, quality, effect
                                        )
                                        QualityEffectUtils.runCacheAndStop(
                                            key, playController, result
                                        )
                                    }
                                )
                            )
                        } else {
                            QualityEffectUtils.runCacheAndStop(
                                key, playController, result
                            )
                        }
                    }

                    result?.status == 26 -> {
                        QualityEffectUtils.openGlobalFreeForAlbum()
                        QualityEffectUtils.dismissToast()
                    }

                    else -> {
                        QualityEffectUtils.runAuthErrorToast(
                            result?.msg,
                            AppContextHolder.getAppContext().getString(R.string.get_listen_path_error)
                        )
                        QualityEffectUtils.dismissToast()
                    }

                }

            }
        }
    }

    /**
     * Authorizes the chosen quality or effect against the server. On success it caches the result
     * under the chapter key for requestPlayUrl and applies the change without taking effect
     * immediately.
     */
    fun serverQualityAuth(
        currentPlayItem: MusicItem<*>,
        chapterItem: ResourceChapterItem,
        qualityEffectItem: QualityEffectItem,
        context: Context,
        cancel: Boolean
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            currentPlayItem.extraMap["quality_effect_is_user_click"] = true
            // The click type is always 1 here, unlike requestPlayUrl, which takes it from the
            // caller.
            currentPlayItem.extraMap["quality_effect_use_click_type"] = 1
            currentPlayItem.extraMap["quality_effect_click_item"] = qualityEffectItem

            val pair = PlayerEffectManager.getQualityAndEffect(currentPlayItem)
            val quality = pair.first
            val effect = pair.second
            val extra = PlayUrlExtraProvider.getExtra()
            val costInfo = FreeGlobalManager.getCostInfo()

            val result = ServerInterfaceManager.requestListenEntityPath(
                chapterItem, 0, quality, effect, costInfo, extra
            )

            withContext(Dispatchers.Main) {
                LogFactory.getLogger(LogConfig.LISTEN)
                    .d(
                        "LrLog_Quality_Effect_Trace",
                        "[QualityEffectUtils.serverQualityAuth]:获取播放地址，result=${
                            JsonSerializer().toJson(result)
                        }"
                    )

                when {
                    result?.status == 25 -> {
                        QualityEffectUtils.openGlobalFreeDialog()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 28 -> {
                        ToastUtil.showToast(AppContextHolder.getAppContext().getString(R.string.no_target_effect))
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 27 -> {
                        PendingQualityEffectManager.cachePendingEffect(qualityEffectItem)
                        QualityEffectUtils.runVipExpiredState()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 33 -> {
                        PendingQualityEffectManager.cachePendingEffect(qualityEffectItem)
                        QualityEffectUtils.purchaseSvipForChapter()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 34 -> {
                        PendingQualityEffectManager.cachePendingEffect(qualityEffectItem)
                        QualityEffectUtils.runVipExpiredState()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 35 -> {
                        QualityEffectUtils.runAuthErrorToast(
                            result.msg,
                            AppContextHolder.getAppContext().getString(R.string.get_listen_path_error)
                        )
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 0
                            && StringUtil.isNotEmpty(result.data?.getPath()) -> {
                        // The item is updated from the authorized result before
                        // replaceQualityEffectUrl runs with useImmediate = false.
                        currentPlayItem.extraMap["quality"] = result.data.getQuality()
                        currentPlayItem.extraMap["effect"] = result.data.getEffect()
                        currentPlayItem.extraMap["eKey"] = result.data.getEkey()
                        currentPlayItem.extraMap["bitrate"] = result.data.getBitrate()
                        currentPlayItem.extraMap["dependencyUsingSdk"] =
                            result.data.dependencyUsingSdk()
                        // 缓存鉴权结果，供随后的播放地址请求复用
                        QualityEffectUtils.getEntityPathCache().clear()
                        // This key format must stay identical to the one in requestPlayUrl, or the
                        // cached result is never found. For example, parentType 0, parentId 123
                        // and chapterId 456 give "0-123-456". Clearing first means the cache holds
                        // at most one entry.
                        val key = "${chapterItem.parentType}-${chapterItem.parentId}-${chapterItem.chapterId}"
                        QualityEffectUtils.getEntityPathCache()[key] = result

                        QualityEffectUtils.replaceQualityEffectUrl(
                            useImmediate = false,
                            context = context,
                            qualityEffectItem = qualityEffectItem,
                            cancel = cancel
                        )
                    }

                    result?.status == 26 -> {
                        QualityEffectUtils.openGlobalFreeForAlbum()
                        QualityEffectUtils.dismissToast()
                    }

                    result?.status == 31 -> {
                        DeviceLimitDialogFragment.pauseAndShowDialog(ServerTime.isVip())
                        QualityEffectUtils.dismissToast()
                    }

                    else -> {
                        QualityEffectUtils.runAuthErrorToast(
                            result?.msg,
                            AppContextHolder.getAppContext().getString(R.string.get_listen_path_error)
                        )
                        QualityEffectUtils.dismissToast()
                    }

                }

            }
        }
    }

    /**
     * Drops the chosen sound effect, as the panel's clearSelectedEffect does without its rows:
     * the kept selection is emptied and the album or chapter config cleared.
     */
    fun resetEffect(needReplaceUrl: Boolean, musicItem: MusicItem<*>?) {
        SpHelper.putString("selected_effect_item", "")
        QualityEffectConfigManager.clearAllConfigs()
        LogFactory.getLogger(LogConfig.DEFAULT).d(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectUtils.resetEffect]:needReplaceUrl=$needReplaceUrl,item=${musicItem != null}"
        )
    }

    /** The sound panel's list reaches this object through this handle. */
    val instance: QualityEffectUtils get() = this

    /** Whether the playing chapter keeps an effect of its own (its album or chapter config). */
    fun isChapterHasCacheUsingEffect(musicItem: MusicItem<*>?): Boolean {
        val chapterItem = musicItem?.data as? ResourceChapterItem ?: return false
        return QualityEffectConfigManager.getChapterScope(chapterItem) != QualityEffectConfigManager.ConfigStoreScope.NONE &&
            QualityEffectConfigManager.getChapterEffectType(chapterItem) != null
    }

    /**
     * Keeps the row the user clicked in the panel ([fromPlayer] true for an effect row): on the
     * playing item, where the next path request reads it, and as "quality_effect_click_item".
     */
    fun saveClickedItem(fromPlayer: Boolean, context: Context, effectItem: QualityEffectItem) {
        LogFactory.getLogger(LogConfig.LISTEN).d(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectUtils.saveClickedItem]:fromPlayer=$fromPlayer,type=${effectItem.type},ctx=${context.javaClass.simpleName}"
        )
        SpHelper.putString("quality_effect_click_item", JsonSerializer().toJson(effectItem))
        PlayingChapterHolder.getCurrentMusicItem()?.extraMap?.let { extra ->
            extra["quality_effect_is_user_click"] = true
            extra["quality_effect_use_click_type"] = 1
            extra["quality_effect_click_item"] = effectItem
        }
    }

    /**
     * Whether [item] may be used now: a super members' row needs super membership, a members' row
     * membership; a limited-free row may be used while the listener's free period
     * ([expireTime], epoch seconds; 0 not started yet) runs.
     */
    private fun isUsable(item: QualityEffectItem, expireTime: Long): Boolean = when {
        item.isSVipQualityEffect -> ServerTime.isSVip()
        item.isLimitedQualityEffect ->
            ServerTime.isVip() || expireTime == 0L || expireTime * 1000 > ServerTime.currentTimeMillis()
        item.isVipQualityEffect -> ServerTime.isVip()
        else -> true
    }

    /**
     * Applies the effect row the user chose when the account may use it (the server then gives
     * the chapter's path in it); else the row is kept as pending and the purchase panel opens:
     * the super members' panel ([SvipPurchaseHelper]) or the members' panel. [avoidNetChanged]
     * keeps the path as it is until the next request.
     */
    fun authEffect(context: Context, expireTime: Long, effectItem: QualityEffectItem, avoidNetChanged: Boolean) {
        if (!isUsable(effectItem, expireTime)) {
            PendingQualityEffectManager.cachePendingEffect(effectItem)
            if (effectItem.isSVipQualityEffect) purchaseSvipForChapter() else runVipExpiredState()
            return
        }
        replaceQualityEffectUrl(useImmediate = !avoidNetChanged, context = context, qualityEffectItem = effectItem)
    }

    /** The same for a quality row. */
    fun authQuality(context: Context, expireTime: Long, qualityItem: QualityEffectItem, avoidChanged: Boolean) {
        authEffect(context, expireTime, qualityItem, avoidChanged)
    }

    /** The user goes on from the sign-in the panel asked for to a purchase panel. */
    fun handleLoginBridge() {
        LoginSceneTracker.bridge()
    }

    /** The panel's super members' button: the purchase panel for the playing resource. */
    fun openSvipPayment() {
        purchaseSvipForChapter()
    }

    /** The panel's members' button: the members' panel for the playing resource, with [traceId]. */
    fun openVipPayment(traceId: String?) {
        val chapterItem = PlayingChapterHolder.getCurrentChapterItem() ?: return
        ActionRouter.getInstance()
            .build(100001)
            .withString("pageType", "dialog")
            .withString("pageName", "popupVipPanel")
            .withString("entityCover", chapterItem.cover)
            .withInt("entityType", if (chapterItem.parentType == 2) 2 else 1)
            .withLong("entityId", chapterItem.parentId)
            .withString("traceId", traceId ?: "")
            .navigation()
    }

    /**
     * 当前播放的音质类型和音效类型
     */
    fun getCurrentQualityEffectTypes(): Pair<Int, Int> {
        val currentPlayingItem = PlayingChapterHolder.getCurrentMusicItem()
        var effectType = 0
        // For downloaded items the effect type counts only with a chapter scope and a non-zero
        // selection; for other items the selected type is used as is. The default is 0.
        if (isItemDownloaded(currentPlayingItem)) {
            val chapterItem = currentPlayingItem?.data as? ResourceChapterItem
            if (chapterItem != null
                && QualityEffectConfigManager.getChapterScope(chapterItem) != QualityEffectConfigManager.ConfigStoreScope.NONE
            ) {
                val effectItem = getSelectedEffectItem()
                if (effectItem != null && effectItem.type != 0) {
                    effectType = effectItem.type
                }
            }
        } else {
            val effectItem = getSelectedEffectItem()
            if (effectItem != null) {
                effectType = effectItem.type
            }
        }
        // For downloaded items the quality comes from the chapter config or the recorded value;
        // for other items it is the global play quality.
        val qualityType = if (isItemDownloaded(currentPlayingItem)) {
            val chapterItem = currentPlayingItem?.data as? ResourceChapterItem
            if (chapterItem != null
                && QualityEffectConfigManager.getChapterScope(chapterItem) != QualityEffectConfigManager.ConfigStoreScope.NONE
            ) {
                QualityEffectConfigManager.getChapterEffectType(chapterItem) ?: getRecordQualityType(currentPlayingItem)
            } else {
                getRecordQualityType(currentPlayingItem)
            }
        } else {
            PlayerEffectManager.getCurrentQualityType()
        }
        return Pair(qualityType, effectType)
    }

    /** 使用人声增强音效 (and the other sound effects below: on or off through the sound SDK's switch). */
    fun enableSuperSoundEffect() =
        PlayerEffectManager.setSdkEffectEnabled(QualityEffectItem.getEffectNameByType(QualityEffectItem.EFFECT_SUPER_SOUND), true)

    fun enableTheaterEffect() =
        PlayerEffectManager.setSdkEffectEnabled(QualityEffectItem.getEffectNameByType(QualityEffectItem.EFFECT_THEATER), true)

    fun enableOpenSoundEffect() =
        PlayerEffectManager.setSdkEffectEnabled(QualityEffectItem.getEffectNameByType(QualityEffectItem.EFFECT_OPEN), true)

    fun enableWarmSoftEffect() =
        PlayerEffectManager.setSdkEffectEnabled(QualityEffectItem.getEffectNameByType(QualityEffectItem.EFFECT_WARM_SOFT), true)

    fun enableSurround3DEffect() =
        PlayerEffectManager.setSdkEffectEnabled(QualityEffectItem.getEffectNameByType(QualityEffectItem.EFFECT_SURROUND_3D), true)

    /** 根据音效名称启用睡眠音效 */
    fun enableSleepEffect(effectName: String?) = PlayerEffectManager.setSdkEffectEnabled(effectName, true)

    fun cancelSuperSoundEffect() =
        PlayerEffectManager.setSdkEffectEnabled(QualityEffectItem.getEffectNameByType(QualityEffectItem.EFFECT_SUPER_SOUND), false)

    fun cancelTheaterEffect() =
        PlayerEffectManager.setSdkEffectEnabled(QualityEffectItem.getEffectNameByType(QualityEffectItem.EFFECT_THEATER), false)

    fun cancelOpenSoundEffect() =
        PlayerEffectManager.setSdkEffectEnabled(QualityEffectItem.getEffectNameByType(QualityEffectItem.EFFECT_OPEN), false)

    fun cancelWarmSoftEffect() =
        PlayerEffectManager.setSdkEffectEnabled(QualityEffectItem.getEffectNameByType(QualityEffectItem.EFFECT_WARM_SOFT), false)

    fun cancelSurround3DEffect() =
        PlayerEffectManager.setSdkEffectEnabled(QualityEffectItem.getEffectNameByType(QualityEffectItem.EFFECT_SURROUND_3D), false)

    /** 根据音效名称取消音效 */
    fun cancelEffectByName(effectName: String?) = PlayerEffectManager.setSdkEffectEnabled(effectName, false)
}
