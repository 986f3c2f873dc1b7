/*
 * Drives the home mini player bar for audio and music, keeping one MiniParam cache in step with
 * the player controller and drawing the view from it. The cache is filled from three sources, each
 * tagged with its own dataLevel: the chapter held by the player (0), a resource handed in by the
 * page (10), and guess-you-like recommendations (20). Every updateParam* method writes the cache
 * and stores it through MiniBarHelper.setCurrentParam, and setUi then renders only from miniParam
 * plus live controller state. Player events re-check whether the playing item differs from the
 * cache before redrawing, and resource detail is fetched asynchronously into resourceDetail, which
 * the catalog click later uses. If the controller is missing when the playlist finishes loading,
 * delayInitData holds that work until onPlayServiceConnected.
 */
package dalsanex.ixrovik.home.impl

import android.content.res.ColorStateList
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import actionrouter.ActionRouter

import dalsanex.ixrovik.analytic.tme.model.lr.element.MinibarReportInfo
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.CommonUtils
import dalsanex.ixrovik.baseutil.utils.JsonUtils
import dalsanex.ixrovik.baseutil.utils.MagicColorLoader
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.backgroundScope
import dalsanex.ixrovik.baseutil.utils.launchCatching
import dalsanex.ixrovik.baseutil.utils.loadCover
import dalsanex.ixrovik.home.model.MinibarResourceInfo
import dalsanex.ixrovik.home.utils.MiniBarHelper
import dalsanex.ixrovik.home.view.MiniBarPlayerView
import dalsanex.ixrovik.home.view.MiniBarView
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.data.ResourceDetailPageModel
import dalsanex.ixrovik.listen.databinding.HomeLayoutMiniBarPlayerBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayerEffectManager
import dalsanex.ixrovik.listen.mediaplayer.utils.TimeFormatUtils
import dalsanex.ixrovik.listen.musicradio.model.MusicModel
import dalsanex.ixrovik.listen.musicradio.model.PlayMusicParam
import dalsanex.ixrovik.listen.musicradio.utils.MusicRadioRouterHelper
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.utils.ShortVideoHelper

import events.PlayerRefreshEvent
import events.ResourceSortChangeEvent

import homeevent.MiniParamChangeEvent
import homeevent.MinibarPauseEvent

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import logging.LogConfig
import logging.LogFactory

import musicevent.MusicChangeEvent
import musicevent.MusicPlayStateEvent

import org.greenrobot.eventbus.EventBus

import parser.NumberParser

import player.PlayReportHelper
import player.PlayerManager

import playerevent.PlayChapterChangeEvent
import playerevent.PlayStateChangeEvent

import report.ReportManager

import router.AppRouter

/**
 * 音频播放迷你条数据处理实现类
 */
class AudioMinibarPlayerDataHandle : MinibarDataHandle {
    // 迷你播放条需要显示的数据缓存实体
    private var miniParam = MiniBarPlayerView.MiniParam()
    // 播放控制器未就绪时置位，播放服务连接后再更新数据
    private var delayInitData = false
    // 迷你播放条的数据提供方
    private var dataFetch: MiniBarView.MiniBarPlayerDataFetch? = null
    // 当前资源的详情
    private var resourceDetail: ResourceDetail? = null

    override fun init() {
        // not need
    }

    /**
     * Replaces the cache reference with the given object, so later updateParam* calls write into
     * that same instance and not into a copy.
     */
    override fun handleEvent(miniParam: MiniBarPlayerView.MiniParam, event: MiniParamChangeEvent) {
        this.miniParam = miniParam
    }

    override fun onDetachedFromWindow() {
        // not need
    }

    override fun setDataFetch(fetch: MiniBarView.MiniBarPlayerDataFetch?) {
        dataFetch = fetch
    }

    override fun isPlaying(): Boolean {
        // A missing controller counts as not playing.
        return PlayerManager.getInstance().getPlayerController()?.isPlaying() == true
    }

    /**
     * Tries sources in order: the chapter in the queue, then a stop if the minibar is blocked,
     * then recommendations, which are fetched only when no preset data exists.
     */
    override fun onPlayListInitComplete(minibarView: MiniBarPlayerView) {
        MiniBarPlayerView.printLog("播放队列初始化完成playController=${PlayerManager.getInstance().getPlayerController()} data=${PlayerManager.getInstance().getPlayerController()?.getCurrentMusicItem()?.data}")
        // 播放控制器还未初始化，先保存标志，等播放服务连接后再处理
        if (PlayerManager.getInstance().getPlayerController() == null) {
            // Picked up once by onPlayServiceConnected, which clears the flag before doing the
            // work.
            delayInitData = true
            return
        }
        // 播放列表不为空时显示当前播放数据
        val chapterItem = PlayerManager.getInstance().getPlayerController()?.getCurrentMusicItem()?.data
        // Only ResourceChapterItem data is shown; an empty queue or any other item type falls
        // through to the recommendation path.
        if (chapterItem is ResourceChapterItem) {
            updateParamFromChapter(chapterItem, true)
            setUi(minibarView)
            return
        }
        // Blocking is checked only after the playing-chapter case, so a real queued chapter is
        // still shown while blocked.
        if (ShortVideoHelper.isBlockMinibar()) {
            return
        }
        // 当前播放队列为空，且没有预置数据，获取推荐的数据
        if (dataFetch?.getInitData() == null) {
            // With preset data present nothing is fetched here, so whatever loadInitData drew from
            // that data stays on screen.
            fetchGuessLikeData(minibarView)
        }
    }

