/*
 * Serves a song's lyric from the first source that has one: the decoded-lyric memory map, then the
 * stored file, then a remote fetch that saves and caches its result. When the lyric comes from
 * disk or from the fetch, another fetch starts in the background to refresh the stored copy.
 */
package com.lordaren.rif.business.module.lyric.repo

import com.bribetro.base.Lyric
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.service.log.Logger
import io.reactivex.Single

private const val TAG = "LyricRepo"

internal class LyricRepo {
    private val localSrcLazy = lazy {
        LyricLocalSrcImpl()
    }

    private val localSrcImpl: LyricLocalSrc
        get() = localSrcLazy.value

    private val remoteSrcLazy = lazy {
        LyricRemoteSrcImpl()
    }

    private val remoteSrcImpl: LyricRemoteSrc
        get() = remoteSrcLazy.value

    /**
     * 业务主流程：
     * 内存缓存 --- 本地歌词文件 --- 远端拉取，取到歌词后再拉取一次远端更新
     */
    fun getLyricInfo(song: RifSongInfo, iType: Int): Single<Lyric> {
        Logger.i(TAG, "[getLyricInfo]#1 song id: ${song.strMid} name:${song.strSongName}");
        // The memory and expiry-map lookups run here at call time; the file read waits for
        // subscription.
        val onMemCached = localSrcImpl.getLyricInfoFromCache(song)
        val onDiskCached = localSrcImpl.getCachedLyric(song)
        val onFetchCompleted = fetchAndSave(song, iType)

        // doOnSuccess sits only on the disk-or-fetch branch, so a memory hit starts no refresh.
        // Its nested fetch is subscribed on its own and is not tied to the caller's subscription.
        return onMemCached.switchIfEmpty(
            onDiskCached.switchIfEmpty(onFetchCompleted).doOnSuccess {
                Logger.i(TAG, "[getLyricInfo] doOnSuccess start fetch update")
                fetchAndSave(song, iType).subscribe(
                    FetchSuccessConsumer,
                    FetchErrorConsumer
                )
            }
        )
    }

    private fun fetchAndSave(
        song: RifSongInfo,
        iType: Int
    ): Single<Lyric> {
        Logger.i(TAG, "[fetchAndSave] doOnSuccess ");
        // The returned lyric is decrypted from the received text, not reread from the saved file,
        // and the saved path is ignored.
        val onFetchCompleted = remoteSrcImpl.fetchLyricRsp(song, iType).map {
            remoteSrcImpl.toContent(it)
        }.map {
            val lyricText = String(it.strContent, Charsets.UTF_8)
            localSrcImpl.saveLyricContentToLocal(song, it)
            localSrcImpl.decryptLyric(lyricText)
        }.map {
            // 刷新内存缓存
            localSrcImpl.refreshLyricInfoCache(song, it)
            it
        }

        return onFetchCompleted
    }
}
