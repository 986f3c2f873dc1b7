/*
 * Runs a room's live song queue: it keeps the ordered song list, plays downloaded songs by
 * decoding them into PCM for the BGM provider, and reports list and play changes to the server. On
 * the anchor side, play state comes from the local BGM provider, and an SEI message with the play
 * offset is sent every few seconds. Other users take play state from IM messages and from fetched
 * song lists. Playing a song that isn't downloaded queues a download, and the downloader callback
 * starts the song once it's ready. When the BGM provider reports that playback is complete, the
 * next song is played.
 */
package com.lordaren.rif.business.module.song.play

import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.business.module.song.download.DownloadListener
import com.lordaren.rif.business.module.song.download.SongDownloader
import com.lordaren.rif.common.utils.JsonUtils
import com.lordaren.rif.framework.core.data.RoomInfo
import com.lordaren.rif.framework.core.data.RoomProcessCallback
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.framework.module.rtc.IRtcModule
import com.lordaren.rif.provider.ProviderManager
import com.lordaren.rif.provider.bgm.BgmListener
import com.lordaren.rif.provider.bgm.BgmProvider
import com.lordaren.rif.provider.im.IMHandler
import com.lordaren.rif.provider.rtc.trtc.TRTCProvider
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.decode.DecodeCallback
import com.lordaren.rif.service.decode.DecodeService
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.RxSchedulers

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.launch

import proto_im_webapp.RoomMsg

import proto_sing_song.LiveCommGetSongListReq
import proto_sing_song.LiveCommGetSongListRsp
import proto_sing_song.LiveCommOprSongReq
import proto_sing_song.LiveCommOprSongRsp
import proto_sing_song.LiveCommPlaySongReq
import proto_sing_song.LiveCommPlaySongRsp
import proto_sing_song.PlayingSongInfo
import proto_sing_song.SeiSongStatusInfo
import proto_sing_song.StreamSei

