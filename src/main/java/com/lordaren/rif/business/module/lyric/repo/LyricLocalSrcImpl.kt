/*
 * Keeps song lyrics in two maps from the base class and on disk. The first map is an expiry map,
 * from song key to lyric type to expiry time. It is filled at construction by scanning the lyric
 * directory's file names and updated after each successful save. The second map holds decoded
 * lyrics per song. A disk lookup rebuilds a file path from the song and its recorded expiry time,
 * then reads and decrypts that file; a missing, empty or undecryptable file counts as empty.
 * Saving writes the received content under a name carrying its expiry time, records that time,
 * then deletes the file for the previous time.
 */
package com.lordaren.rif.business.module.lyric.repo

import PROTO_KG_API.Content
import com.bribetro.base.Lyric
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.common.utils.FileUtils
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.lyric.LyricService
import com.lordaren.rif.service.storage.StorageService
import dalsanex.ixrovik.commonlib.utils.DensityUtils
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException

private const val TAG = "LyricLocalSrcImpl"

internal class LyricLocalSrcImpl : LyricSrcBase(), LyricLocalSrc {

    /**
     * Resolved on first access; the getter's nullable type is handled by callers through safe
     * calls.
     */
    private val storageServiceLazy = lazy {
        ServiceManager.getService(StorageService::class.java)
    }

    private val storageService: StorageService?
        get() = storageServiceLazy.value

    private val lyricServiceLazy = lazy {
        ServiceManager.getService(LyricService::class.java)
    }

    private val lyricService: LyricService?
        get() = lyricServiceLazy.value

    /**
     * Resolved once; it is null when the storage service is missing, and the scan then finds no
     * files.
     */
    private val lyricDirLazy = lazy {
        storageService?.getStorageFile("TYPE_INTERNAL", "lyric")
    }
    private val lyricDirectory: File?
        get() = lyricDirLazy.value

    private lateinit var loadDisposable: Disposable;

    /**
     * Constructing the source starts the asynchronous directory scan, so early lookups may still
     * see an empty expiry map.
     */
    init {
        preLoadLocalLyrics()
    }

    /**
     * A zero-length file counts as absent, so an empty file is never read as a lyric.
     */
    private fun isFileNonEmpty(path: String): Boolean {
        val file = File(path)
        return file.exists() && file.length() > 0
    }

    /**
     * Leaves an empty new file at the path. An existing file is deleted first and missing parent
     * directories are created. It returns false when the delete fails, when createNewFile returns
     * false or when an IOException occurs.
     */
    private fun prepareFile(path: String): Boolean {
        val file = File(path)
        if (file.exists()) {
            if (!file.delete()) {
                Logger.e(TAG, "[saveContentToFile]  delete file failed")
                return false
            }
            Logger.i(TAG, "[saveContentToFile] already exist, delete success,then create")
        } else {
            Logger.i(TAG, "[saveContentToFile] this file is not exist ,so create it")
        }

        try {
            val parent = file.parentFile
            if (parent != null && !parent.exists()) {
                parent.mkdirs()
            }
            return file.createNewFile()
        } catch (e: IOException) {
            Logger.e(TAG, "[saveContentToFile] create new file failed,path:$path")
            return false
        }
    }

    /**
     * The directory path and the name from getLyricFileName are joined as they stand, with no
     * separator added; the expiry time in the name selects which version is read or written.
     */
    private fun buildLyricPath(info: RifSongInfo, expireTime: Long): String {
        val fileName = getLyricFileName(info, expireTime)
        return "${lyricDirectory?.path}$fileName"
    }

