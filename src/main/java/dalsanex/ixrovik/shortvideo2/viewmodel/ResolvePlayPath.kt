package dalsanex.ixrovik.shortvideo2.viewmodel

import dalsanex.ixrovik.shortvideo2.model.VideoItem

/**
 * 取视频项路径列表中的第一个播放地址。
 *
 * @param item 待解析路径的短剧视频项
 * @return String 可用于播放的地址；无结果时返回空字符串而非 null。
 */
internal suspend fun VideoStreamViewModel.resolvePlayPath(item: VideoItem): String {
    val list = fetchVideoPathsFor(item) ?: return ""
    // Only the first entry is used; a missing list or a null path gives an empty string.
    return list.firstOrNull()?.path.orEmpty()
}
