/*
 * Turns music-radio play requests from deep links, chart, singer, album and radio-list pages into
 * player controller calls, and usually opens the player page afterwards. Most entry points build a
 * MusicRadioInfoModel and PlayParams and pass them to playOrDelay or playWithoutJump. Those call
 * playSongInfo, which runs canPlay, drops redundant params in filterPlayParams, starts or resumes
 * playback in playIfNeeded, and then records history in saveRadioHistory. playMusicFromSchema
 * works differently: it edits a copy of the controller's queue and calls playList directly. The
 * object holds no state of its own, so every decision reads the live controller from
 * PlayerManager.
 */
package dalsanex.ixrovik.listen.musicradio.utils

import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.getAppScope
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.musicradio.db.MusicRadioDataBaseHelper
import dalsanex.ixrovik.listen.musicradio.exception.PlayFailException
import dalsanex.ixrovik.listen.musicradio.model.MusicModel
import dalsanex.ixrovik.listen.musicradio.model.MusicRadioInfoModel
import dalsanex.ixrovik.listen.musicradio.model.PlayMusicParam
import dalsanex.ixrovik.mediaplayer.base.MusicItem

import com.huawei.android.hms.agent.common.ActivityMgr

import converter.MusicRadioParamsConverter

import dialog.PlayFailDialogHelper

import logging.LogManager
import logging.LogType

import playback.PlaybackHelper

import player.PlayerManager
import player.PlayerSettings