    private fun preLoadLocalLyrics() {
        // The listing runs on the io scheduler, but the expiry-map updates and both consumers run
        // on the main thread.
        loadDisposable = Observable.just(lyricDirectory ?: File(""))
            .subscribeOn(Schedulers.io())
            .flatMap {
                // A missing directory or a failed listing yields an empty list, so the scan
                // completes without entries.
                val fileList = lyricDirectory?.list()?.toList() ?: ArrayList()
                Logger.i(TAG, "[preLoadLocalLyrics] local lyric files:${fileList.size}")
                Observable.fromIterable(fileList)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // 文件名由歌曲标识与过期时间组成
                val list = it.split(FILE_NAME_SEPARATOR)
                // Only names with exactly two parts are registered. For example, a song key plus
                // 500 records expiry 500 under the current lyric type and replaces any earlier map
                // for that key. A non-numeric second part makes toLong throw, which ends the scan
                // and reaches CacheLoadErrorConsumer.
                if (list.size == 2) {
                    val songMid = list[0]
                    val expireStr = list[1]
                    val expireTime = expireStr.toLong()
                    val cache = HashMap<Int, Long>()
                    cache[getLyricType()] = expireTime
                    getExpireCache()[songMid] = cache
                }

                // The whole map is emitted once per file, so the success consumer logs after every
                // file and not only at the end.
                getExpireCache()
            }
            .subscribe(CacheLoadSuccessConsumer, CacheLoadErrorConsumer)
    }

    private fun refreshCache(
        songInfo: RifSongInfo,
        lyricContent: Content
    ) {
        val songMid = getSongKey(songInfo)
        // The expiry map is keyed by the song key, so a song without one is not recorded.
        if (songMid.isNullOrEmpty()) {
            return
        }

        // The existing per-type map is reused, so expiry times for other lyric types of the same
        // song survive.
        val cache = getExpireCache()[songMid] ?: HashMap<Int, Long>()
        val iType = getLyricType()
        val iTime = lyricContent.iTime
        cache[iType] = iTime
        getExpireCache()[songMid] = cache
        Logger.i(TAG, "[refreshCache] songName:${songInfo.strSongName} songMid:$songMid iTime:$iTime")
    }

    override fun getCachedLyric(song: RifSongInfo): Maybe<Lyric> {
        val songMid = getSongKey(song)
        val cache = getExpireCache()[songMid]
        // Zero means no known expiry; no file is looked for in that case.
        val expireTime = cache?.get(getLyricType()) ?: 0L
        if (cache == null) {
            Logger.w(TAG, "[getLyricLocalPath] song: ${song.strSongName} , the memory cache is null, send empty")
            // Each miss returns empty rather than an error, so LyricRepo falls through to the
            // remote fetch.
            return Maybe.empty()
        }

        if (expireTime == 0L) {
            Logger.w(TAG, "[getLyricLocalPath] it expireTime:0, so return to fetch remote")
            return Maybe.empty()
        }

        val filePath = buildLyricPath(song, expireTime)
        Logger.i(TAG, "[getLyricLocalPath] song: ${song.strSongName}, find local path:$filePath ")

        // A missing, empty or undecryptable file surfaces from toSingle as NoSuchElementException;
        // only that error is turned into completion, and other errors still propagate.
        return getLyricInfoByFile(filePath).toMaybe().onErrorComplete { it is NoSuchElementException }
    }

    override fun refreshLyricInfoCache(
        song: RifSongInfo,
        lyricInfo: Lyric
    ) {
        // The old entry is removed before the new one is put. Any RuntimeException, for example
        // from reading the sentences or building the key, is only logged.
        try {
            Logger.i(TAG, "[refreshLyricInfoCache] #1 lyric info sentence count:${lyricInfo.sentences.size}");
            val songMid = getSongKey(song)
            getLyricInfoCache().remove(songMid)
            getLyricInfoCache().put(songMid, lyricInfo)
        } catch (e: RuntimeException) {
            Logger.e(TAG, "[refreshLyricInfoCache] #2 err.${e}");
        }
    }

    override fun getLyricInfoFromCache(song: RifSongInfo): Maybe<Lyric> {
        Logger.i(TAG, "[getLyricInfoFromCache] song id: ${song.strMid} name:${song.strSongName}")
        // A null song id gives an error, not empty, so switchIfEmpty in LyricRepo does not fall
        // back and the error reaches the caller.
        if (song.strMid == null) {
            return Maybe.error(LyricException.CommonFailure(msg = "songInfo or songMid is NULL."))
        }

        val cache = getLyricInfoCache()[getSongKey(song)]
        return if (cache == null) {
            Logger.i(TAG, "[getLyricInfoFromCache] song: ${song.strSongName} , the memory cache is null, send empty")
            Maybe.empty()
        } else {
            Logger.i(TAG, "[getLyricInfoFromCache] song: ${song.strSongName}, hit memory cache.")
            Maybe.just(cache)
        }
    }

