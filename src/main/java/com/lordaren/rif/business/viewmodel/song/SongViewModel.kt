/*
 * Exposes song playback and live song-list state to the UI by delegating to ISongModule,
 * ILyricModule and IRtcModule from the VMContext and republishing module callbacks as LiveData.
 * onCreate registers the view model as a SongListener, emits an initial list-change signal and
 * restores the persisted play type and background volume from SpHelper; onCleared unregisters it.
 * The setters persist a value, apply it to the song module and then post it, so the stored,
 * applied and observed values stay in step. An audio-focus listener mutes the mic and pauses or
 * resumes playback for anchors, and the report methods send click statistics.
 */
package com.lordaren.rif.business.viewmodel.song

import android.content.Context
import android.media.AudioManager
import android.media.AudioManager.AUDIOFOCUS_GAIN
import android.media.AudioManager.AUDIOFOCUS_LOSS
import android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordaren.rif.business.module.lyric.ILyricModule
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.business.module.song.play.ISongModule
import com.lordaren.rif.business.module.song.play.SongListener
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.statistics.StatisticsReporter
import com.lordaren.rif.framework.module.rtc.IRtcModule
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.statistics.builder.EventBuilder
import com.lordaren.rif.service.storage.SpHelper
import com.lordaren.rif.service.storage.StorageService

class SongViewModel(context: VMContext) : BaseViewModel(context), SongListener {

    companion object {
        private const val TAG = "SongViewModel"

        /**
         * Storage keys read and written through SpHelper; their defaults, 1 and 30, match the
         * fallbacks in getPlayingType and getBgmVolume.
         */
        private const val KEY_SONG_PLAY_TYPE = "KEY_SONG_PLAY_TYPE"
        private const val KEY_SONG_BGM_VOLUME = "KEY_SONG_BGM_VOLUME"
    }

    private val _isSearchFragmentShow = MutableLiveData<Boolean>()
    val searchFragmentShow: LiveData<Boolean> = _isSearchFragmentShow

    /**
     * Posts true as a bare change signal; observers re-read the list through getLiveSongs or
     * getLiveListSize.
     */
    private val _songListData = MutableLiveData<Boolean>()
    val songListData: LiveData<Boolean> = _songListData

    private val _songStateData = MutableLiveData<ArrayList<RifSongInfo>>()
    val songStateData: LiveData<ArrayList<RifSongInfo>> = _songStateData

    private val _isPanelVisible = MutableLiveData<Boolean>()
    val songPanelVisibility: LiveData<Boolean> = _isPanelVisible

    private val _isSongEditorVisible = MutableLiveData<Boolean>()
    val songEditorVisibility: LiveData<Boolean> = _isSongEditorVisible

    private val _bgmVolume = MutableLiveData<Int>()
    val bgmVolume: LiveData<Int> = _bgmVolume


    /**
     * Carries the play type passed to setPlayType, restored in onCreate with a default of 1.
     */
    private var _accompanySwitch = MutableLiveData<Int>()
    val accompanySwitch: LiveData<Int> = _accompanySwitch


    private val songModule: ISongModule? by this.context.modules(ISongModule::class.java)
    private val lyricModule: ILyricModule? by this.context.modules(ILyricModule::class.java)
    private val rtcModule: IRtcModule? by this.context.modules(IRtcModule::class.java)

    /**
     * Falls back to 1, the same default onCreate uses when no play type is stored.
     */
    fun getPlayingType(): Int {
        return songModule?.getPlayingType() ?: 1
    }

    /**
     * Null when no StorageService is registered; the setters then skip persisting, and onCreate
     * restores the defaults.
     */
    private fun getSp(): SpHelper? {
        val storageService = ServiceManager.get(StorageService::class.java)
        return storageService?.spHelper
    }

    fun getBgmVolume(): Int {
        return songModule?.getBgmVolume() ?: 30
    }

    fun getLiveSongs(): List<RifSongInfo>? {
        return songModule?.getLiveSongs()
    }

    fun addSongToLiveList(songs: List<RifSongInfo>) {
        songModule?.addLiveSongs(songs)
    }

