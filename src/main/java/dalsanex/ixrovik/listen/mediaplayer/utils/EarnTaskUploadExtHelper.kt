/*
 * Keeps JSON snapshots of the last earn-task play upload for each content type and replays them
 * through the player's PlayTaskController. After an upload attempt, saveUploadFailedParams or
 * uploadSuccessParams writes to two slots per type: a failed slot, cleared once a task replay
 * succeeds, and a temp slot that keeps the latest snapshot of either outcome. reUploadFailedParams
 * replays the failed slot and uploadOtherTypeIntegralTask replays the temp slot, each with the
 * current play time from PlayTaskManager. A single isUploading flag blocks a second replay until a
 * result call with isTaskPlay true, or resetUploading, clears it.
 */
package dalsanex.ixrovik.listen.mediaplayer.utils

import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.lib.aly.model.BaseModel
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.mediaplayer.PlayTaskManager
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import json.JsonParser
import logging.LogConfig
import logging.LogFactory
import player.PlayerManager
import playtask.PlayTaskController

object EarnTaskUploadExtHelper {

    /**
     * Set just before a replay starts and cleared only by saveUploadFailedParams,
     * uploadSuccessParams or resetUploading with isTaskPlay true; while it is set, both replay
     * methods return at once.
     */
    private var isUploading = false

    /**
     * Latest snapshot per type from either a failed or a successful upload;
     * clearUploadFailedParams leaves these slots as they are.
     */
    private var tempMusicUploadFailedParams: String? = null
    private var tempListenUploadFailedParams: String? = null

    /**
     * Snapshot of the last failed upload per type; set by saveUploadFailedParams and cleared by a
     * successful task replay or by clearUploadFailedParams.
     */
    private var musicUploadFailedParams: String? = null
    private var listenUploadFailedParams: String? = null

    /**
     * Only the failed slots are cleared, so uploadOtherTypeIntegralTask can still replay from the
     * temp slots.
     */
    fun clearUploadFailedParams() {
        listenUploadFailedParams = null
        musicUploadFailedParams = null
    }

    /**
     * 重新上传失败的参数。
     *
     * @param isCurrentMusicType 当前是否为音乐类型。
     *  - true：取听书类型的上报失败参数
     *  - false：取音乐类型的上报失败参数
     *
     * 该方法的逻辑:
     * 1. 检查上报状态， 如果 `isUploading` 为true，则直接返回，避免重复上报。
     * 2. 根据 `isCurrentMusicType` 和对应的上报失败参数，尝试从 JSON 中解析出数据。
     * 3. 如果解析成功并且数据有效，则继续处理：
     *    - 获取播放时长，为0时不上报
     *    - 发起上报。
     */
    fun reUploadFailedParams(isCurrentMusicType: Boolean) {
        LogFactory.getLogger(LogConfig.instance).d(
            "LrLog_PlayTask_Trace",
            " reUploadFailedParams isCurrentMusicType=$isCurrentMusicType" +
                    "   isUploading=$isUploading" +
                    " listenUploadFailedParams.isEmpty=${listenUploadFailedParams.isNullOrEmpty()}" +
                    " musicUploadFailedParams.isEmpty=${musicUploadFailedParams.isNullOrEmpty()}"
        )

        if (isUploading) {
            return
        }

        // 根据 `isCurrentMusicType` 选择对应的失败参数
        val data = if (isCurrentMusicType) {
            // 使用 JsonParser 来反序列化 JSON 字符串
            val jsonParser = JsonParser()
            jsonParser.fromJson(listenUploadFailedParams, ListenUploadFailedType().type) as EarnTaskUploadFiledData<MusicItem<ResourceChapterItem>>?
        } else {
            // 使用 JsonParser 来反序列化另一个类型的 JSON 字符串
            val jsonParser = JsonParser()
            jsonParser.fromJson(musicUploadFailedParams, MusicUploadFailedType().type) as EarnTaskUploadFiledData<MusicItem<ResourceChapterItem>>?
        }

        if (data == null) {
            return
        } else {
            LogFactory.getLogger(LogConfig.instance).d("LrLog_PlayTask_Trace", " reUploadFailedParams 2")
        }

        // A play time of 0 ends the replay before the lock is taken, so a later call can retry.
        val playTimeLength =
            PlayTaskManager.getInstance().getPlayTimeLength(!isCurrentMusicType, ignorePlayerData = true)
        // 播放时长为0
        if (playTimeLength == 0L) {
            LogFactory.getLogger(LogConfig.instance)
                .d("LrLog_PlayTask_Trace", " reUploadFailedParams 播放时长为0，不上报")
            return
        }

        val musicItem = data.musicItem
        // A snapshot without item data is dropped without setting isUploading, which leaves later
        // calls free to run.
        if (musicItem?.data == null) {
            return
        }

        // 表示正在上报任务，防止短时间内 reUploadFailedParams() 多次进入
        isUploading = true

        (PlayerManager.getInstance().getPlayerController() as? PlayTaskController)
            ?.playMusic(
                musicItem, playTimeLength, data.playSeekPosition, data.speed,
                true
            )
    }

