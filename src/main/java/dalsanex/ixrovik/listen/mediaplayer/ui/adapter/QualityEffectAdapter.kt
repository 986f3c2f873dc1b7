/*
 * Fills the player's quality-and-effect panel. Each row's childStyle is its view type, which picks
 * a title, a quality or effect card, or a sleep-effect holder. Each bind paints the row from its
 * QualityEffectItem plus the trial limit and expiry held in qualityLimit and expireTime. Taps
 * route to onQualityChosen or onEffectItemClick, which save the clicked item and ask
 * QualityEffectUtils to authorise it when the user is logged in or the item is free; otherwise
 * they open login with a callback that posts a QualityEffectRefreshEvent. Binds also report
 * exposure for card and sleep rows, keyed by the playing chapter.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.lib.download.entity.DownloadAudioBean
import dalsanex.ixrovik.listen.account.utils.LoginListener
import dalsanex.ixrovik.listen.account.utils.LoginManager
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.mediaplayer.PlayerEffectManager
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem
import dalsanex.ixrovik.listen.mediaplayer.ui.viewholder.EffectTitleViewHolder
import dalsanex.ixrovik.listen.mediaplayer.ui.viewholder.QualityEffectViewHolder
import dalsanex.ixrovik.listen.mediaplayer.ui.viewholder.QualityTitleViewHolder
import dalsanex.ixrovik.listen.mediaplayer.ui.viewholder.SleepEffectViewHolder
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectConfigManager
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectUtils
import dalsanex.ixrovik.listen.usercenter.server.DownloadTaskService
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.pro.R
import events.QualityEffectRefreshEvent
import exposure.ExposureReporter
import format.SizeFormatter
import logging.LogConfig
import logging.LogFactory
import org.greenrobot.eventbus.EventBus

/**
 * expireTime is in seconds, since it is compared with currentTimeMillis / 1000; together with
 * qualityLimit it decides whether paid rows show the VIP icon or the limited-time tag.
 */
