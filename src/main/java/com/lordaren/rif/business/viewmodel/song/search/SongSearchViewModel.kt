package com.lordaren.rif.business.viewmodel.song.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lordaren.rif.business.delegate.song.search.SongSelector
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.RxSchedulers
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import proto_sing_song.LiveCommSearchSongRsp

class SongSearchViewModel : ViewModel() {

    private companion object {
        const val TAG_MODEL = "SongSearchViewModel"
    }

    private val mutableSongList = MutableLiveData<ArrayList<RifSongInfo>>()
    internal val songList: LiveData<ArrayList<RifSongInfo>> = mutableSongList

    private val selectedSongsMutable = MutableLiveData<Int>()
    internal val selectedSongsLiveData: LiveData<Int> = selectedSongsMutable

    private val songListLazy = lazy { arrayListOf<RifSongInfo>() }
    private val songSelectorLazy = lazy { SongSelector() }

    internal var isLastPage = false

    internal var lastError: Throwable? = null

    private var searchDisposable: Disposable? = null

    /**
     * Runs before the switch to the main thread. Besides building the list, it records whether
     * more pages exist and stores the pass-back token in SongSelector for the next request.
     */
    private fun parseSongList(songRsp: LiveCommSearchSongRsp): ArrayList<RifSongInfo> {
        isLastPage = !songRsp.bHasMore
        getSongSelector().passBack = songRsp.strPassBack
        return if (songRsp.vecSong.isNotEmpty()) {
            val list = arrayListOf<RifSongInfo>()
            songRsp.vecSong.forEach { songData ->
                RifSongInfo.parseSongInfo(songData)?.let { list.add(it) }
            }
            list
        } else {
            arrayListOf()
        }
    }

    fun clearSelectedSongs() {
        Logger.i(TAG_MODEL, "[clearSelectSongs]")
        getSongSelector().clearSelectSongs()
        // postValue may merge rapid updates, so observers see the latest count rather than every
        // change.
        selectedSongsMutable.postValue(getSongSelector().selectSongCount)
    }

    fun getLastError(): Throwable? {
        return lastError
    }

    fun getSongList(): LiveData<ArrayList<RifSongInfo>> {
        return songList
    }

    fun getSelectedSongsLiveData(): LiveData<Int> {
        return selectedSongsLiveData
    }

    fun isSongInLiveList(song: RifSongInfo): Boolean {
        return getLiveSongList().contains(song)
    }

    fun getSelectedSongs(): ArrayList<RifSongInfo> {
        return getSongSelector().selectSongs
    }

    fun isLastPage(): Boolean {
        return isLastPage
    }

    fun isSongSelected(song: RifSongInfo): Boolean {
        return getSongSelector().isSelected(song)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops pending search callbacks and drops the selection listener once the ViewModel is
        // cleared.
        searchDisposable?.dispose()
        getSongSelector().clearListener()
    }

    fun removeSelectSong(song: RifSongInfo) {
        Logger.i(TAG_MODEL, "[removeSelectSong] song:${song.strSongName}")
        getSongSelector().removeSelectSong(song)
        selectedSongsMutable.postValue(getSongSelector().selectSongCount)
    }

    fun searchSongByKeyword(
        platformId: Int,
        showId: String?,
        roomId: String?,
        isRefresh: Boolean,
        keyword: String
    ) {
        // Cancels any search still in flight, so an older response cannot post over a newer one.
        searchDisposable?.dispose()
        getSongSelector().searchSongs(
            platformId, showId, roomId, isRefresh, keyword
        ).observeOn(RxSchedulers.schedulerForCurrentThread).map(this::parseSongList)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .subscribe(object : SingleObserver<ArrayList<RifSongInfo>> {
                override fun onSubscribe(d: Disposable) {
                    searchDisposable = d
                }

                override fun onSuccess(t: ArrayList<RifSongInfo>) {
                    // Holds only this response's songs; earlier pages are not merged here.
                    mutableSongList.postValue(t)
                }

                override fun onError(e: Throwable) {
                    Logger.e(TAG_MODEL, "[searchSong] err:$e")
                    // Set before posting null so getLastError is ready when observers see the null
                    // list.
                    lastError = e
                    // Null signals a failed search, while an empty list means no results.
                    mutableSongList.postValue(null)
                }

            })
    }

    fun selectSong(song: RifSongInfo) {
        Logger.i(TAG_MODEL, "[selectSong] song:${song.strSongName}")
        getSongSelector().selectSong(song)
        selectedSongsMutable.postValue(getSongSelector().selectSongCount)
    }

    fun setSelectionListener(listener: SongSelector.SelectionListener) {
        getSongSelector().setListener(listener)
    }

    fun replaceSongList(list: List<RifSongInfo>) {
        // This list backs isSongInLiveList and is separate from the search results.
        getLiveSongList().clear()
        getLiveSongList().addAll(list)
    }

    private fun getLiveSongList(): ArrayList<RifSongInfo> {
        return songListLazy.value
    }

    private fun getSongSelector(): SongSelector {
        return songSelectorLazy.value
    }
}
