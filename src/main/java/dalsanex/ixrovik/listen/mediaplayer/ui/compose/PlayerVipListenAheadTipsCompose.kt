/*
 * Shows a toast at most once per calendar day per parent resource, when a VIP or SVIP user plays a
 * chapter that is still inside its VIP priority window. onResume checks the playing chapter once,
 * on the first resume, and checkAndShowTips runs the same check for a given chapter. Both proceed
 * only while the player reports playing or loading. The checks and the toast run in a coroutine on
 * the host fragment's lifecycle scope, so nothing happens until setComposeManager has supplied a
 * container that is a Fragment. The show time is saved through ListenRecordManager, keyed by
 * parent type and id, and read back to compare days.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.compose

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope

import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.TimeHelper
import dalsanex.ixrovik.baseutil.utils.launchSafely
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.pro.R

import log.LogConfig
import log.LogFactory

import compose.ComposeComponent
import compose.ComposeKey
import compose.ComposeManager

import record.ChapterVipRecord

import number.NumberParser

import kotlinx.coroutines.isActive

import res.ResourceIds

import account.ServerTime

import player.PlayerManager

import config.RemoteConfigUtils

/**
 * 播放器页VIP抢先听播放提示
 */
class PlayerVipListenAheadTipsCompose(context: Context?) : ComposeComponent {

    private var composeManager: ComposeManager? = null

    // 是否首次进入界面
    private var firstResume = true

    // 提示框宽度最大值
    private val tipsWidth by lazy {
        // Computed once on first access, which is when the first toast is shown, and reused
        // afterwards.
        calcTipsWidth(context)
    }

    companion object : ComposeKey<PlayerVipListenAheadTipsCompose> {
        override val name: String
            get() = "PlayerVipListenAheadTipsCompose"

        // 获取提示的最大可展示宽度
        private fun calcTipsWidth(context: Context?): Int {
            val maxWidthValue = ResourceIds.tipsMaxWidth
            val maxWidthStr = RemoteConfigUtils.getConfig(context, maxWidthValue)
            return NumberParser.parseInt(maxWidthStr, 1)
        }
    }

    override fun getComposeName(): String = Companion.name

    override fun setComposeManager(composeManager: ComposeManager) {
        this.composeManager = composeManager
    }

    override fun onResume() {
        if (firstResume) {
            // The flag is cleared before the chapter check, so a first resume with no playing
            // chapter is not retried on later resumes.
            firstResume = false

            // 判断正在播放的章节资源
            val playingChapterItem = PlayingChapterHolder.getPlayingChapter() ?: return
            val isPlaying = PlayerManager.getInstance().getController()?.isPlaying
            val isLoading = PlayerManager.getInstance().getController()?.isLoading

            // 播放状态
            val playState = if (isPlaying == true) {
                isPlaying
            } else {
                isLoading
            }

            if (playState == true) {
                tryShowVipListenAheadTips(playingChapterItem)
            }
        }
    }

    fun checkAndShowTips(item: ResourceChapterItem) {
        val isPlaying = PlayerManager.getInstance().getController()?.isPlaying
        val isLoading = PlayerManager.getInstance().getController()?.isLoading

        // 播放状态
        val playState = if (isPlaying == true) {
            isPlaying
        } else {
            isLoading
        }

        if (playState == true) {
            tryShowVipListenAheadTips(item)
        }
    }