    override fun onPlayServiceConnected(viewBinding: MiniBarPlayerView) {
        MiniBarPlayerView.printLog("minibar.播放服务已连接，delayInitData=$delayInitData")
        // Does nothing unless onPlayListInitComplete returned early for lack of a controller.
        if (!delayInitData) {
            return
        }
        delayInitData = false
        val post = PlayerManager.getInstance().getPlayerController()?.getCurrentMusicItem()?.data
        if (post is ResourceChapterItem) {
            // 判断当前播放的章节和缓存的参数是否一样，不一样再更新
            val param = MiniBarHelper.getCurrentParam()
            // Compares against the param stored in MiniBarHelper rather than this.miniParam; if
            // the item is not a ResourceChapterItem, nothing is drawn and no recommendation is
            // fetched on this path.
            if (MiniBarPlayerView.MiniParam.isDiffResource(param, post)) {
                MiniBarPlayerView.printLog("minibar.播放队列数据有变化, 数据不同，重新更新面板显示")
                updateParamFromChapter(post, true)
                setUi(viewBinding)
            } else {
                MiniBarPlayerView.printLog("is same resource")
            }
        }
    }

    override fun handleEvent(minibarView: MiniBarPlayerView, event: PlayerRefreshEvent) {
        // Effects are applied off the main thread, then the playlist-complete logic is rerun on
        // Dispatchers.Main because it touches views.
        backgroundScope().launchCatching {
            PlayerEffectManager.applyEffect(PlayerManager.getInstance().getPlayerController())
            // 回到主线程刷新面板显示
            withContext(Dispatchers.Main) {
                onPlayListInitComplete(minibarView)
            }
        }
    }