import router.RouterHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MusicRadioRouterHelper {

    /**
     * The order of checks matters. A missing target resumes playback. An empty queue or a foreign
     * current item starts a fresh radio request. A current item that is already the target just
     * plays. In any other case the queue is reordered so the target plays at the current position.
     */
    @JvmStatic
    fun playMusicFromSchema(radioId: Long, songId: String, open: Int = 0) {
        // A zero radio id or an empty song id carries no target, so the player resumes what it had
        // and the page opens.
        if (radioId == 0L || songId.isEmpty()) {
            val helper = PlayerManager.getInstance()
            helper.getController()?.resume(false)
            openMusicPlayer()
            return
        }
        // curPlayList is a new list filled with the controller's items, so the edits below change
        // it rather than the list the controller returned.
        val curPlayList = ArrayList<MusicItem<*>>()
        val helper = PlayerManager.getInstance()
        val controllerTemp = helper.getController()
        val playListTemp = controllerTemp?.getMusicList()
        if (controllerTemp != null && playListTemp != null) {
            curPlayList.addAll(playListTemp)
        }
        val helper1 = PlayerManager.getInstance()
        val currentPlayItem = helper1.getController()?.getCurrentMusicItem()
        // This index is taken before any reordering. The coroutine below reuses it as the
        // insertion point.
        val currentIndex = curPlayList.indexOf(currentPlayItem)
        // An empty queue has nothing to reorder, so a fresh request is built for the radio and
        // song, with open carried as delayOpen.
        if (curPlayList.isEmpty()) {
            playMusicWithParam(
                PlayMusicParam(radioId.toInt(), "", "", songId, null, 1, 0).apply {
                    delayOpen = open
                }
            )
            return
        }

        val resourceChapterItem = currentPlayItem?.data
        // The target song is already current, so play(1) is called without rebuilding the queue.
        if (resourceChapterItem is ResourceChapterItem && resourceChapterItem.musicRadioSongId == songId) {
            val helper2 = PlayerManager.getInstance()
            helper2.getController()?.play(1)
            openMusicPlayer()
            return
        }

        // If the current item came from another source or is missing from the copied list, there
        // is no position to insert at, so a fresh radio request is made instead.
        if (!isMusicRadioItem(currentPlayItem) || currentIndex == -1) {
            playMusicWithParam(
                PlayMusicParam(radioId.toInt(), "", "", songId, null, 1, 0).apply {
                    delayOpen = open
                }
            )
            return
        }

        // The index comes from reorderPlayList. Any value other than -1 means the target is
        // already placed in curPlayList. A value of -1 here means the song was absent from the
        // queue, so its details are fetched off the main thread and the queue is rebuilt on Main.
        fun tryPlayListIndex(index: Int) {
            if (index != -1) {
                val helper4 = PlayerManager.getInstance()
                helper4.getController()?.playList(curPlayList, index)
                openMusicPlayer()
                return
            }
            // index为-1，获取歌曲详情后插入当前位置，然后重新播放
            getAppScope().launch(Dispatchers.IO) {
                val musicDetailResult = MusicRadioPlayHelper.getSongDetail(songId)
                withContext(Dispatchers.Main) {
                    val musicDetail = musicDetailResult
                    if (musicDetail == null || musicDetail.status != 0 || musicDetail.data == null) {
                        // The server message is shown when present, otherwise the fixed fallback
                        // text. The player page still opens below.
                        val toastMsg = musicDetail?.msg ?: "歌曲详情获取失败"
                        ToastUtil.showToast(toastMsg)
                    } else {
                        val musicDetailItem = musicDetail.data as MusicModel

                        val songItem = MusicRadioPlayHelper.toMusicItem(musicDetailItem)

                        // Nothing was removed when the song was absent, so currentIndex still
                        // points at the current item. For example, with [A,B,C], current B at 1
                        // and new song X, the list becomes [A,X,B,C], X plays at index 1 and B
                        // follows.
                        curPlayList.add(currentIndex, songItem)

                        PlayerManager.getInstance().getController()?.playList(
                            curPlayList,
                            currentIndex
                        )
                    }

                    // This runs for both the failure and success branches, so the page opens
                    // either way.
                    openMusicPlayer()
                }
            }
        }
        // Take [A,S,B,C] with current B and target S. Filtering gives [A,B,C], B is at 1, S is
        // reinserted there to give [A,S,B,C], and 1 is returned.
        val newIndex = reorderPlayList(curPlayList, currentPlayItem, songId)
        tryPlayListIndex(newIndex)
    }

    /**
     * Returns true if any of the three music-radio flags is set. A null item gives false.
     */
    fun isMusicRadioItem(item: MusicItem<*>?): Boolean {
        return item?.isNewMusicRadioType() == true
                || (item?.data as? ResourceChapterItem)?.isNewMusicRadio == true
                || (item?.data as? ResourceChapterItem)?.isMusicRadioType == true
    }

    /**
     * Removes every queue entry whose song id matches and reinserts only one of them in front of
     * the current item, returning that index. It returns -1 with the list unchanged when nothing
     * matched. It also returns -1, with the matches removed and none reinserted, when the current
     * item is not in the list.
     */
    fun reorderPlayList(
        curPlayList: MutableList<MusicItem<*>>,
        currentPlayItem: MusicItem<*>?,
        songId: String
    ): Int {
        // 播放列表重排
        var sameSongItem: MusicItem<*>? = null
        // The filter also records the match as it runs. With duplicates, the last matching entry
        // wins. Entries whose data is not a ResourceChapterItem yield null and never match the
        // non-null songId.
        val curPlayListTemp = curPlayList.filter {
            val isSameSong = (it.data as? ResourceChapterItem)?.musicRadioSongId == songId
            if (isSameSong) {
                sameSongItem = it
            }
            !isSameSong
        }
        // The caller's list is rewritten only when something was actually filtered out.
        if (curPlayListTemp.size != curPlayList.size) {
            curPlayList.clear()
            curPlayList.addAll(curPlayListTemp)
        }

        val sameSong = sameSongItem ?: return -1
        // This index is looked up after removal, so it is the current item's position in the
        // shortened list.
        val currentIndex = curPlayList.indexOf(currentPlayItem)
        if (currentIndex != -1) {
            curPlayList.add(currentIndex, sameSong)
        }
        return currentIndex
    }

    fun playSongByMid(songMid: String?) {
        // 与当前歌曲相同，直接播放
        val currentMusic = MusicRadioPlayHelper.getCurrentMusic()
        // Null params make playSongInfo fall back to the current item: canPlay reads its flags and
        // playIfNeeded can only resume it.
        if (currentMusic != null && currentMusic.songMid == songMid) {
            playOrDelay(
                null,
                null,
                0
            )
            return
        }

        // 否则，使用已有的参数播放（包括id、名称、封面）
        val playParams = MusicRadioPlayHelper.PlayParams(
            MusicRadioConfig.getDefaultRadioId(),
            MusicRadioConfig.getDefaultRadioCover(), MusicRadioConfig.getDefaultRadioName()
        ).apply {
            // A null mid becomes an empty string, which filterPlayParams treats as no song
            // requested.
            setSongMid(songMid ?: "")
        }
        playOrDelay(
            playParams,
            null,
            0
        )
    }

    /**
     * The checks run in a fixed order. canPlay may throw before any playback or history write
     * happens. Playback uses the filtered params, but history is saved from the original ones.
     */
    @Throws(PlayFailException::class)
    fun playSongInfo(
        playParams: MusicRadioPlayHelper.PlayParams?,
        radioInfo: MusicRadioInfoModel?,
        forceIndexSongId: Int,
        onCheckAndPlayDone: (() -> Unit)? = null
    ) {
        val currentPlayItem = getCurrentChapterItem()
        LogManager.get(LogType.DEFAULT)
            .d("TrafficDelivery", "checkCanPlay=${canPlay(playParams, currentPlayItem)}")
        if (!canPlay(playParams, currentPlayItem)) {
            throw PlayFailException()
        }
        // filterPlayParams may return null. In that case playIfNeeded can only resume the current
        // item or just run the callback.
        playIfNeeded(filterPlayParams(playParams, currentPlayItem), currentPlayItem, onCheckAndPlayDone)
        // History is written even when playback only resumed, because it uses the unfiltered
        // params.
        saveRadioHistory(playParams, forceIndexSongId, radioInfo)
    }

    /**
     * The callback runs in every branch. In the first branch it is handed to
     * MusicRadioPlayHelper.play. In the second it runs right after the resume. In the last it runs
     * without any playback change.
     */
    fun playIfNeeded(
        playParams: MusicRadioPlayHelper.PlayParams?,
        currentPlayItem: ResourceChapterItem?,
        onCheckAndPlayDone: (() -> Unit)?
    ) {
        LogManager.get(LogType.DEFAULT)
            .d(
                "TrafficDelivery",
                "checkNeedPlayWithParams=${needPlayWithParams(playParams, currentPlayItem)}"
            )
        if (needPlayWithParams(playParams, currentPlayItem)) {
            // needPlayWithParams returns false for null params, so this branch is only reached
            // with non-null params.
            MusicRadioPlayHelper.play(
                playParams!!,
                onCheckAndPlayDone
            )
        } else if (currentPlayItem?.isMusicRadioType == true) {
            val helper = PlayerManager.getInstance()
            helper.getController()?.let {
                PlaybackHelper.play(it)
            }
            onCheckAndPlayDone?.invoke()
        } else {
            onCheckAndPlayDone?.invoke()
        }
    }

    /**
     * Replay radios always keep their params. Otherwise params are dropped when they target the
     * radio already playing, the item is not a new music radio, and no song mid is given. For
     * example, current radio 5 with params for radio 5 and an empty mid gives null, so radio 5
     * carries on instead of restarting.
     */
    fun filterPlayParams(
        playParams: MusicRadioPlayHelper.PlayParams?,
        currentPlayItem: ResourceChapterItem?
    ): MusicRadioPlayHelper.PlayParams? {
        if (MusicRadioConfig.isReplayRadio(currentPlayItem?.musicRadioId ?: 0L)) {
            return playParams
        }

        return if (currentPlayItem != null && playParams != null
            && currentPlayItem.musicRadioId == playParams.getRadioId()
            && !currentPlayItem.isNewMusicRadio && playParams.getSongMid().isEmpty()
        ) {
            // 当前播放和将要播放的属于同一个电台
            null
        } else {
            playParams
        }
    }

    /**
     * The first matching case wins. Resource radios are saved by the forceIndexSongId position,
     * the recent-music radio gets its fixed entry, and otherwise radioInfo is saved with the
     * params' type id and name. Null params are checked as radio id 0, and if nothing matches
     * nothing is saved.
     */
    fun saveRadioHistory(
        playParams: MusicRadioPlayHelper.PlayParams?,
        forceIndexSongId: Int,
        radioInfo: MusicRadioInfoModel?
    ) {
        when {
            MusicRadioConfig.isResourceRadio(playParams?.getRadioId() ?: 0L) ->
                saveRadioToDb(forceIndexSongId)
            MusicRadioConfig.isRecentMusicRadio(playParams?.getRadioId() ?: 0L) ->
                // 最近听过的音乐
                saveRecentMusic()
            radioInfo != null ->
                MusicRadioDataBaseHelper.saveRadio(
                    radioInfo,
                    playParams?.getTypeId(),
                    playParams?.getTypeName()
                )
        }
    }

    /**
     * When params exist, their flag is used. The item's flag is used only when params are null or
     * their flag is null. Failing that, the radio id from params, then the item, then 0 is checked
     * against the new-music-radio ids.
     */
    fun canPlay(playParams: MusicRadioPlayHelper.PlayParams?, item: ResourceChapterItem?): Boolean {
        return (playParams?.isNewMusicRadio() ?: item?.isNewMusicRadio) == true || MusicRadioConfig.isNewMusicRadioId(
            playParams?.getRadioId() ?: item?.musicRadioId ?: 0L)
    }

    fun playRadioModel(radioInfo: MusicRadioInfoModel?, radioType: Int?, forceIndexSongId: String?) {
        // radioType and forceIndexSongId become the type id and type name that saveRadioHistory
        // later stores with the radio. Nulls become 0 and an empty string.
        fun makePlayParams(radioInfo: MusicRadioInfoModel): MusicRadioPlayHelper.PlayParams? {
            return MusicRadioParamsConverter.toPlayParams(radioInfo).apply {
                setTypeId(radioType ?: 0)
                setTypeName(forceIndexSongId ?: "")
            }
        }

        // Null radioInfo yields null params, so playback falls back to the current item.
        val playParams = radioInfo?.let { makePlayParams(it) }
        playOrDelay(
            playParams,
            radioInfo,
            0
        )
    }

    /**
     * Saves the radio and the recent-music entry before playing. It calls
     * MusicRadioPlayHelper.play directly, skipping canPlay and the player page.
     */
    fun openRadio(radioInfo: MusicRadioInfoModel?) {
        MusicRadioDataBaseHelper.saveRadio(
            radioInfo,
            radioInfo?.parentTypeId,
            radioInfo?.parentTypeName
        )
        saveRecentMusic()
        MusicRadioPlayHelper.play(
            MusicRadioPlayHelper.PlayParams(
                radioInfo?.radioId ?: 0L,
                radioInfo?.cover ?: "",
                radioInfo?.radioName ?: "音乐电台"
            )
        )
    }

    /**
     * With delayOpen the player page opens from the playSongInfo callback. Otherwise it opens
     * right after playSongInfo returns. A PlayFailException opens no page and shows the failure
     * dialog instead. Null params count as not delayed.
     */
    fun playOrDelay(
        playParams: MusicRadioPlayHelper.PlayParams? = null,
        item: MusicRadioInfoModel? = null,
        forceIndexSongId: Int = 0
    ) {
        try {
            if (playParams?.needDelayOpen() == true) {
                // 需要延迟打开播放页，播放完成后再跳转
                playSongInfo(playParams, item, forceIndexSongId) {
                    LogManager.get(LogType.DEFAULT)
                        .d("TrafficDelivery", "playAndJumpToMusicRadioPlayPage 回调")
                    openMusicPlayer()
                }
            } else {
                LogManager.get(LogType.DEFAULT)
                    .d("TrafficDelivery", "playAndJumpToMusicRadioPlayPage 不需要延迟")
                playSongInfo(playParams, item, forceIndexSongId)
                openMusicPlayer()
            }
        } catch (e: PlayFailException) {
            showPlayFailDialog()
        }
    }

    /**
     * Same check, play and history path as playOrDelay, but it never navigates.
     */
    fun playWithoutJump(
        playParams: MusicRadioPlayHelper.PlayParams? = null,
        item: MusicRadioInfoModel? = null,
        forceIndexSongId: Int = 0
    ) {
        try {
            playSongInfo(playParams, item, forceIndexSongId)
        } catch (e: PlayFailException) {
            showPlayFailDialog()
        }
    }

    /**
     * Works like playSongByMid, but with the singer radio's id, cover and name, and it forwards
     * forceIndexSongId to the history step.
     */
    fun playSingerSong(songMid: String?, forceIndexSongId: Int) {
        // 与当前歌曲相同，直接播放
        val currentMusic = MusicRadioPlayHelper.getCurrentMusic()
        if (currentMusic != null && currentMusic.songMid == songMid) {
            playOrDelay(
                null,
                null,
                forceIndexSongId
            )
            return
        }

        // 否则，使用已有的参数播放（包括id、名称、封面）
        val playParams = MusicRadioPlayHelper.PlayParams(
            MusicRadioConfig.getSingerRadioId(),
            MusicRadioConfig.getSingerRadioCover(), MusicRadioConfig.getSingerRadioName()
        ).apply {
            setSongMid(songMid ?: "")
        }
        playOrDelay(
            playParams,
            null,
            forceIndexSongId
        )
    }

    /**
     * Album counterpart of playSingerSong: the same shortcut for the current song, and album radio
     * params otherwise.
     */
    fun playAlbumSong(songMid: String?, forceIndexSongId: Int) {
        // 与当前歌曲相同，直接播放
        val currentMusic = MusicRadioPlayHelper.getCurrentMusic()
        if (currentMusic != null && currentMusic.songMid == songMid) {
            playOrDelay(
                null,
                null,
                forceIndexSongId
            )
            return
        }

        // 否则，使用已有的参数播放（包括id、名称、封面）
        val playParams = MusicRadioPlayHelper.PlayParams(
            MusicRadioConfig.getAlbumRadioId(),
            MusicRadioConfig.getAlbumRadioCover(), MusicRadioConfig.getAlbumRadioName()
        ).apply {
            setSongMid(songMid ?: "")
        }
        playOrDelay(
            playParams,
            null,
            forceIndexSongId
        )
    }

    fun navigateToHome() {
        // Navigates to the home route with fixed publish_type and id extras.
        RouterHelper.getInstance()
            .build("/app/home").withInt("publish_type", 63)
            .withLong("id", 2L).navigation()
    }

    /**
     * Builds a radio info flagged as a new music radio, converts it to PlayParams and adds the
     * song, list and loading options. shouldOpenPlayer then decides whether playback is followed
     * by navigation.
     */
    @JvmStatic
    fun playMusicWithParam(param: PlayMusicParam) {
        fun makeForceRadioInfo(playParams: PlayMusicParam) = MusicRadioInfoModel().apply {
            isNewMusicRadio = true
            radioId = playParams.radioId.toLong()
            radioName = playParams.radioName
            cover = playParams.radioCover
            setIsRankMusic(playParams.isRankMusic)
            isSingerPage = playParams.isSingerPage
            isAlbumPage = playParams.isAlbumPage
            singerHomeMid = playParams.singerHomeMid
            musicAlbumMid = playParams.musicAlbumMid
            dtRadioName = playParams.dtRadioName
            dtRadioId = playParams.dtRadioId
            delayOpen = playParams.delayOpen
        }

        fun makeForceMusicRadioPlayParams(
            forceRadioInfo: MusicRadioInfoModel,
            playParams: PlayMusicParam
        ): MusicRadioPlayHelper.PlayParams {
            return MusicRadioParamsConverter.toPlayParams(forceRadioInfo).apply {
                setSongMid(playParams.songMid ?: "")
                setPlayList(playParams.playList)
                setForcePlayTargetSong(playParams.forcePlayTargetSong)
                setLoadRecommendSongs(playParams.loadRecommendSongs)
                val helper = PlayerSettings.getInstance()
                val model = helper?.getPlayMode()
                // The play mode comes from PlayerSettings and falls back to 2 when the settings
                // instance or its mode is null.
                setPlayMode(model ?: 2)
                setLoadRecommendSongs(playParams.loadRecommendSongs)
            }
        }

        val forceRadioInfo = makeForceRadioInfo(param)
        val forceMusicRadioPlayParams = makeForceMusicRadioPlayParams(forceRadioInfo, param)

        if (MusicRadioConfig.shouldOpenPlayer(param.openPlayer)) {
            playOrDelay(
                forceMusicRadioPlayParams,
                forceRadioInfo
            )
        } else {
            playWithoutJump(
                forceMusicRadioPlayParams,
                forceRadioInfo
            )
        }
    }

    /**
     * Like playMusicWithParam, but it takes a ready MusicModel. needPlayWithParams compares that
     * model with the current song to decide between a restart and a resume.
     */
    fun playRadioInfo(
        radioId: Int,
        radioName: String,
        radioCover: String,
        songMid: String,
        musicModel: MusicModel,
        openPlayer: Int,
        isSinger: Boolean = false,
        isAlbum: Boolean = false
    ) {
        fun makeRadioInfo() = MusicRadioInfoModel().apply {
            isNewMusicRadio = true
            this.radioId = radioId.toLong()
            this.radioName = radioName
            cover = radioCover
            isSingerPage = isSinger
            isAlbumPage = isAlbum
            singerHomeMid = singerHomeMid
            musicAlbumMid = musicAlbumMid
        }

        fun makeMusicRadioPlayParams(radioInfo: MusicRadioInfoModel): MusicRadioPlayHelper.PlayParams {
            return MusicRadioParamsConverter.toPlayParams(radioInfo).apply {
                setSongMid(songMid)
                // If this model's songMid equals the current item's musicRadioSongId, no new play
                // is started and the current item only resumes.
                setMusicModel(musicModel)
                val helper = PlayerSettings.getInstance()
                val model = helper?.getPlayMode()
                setPlayMode(model ?: 2)
            }
        }

        val radioInfo = makeRadioInfo()
        val musicRadioPlayParams = makeMusicRadioPlayParams(radioInfo)
        if (MusicRadioConfig.shouldOpenPlayer(openPlayer)) {
            playOrDelay(
                musicRadioPlayParams,
                radioInfo
            )
        } else {
            playWithoutJump(
                musicRadioPlayParams,
                radioInfo
            )
        }
    }

    fun playChartSongs(rankId: Long, songId: String, rankName: String?, playList: List<MusicModel>) {
        // An empty song id means there is no target, so playback resumes and the page opens.
        if (songId.isEmpty()) {
            val helper = PlayerManager.getInstance()
            helper.getController()?.resume(false)
            openMusicPlayer()
            return
        }
        // The rank id is used as the radio id, and the rank name falls back to the fixed text.
        // loadRecommendSongs is then set to 2 on the request.
        playMusicWithParam(
            PlayMusicParam(rankId.toInt(), rankName ?: "热歌榜", "", songId, playList, 1, 0, true).apply {
                loadRecommendSongs = 2
            }
        )
    }

    /**
     * Null params never trigger a play. A missing or non-music-radio current item always does.
     * Otherwise a play happens only when the params' song mid differs from the current song id, so
     * params without a music model give true unless the current id is also null.
     */
    fun needPlayWithParams(playParams: MusicRadioPlayHelper.PlayParams?, item: ResourceChapterItem?): Boolean {
        if (playParams == null) {
            return false
        }
        if (item == null || !item.isMusicRadioType) {
            return true
        }
        return playParams.getMusicModel()?.songMid != item.musicRadioSongId
    }

    fun getCurrentChapterItem(): ResourceChapterItem? {
        val helper = PlayerManager.getInstance()
        val controller = helper.getController()
        // Returns null when there is no controller, no current item, or data of another type.
        return controller?.getCurrentMusicItem()?.data as? ResourceChapterItem
    }

    /**
     * radioPosition is the forceIndexSongId value passed through saveRadioHistory.
     */
    fun saveRadioToDb(radioPosition: Int) {
        MusicRadioDataBaseHelper.saveRadio(
            MusicRadioDataBaseHelper.getResourceRadio(radioPosition)
        )
    }

    /**
     * 保存最近听的音乐电台
     */
    fun saveRecentMusic() {
        MusicRadioDataBaseHelper.saveRadio(
            MusicRadioDataBaseHelper.getRecentMusicRadio(), -2, "最近听的音乐"
        )
    }

    fun openMusicPlayer() {
        // Navigates whatever the playback state, so callers decide when it runs.
        RouterHelper.getInstance().build("/music/player").navigation()
    }

    fun showPlayFailDialog() {
        // The dialog is attached to the last activity tracked by ActivityMgr.
        PlayFailDialogHelper.getInstance().show(ActivityMgr.INST.getLastActivity())
    }
}