    /**
     * 播放VIP抢先听的章节时，同一资源每天仅吐司提示1次
     */
    private fun tryShowVipListenAheadTips(item: ResourceChapterItem) {
        // The checks run in order: membership, then chapter type and priority window, then today's
        // record. Each one returns early with a log line.
        getFragmentScope()?.launchSafely {

            // 只展示给vip和svip
            if (!ServerTime.isSvip() && !ServerTime.isVip()) {
                LogFactory.getLogger(LogConfig.DEFAULT).d("PlayerVipListenAheadTips", "用户不是VIP&SVIP，不展示全免抢先听播放提示")
                return@launchSafely
            }

            // 判断是否是vip会员抢先听章节
            val isVipFreeListen = isVipFreeListenChapter(item)
            if (!isVipFreeListen) {
                val entityType = item.parentType
                LogFactory.getLogger(LogConfig.DEFAULT).d("PlayerVipListenAheadTips", "播放章节不是全免会员抢先听章节(entityType = $entityType)，不展示全免抢先听播放提示")
                return@launchSafely
            }

            // 判断用户当天是否已经展示过提示
            val todayAlreadyShown = isShownToday(item)
            if (todayAlreadyShown == true) {
                val entityType = item.parentType
                val entityId = item.parentId
                LogFactory.getLogger(LogConfig.DEFAULT).d(
                    "PlayerVipListenAheadTips",
                    "播放的全免会员抢先听章节(entityType = $entityType，entityId = $entityId)今天显示过提示，不再展示全免抢先听播放提示"
                )
                return@launchSafely
            }

            // Stops if the scope was cancelled during the checks above, so no toast appears and no
            // time is recorded.
            if (!isActive) return@launchSafely


            // 展示vip抢先听播放的提示语
            val tipsText = "您正在收听会员抢先听章节"
            // An SVIP user gets the SVIP icon even when the VIP check is also true.
            ToastUtil.showIconToast(tipsText, tipsWidth, if (ServerTime.isSvip()) R.drawable.icon_level_svip else R.drawable.toast_vip_icon)

            // 保存展示提示的时间
            val timeMills = System.currentTimeMillis()
            recordShownTime(item, timeMills)

            LogFactory.getLogger(LogConfig.DEFAULT).d("PlayerVipListenAheadTips", "保存全免会员抢先听章节(entityType = ${item.parentType}，entityId = ${item.parentId})提示时间=$timeMills")
        }
    }


    private fun getLastShownTime(item: ResourceChapterItem): Long {
        val entityId = item.parentId
        val entityType = item.parentType
        val vipChapterRecord = ListenRecordManager.getInstance().queryVipChapterRecord(entityType, entityId)
        // 0 means never shown, both when no record exists and when the record has no tipsTime.
        return vipChapterRecord?.tipsTime ?: 0L
    }

    private fun recordShownTime(item: ResourceChapterItem, timeMillis: Long) {
        val entityId = item.parentId
        val entityType = item.parentType
        // A new record holding only the type, id and time is handed to saveVipChapterRecord.
        val vipChapterRecord = ChapterVipRecord()
        vipChapterRecord.entityId = entityId
        vipChapterRecord.entityType = entityType
        vipChapterRecord.tipsTime = timeMillis
        ListenRecordManager.getInstance().saveVipChapterRecord(vipChapterRecord)
    }

    /**
     * 是否今天已提示过
     */
    private fun isShownToday(item: ResourceChapterItem): Boolean {
        val lastShownTime = getLastShownTime(item)
        return if (lastShownTime == 0L) {
            false
        } else {
            // Only the day values returned by currentDay and dayOf are compared, not the hours
            // elapsed since the last toast.
            val todayTime = GsonUtils.currentDay()
            val contentTime = GsonUtils.dayOf(lastShownTime, offset = 0)
            todayTime == contentTime
        }
    }

    /**
     * 是否为vip会员抢先听章节
     */
    private fun isVipFreeListenChapter(item: ResourceChapterItem): Boolean {
        // 仅支持 parentType 为 0 或 2 的资源来源
        val entityType = item.parentType
        // Example: parentType 1 returns false at once. For type 0 or 2 with vipPriorityEndTime
        // 5000 and server time 4000, the chapter counts because 5000 > 4000.
        if (entityType != 0 && entityType != 2) {
            return false
        }

        // vip优先试听截止时间
        val vipPriorityEndTime = item.vipPriorityEndTime

        // 比较优先试听截止时间是否大于当前服务器时间
        val serverTimestamp = TimeHelper.currentServerTime()
        return vipPriorityEndTime > serverTimestamp
    }

    private fun getFragmentScope(): LifecycleCoroutineScope? {
        val containerHost = composeManager?.getContainer()
        // Null before setComposeManager or when the container is not a Fragment, and callers then
        // do nothing.
        val fragment = containerHost as? Fragment ?: return null
        return fragment.lifecycleScope
    }
}