    fun removeSongFromLiveList(song: RifSongInfo) {
        songModule?.removeLiveSong(song)
    }

    fun removeSongFromLiveList(songList: List<RifSongInfo>) {
        songModule?.removeLiveSongs(songList)
    }

    fun isSongInLiveList(song: RifSongInfo): Boolean {
        return songModule?.isSongInLiveList(song) ?: false
    }

    fun getLiveListSize(): Int {
        return songModule?.getLiveListSize() ?: 0
    }

    fun showSearchFragment() {
        _isSearchFragmentShow.postValue(true)
    }

    fun updateEditorVisibility(visible: Boolean) {
        _isSongEditorVisible.postValue(visible)
    }

    fun updatePanelVisibility(visible: Boolean) {
        _isPanelVisible.postValue(visible)
    }

    fun changeSongSequence(songList: List<RifSongInfo>) {
        songModule?.changeSongSequence(songList)
    }

    /**
     * Persists first, then applies, then posts; postValue delivers later on the main thread, so
     * observers may see only the last of several quick changes.
     */
    fun setBgmVolume(volume: Int) {
        getSp()?.putInt(KEY_SONG_BGM_VOLUME, volume)
        songModule?.setBgmVolume(volume)
        _bgmVolume.postValue(volume)
    }

    /**
     * Same persist, apply and post order as setBgmVolume; the module receives the type through
     * switchPlayType.
     */
    fun setPlayType(type: Int) {
        getSp()?.putInt(KEY_SONG_PLAY_TYPE, type)
        songModule?.switchPlayType(type)
        _accompanySwitch.postValue(type)

    }

    fun getPlayingSong(): RifSongInfo? {
        return songModule?.getPlayingSong()
    }

    /**
     * takeUnless turns an empty list into null so get(0) never runs on it; the result is also null
     * when the module is absent.
     */
    fun getFirstSong(): RifSongInfo? {
        return songModule?.getLiveSongs()?.takeUnless { it.isEmpty() }
            ?.get(0)
    }

    fun getNextSong(): RifSongInfo? {
        return songModule?.getNextSong()
    }

    fun getPreviousSong(): RifSongInfo? {
        return songModule?.getPreviousSong()
    }

    fun isPlaying(): Boolean {
        return songModule?.isPlaying() ?: false
    }

    fun startDownload(song: RifSongInfo) {
        songModule?.startDownload(song)
    }

    fun stopDownload(song: RifSongInfo) {
        songModule?.stopDownload(song)
    }

    fun isSongDownloaded(song: RifSongInfo): Boolean {
        return songModule?.isSongDownloaded(song) ?: false
    }

    /**
     * forceReplay goes straight to ISongModule.play; the focus listener passes false to resume the
     * current song.
     */
    fun startPlay(song: RifSongInfo?, forceReplay: Boolean = false) {
        Logger.i(TAG, "[startPlay] ")
        songModule?.play(song, forceReplay)
    }

    /**
     * Maps to pause on the module rather than a stop.
     */
    fun stopPlay() {
        Logger.i(TAG, "[stopPlay] ")
        songModule?.pause()
    }

    fun getDownloadErrorTips(song: RifSongInfo): String? {
        return songModule?.getSongDownloadErrorTip(song)
    }

    fun updateLyricVisibility(isShow: Boolean) {
        Logger.i(TAG, "[updateLyricVisibility] isShow:$isShow ")
        lyricModule?.updateLyricVisible(isShow)
    }

    /**
     * The listener is added before onSongListChange so that later changes are not missed. Each
     * restore runs the full setter, which writes the value back and applies it; with no stored
     * volume, for example, 30 is saved, applied and posted.
     */
    override fun onCreate() {
        super.onCreate()
        Logger.i(TAG, "[onCreate] ")
        songModule?.addListener(this)
        onSongListChange()
        setPlayType(getSp()?.getInt(KEY_SONG_PLAY_TYPE, 1) ?: 1)
        setBgmVolume(getSp()?.getInt(KEY_SONG_BGM_VOLUME, 30) ?: 30)
    }