    override fun updateProgressText(viewBinding: HomeLayoutMiniBarPlayerBinding, position: Long, duration: Long) {
        // Callers pass seconds: getPosition and getDuration divide by 1000, and timeLength and
        // audioLength are multiplied by 1000 to get milliseconds in getDuration. Values past the
        // Int range are truncated by toInt.
        viewBinding.tvMiniBarResourceName.text = "${TimeFormatUtils.formatTime(position.toInt())} / ${
            TimeFormatUtils.formatTime(duration.toInt())
        }"
    }

    override fun getDuration(): Long {
        val controller = PlayerManager.getInstance().getPlayerController()
        // Chapter timeLength is in seconds, so it is scaled to milliseconds to compare with the
        // player; a missing controller or non-chapter item gives 0.
        val timeLength = ((controller?.getCurrentMusicItem()?.data as? ResourceChapterItem)?.timeLength?.toLong()
            ?: 0L) * 1000
        // 章节时长无效或与播放器时长相差不足1000毫秒时，取播放器的时长
        val duration = controller?.getDuration() ?: 0L
        // Example: timeLength 300 gives 300000 ms; a player duration of 299500 differs by 500, so
        // 299500 is used and 299 seconds is returned. If the player reports 0 before preparing,
        // the 300000 ms chapter value wins and 300 is returned.
        return if (timeLength <= 0 || abs(timeLength - duration) < 1000) {
            duration
        } else {
            timeLength
        } / 1000
    }

    override fun getPosition(): Long {
        val currentPosition = PlayerManager.getInstance().getPlayerController()?.getCurrentPosition() ?: 0L
        // Integer division truncates partial seconds; a missing controller gives 0.
        return currentPosition / 1000
    }

    override fun onMinibarClick(minibarView: MiniBarPlayerView) {
        val controller = PlayerManager.getInstance().getPlayerController()
        // Play state 3 is treated as playing here and in the other handlers; with no controller
        // the item check is null, so nothing is started.
        if (controller?.getPlayState() != 3 && controller?.getCurrentMusicItem() != null) {
            // 非播放状态且有播放内容时开始播放
            PlayerManager.getInstance().getPlayerController()?.changePlayState(1)
        }
        // The player page opens on every bar click, whether or not playback was just started.
        openPlayer()
    }

    override fun onPlayButtonClick(minibarView: MiniBarPlayerView) {
        // 播放状态下点击播放按钮，暂停播放；非播放状态下点击播放按钮，开启播放
        val targetPlayFlag = if (PlayerManager.getInstance().getPlayerController()?.getPlayState() == 3) {
            PlayerManager.getInstance().getPlayerController()?.changePlayState(2)
            val currentActivity = CommonUtils.getActivity(minibarView.context)
            // The pause event is posted only when the hosting activity's class name contains
            // HomeActivity.
            if (currentActivity.javaClass.name.contains("HomeActivity")) {
                EventBus.getDefault().post(MinibarPauseEvent())
            }
            0
        } else {
            PlayerManager.getInstance().getPlayerController()?.changePlayState(1)
            // Starting from the play button also opens the player page; pausing does not.
            openPlayer()
            1
        }
        // 上报点击
        val resId: String? = if (miniParam.songMid.isNullOrEmpty()) {
            miniParam.resourceId.toString()
        } else {  // 音乐id
            miniParam.songMid
        }
        val bizType: Int = if (miniParam.songMid.isNullOrEmpty()) { // 区分资源类型
            if (miniParam.resourceType == 2) 1 else 0
        } else {
            6 // 音乐
        }
        // 区分节目名称，音乐的话为歌曲名称
        val resName: String? = if (miniParam.songMid.isNullOrEmpty()) {
            // For children radio the radio name replaces the program name in the report.
            chooseName(miniParam.resourceName)
        } else {
            miniParam.songName
        }
        val reportInfo = MinibarReportInfo(
            minibarView.viewBinding.viewPlayController,
            "play_button",
            resId,
            bizType,
            resName,
            false
        )
        reportInfo.playTargetStatus = targetPlayFlag
        ReportManager.getReporter().reportMinibarClick(reportInfo)
    }

    override fun handleEvent(
        minibarView: MiniBarPlayerView,
        event: PlayStateChangeEvent,
        updatePlayStateCallback: ((Boolean) -> Unit)?
    ) {
        // Music items are compared by songMid, audio items by isDiffResource, so only a real
        // change of item redraws the bar.
        val post = PlayerManager.getInstance().getPlayerController()?.getCurrentMusicItem()?.data
        if (post is ResourceChapterItem) {
            val param = MiniBarHelper.getCurrentParam()
            // 区分是音乐还是音频
            if (!post.musicRadioSongId.isNullOrEmpty()) {
                // 音乐
                // 判断缓存的id和当前播放的id值是否相同，不相同才刷新显示内容
                if (post.musicRadioSongId != param?.songMid) {
                    updateParamFromChapter(post, true)
                    setUi(minibarView)
                }
            } else {
                // 音频
                // 判断当前播放的章节和缓存的参数是否一样，不一样再更新
                if (MiniBarPlayerView.MiniParam.isDiffResource(param, post)) {
                    updateParamFromChapter(post, true)
                    setUi(minibarView)
                } else if (param != null) {
                    // 是同一个资源时，更新缓存的数据等级
                    param.dataLevel = 0
                }
            }
        }
        // 更新播放状态（正在缓冲、正在播放、暂停播放）
        updatePlayStateCallback?.invoke(PlayerManager.getInstance().getPlayerController()?.isPlaying() == true)
        updatePlayState(minibarView.viewBinding, event.state, minibarView.getCurrentDarkModeForUi())
        // 播放或缓冲状态才拉取资源详情
        if (event.state == 3 || event.state == 2) {
            // Detail is refreshed only while playing or buffering, per the existing comment on
            // this check.
            refreshResourceDetail(minibarView)
        }
    }

    override fun handleEvent(event: ResourceSortChangeEvent) {
        // 同一个资源（id相同）且不是自己发出的变化才更新排序
        if (resourceDetail?.id == event.resourceId && hashCode() != event.senderHashCode) {
            resourceDetail?.sort = event.sort
        }
    }

    /**
     * Gate order matters: a non-empty queue always wins, a missing or empty info falls back to
     * recommendations, and filling goes ahead only when isHighLevelSource(10) is true for the
     * current cache.
     */
    override fun updateResourceIfPageRefresh(minibarView: MiniBarPlayerView, minbarResourceInfo: MinibarResourceInfo?) {
        LogFactory.getLogger(LogConfig).d(
            "MiniBarHelper",
            "MiniBarPlayerView updateResourceIfPageRefresh 111 name=${minbarResourceInfo?.resourceName} songName=${minbarResourceInfo?.songName} singerName=${minbarResourceInfo?.singerName}"
        )
        // 如果当前播放队列不为空
        val controller = PlayerManager.getInstance().getPlayerController()
        if (controller?.getCurrentMusicItem() != null) {
            MiniBarPlayerView.printLog("MiniBarPlayerView updateResourceIfPageRefresh 当前播放队列不为空")
            return
        }
        // 如果当前资源为空,或者资源实体类为空
        if (minbarResourceInfo == null || minbarResourceInfo.isEmptyInstance) {
            MiniBarPlayerView.printLog("MiniBarPlayerView updateResourceIfPageRefresh info=$minbarResourceInfo info.isEmptyInstance=${minbarResourceInfo?.isEmptyInstance}")
            fetchGuessLikeData(minibarView)
            return
        }
        // 如果已经是高优先级的数据，则不需要填充
        if (!miniParam.isHighLevelSource(10)) {
            MiniBarPlayerView.printLog("MiniBarPlayerView updateResourceIfPageRefresh 已填充数据")
            return
        }
        LogFactory.getLogger(LogConfig).d(
            "MiniBarHelper",
            "MiniBarPlayerView updateResourceIfPageRefresh 开始填充数据"
        )
        // Filled with dataLevel 10 and an update event, then drawn and followed by a detail
        // request.
        updateParamFromResource(minbarResourceInfo, true)
        setUi(minibarView)
        fetchDetailIfNeeded(minibarView)
    }

    override fun handleEvent(viewBinding: MiniBarPlayerView, event: MusicChangeEvent) {
        // not need
    }

    /**
     * Runs on every chapter change; music redraws only when songMid differs from this.miniParam,
     * while audio always redraws because a new chapter of the same resource still changes the
     * text.
     */
    override fun handleEvent(minibarView: MiniBarPlayerView, event: PlayChapterChangeEvent) {
        LogFactory.getLogger(LogConfig).d("MiniBarHelper", "MiniBarPlayerView PlayChapterChangeEvent")
        val chapterItem = PlayerManager.getInstance().getPlayerController()?.getCurrentMusicItem()?.data as? ResourceChapterItem
        if (chapterItem != null) {
            if (!chapterItem.musicRadioSongId.isNullOrEmpty()) {
                // 判断缓存的id和当前播放的id值是否相同，不相同才刷新显示内容
                if (chapterItem.musicRadioSongId != miniParam.songMid) {
                    updateParamFromChapter(chapterItem, true)
                    setUi(minibarView)
                }
            } else {
                updateParamFromChapter(chapterItem, true)
                setUi(minibarView)
            }
        }
    }

    override fun handleEvent(minibarView: MiniBarPlayerView, event: MusicPlayStateEvent) {
        // not need
    }

    /**
     * 获取猜你想听数据
     */
    private fun fetchGuessLikeData(minibarView: MiniBarPlayerView) {
        LogFactory.getLogger(LogConfig).d("MiniBarHelper", "MiniBarPlayerView fetchGuessLikeData")
        // The request is scoped to the view's lifecycle owner, which may be absent if the view is
        // not attached to one.
        MiniBarHelper.fetchGuessLikeData(minibarView.findViewTreeLifecycleOwner()?.lifecycleScope) {
            handleGuessLikeResult(minibarView, it)
        }
    }

    private fun handleGuessLikeResult(
        minibarView: MiniBarPlayerView,
        data: CommonModuleEntityInfo?
    ) {
        // Blocking is checked again because the result arrives asynchronously, after the check
        // made before the request.
        if (ShortVideoHelper.isBlockMinibar()) {
            Logger2.log(" block fetchGuessLikeData")
            return
        }
        // 更新播放资源为猜你想听数据
        if (data != null) {
            updateParamFromResource(data)
            setUi(minibarView)
            fetchDetailIfNeeded(minibarView)
        }
    }

    /**
     * 视图创建时初始化显示的播放内容
     *
     * @param minibarView 迷你播放条
     * @param updatePlayStateCallback 播放状态回调
     */
    override fun loadInitData(minibarView: MiniBarPlayerView, updatePlayStateCallback: ((Boolean) -> Unit)?) {
        // Sources in priority order: playing chapter, then the block check, then preset first-page
        // data, then the param stored in MiniBarHelper.
        val viewBinding = minibarView.viewBinding
        val chapter = PlayerManager.getInstance().getPlayerController()?.getCurrentMusicItem()?.data as? ResourceChapterItem
        if (chapter != null) {
            // 获取当前正在播放的数据
            MiniBarPlayerView.printLog("minibar 获取当前正在播放的数据")
            // Passing false skips postUpdateEvent during the view's own initial load.
            updateParamFromChapter(chapter, false)
            setUi(minibarView)
            // Only the playing-chapter path reports play state through the callback.
            updatePlayStateCallback?.invoke(PlayerManager.getInstance().getPlayerController()?.isPlaying() == true)
            fetchDetailIfNeeded(minibarView)
            return
        }
        if (ShortVideoHelper.isBlockMinibar()) {
            Logger2.log("猜你想听数据获取结束")
            return
        }
        // 预置的第一页推荐数据
        val dataFetchData = dataFetch?.getInitData()
        // Preset data is stored at dataLevel 10 without posting an update event.
        if (dataFetchData != null) {
            MiniBarPlayerView.printLog("minibar 获取第一页推荐数据")
            updateParamFromResource(dataFetchData, false)
            setUi(minibarView)
            if (viewBinding != null) {
                fetchDetailIfNeeded(minibarView)
                return
            }
        }
        // 获取缓存的播放数据
        val param = MiniBarHelper.getCurrentParam()
        if (param != null) {
            // 恢复保存的播放内容的数据
            MiniBarPlayerView.printLog("minibar 获取存储的播放数据")
            // Takes the stored object itself as the cache, so later updates write into it.
            miniParam = param
            setUi(minibarView)
        }
        // Runs even when nothing was restored; fetchDetailIfNeeded skips music and children radio.
        fetchDetailIfNeeded(minibarView)
    }

    /**
     * 迷你播放条点击开启播放界面
     */
    private fun openPlayer() {
        // With an empty queue the page is opened with enough data to start playback; with a queued
        // item the player already holds it, so only the page is opened.
        val post = PlayerManager.getInstance().getPlayerController()?.getCurrentMusicItem()
        if (post == null) {
            if (!miniParam.songMid.isNullOrEmpty()) {
                // 播放列表为空时，用缓存的歌曲构造播放参数
                val playMusicParam = PlayMusicParam(
                    200000,
                    "",
                    "",
                    miniParam.songMid.orEmpty(),
                    arrayListOf<MusicModel>().apply {
                        this.add(MusicModel().apply {
                            songMid = miniParam.songMid
                            singerName = miniParam.singerName
                            musicRadioCover = miniParam.cover
                        })
                    },
                    1
                )
                MusicRadioRouterHelper.playMusicWithParam(playMusicParam)
                AppRouter.getInstance().build("/music/player").navigation()
            } else if (isChildrenRadio()) {
                ActionRouter.getInstance().build(276).navigate()
            } else {
                // Opens the audio player with auto_play true and the cached resourceId so that
                // page loads and starts the resource.
                reportPlay(miniParam.resourceId.toString(), "84")
                AppRouter.getInstance().build("/listen/media_player")
                    .withBoolean("auto_play", true)
                    .withLong("id", miniParam.resourceId)
                    .withInt("publish_type", 84)
                    .navigation()
            }
        } else {
            if (!miniParam.songMid.isNullOrEmpty()) {
                AppRouter.getInstance().build("/music/player").navigation()
            } else if (isChildrenRadio()) {
                ActionRouter.getInstance().build(276).navigate()
            } else {
                // Maps resourceType 2 to bizType 2 and every other type to 0 for the play report.
                val bizType = if (miniParam.resourceType != 2) 0 else 2
                reportPlay(miniParam.resourceId.toString(), bizType.toString())
                AppRouter.getInstance().build("/listen/media_player")
                    .withBoolean("auto_play", false)
                    .navigation()
            }
        }
    }

    private fun reportPlay(resId: String, bizType: String) {
        val playController = PlayerManager.getInstance().getPlayerController()
        // No play is reported when the state is already 3, so reopening the page during playback
        // adds no play count.
        if (playController?.getPlayState() != 3) {
            PlayReportHelper.getInstance().reportPlay("0", resId, bizType)
        }
    }

    override fun onCatalogClick(minibarView: MiniBarPlayerView) {
        // Catalog clicks share the player-click handling.
        onPlayerClick(minibarView)
    }

    override fun onAttachedToWindow(minibarView: MiniBarPlayerView) {

    }

    /**
     * 迷你播放条点击开启播放目录界面
     */
    fun onPlayerClick(view: MiniBarPlayerView) {
        // 当前是儿童电台播放时，提示不能进入目录
        if (isChildrenRadio()) {
            ToastUtil.showToast(R.string.children_minibar_cata_tip)
        } else {
            // resourceDetail may still be null if no detail request has finished; the cached
            // miniParam is passed along with it.
            MiniBarHelper.openCatalogWithRequest(view.findViewTreeLifecycleOwner()?.lifecycleScope, resourceDetail, miniParam)
        }
    }

    /**
     * 当前是否在播放儿童电台
     */
    private fun isChildrenRadio(): Boolean {
        val playControl = PlayerManager.getInstance().getPlayerController()
        if (playControl != null) {
            val chapterItem = playControl.getCurrentMusicItem()
            // False when there is no controller or no current item.
            return chapterItem?.isChildrenRadioType() == true
        }
        return false
    }

    /**
     * 请求详情数据
     */
    private fun fetchResourceDetail(view: MiniBarPlayerView) {
        // The binding is read before the request so the callback writes into the view that made
        // it.
        val viewBinding = view.viewBinding

        MiniBarPlayerView.printLog("minibar 获取资源详情")
        MiniBarHelper.fetchResourceDetailAndPriceAndChapter(
            view.findViewTreeLifecycleOwner()?.lifecycleScope,
            miniParam
        ) { detail, param ->
            handleResourceDetailResult(
                viewBinding = viewBinding,
                view = view,
                detail = detail,
                param = param
            )
        }
    }

    /**
     * 非音乐且非儿童电台播放时才请求详情
     */
    private fun fetchDetailIfNeeded(view: MiniBarPlayerView) {
        // Detail is requested only for audio that is not children radio; music and radio items
        // have no resource detail here.
        if ((miniParam.songMid.isNullOrEmpty() && (!isChildrenRadio()))) {
            fetchResourceDetail(view)
        }
    }

    /**
     * 播放中刷新缓存的资源详情
     */
    private fun refreshResourceDetail(view: MiniBarPlayerView) {
        // Only plain audio (no songMid, radioId 0) is refreshed, and only when MiniBarHelper
        // reports that the cached detail id differs from the current resourceId.
        if (miniParam.songMid.isNullOrEmpty() && miniParam.radioId == 0L) {
            if (MiniBarHelper.isIdChanged(resourceDetail?.id, miniParam.resourceId)) {
                MiniBarHelper.fetchResourceDetailAndPriceAndChapter(
                    view.findViewTreeLifecycleOwner()?.lifecycleScope,
                    miniParam
                ) { detail, _ ->
                    val resource = detail?.detail
                    // A response is kept only if its id still matches the cache, so a late reply
                    // for an older resource cannot overwrite newer detail.
                    if (resource != null && miniParam.resourceId == resource.id) {
                        resourceDetail = detail.detail
                    }
                }
            }
        }
    }

    /**
     * 儿童电台播放时，显示电台的封面
     */
    private fun chooseCover(cover: String?): String? {
        return if (isChildrenRadio()) {
            miniParam.radioCover
        } else cover
    }

    /**
     * 儿童电台播放时，显示电台的名称
     */
    private fun chooseName(name: String?): String? {
        return if (isChildrenRadio()) {
            miniParam.radioName
        } else name
    }

    /**
     * A result is ignored while blocked; otherwise the detail is stored when the ids match and the
     * second line of text is updated.
     */
    private fun handleResourceDetailResult(
        viewBinding: HomeLayoutMiniBarPlayerBinding,
        view: MiniBarPlayerView,
        detail: ResourceDetailPageModel?,
        param: Map<String, *>
    ) {
        if (ShortVideoHelper.isBlockMinibar()) {
            Logger2.log(" block fetchResourceDetail")
            return
        }

        val resource = detail?.detail
        // Same id guard as refreshResourceDetail, against replies that arrive after the resource
        // changed.
        if (resource != null && miniParam.resourceId == resource.id) {
            resourceDetail = detail.detail
        }
        // With an empty queue the text comes from the response map; with a queued item, live
        // player timing is used instead.
        if (PlayerManager.getInstance().getPlayerController()?.getCurrentMusicItem() == null) {
            val chapterName = param["chapterName"] as? String
            // 接口返回了章节名时才显示
            if (!chapterName.isNullOrEmpty()) {
                viewBinding.tvMiniBarChapterName.text = chapterName
            }
            // 时长由接口返回
            val length = NumberParser.parseLong(param["length"] as? String, 0L)
            if (length > 0) {
                updateProgressText(view.viewBinding, 0, length)
            } else {
                // 节目名由接口返回
                if (!resourceDetail?.name.isNullOrEmpty()) {
                    viewBinding.tvMiniBarResourceName.text = resourceDetail?.name
                }
            }
        } else {
            // 时长取当前播放的时长
            val length = getDuration()
            if (length > 0) {
                updateProgressText(view.viewBinding, getPosition(), length)
            } else {
                // 节目名由接口返回
                if (!resourceDetail?.name.isNullOrEmpty()) {
                    viewBinding.tvMiniBarResourceName.text = resourceDetail?.name
                }
            }
        }
    }

    /**
     * 封面裁剪尺寸的后缀
     */
    private fun getCoverSizeSuffix(): String {
        // Appended to the cover URL so a cropped size is loaded and cached.
        return "_180x180"
    }

    private fun bindCover(
        binding: HomeLayoutMiniBarPlayerBinding,
        cover: String?,
        coverSuffix: String?
    ): String? {
        // Returns the URL that was actually loaded, so color extraction in setUi reads the same
        // image the view shows.
        if (coverSuffix == null) {
            binding.sdvPlayCover.loadCover(cover)
            return cover
        } else {
            binding.sdvPlayCover.loadCover(cover, coverSuffix)
            return CommonUtils.buildCoverUrl(cover, coverSuffix)
        }
    }

    private fun updatePlayState(
        viewBinding: HomeLayoutMiniBarPlayerBinding,
        state: Int,
        isDarkMode: Boolean
    ) {
        // State 2 swaps the icon for the loading indicator, tinted with color_000000 in both light
        // and dark mode.
        if (state == 2) {
            // 缓冲中显示加载进度
            viewBinding.ivPlayState.visibility = View.INVISIBLE
            viewBinding.ivLoading.visibility = View.VISIBLE
            val progressBarDrawable = viewBinding.ivLoading.indeterminateDrawable
            val contentColor = ResourcesCompat.getColor(
                viewBinding.root.resources,
                R.color.color_000000,
                null
            )
            progressBarDrawable.setTint(contentColor)
        } else {
            viewBinding.ivPlayState.visibility = View.VISIBLE
            viewBinding.ivLoading.visibility = View.INVISIBLE
            // State 3 shows the pause icon; every other non-buffering state shows the play icon,
            // each with a dark-mode variant.
            val iconRes = when (state) {
                3 -> {
                    if (isDarkMode) R.drawable.icon_minibar_pause_dark else R.drawable.icon_minibar_pause
                }

                else -> {
                    if (isDarkMode) R.drawable.icon_minibar_play_dark else R.drawable.icon_minibar_play
                }
            }
            viewBinding.ivPlayState.setImageResource(iconRes)
        }
    }

    override fun setUi(minibarPlayerView: MiniBarPlayerView) {
        MiniBarPlayerView.printLog("audio setUi miniParam=${JsonUtils.toJson(miniParam)}")
        // 数据为空时，隐藏迷你播放条（分音乐和音频）
        minibarPlayerView.visibility = if (
            if (miniParam.songMid.isNullOrEmpty()) {
                // Music is always shown; audio is hidden (GONE) unless resourceId is positive, so
                // an unfilled cache hides the bar.
                miniParam.resourceId > 0
            } else true
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        val viewBinding = minibarPlayerView.viewBinding
        val isDarkMode = minibarPlayerView.getCurrentDarkModeForUi()

        // 这里将封面图裁剪缓存，用于获取主体色
        val coverSuffix =
            if (miniParam.songMid.isNullOrEmpty() && miniParam.radioId <= 0) getCoverSizeSuffix() else null
        viewBinding.sdvPlayCover.placeholderImage = R.drawable.pic_default_cover_new
        val coverUrl = bindCover(
            binding = minibarPlayerView.viewBinding,
            cover = chooseCover(miniParam.cover),
            coverSuffix = coverSuffix
        )

        // 背景色彩
        if (isDarkMode) {
            viewBinding.tvMiniBarResourceName.setTextColor(
                ContextCompat.getColor(
                    AppContextHolder.getContext(),
                    R.color.color_99ffffff
                )
            ) // 0.6
            viewBinding.tvMiniBarChapterName.setTextColor(
                ContextCompat.getColor(
                    AppContextHolder.getContext(),
                    R.color.color_ffffff
                )
            )
            // Placeholder icon only; updatePlayState below replaces it whenever a controller
            // exists.
            viewBinding.ivPlayState.setImageResource(R.drawable.icon_minibar_play_dark)
            viewBinding.ivPlayCatalog.setImageResource(R.drawable.icon_tab_chapter_dark)
            viewBinding.progressPlay.setProgressColor(
                ContextCompat.getColor(
                    viewBinding.progressPlay.context,
                    R.color.color_99ffffff
                )
            )
            viewBinding.clContainer.changeBorderStrokeColor("#0dffffff")
            // A dominant color is taken from the loaded cover, with color_minibar_default_dark as
            // the fallback. A null result leaves the background and VIP entrance color unchanged.
            MagicColorLoader.loadHsbColor(
                coverUrl,
                0.35f,
                0.30f,
                ContextCompat.getColor(
                    viewBinding.clContainer.context, R.color.color_minibar_default_dark
                ),
                false
            ) { color ->
                color ?: return@loadHsbColor
                viewBinding.clContainer.changeBgColor(ColorStateList.valueOf(color))
                dataFetch?.updateVipEntranceColor(color, true)
            }
        } else {
            viewBinding.tvMiniBarResourceName.setTextColor(
                ContextCompat.getColor(
                    AppContextHolder.getContext(),
                    R.color.color_99000000
                )
            ) // 0.6
            viewBinding.tvMiniBarChapterName.setTextColor(
                ContextCompat.getColor(
                    AppContextHolder.getContext(),
                    R.color.color_000000
                )
            )
            // Same placeholder as in dark mode, replaced later when a controller exists.
            viewBinding.ivPlayState.setImageResource(R.drawable.icon_minibar_play)
            viewBinding.ivPlayCatalog.setImageResource(R.drawable.icon_tab_chapter)
            viewBinding.progressPlay.setProgressColor(
                ContextCompat.getColor(
                    viewBinding.progressPlay.context,
                    R.color.color_99000000
                )
            ) // 0.6
            viewBinding.clContainer.changeBorderStrokeColor("#0d000000")
            // Light-mode counterpart of the color load, with color_minibar_default_light as the
            // fallback.
            MagicColorLoader.loadHsbColor(
                coverUrl,
                0.08f,
                0.95f,
                ContextCompat.getColor(
                    viewBinding.clContainer.context, R.color.color_minibar_default_light
                ),
                false
            ) { color ->
                color ?: return@loadHsbColor
                viewBinding.clContainer.changeBgColor(ColorStateList.valueOf(color))
                dataFetch?.updateVipEntranceColor(color, false)
            }
        }

        // 插入标题和作者名称
        viewBinding.tvMiniBarChapterName.isSelected = true
        // 音频显示章节名和节目名或进度，音乐显示歌名和歌手
        if (miniParam.songMid.isNullOrEmpty()) {
            // 章节名为空时不更新
            if (!miniParam.chapterName.isNullOrEmpty()) {
                viewBinding.tvMiniBarChapterName.text = miniParam.chapterName
            }
            val playController = PlayerManager.getInstance().getPlayerController()
            // With a chapter queued, live progress is shown unless the item is children radio or
            // the duration is 0 or less.
            if (playController?.getCurrentMusicItem()?.data is ResourceChapterItem) {
                val duration = getDuration()
                if (isChildrenRadio() || duration <= 0) {
                    viewBinding.tvMiniBarResourceName.text = chooseName(miniParam.resourceName)
                } else {
                    updateProgressText(
                        minibarPlayerView.viewBinding,
                        getPosition(),
                        duration
                    )
                }
            } else {
                // Without a queued chapter, the cached audioLength drives the progress text,
                // starting at 0.
                if (!isChildrenRadio() && (miniParam.audioLength > 0)) {
                    updateProgressText(minibarPlayerView.viewBinding, 0, miniParam.audioLength)
                } else {
                    viewBinding.tvMiniBarResourceName.text = chooseName(miniParam.resourceName)
                }
            }
        } else {
            // Music shows the song name on the first line and the singer on the second.
            viewBinding.tvMiniBarChapterName.text = this.miniParam.songName
            viewBinding.tvMiniBarResourceName.text = this.miniParam.singerName
        }

        // 更新播放条播放状态
        val playController = PlayerManager.getInstance().getPlayerController()
        // With no controller the play icon keeps the placeholder set in the color block above.
        if (playController != null) {
            updatePlayState(viewBinding, playController.getPlayState(), isDarkMode)
        }

        // The VIP entrance is requested on every redraw, after the colors have been set.
        dataFetch?.showMiniBarVipEntrance()
    }

    /**
     * Maps a queued chapter into the cache at dataLevel 0; parentType 2 stays 2 and every other
     * type becomes 1.
     */
    private fun updateParamFromChapter(
        chapterItem: ResourceChapterItem,
        isUpdateNoticeUi: Boolean = true
    ) {
        miniParam.resourceId = chapterItem.parentId
        miniParam.resourceType = if (chapterItem.parentType != 2) 1 else 2
        miniParam.chapterId = chapterItem.chapterId
        miniParam.resourceName = chapterItem.parentName
        miniParam.chapterName = chapterItem.chapterName
        miniParam.songMid = chapterItem.musicRadioSongId
        // songName mirrors chapterName, because for music items the chapter name holds the song
        // name.
        miniParam.songName = chapterItem.chapterName // 对应歌名
        miniParam.singerName = chapterItem.srcEntityUserName
        miniParam.cover = chapterItem.cover
        miniParam.audioLength = chapterItem.timeLength.toLong()
        miniParam.dataLevel = 0
        // Radio fields are written only when the chapter carries children-radio info.
        chapterItem.childrenRadioExoInfo?.let {
            miniParam.radioId = it.radioId
            miniParam.radioName = chapterItem.childrenRadioExoInfo?.radioName
            miniParam.radioCover = chapterItem.childrenRadioExoInfo?.radioCoverUrl
        }
        MiniBarHelper.setCurrentParam(miniParam)
        // Callers pass false only on the view's initial load, where no event should be posted.
        if (isUpdateNoticeUi) {
            MiniBarPlayerView.postUpdateEvent(miniParam)
        }
    }

    /**
     * Recommendation data is stored at dataLevel 20 with chapterId and audioLength reset to 0, and
     * an update event is always posted.
     */
    private fun updateParamFromResource(
        info: CommonModuleEntityInfo
    ) {
        miniParam.resourceId = info.id
        miniParam.resourceType = if (info.type != 2) 1 else 2
        miniParam.resourceName = info.name
        miniParam.chapterId = 0
        miniParam.songMid = info.songMid
        miniParam.songName = info.songName // 对应歌名
        miniParam.singerName = info.singerName
        miniParam.cover = info.cover
        miniParam.audioLength = 0
        miniParam.dataLevel = 20
        MiniBarHelper.setCurrentParam(miniParam)
        MiniBarPlayerView.postUpdateEvent(miniParam)
    }

    /**
     * Page-supplied data is stored at dataLevel 10; resourceType is copied as given rather than
     * mapped like the other two sources.
     */
    private fun updateParamFromResource(
        info: MinibarResourceInfo,
        isUpdateNoticeUi: Boolean = true
    ) {
        miniParam.resourceId = info.resourceId
        miniParam.resourceType = info.resourceType
        miniParam.resourceName = info.resourceName
        miniParam.chapterId = 0
        miniParam.songMid = info.songMid
        miniParam.songName = info.songName // 对应歌名
        miniParam.singerName = info.singerName
        miniParam.cover = info.cover
        miniParam.audioLength = 0
        miniParam.dataLevel = 10
        MiniBarHelper.setCurrentParam(miniParam)
        if (isUpdateNoticeUi) {
            MiniBarPlayerView.postUpdateEvent(miniParam)
        }
    }
}