class QualityEffectAdapter(
    private val context: Context,
    private var qualityLimit: Int = 0,
    private var expireTime: Long = 0L
) : BaseSimpleRecyclerAdapter<QualityEffectItem>(false) {

    /**
     * Replaced on every sleep-row bind, so it points at the sleep holder bound most recently, and
     * it stays null until one is bound.
     */
    var sleepHolder: SleepEffectViewHolder? = null
        private set

    /**
     * This only stores the values; rows already on screen keep their old icons until they are
     * bound again.
     */
    fun setTrialLimit(limit: Int, time: Long) {
        qualityLimit = limit
        expireTime = time
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType (item.childStyle): 2001, 2002 and 2003 build the
        // title, quality-title and card holders, and any other value builds a sleep-effect holder.
        return when (viewType) {
            2001 -> EffectTitleViewHolder.create(parent)
            2002 -> QualityTitleViewHolder.create(parent)
            2003 -> QualityEffectViewHolder.create(parent)
            else -> SleepEffectViewHolder.createViewHolder(parent)
        }
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mDataList[position]
        if (holder is QualityEffectViewHolder) {
            bindQualityItemView(item, holder)
        } else if (holder is SleepEffectViewHolder) {
            sleepHolder = holder
            bindSleepEffect(item, holder)
        } else if (holder is EffectTitleViewHolder) {
            // The tip shows only when the selected item is high quality; the else branch hides it,
            // so a recycled title row does not keep old text.
            if (item.selectedIsHighQuality) {
                holder.tipsView.visibility = View.VISIBLE
                val mediaItem = PlayingChapterHolder.getPlayingMusicItem()
                val chapterItem = mediaItem?.data as? ResourceChapterItem
                //如果本地资源，展示播放音质
                val qualityType = if (mediaItem?.extraMap?.get("isDownloaded") == true) {
                    // For a downloaded chapter, a stored effect type for that chapter wins; if
                    // none is stored, resolveQuality tries the download record, then the item's
                    // "quality" extra, then 1.
                    QualityEffectConfigManager.getChapterEffectType(chapterItem)
                        ?: resolveQuality(mediaItem)
                } else {
                    //如果是在线资源，展示当前播放的音质
                    PlayerEffectManager.getPlayingQuality()
                }
                val qualityName = QualityEffectItem.getQualityNameByType(qualityType)
                holder.tipsView.text =
                    AppContextHolder.getContext().getString(R.string.use_quality_tips, qualityName)

            } else {
                holder.tipsView.visibility = View.GONE
            }
        }
        // Exposure
        reportEffectExposure(item, holder)
    }

    // 上报曝光对象
    private fun reportEffectExposure(
        item: QualityEffectItem,
        holder: RecyclerView.ViewHolder
    ) {
        // Exposure
        val currentMediaItem = PlayingChapterHolder.getPlayingChapter() ?: return
        // Only card and sleep rows are reported; title rows return before the map is built.
        val btnName = when (holder) {
            is QualityEffectViewHolder -> {
                // 音质/音效 用modulestyle区分
                if (item.moduleStyle != 1002) {
                    "sound_quality_btn"
                } else {
                    "sound_effect_btn"
                }
            }
            is SleepEffectViewHolder -> "sound_effect_btn"
            else -> return
        }
        // lr_media_type is 1 when the chapter's parentType is 2 and 0 otherwise; is_svip is 1 only
        // for SVIP items.
        val map = mapOf(
            "lr_media_type" to if (currentMediaItem.parentType == 2) 1 else 0,
            "lr_media_id" to currentMediaItem.parentId,
            "lr_element_val" to item.type,
            "is_svip" to if (item.isSVipQualityEffect) 1 else 0
        )
        // The map's hashCode is passed as the exposure key, so two rows with the same media, type
        // and SVIP flag produce the same key.
        ExposureReporter.getReporter().reportExposure(
            holder.itemView,
            btnName,
            map.hashCode(),
            map
        )
    }

    /**
     * 获取当前播放资源选择的音质：优先取下载记录，否则取播放项中的音质，默认为 1
     */
    private fun resolveQuality(mediaItem: MusicItem<*>?): Int {
        val chapter = mediaItem?.data as? ResourceChapterItem
        val chapterId = chapter?.let {
            // The mission id built from parent type, parent id and chapter id is what the download
            // record is looked up by; when the data is not a ResourceChapterItem, the lookup is
            // skipped.
            DownloadAudioBean.createMissionId(chapter.parentType, chapter.parentId, chapter.chapterId)
        }
        val task = chapterId?.let { DownloadTaskService.getDownloadRecord(it) }
        if (task != null) {
            return task.qualityType
        }
        // A "quality" extra that is missing or not an Int yields 1.
        return mediaItem?.extraMap?.get("quality") as? Int
            ?: 1
    }

    /**
     * Cards with moduleStyle 1002 are effects and toggle on tap; all other cards are qualities,
     * and tapping one only ever selects it.
     */
    private fun bindQualityItemView(item: QualityEffectItem, holder: QualityEffectViewHolder) {
        // A recycled card may last have shown an SVIP quality or a disabled effect: each bind
        // starts from the plain card's look.
        holder.svipIcon.visibility = View.GONE
        holder.nameView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_ffffff))
        holder.descView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_99ffffff))
        holder.useView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_ffffff))
        holder.useView.setBackgroundResource(R.drawable.shape_quality_effect_use_select)
        if (item.moduleStyle == 1002) {
            bindQualityEffect(holder, item)
            holder.itemView.setOnClickListener {
                // A tap that isFastClick(1000L) flags is dropped before any save or auth call
                // starts.
                if (DensityUtil.isFastClick(1000L)) return@setOnClickListener
                // The use button's selected state tells onEffectItemClick whether this tap cancels
                // the active effect.
                onEffectItemClick(item, holder.useView.isSelected)
            }
        } else {
            bindQualityCard(holder, item)
            holder.itemView.setOnClickListener {
                if (DensityUtil.isFastClick(1000L)) return@setOnClickListener
                onQualityChosen(item)
            }
        }
    }

    private fun bindSleepEffect(item: QualityEffectItem, holder: SleepEffectViewHolder) {
        holder.nameView.text = AppContextHolder.getContext().getString(R.string.sleep_name)
        holder.iconView.setImageResource(R.drawable.icon_sleep_effect)
        if (item.isVipQualityEffect || item.isLimitedQualityEffect) {
            // Example: with qualityLimit 3 and expireTime 1000, and the clock at 2000 s, the trial
            // has expired, so the VIP icon shows; with expireTime 0 the trial never counts as
            // expired, so the limited-time tag shows instead.
            val iconVisible = qualityLimit <= 0 || (expireTime != 0L && System.currentTimeMillis() / 1000 > expireTime)
            holder.vipView.visibility = if (iconVisible) View.VISIBLE else View.GONE
            holder.limitTimeView.visibility =
                if (iconVisible) View.GONE else View.VISIBLE
        } else {
            holder.vipView.visibility = View.GONE
            holder.limitTimeView.visibility =
                if (item.isLimitedQualityEffect) View.VISIBLE else View.GONE
        }
        // An unavailable sleep effect gets the disabled, unselected button with the plain use
        // label, whatever isSelected says.
        if (!item.isAvailable) {
            holder.descView.text = AppContextHolder.getContext().getString(R.string.effect_not_support)
            holder.useView.isSelected = false
            holder.useView.setTextColor(
                ContextCompat.getColor(
                    AppContextHolder.getContext(),
                    R.color.color_quality_effect_disable
                )
            )
            holder.useView.setBackgroundResource(R.drawable.icon_player_quality_effect_disable)
            holder.useView.text = AppContextHolder.getContext().getString(R.string.quality_effect_use)
        } else {
            holder.descView.text = AppContextHolder.getContext().getString(
                R.string.sleep_effect_selected,
                item.description, item.name
            )
            val selected = item.isSelected
            // A row that last showed an unavailable sleep effect gets the usable button back.
            holder.useView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_ffffff))
            holder.useView.setBackgroundResource(R.drawable.shape_quality_effect_use_select)
            holder.useView.text = getUseButtonText(selected)
            holder.useView.isSelected = selected
        }
        // The more-view callback always passes isCurrent false, so an item picked there is
        // applied, never cancelled.
        holder.moreView.setData(item) {
            if (DensityUtil.isFastClick(1000L)) return@setData
            onEffectItemClick(it, false)
        }
        // The row tap passes the button's selected state, so tapping the active sleep effect turns
        // it off.
        holder.itemView.setOnClickListener {
            if (DensityUtil.isFastClick(1000L)) return@setOnClickListener
            onEffectItemClick(item, holder.useView.isSelected)
        }
    }

    private fun getUseButtonText(selected: Boolean) =
        if (selected) AppContextHolder.getContext().getString(R.string.quality_effect_use_on) else AppContextHolder.getContext().getString(R.string.quality_effect_use)

    /**
     * 音效点击
     */
    fun onEffectItemClick(item: QualityEffectItem, isCurrent: Boolean) {
        // isCurrent true means the tapped effect is the active one: it is cancelled through
        // replaceQualityEffectUrl with cancel = true, with no login or availability check.
        if (isCurrent) {
            LogFactory.getLogger(LogConfig).d(TAG, "[QualityEffectAdapter.effectItemClick]:点击使用取消音效")
            QualityEffectUtils.instance.replaceQualityEffectUrl(
                context = context,
                qualityEffectItem = item,
                cancel = true
            )
        } else {
            LogFactory.getLogger(LogConfig).d(TAG, "[QualityEffectAdapter.effectItemClick]:点击使用当前音效")
            // 判断效果模块是否可用
            if (!item.isAvailable) {
                ToastUtil.show(AppContextHolder.getContext().getString(R.string.effect_not_support))
                return
            }
            if (AccountManager.isLogin()) {
                LogFactory.getLogger(LogConfig).d(TAG, "[QualityEffectAdapter.effectItemClick]:已登录,音效鉴权")
                // saveClickedItem runs first, with fromPlayer = true, and then authEffect runs
                // with the adapter's current expireTime.
                QualityEffectUtils.instance.apply {
                    //已登录,音效鉴权
                    saveClickedItem(
                        fromPlayer = true,
                        context = context,
                        effectItem = item
                    )
                    authEffect(
                        context = context,
                        expireTime = expireTime,
                        effectItem = item,
                        avoidNetChanged = false
                    )
                }

            } else {
                // 是否可以播放
                if (item.isFree) { // 免费音效
                    LogFactory.getLogger(LogConfig).d(TAG, "[QualityEffectAdapter.effectItemClick]:未登录,点击免费音效直接设置")
                    QualityEffectUtils.instance.apply {
                        saveClickedItem(
                            fromPlayer = true,
                            context = context,
                            effectItem = item
                        )
                        authEffect(
                            context = context,
                            expireTime = expireTime,
                            effectItem = item,
                            avoidNetChanged = false
                        )
                    }
                } else {
                    // For a paid effect while logged out, nothing is applied here; after login,
                    // the callback only posts a refresh event for this item.
                    LogFactory.getLogger(LogConfig).d(TAG, "[QualityEffectAdapter.effectItemClick]:未登录,拉取登录页面")
                    requireLogin(item)
                }
            }
        }
    }

    private fun bindQualityCard(holder: QualityEffectViewHolder, item: QualityEffectItem) {
        holder.nameView.text = getQualityLabel(item)
        holder.descView.text = item.description ?: ""
        // SVIP takes precedence over the VIP and limited flags: only the SVIP icon shows, and the
        // SVIP colours and button background are swapped in; bindQualityItemView resets these at
        // the start of the next bind.
        if (item.isSVipQualityEffect) {
            holder.svipIcon.visibility = View.VISIBLE
            holder.vipIcon.visibility = View.GONE
            holder.limitTimeView.visibility = View.GONE
            holder.nameView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_svip_title))
            holder.descView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_svip_desc))
            holder.useView.setTextColor(
                ContextCompat.getColorStateList(
                    AppContextHolder.getContext(),
                    R.color.color_svip_quality_effect_selected
                )
            )
            holder.useView.setBackgroundResource(R.drawable.shape_svip_quality_effect_use_select)
        } else if (item.isVipQualityEffect || item.isLimitedQualityEffect) {
            // This uses the same expiry rule as the sleep row: with qualityLimit 0 or below, or
            // with a non-zero expireTime already passed, the VIP icon shows and the limited-time
            // tag is hidden.
            val iconVisible = qualityLimit <= 0 || (expireTime != 0L && System.currentTimeMillis() / 1000 > expireTime)
            holder.vipIcon.visibility = if (iconVisible) View.VISIBLE else View.GONE
            holder.limitTimeView.visibility =
                if (iconVisible) View.GONE else View.VISIBLE
        } else {
            holder.vipIcon.visibility = View.GONE
            holder.limitTimeView.visibility =
                if (item.isLimitedQualityEffect) View.VISIBLE else View.GONE
        }
        val iconRes = getQualityIconRes(item)
        holder.iconView.setImageResource(iconRes)
        // A quality card has no unavailable state: the button always follows isSelected.
        val selected = item.isSelected
        holder.useView.isSelected = selected
        holder.useView.text = getUseButtonText(selected)
    }

    private fun onQualityChosen(item: QualityEffectItem) {
        // Choosing the quality that is already selected does nothing.
        if (item.isSelected) {
            return
        }
        //本地资源播放且无网络时，进行提示
        val currentMediaItem = PlayingChapterHolder.getPlayingMusicItem()
        val isDownloaded = QualityEffectUtils.instance.isItemDownloaded(currentMediaItem)
        // For a downloaded chapter with no network, the tap ends here, showing at most a toast; no
        // quality switch is attempted.
        if (isDownloaded && !NetWorkUtil.isNetworkConnected()) {
            showNetworkQualityTip(item, currentMediaItem)
            return
        }

        // Unlike effects, qualities save with fromPlayer = false and go through authQuality.
        if (AccountManager.isLogin()) {
            LogFactory.getLogger(LogConfig).d(TAG, "[QualityEffectAdapter.qualityItemClick]:走播放地址接口鉴权")
            QualityEffectUtils.instance.apply {
                saveClickedItem(
                    fromPlayer = false,
                    context = context,
                    effectItem = item
                )
                authQuality(
                    context = context,
                    expireTime = expireTime,
                    qualityItem = item,
                    avoidChanged = false
                )
            }
        } else {
            // 是否可以播放
            if (item.isFree) { // 免费音质
                LogFactory.getLogger(LogConfig).d(TAG, "[QualityEffectAdapter.qualityItemClick]:未登录,点击免费音质直接设置")
                QualityEffectUtils.instance.apply {
                    saveClickedItem(
                        fromPlayer = false,
                        context = context,
                        effectItem = item
                    )
                    authQuality(
                        context = context,
                        expireTime = expireTime,
                        qualityItem = item,
                        avoidChanged = false
                    )
                }
            } else {
                // For a paid quality while logged out, nothing is applied; login only triggers a
                // refresh event.
                LogFactory.getLogger(LogConfig).d(TAG, "[QualityEffectAdapter.qualityItemClick]:未登录,拉取登录页面")
                requireLogin(item)
            }
        }
    }

    private fun showNetworkQualityTip(item: QualityEffectItem, currentMediaItem: MusicItem<*>?) {
        val playingQuality = resolveQuality(currentMediaItem)
        // Example: if the current quality resolves to 1 and the tapped item's type is 2, the toast
        // shows; if the tapped type is 1 or lower, the method returns silently.
        if (item.type > playingQuality) {
            ToastUtil.show(AppContextHolder.getContext().getString(R.string.quality_need_network_play_higher))
        }
    }

    private fun bindQualityEffect(holder: QualityEffectViewHolder, item: QualityEffectItem) {
        holder.nameView.text = item.name ?: ""
        holder.descView.text = getEffectDescription(item)
        if (item.isVipQualityEffect || item.isLimitedQualityEffect) {
            val iconVisible = qualityLimit <= 0 || (expireTime != 0L && System.currentTimeMillis() / 1000 > expireTime)
            holder.vipIcon.visibility = if (iconVisible) View.VISIBLE else View.GONE
            holder.limitTimeView.visibility =
                if (iconVisible) View.GONE else View.VISIBLE
        } else {
            holder.vipIcon.visibility = View.GONE
            holder.limitTimeView.visibility =
                if (item.isLimitedQualityEffect) View.VISIBLE else View.GONE
        }

        val iconRes = getEffectIconRes(item)
        holder.iconView.setImageResource(iconRes)
        val selected = item.isSelected
        // Unavailable effects get a disabled, unselected button, whatever isSelected says.
        if (!item.isAvailable) {
            holder.useView.isSelected = false
            holder.useView.setTextColor(
                ContextCompat.getColor(
                    AppContextHolder.getContext(),
                    R.color.color_quality_effect_disable
                )
            )
            holder.useView.setBackgroundResource(R.drawable.icon_player_quality_effect_disable)
            holder.useView.text = AppContextHolder.getContext().getString(R.string.quality_effect_use)
        } else {
            holder.useView.isSelected = selected
            holder.useView.text = getUseButtonText(selected)
        }
    }

    private fun getEffectDescription(item: QualityEffectItem): String {
        return if (!item.isAvailable) {
            AppContextHolder.getContext().getString(R.string.effect_not_support)
        } else {
            item.description ?: ""
        }
    }

    private fun getEffectIconRes(item: QualityEffectItem): Int {
        // The first matching flag wins, and an item with none of these flags gets the super-effect
        // icon.
        return when {
            item.isSoundPureEffect -> R.drawable.icon_pure_effect
            item.isSoundPanoramaEffect -> R.drawable.icon_panorama_effect
            item.isSoundEnhanceEffect -> R.drawable.icon_enhance_effect
            item.isSoundTheaterEffect -> R.drawable.icon_theater_effect
            item.isSoundOpenEffect -> R.drawable.icon_open_effect
            item.isSoundWarmSoftEffect -> R.drawable.icon_soft_effect
            item.isSoundSurround3DEffect -> R.drawable.icon_3d_effect
            else -> R.drawable.icon_sound_super_effect
        }
    }

    private fun getQualityLabel(item: QualityEffectItem): String {
        val name = item.name ?: ""
        // size is in bytes. Example: 52 428 bytes is about 0.05 MB, so the label reads "(0.1M)"; 3
        // 145 728 bytes is 3.0 MB, which goes to SizeFormatter.
        val sizeM = item.size / 1024.0 / 1024
        return if (sizeM <= 0.1) {
            "$name(0.1M)"
        } else {
            "$name(${SizeFormatter.formatSize(sizeM)})"
        }
    }

    private fun getQualityIconRes(item: QualityEffectItem): Int {
        val iconRes = when {
            // Super-clear quality picks its icon by tag and returns straight from the function:
            // tag 4 and tag 3 each get their own icon, and any other tag gets the normal icon.
            item.isSuperClearQuality -> {
                if (item.tag == 4) {
                    return R.drawable.icon_premium_quality
                }

                if (item.tag == 3) {
                    return R.drawable.icon_no_loss_quality
                }

                return R.drawable.icon_normal_quality
            }

            item.isHeightQuality -> R.drawable.icon_high_quality
            item.isSuperHighQuality -> R.drawable.icon_super_quality
            else -> R.drawable.icon_normal_quality
        }
        return iconRes
    }

    override fun getItemViewType(position: Int): Int {
        val item = mDataList[position]
        // childStyle doubles as the view type that onCreateContentViewHolder switches on.
        return item.childStyle
    }

    /**
     * Holds the item whose tap needed login. On success it posts a QualityEffectRefreshEvent for
     * that item rather than applying it, and bridge hands off to
     * QualityEffectUtils.handleLoginBridge.
     */
    private class LoginCallback(private val item: QualityEffectItem) : LoginListener {
        override fun onLoginSuccess() {
            LogFactory.getLogger(LogConfig).d(
                TAG,
                "[QualityEffectAdapter.loginAuth]:登录成功，刷新音质音效面板数据"
            )
            EventBus.getDefault().post(QualityEffectRefreshEvent(item))
        }

        override fun bridge() {
            QualityEffectUtils.instance.handleLoginBridge()
        }
    }

    private fun requireLogin(item: QualityEffectItem) {
        // Each call builds a new LoginCallback bound to the tapped item.
        LoginManager.loginWithCallback("quality_effect_login_callback", LoginCallback(item))
    }

    companion object {
        /**
         * This is the tag for every log line this adapter writes.
         */
        private const val TAG = "LrLog_Quality_Effect_Trace"
    }
}