    fun saveUploadFailedParams(
        musicItem: MusicItem<*>,
        playTimeLength: Long,
        playSeekPosition: Long,
        speed: String,
        isTaskPlay: Boolean,
        isMusicType: Boolean
    ) {
        // A result for a replayed play (isTaskPlay true) releases the lock, whether it failed here
        // or succeeded in uploadSuccessParams.
        if (isTaskPlay) {
            isUploading = false
        }
        LogFactory.getLogger(LogConfig.instance)
            .d("LrLog_PlayTask_Trace", " saveUploadFailedParams playTimeLength=$playTimeLength isTaskPlay=$isTaskPlay isMusicType=$isMusicType")

        // 使用 GsonUtils.toJson() 将 EarnTaskUploadFiledData 对象序列化为 JSON 格式的字符串
        val param =
            GsonUtils.toJson(
                EarnTaskUploadFiledData(
                    musicItem,
                    playTimeLength,
                    playSeekPosition,
                    speed,
                    isTaskPlay
                )
            )
        // The same JSON goes to both slots of the type, so both replay paths see this failure.
        if (isMusicType) {
            musicUploadFailedParams = param
            tempMusicUploadFailedParams = param
        } else {
            listenUploadFailedParams = param
            tempListenUploadFailedParams = param
        }
    }

    fun uploadSuccessParams(
        musicItem: MusicItem<*>?,
        isTaskPlay: Boolean,
        isMusicType: Boolean,
        playTimeLength: Long
    ) {
        LogFactory.getLogger(LogConfig.instance).d(
            "LrLog_PlayTask_Trace",
            " uploadSuccessParams isTaskPlay=$isTaskPlay isMusicType=$isMusicType"
        )

        // The success snapshot stores seek 0, speed 1.0 and isTaskPlay true, the same values
        // uploadOtherTypeIntegralTask replays with.
        val param =
            GsonUtils.toJson(
                EarnTaskUploadFiledData(
                    musicItem,
                    playTimeLength,
                    0,
                    "1.0",
                    true
                )
            )
        // Every success updates the temp slot, but only a replayed task play clears the failed
        // slot and releases the lock.
        if (isMusicType) {
            tempMusicUploadFailedParams = param
        } else {
            tempListenUploadFailedParams = param
        }
        if (isTaskPlay) {
            isUploading = false
            if (isMusicType) {
                musicUploadFailedParams = null
            } else {
                listenUploadFailedParams = null
            }
        }
    }

    /**
     * Follows the same steps as reUploadFailedParams but reads the temp slot, which still holds a
     * snapshot after a success. It always replays from position 0 at speed 1.0 and ignores the
     * stored seek and speed.
     */
    fun uploadOtherTypeIntegralTask(isMusicType: Boolean) {
        LogFactory.getLogger(LogConfig.instance).d("LrLog_PlayTask_Trace", " uploadOtherTypeIntegralTask isUploading=$isUploading isMusicType=$isMusicType" +
                " tempListenUploadFailedParams.isEmpty=${tempListenUploadFailedParams.isNullOrEmpty()}" +
                " tempMusicUploadFailedParams.isEmpty=${tempMusicUploadFailedParams.isNullOrEmpty()}")

        if (isUploading) {
            return
        }

        // As in reUploadFailedParams, isMusicType true reads the listen slot and asks for the
        // non-music play time.
        val data = if (isMusicType) {
            // 使用 JsonParser 来反序列化 JSON 字符串
            val jsonParser = JsonParser()
            jsonParser.fromJson(tempListenUploadFailedParams, TempListenUploadFailedType().type) as EarnTaskUploadFiledData<MusicItem<ResourceChapterItem>>?
        } else {
            // 使用 JsonParser 来反序列化另一个类型的 JSON 字符串
            val jsonParser = JsonParser()
            jsonParser.fromJson(tempMusicUploadFailedParams, TempMusicUploadFailedType().type) as EarnTaskUploadFiledData<MusicItem<ResourceChapterItem>>?
        }

        if (data == null) {
            return
        } else {
            LogFactory.getLogger(LogConfig.instance).d("LrLog_PlayTask_Trace", " uploadOtherTypeIntegralTask 2")
        }

        val playTimeLength =
            PlayTaskManager.getInstance().getPlayTimeLength(!isMusicType, ignorePlayerData = true)
        // 播放时长为0
        if (playTimeLength == 0L) {
            LogFactory.getLogger(LogConfig.instance)
                .d("LrLog_PlayTask_Trace", " reUploadFailedParams 播放时长为0，不上报")
            return
        }

        val musicItem = data.musicItem
        if (musicItem?.data == null) {
            return
        }

        isUploading = true

        (PlayerManager.getInstance().getPlayerController() as? PlayTaskController)?.playMusic(
            musicItem,
            playTimeLength,
            0,
            "1.0",
            true
        )
    }

    /**
     * Releases the lock only for task plays, the same rule the two result methods follow.
     */
    fun resetUploading(isTaskPlay: Boolean) {
        if (isTaskPlay) {
            isUploading = false
        }
    }

    /**
     * Shape of each stored snapshot; its fields match the arguments that the replay methods pass
     * to playMusic.
     */
    data class EarnTaskUploadFiledData<T>(
        val musicItem: T?,
        val playTimeLength: Long,
        val playSeekPosition: Long,
        val speed: String,
        val isTaskPlay: Boolean
    ) : BaseModel()

    /**
     * Each TypeToken subclass keeps the full generic type at runtime so JsonParser can rebuild the
     * nested item type; all four name the same type.
     */
    class ListenUploadFailedType : com.google.gson.reflect.TypeToken<EarnTaskUploadFiledData<MusicItem<ResourceChapterItem>>>()
    class MusicUploadFailedType : com.google.gson.reflect.TypeToken<EarnTaskUploadFiledData<MusicItem<ResourceChapterItem>>>()
    class TempListenUploadFailedType : com.google.gson.reflect.TypeToken<EarnTaskUploadFiledData<MusicItem<ResourceChapterItem>>>()
    class TempMusicUploadFailedType : com.google.gson.reflect.TypeToken<EarnTaskUploadFiledData<MusicItem<ResourceChapterItem>>>()

}