class SongModule : BaseModule<SongListener, ISongModule>(), ISongModule, DownloadListener,
    RoomProcessCallback, IMHandler {

    companion object {
        private const val TAG = "SongModule"
        /**
         * Interval in seconds between the SEI offset messages sent by notifyLyricOffset.
         */
        private const val SYNC_INTERVAL = 5L

        /**
         * Values written into SeiSongStatusInfo.status; handleIM and requestLatestSongList compare
         * play status against 1.
         */
        const val STATUS_STOP = 0L
        const val STATUS_PLAY = 1L
    }

    private val rtcModule by lazy {
        context.getModule(IRtcModule::class.java)
    }

    private val decodeService by lazy {
        ServiceManager.instance.get(DecodeService::class.java)
    }

    private val txRtcProvider by lazy {
        ProviderManager.instance.getProvider(TRTCProvider::class.java)
    }

    private val bgmProvider by lazy {
        ProviderManager.instance.getProvider(BgmProvider::class.java)
    }

    /**
     * The queue whose order drives next and previous. contains, indexOf and remove rely on
     * RifSongInfo equality, while play and handleIM match songs by strMid.
     */
    private val liveSongList by lazy {
        ArrayList<RifSongInfo>()
    }

    private var playingSong: RifSongInfo? = null

    /**
     * Passed to getFilePathByType to choose which downloaded file is decoded; only switchPlayType
     * changes it.
     */
    private var currentPlayType = 1
    /**
     * Set by onPlayComplete just before moving to the next song and cleared when a new song
     * starts; if that next song still needs downloading, play uses it to silence the finished
     * song.
     */
    private var currentSongComplete = false

    /**
     * The one song waiting on a download to start; a later play of another undownloaded song
     * replaces it.
     */
    private var downloadToPlay: RifSongInfo? = null
    private val playing = AtomicBoolean(false)

    private var syncDisposable: Disposable? = null

    private var songListDisposable: Disposable? = null
    private var latestDisposable: Disposable? = null
    private var operateDisposable: Disposable? = null

    private var playingOffset: Long = 0 // playing offset from anchor.
    private var rtcTimestamp: Long = 0 // playing timestamp from anchor.

    /**
     * Gives -1 when nothing is playing or the playing song is no longer in the list, which
     * getNextSong, getPreviousSong and removeLiveSong treat as "no position".
     */
    private fun getPlayingIndex(): Int {
        return liveSongList.indexOf(playingSong)
    }

    /**
     * Each call disposes the old timer and starts a new one with zero initial delay, so every
     * state change sends an SEI at once and then one every 5 seconds; the timer keeps running
     * after stop, reporting STATUS_STOP, until onDestroy disposes it.
     */
    private fun notifyLyricOffset() {
        syncDisposable?.dispose()
        syncDisposable = Observable
            .interval(0, SYNC_INTERVAL, TimeUnit.SECONDS)
            .subscribe(Consumer<Long> {
                val offset = bgmProvider?.getPlayOffset() ?: 0
                val songSeiInfo = SeiSongStatusInfo()
                songSeiInfo.offset = offset
                songSeiInfo.status = if (isPlaying()) STATUS_PLAY else STATUS_STOP
                songSeiInfo.strShowId = context.showId()

                val streamSei = StreamSei()
                // The status is JSON-encoded under "offset_sync", and the whole StreamSei is
                // encoded again before being sent as SEI.
                streamSei.mapExtByte = mapOf("offset_sync" to JsonUtils.instance.encode(songSeiInfo))
                JsonUtils.instance.encode(streamSei)?.apply {
                    rtcModule?.sendSEIMessage(this)
                }
            }, Consumer<Throwable> {
                Logger.e(TAG, "[notifyLyricOffset] e:$it")
            })
    }

    private fun notifySongListChange() {
        listeners.forEach {
            it.onSongListChange()
        }
    }

    /**
     * Null entries, such as a missing previous song on the first play, are dropped, and each
     * listener gets its own filtered list.
     */
    private fun notifySongStateChange(songs: ArrayList<RifSongInfo?>) {
        listeners.forEach {
            it.onSongStateChange(songs.filterNotNullTo(ArrayList()))
        }
        notifyLyricOffset()
    }

    /**
     * Sends only song mids; the outcome is just logged, and local state has already changed by the
     * time of the call.
     */
    private fun operateSongList(operate: Int, list: List<RifSongInfo>) {
        val req = LiveCommOprSongReq()
        req.emOpType = operate//1-add 2-del 3-clear 4-sort
        req.emPlatformId = context.platformId()
        req.strShowId = context.showId()
        req.strRoomId = context.roomId()
        req.vecSongMids = ArrayList(list.map { it.strMid })
        songListDisposable = SongOperateApi()
            .create(req)
            .subscribe(Consumer<LiveCommOprSongRsp> {
                Logger.i(TAG, "[operateSongList] operate:$operate suc.")
            }, Consumer<Throwable> {
                Logger.e(TAG, "[operateSongList] operate:$operate err:$it")
            })
    }

    /**
     * The offset and RTC timestamp are read when the request is built, so the call should follow
     * the local start, pause or resume it reports; the previous state request's subscription is
     * disposed first.
     */
    private fun operateSongState(opType: Int) {
        val req = LiveCommPlaySongReq()
        req.emPlatformId = context.platformId()
        req.strShowId = context.showId()
        req.strRoomId = context.roomId()
        req.emOpType = opType//1-play 2-pause 3-continue 4-replay
        req.offset = bgmProvider?.getPlayOffset() ?: 0
        // An empty mid is sent when no song is set.
        req.strSongMid = playingSong?.strMid ?: ""
        req.ts = txRtcProvider?.getRtcTimestamp() ?: 0L
        operateDisposable?.dispose()
        operateDisposable = SongPlayApi()
            .create(req)
            .subscribe(Consumer<LiveCommPlaySongRsp> {
                Logger.i(
                    TAG,
                    "[operateSongState] operate:$opType, song:${playingSong?.strSongName}, " +
                            "playing:${isPlaying()}"
                )
            }, Consumer<Throwable> {
                Logger.e(TAG, "[operateSongState] operate:$opType, e:$it")
            })
    }
    /**
     * Skips songs already queued and sends only the new ones: with [A, B] queued, adding [B, C]
     * gives [A, B, C] and sends [C] with op 1.
     */
    override fun addLiveSongs(songs: List<RifSongInfo>) {
        val addSongs = ArrayList<RifSongInfo>()
        songs.forEach {
            if (liveSongList.contains(it)) {
                Logger.w(TAG, "[addLiveSong] duplicate addition. song:${it.strSongName}")
            } else {
                addSongs.add(it)
            }
        }
        liveSongList.addAll(addSongs)
        operateSongList(1, addSongs)
        notifySongListChange()
    }

    /**
     * Replaces the whole queue with the given order and sends the full list with op 4.
     */
    override fun changeSongSequence(songs: List<RifSongInfo>) {
        liveSongList.clear()
        liveSongList.addAll(songs)
        notifySongListChange()
        operateSongList(4, liveSongList)
    }

    override fun getBgmVolume(): Int {
        // 30 is returned when no BGM provider is available.
        return bgmProvider?.getVolume() ?: 30
    }

    override fun getLiveListSize(): Int {
        return liveSongList.size
    }

    /**
     * Wraps past the end: with three songs and index 2 playing, index 3 is out of range, so index
     * 0 is returned; a one-song list returns the same song.
     */
    override fun getNextSong(): RifSongInfo? {
        val playing = getPlayingIndex()
        if (playing < 0) {
            return null
        }

        val nextIndex = playing + 1
        var nextSong: RifSongInfo? = null
        if (nextIndex >= 0 && nextIndex < liveSongList.size) {
            nextSong = liveSongList[nextIndex]
        } else if (nextIndex >= liveSongList.size && liveSongList.isNotEmpty()) {
            nextSong = liveSongList[0]
        }

        return nextSong
    }

    override fun getPlayingOffset(): Long {
        // The anchor reads the live offset, while others get the last offset received, which isn't
        // advanced locally between updates.
        return if (context.isAnchor()) bgmProvider?.getPlayOffset() ?: 0 else playingOffset
    }

    override fun getPlayingSong(): RifSongInfo? {
        return playingSong
    }

    override fun getPlayingType(): Int {
        return currentPlayType
    }

    /**
     * Wraps before the start: index 0 gives -1, so the last song is returned.
     */
    override fun getPreviousSong(): RifSongInfo? {
        val playing = getPlayingIndex()
        if (playing < 0) {
            return null
        }

        val nextIndex = playing - 1
        var nextSong: RifSongInfo? = null
        if (nextIndex >= 0 && nextIndex < liveSongList.size) {
            nextSong = liveSongList[nextIndex]
        } else if (nextIndex < 0 && liveSongList.isNotEmpty()) {
            nextSong = liveSongList[liveSongList.size - 1]
        }

        return nextSong
    }

    override fun getSongDownloadErrorTip(song: RifSongInfo): String? {
        return SongDownloader.instance.getTaskMessage(song)
    }

    /**
     * Claims only type 105, subtype 1 messages by returning true. The anchor drops them, while
     * others decode PlayingSongInfo from the "data" entry and look the song up by mid. Only fields
     * are updated here and listeners aren't notified; an unknown mid triggers a full list fetch
     * instead.
     */
    override fun handleIM(msg: RoomMsg): Boolean {
        if (msg.iMsgType == 105
            && msg.iMsgSubType == 1
        ) {
            if (context.isAnchor()) {
                return true
            }
            Logger.i(TAG, "[handleIM] ")
            val wrapper = msg.mapExtByte["data"]
            wrapper?.apply {
                val playingSongInfo = JsonUtils.instance.decode(this, PlayingSongInfo::class.java)
                Logger.i(
                    TAG,
                    "[handleIM] song:${playingSongInfo?.songinfo?.strMid}, playing:${playingSongInfo?.status}, ${playingSongInfo?.offset}"
                )
                val songStatus = playingSongInfo?.status
                val songMid = playingSongInfo?.songinfo?.strMid

                // This local shadows the field, which is why the assignment below needs
                // this@SongModule.
                val playingSong = liveSongList.firstOrNull() { it.strMid == songMid }
                if (playingSong != null) {
                    this@SongModule.playingSong = playingSong
                    playingOffset = playingSongInfo?.offset ?: 0L
                    rtcTimestamp = playingSongInfo?.ts ?: 0L
                    // Status 1 means playing; any other or missing status sets not playing.
                    playing.set(songStatus == 1)
                } else {
                    requestLatestSongList()
                }
            }
            return true
        }
        return false
    }

    override fun isPlaying(): Boolean {
        return playing.get()
    }

    override fun isSongDownloaded(song: RifSongInfo): Boolean {
        return SongDownloader.instance.isDownloaded(song)
    }

    override fun isSongInLiveList(song: RifSongInfo): Boolean {
        return liveSongList.contains(song)
    }

    /**
     * Registers for BGM completion and download callbacks and gives the downloader the platform id
     * before any download can be queued.
     */
    override fun onCreate() {
        super.onCreate()
        bgmProvider?.addBgmListener(bgmListener)
        SongDownloader.instance.apply {
            setPlatformId(context.platformId())
            addDownloadListener(this@SongModule)
        }
        addProcessCallback(this, true)
    }

    /**
     * Stops decoding and unhooks callbacks before clearing the BGM queue, so no decoded PCM is
     * queued after the clear; then every pending request and the SEI timer are disposed.
     */
    override fun onDestroy() {
        super.onDestroy()
        decodeService?.stopDecode()
        decodeService?.removeCallback(decodeListener)
        SongDownloader.instance.apply {
            removeDownloadListener(this@SongModule)
        }
        bgmProvider?.removeBgmListener(bgmListener)
        bgmProvider?.clearQueue()
        removeProcessCallback(this)
        syncDisposable?.dispose()
        songListDisposable?.dispose()
        latestDisposable?.dispose()
        operateDisposable?.dispose()
        SongDownloader.instance.trimDownloadSpace()
    }

    /**
     * Runs in the downloader's coroutine scope, where the server list is requested only after the
     * local accompaniment scan returns.
     */
    override fun onEnterRoomSuccessful(info: RoomInfo?) {
        SongDownloader.instance.launch {
            SongDownloader.instance.scanLocalAccompaniment()
            requestLatestSongList()
        }
        // Routes room IM to handleIM until exit starts.
        subscribeIm(this)
    }

    override fun onExitRoomStart(info: RoomInfo?) {
        unsubscribeIm(this)
    }

    override fun onProgressChange(song: RifSongInfo, percent: Int) {
    }

    /**
     * Downloader callback. A finished pending song is played, with the pending slot cleared
     * afterwards; any other change is only forwarded to listeners.
     */
    override fun onSongStateChange(song: RifSongInfo) {
        if (isSongDownloaded(song) && song == downloadToPlay) {
            play(song, false)
            downloadToPlay = null
        } else {
            notifySongStateChange(arrayListOf(song))
        }
    }

    /**
     * Unlike stop, this keeps the decoded queue and decoding state, so play on the same song can
     * resume with bgmProvider.start and op 3.
     */
    override fun pause() {
        playing.set(false)
        bgmProvider?.stop()
        notifySongStateChange(arrayListOf(playingSong))
        operateSongState(2)
    }

    override fun play(song: RifSongInfo?, replay: Boolean) {
        // Listeners get the stopped song before playingSong is cleared.
        if (song == null) {
            Logger.i(TAG, "[play] nothing to play, stop playing.")
            stop()
            notifySongStateChange(arrayListOf(playingSong))
            this.playingSong = null
            return
        }

        // Same mid without replay: a paused song resumes (op 3), and a song already playing is
        // left alone.
        if (playingSong?.strMid == song.strMid && !replay) {
            if (!isPlaying()) {
                Logger.i(TAG, "[play] continue ${song.strSongName}")
                playing.set(true)
                bgmProvider?.start()
                notifySongStateChange(arrayListOf(playingSong))
                operateSongState(3)
            }
            return
        }

        // The current song keeps playing while the download runs, unless it has already finished,
        // in which case audio is stopped and reset and listeners are told.
        if (!isSongDownloaded(song)) {
            SongDownloader.instance.addTask(song)
            downloadToPlay = song
            if (currentSongComplete) {
                stop()
                bgmProvider?.stop()
                bgmProvider?.reset()
                notifySongStateChange(arrayListOf(playingSong))
            }
            return
        }

        // Stopping first drops the old decode callback and queued PCM, so the two songs' data
        // don't mix.
        if (isPlaying() || playingSong != null) {
            Logger.i(TAG, "[play] stop ${playingSong?.strSongName}")
            stop()
        }

        bgmProvider?.stop()
        bgmProvider?.reset()

        // Kept so that listeners hear about both songs and the op can tell a replay from a new
        // song.
        val lastPlaying = playingSong

        playingSong = song
        playing.set(true)
        currentSongComplete = false

        // Decoding starts at offset 0; with no file path nothing is decoded, but the song is still
        // marked as playing.
        val songPath = SongDownloader.instance.getFilePathByType(currentPlayType, song)
        if (songPath != null) {
            decodeService?.addCallback(decodeListener)
            decodeService?.decode(0, songPath, 0)
        }

        notifySongStateChange(arrayListOf(lastPlaying, playingSong))
        Logger.i(TAG, "[play] notify play ${lastPlaying?.strSongName}, ${playingSong?.strSongName}")

        // Op 4 when the same song restarts, for example after completion in a one-song list, and
        // op 1 otherwise.
        if (lastPlaying?.strMid == song.strMid) {
            operateSongState(4)
        } else {
            operateSongState(1)
        }

    }

    /**
     * Ignores songs not in the queue. While playing, the removal is also skipped when the playing
     * song can't be found in the list.
     */
    override fun removeLiveSong(song: RifSongInfo, notifyServer: Boolean) {
        if (!liveSongList.contains(song)) {
            Logger.w(TAG, "[removeLiveSong] invalid remove.")
            return
        }

        val playing = getPlayingIndex()
        Logger.i(TAG, "[removeLiveSong] song:$song playing:$playing")
        if (isPlaying() && playing < 0) {
            return
        }

        Logger.w(TAG, "[removeLiveSong] remove ${song.strSongName}.")
        // Advancing happens before the removal so getNextSong can still find the index: removing C
        // from [A, B, C] while C plays starts A.
        if (playingSong == song) {
            if (liveSongList.size == 1) {
                play(null, false)
            } else {
                play(getNextSong(), false)
            }
        }
        liveSongList.remove(song)
        notifySongListChange()
        if (notifyServer) {
            operateSongList(2, listOf(song))
        }
    }

    override fun removeLiveSongs(songs: List<RifSongInfo>) {
        songs.forEach {
            removeLiveSong(it, false)
        }
        // Songs are removed locally without requests, then one request covers them all: clear if
        // the list ended empty, else delete with the given songs no longer in the list.
        if (liveSongList.isEmpty()) {
            operateSongList(3, ArrayList())
        } else {
            operateSongList(2, songs.filterNot { liveSongList.contains(it) })
        }
    }

    /**
     * The anchor takes only the list from the reply and keeps its own play state. Others also take
     * the play state, but a non-playing reply only clears the flag and leaves playingSong as it
     * was.
     */
    override fun requestLatestSongList() {
        val isAnchor = context.isAnchor()
        val req = LiveCommGetSongListReq()
        req.emPlatformId = context.platformId()
        req.strShowId = context.showId()
        req.strRoomId = context.roomId()
        latestDisposable = SongListApi()
            .create(req)
            .subscribeOn(RxSchedulers.backgroundScheduler)
            .subscribe(Consumer<LiveCommGetSongListRsp> { rsp ->
                val songList = RifSongInfo.parseSongInfoList(rsp.vecSong)
                // The reply replaces the local queue wholesale, discarding any local order.
                liveSongList.clear()
                liveSongList.addAll(songList)
                notifySongListChange()

                val playingSong = rsp.playing.songinfo?.let { RifSongInfo.parseSongInfo(it) }
                if (!isAnchor) {
                    if (rsp.playing.status == 1) {
                        playing.set(true)
                        this@SongModule.playingSong = playingSong
                        playingOffset = rsp.playing.offset
                        rtcTimestamp = rsp.playing.ts
                    } else {
                        playing.set(false)
                    }
                }
                Logger.i(TAG, "[requestLatestSongList] song:${songList.size}")
            }, Consumer<Throwable> {
                Logger.e(TAG, "[requestLatestSongList] err:$it")
            })
    }

    override fun setBgmVolume(volume: Int) {
        bgmProvider?.setVolume(volume)
    }

    override fun startDownload(song: RifSongInfo) {
        SongDownloader.instance.addTask(song)
    }

    /**
     * Only halts audio and decoding. playingSong is kept and listeners aren't told, so callers
     * handle both.
     */
    override fun stop() {
        playing.set(false)
        bgmProvider?.stop()
        bgmProvider?.clearQueue()
        decodeService?.removeCallback(decodeListener)
        decodeService?.stopDecode()
    }

    override fun stopDownload(song: RifSongInfo) {
        SongDownloader.instance.removeTask(song)
    }

    /**
     * A new type restarts decoding of the current song's file for that type, from the BGM offset
     * read after stopping; an empty path is used when no song is set.
     */
    override fun switchPlayType(playType: Int) {
        if (playType == currentPlayType) {
            Logger.w(TAG, "[switchPlayType] already play $playType")
            return
        }

        decodeService?.stopDecode()
        bgmProvider?.stop()
        bgmProvider?.clearQueue()

        currentPlayType = playType

        val songPath =
            playingSong?.let { SongDownloader.instance.getFilePathByType(playType, it) }
                ?: ""
        decodeService?.decode(0, songPath, bgmProvider?.getPlayOffset() ?: 0L)
    }

    /**
     * Returns the internal list itself, so changes the caller makes alter the queue without server
     * requests or listener notices.
     */
    override fun getLiveSongs(): ArrayList<RifSongInfo> {
        return liveSongList
    }

    /**
     * Connects decoder output to the BGM send queue; it is added in play and removed in stop and
     * onDestroy.
     */
    private val decodeListener = object : DecodeCallback() {
        override fun onDecodeEnd(isManual: Boolean) {
            Logger.i(TAG, "[onDecodeEnd] ${playingSong?.strSongName}, isManual:$isManual")
        }

        override fun onDecodeData(decodeData: ByteArray) {
            // Falls back to 44100 Hz stereo when the decode service is missing.
            val sampleRate = decodeService?.sampleRate ?: 44100
            val channels = decodeService?.channels ?: 2
            bgmProvider?.putDecodePcm(decodeData, sampleRate, channels)
        }

        override fun onDecodeError(songPath: String, errCode: Int, errMsg: String) {
            Logger.e(TAG, "[onDecodeError] ${playingSong?.strSongName}, ${errCode}_$errMsg")
        }

        // An empty chunk is queued after the last PCM, and playback starts only if the song wasn't
        // paused or stopped during decoding.
        override fun onDecodeFinish() {
            bgmProvider?.addEmptyDataToSendQueue()
            if (isPlaying()) {
                bgmProvider?.start()
            }
        }
    }

    /**
     * Advances the queue when queued PCM runs out: completion is ignored while decoding continues
     * or after a pause or stop. Otherwise the next song plays with replay true, so a one-song list
     * restarts the same song.
     */
    private val bgmListener = object : BgmListener() {
        override fun onPlayComplete() {
            if (decodeService?.isDecoding == true) {
                return
            }

            if (!isPlaying()) {
                return
            }

            Logger.i(TAG, "[onPlayComplete] pcm complete & decode finish. play next.")
            currentSongComplete = true
            play(getNextSong(), true)
        }
    }
}
