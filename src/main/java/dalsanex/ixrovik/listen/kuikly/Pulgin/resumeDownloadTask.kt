/*
 * Restarts one stored download record. The record is turned into a download bean, then sent either
 * through the music radio helper or through the task service's single-download path, chosen by the
 * mission id. On success the callback gets code 0 and a map that echoes the record's mission id
 * and names. Any exception is logged under the monitor tag and returned as code -1001.
 */
package dalsanex.ixrovik.listen.kuikly.Pulgin

import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import dalsanex.ixrovik.listen.musicradio.utils.MusicDownloadHelper
import dalsanex.ixrovik.listen.usercenter.server.DownloadTaskService
import com.lordaren.kuikly.common.knative.NativeContext
import logging.LogConfig
import logging.LogFactory
import result.PluginResult

fun resumeDownloadTask(downloadAudioRecord: DownloadAudioRecord,
                                 context: NativeContext,
                                 callback: ((Any?) -> Unit)?) {
    try {
        var downBean = DownloadTaskService.toDownloadAudioBean(downloadAudioRecord)
        // 任务 id 不含 "_" 时按音乐电台歌曲下载
        if(!downloadAudioRecord.missionId.contains("_")) {
            // The mission id itself becomes the radio song id, e.g. mission id 12345 sets
            // musicRadioSongId to 12345.
            downBean.musicRadioSongId = downloadAudioRecord.missionId
            MusicDownloadHelper.download(
                context.getActivity(),
                downBean!!,
                false
            ) {
            }
        } else {
            // Ids that contain an underscore, e.g. a_b, take this path instead.
            DownloadTaskService.startSingleDownload(context.getActivity(), downBean)
        }
        val resultMap = mapOf(
            "success" to true,
            "message" to "开始下载任务成功",
            "missionId" to downloadAudioRecord.missionId,
            "audioName" to downloadAudioRecord.audioName,
            "parentName" to downloadAudioRecord.parentName,
            "shortName" to downloadAudioRecord.shortName
        )
        callback?.invoke(PluginResult.build(0, "", resultMap))
    } catch (e: Exception) {
        LogFactory.getLogger(LogConfig.TAG_MONITOR).e(
            "DownloadPlugin",
            "startDownloadTask startSingleDownload error: ${e.message}"
        )
        callback?.invoke(
            PluginResult.build(
                -1001,
                e.message ?: "开始下载失败",
                mutableMapOf()
            )
        )
    }
}