    /**
     * Null when the lyric service is unavailable or its decryption yields null.
     */
    override fun decryptLyric(lyricStr: String): Lyric? {
        return lyricService?.decryptToLyric(lyricStr)
    }

    /**
     * Returns the path of a lyric file for this content, or null. Null content or a nonzero iCode
     * saves nothing.
     */
    override fun saveLyricContentToLocal(song: RifSongInfo, lyricContent: Content?): String? {
        if (lyricContent == null) {
            Logger.e(
                TAG,
                "[saveAndRefreshLyricContentToLocal] #1 save error, because of content is empty,return"
            )
            return null
        }
        val songKey = getSongKey(song)
        val lyric = lyricContent.strContent
        val iCode = lyricContent.iCode
        val expireTime = lyricContent.iTime
        val cache = getExpireCache()[songKey]
        val lastExpireTime = cache?.get(getLyricType()) ?: 0L
        if (iCode != 0) {
            Logger.e(
                TAG,
                "[saveAndRefreshLyricContentToLocal] #2 song: $songKey} lyric invalid."
            )
            return null
        }
        // Example: with 500 recorded and 500 received, the file for 500 is not rewritten; its path
        // is returned only if that file exists and is non-empty.
        if (expireTime == lastExpireTime) {
            Logger.w(
                TAG,
                "[saveAndRefreshLyricContentToLocal] #3 song: ${song.strSongName} expireTime is same to last."
            )
            // 已经是最新歌词了，检查文件是否存在
            val newFilePath = buildLyricPath(song, expireTime)
            return if (isFileNonEmpty(newFilePath)) newFilePath else null
        }

        val newFilePath = buildLyricPath(song, expireTime)
        val isReady = prepareFile(newFilePath);

        // realSaveLyricContent recreates the same file and updates the expiry map. Example: with
        // 500 recorded and 800 received, the file for 800 is written and, on success, the file for
        // 500 is deleted. When nothing is recorded (0), no old file is removed.
        val savedPath = realSaveLyricContent(song, lyricContent)
        if (savedPath != null && lastExpireTime != 0L) {
            File(buildLyricPath(song, lastExpireTime)).delete()
        }
        return savedPath
    }

    /**
     * Reading and decryption happen at subscription, not when this is called; any empty step makes
     * toSingle fail with NoSuchElementException.
     */
    fun getLyricInfoByFile(filePath: String) : Single<Lyric> {
        Logger.i(TAG, "[getLyricInfoByFile] #1 file path: $filePath.")

        return Single
            .just(filePath)
            .flatMapMaybe {
                if (isFileNonEmpty(it)) {
                    Maybe.just(it)
                } else {
                    Maybe.empty()
                }
            }
            .flatMap {
                Logger.i(TAG, "[getLyricInfoByFile] file path: $it.")
                val lyricStr = readLyricFile(it)
                val lyric = if (lyricStr != null) decryptLyric(lyricStr) else null
                if (lyric != null) Maybe.just(lyric) else Maybe.empty()
            }
            .toSingle()
    }

    /**
     * Decodes the file bytes as UTF-8; returns null when DensityUtils returns no bytes.
     */
    fun readLyricFile(lyricPath: String): String? {
        val lyricData = DensityUtils.readFileBytes(lyricPath)
        return lyricData?.toString(Charsets.UTF_8)
    }

    /**
     * The path carries the content's iTime, the same value refreshCache records, so a later
     * getCachedLyric rebuilds this path. The expiry map changes only after the write succeeds.
     */
    fun realSaveLyricContent(song: RifSongInfo, lyricContent: Content): String? {
        val filePath: String = buildLyricPath(song, lyricContent.iTime)
        val lyricStr = String(lyricContent.strContent, Charsets.UTF_8)
        if (prepareFile(filePath)) {
            if (FileUtils.writeText(filePath, lyricStr)) {
                refreshCache(song, lyricContent)
                Logger.w(TAG, "[realSaveLyricContent] song: ${song.strSongName} writeFile succ")
                return filePath
            } else {
                Logger.w(TAG, "[realSaveLyricContent] song: ${song.strSongName} writeFile fail")
            }
        } else {
            Logger.w(TAG, "[realSaveLyricContent] song: ${song.strSongName} checkAndCreateDir fail")
        }
        return null
    }
}
