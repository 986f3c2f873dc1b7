/*
 * Swaps a quickly started episode list for the full fetched list while keeping the stream already
 * playing: the first episode keeps the play URL in use, a metadata refresh is queued, ads are set
 * up, the mixed list is rebuilt, and neighbouring episodes are preloaded.
 */
package dalsanex.ixrovik.shortvideo2.viewmodel

import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import dalsanex.ixrovik.shortvideo2.utils.SeriesAdManager

/**
 * fastItem 播放后，异步拉取完整剧集列表并补全。
 */
internal suspend fun initPlayFast(seriesId: Long, model: VideoStreamViewModel, firstSectionUrl: String) {
    Logger2.logWithTag("LrVideo_PlayStart", "initPlayFast 开始异步补全完整数据 seriesId=${seriesId}")
    val (seriesInfo, fullEpisodes) = model.fetchEpisodeListById(seriesId, null)
    // Missing info or a null or empty episode list stops here, and the quick item keeps playing.
    if (seriesInfo == null || fullEpisodes == null || fullEpisodes.isEmpty()) {
        Logger2.logWithTag("LrVideo_PlayStart", "initPlayFast 异步补全失败，保持 fastItem 播放")
        return
    }

    model.setCurrentSeriesInfo(seriesInfo)
    val firstMetadata = fullEpisodes.getOrNull(0)?.episodeInfo
    // The refresh is only stored here, and the tryApplyPendingMetadataRefresh call at the end
    // tries to apply it.
    VideoStreamViewModel.setPendingMetadataRefresh(model, VideoStreamViewModel.PendingMetadataRefresh(
        seriesId = seriesId,
        seriesInfo = seriesInfo,
        episodeInfo = firstMetadata,
        firstSectionUrl = firstSectionUrl
    ))

    val alignedEpisodes = ArrayList<VideoItem>()
    // The first entry takes firstSectionUrl as its play URL so it matches the stream already
    // playing, and indexing 0 relies on the emptiness check above.
    alignedEpisodes.add(fullEpisodes[0].copy(pathWrapper = fullEpisodes[0].pathWrapper.copy(playUrl = firstSectionUrl)))
    alignedEpisodes.addAll(fullEpisodes.drop(1))

    model.getEpisodeList().clear()
    model.getEpisodeList().addAll(alignedEpisodes)
    // The previous-page flag is forced to false, whatever the fetch reported.
    VideoStreamViewModel.setHasPrevPage(model,false)

    model.setSeriesAdManager(
        SeriesAdManager.create(seriesId = seriesInfo.info?.id ?: seriesId)
    )
    model.getSeriesAdManager()?.preloadAd()
    Logger2.logWithTag(
        "LrVideo_PlayStart",
        "initPlayFast 异步补全完成 epCount=${model.getEpisodeList().size} hasNextPage=${model.getHasNextPage()}"
    )
    model.remixStreamList(commit = true)
    Logger2.log("initPlayFast   playlist${PlayerManager.getCurrentController()?.getPlaylist()?.size}")

    model.getMixListState().value.getOrNull(0)?.let {
        Logger2.logWithTag("LrVideo_PlayStart", "initPlayFast 补全后主动触发邻集预加载")
        model.preparePlayerAround(it)
    }
    model.tryApplyPendingMetadataRefresh("remix_after_complete")
}