    /**
     * Removes the listener added in onCreate so the module stops calling into a cleared view
     * model.
     */
    override fun onCleared() {
        super.onCleared()
        Logger.i(TAG, "[onCleared] ")
        songModule?.removeListener(this)
    }

    override fun onSongListChange() {
        Logger.i(TAG, "[onSongListChange] ${songModule?.getLiveListSize()}")
        _songListData.postValue(true)
    }

    /**
     * The safe call on each element logs a null entry as an empty name.
     */
    override fun onSongStateChange(song: java.util.ArrayList<RifSongInfo>) {
        Logger.i(TAG,
            "[onSongStateChange] song:${song.joinToString { info -> info?.strSongName ?: "" }}, "
        )
        _songStateData.postValue(song)
    }

    /**
     * Acts only when isAnchor is true; other focus changes, such as a transient loss that allows
     * ducking, match no branch and do nothing.
     */
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        Logger.i(TAG, "[requestAudioFocus] focus: $focusChange")
        when (focusChange) {
            AUDIOFOCUS_LOSS, AUDIOFOCUS_LOSS_TRANSIENT -> {
                Logger.i(TAG, "[onAudioFocusEvent] LOSS:$focusChange, then mute")
                if (isAnchor) {
                    rtcModule?.enableMic(false)
                    songModule?.pause()
                }
            }

            AUDIOFOCUS_GAIN -> {
                Logger.i(TAG, "[onAudioFocusEvent] GAIN :$focusChange,then recover")
                if (isAnchor) {
                    rtcModule?.enableMic(true)
                    // Resumes whatever getPlayingSong returns without forcing a replay; a null
                    // song is passed on to play as is.
                    songModule?.play(songModule?.getPlayingSong(), false)
                }
            }
        }
    }

    /**
     * Uses the stream-based AudioManager request for STREAM_MUSIC and ignores its result;
     * abandonAudioFocus must pass this same listener instance to release focus.
     */
    fun requestAudioFocus(context: Context) {
        val am = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        am?.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AUDIOFOCUS_GAIN)
    }

    /**
     * The as? cast yields null when the service is not an AudioManager, and the call is then
     * skipped.
     */
    fun abandonAudioFocus(context: Context) {
        val am = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        am?.abandonAudioFocus(audioFocusListener)
    }

    /**
     * Every report method here sends main_interface_of_live with module song and action click,
     * differing only in subModuleId; this one sends none.
     */
    fun reportOnClickBottomOperation() {
        StatisticsReporter.report(
            EventBuilder.create("main_interface_of_live")
                .moduleId("song")
                .subModuleId(null)
                .action("click")
                .build(), this
        ).launch()
    }

    /**
     * Sends search as the sub-module.
     */
    fun reportOnClickPanelSearch() {
        StatisticsReporter.report(
            EventBuilder.create("main_interface_of_live")
                .moduleId("song")
                .subModuleId(SongStatistics.SongSubModule.SEARCH)
                .action("click")
                .build(), this
        ).launch()
    }

    /**
     * Sends add_song as the sub-module.
     */
    fun reportOnClickPanelEmpty() {
        StatisticsReporter.report(
            EventBuilder.create("main_interface_of_live")
                .moduleId("song")
                .subModuleId(SongStatistics.SongSubModule.ADD_SONG)
                .action("click")
                .build(), this
        ).launch()
    }

    /**
     * Sends lyrics as the sub-module.
     */
    fun reportOnClickPanelLyric() {
        StatisticsReporter.report(
            EventBuilder.create("main_interface_of_live")
                .moduleId("song")
                .subModuleId(SongStatistics.SongSubModule.LYRIC)
                .action("click")
                .build(), this
        ).launch()
    }

    /**
     * Sends batch_operation as the sub-module.
     */
    fun reportOnClickPanelManagement() {
        StatisticsReporter.report(
            EventBuilder.create("main_interface_of_live")
                .moduleId("song")
                .subModuleId(SongStatistics.SongSubModule.BATCH)
                .action("click")
                .build(), this
        ).launch()
    }
}
