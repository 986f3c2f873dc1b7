package dalsanex.ixrovik.listen.mediaplayer.ui.activity

import android.app.Activity
import dalsanex.ixrovik.listen.mediaplayer.utils.MediaShareHelper
import dalsanex.ixrovik.social.share.model.ClientContent
import dalsanex.ixrovik.social.share.model.ClientExtra
import playerevent.AiShareEvent
import share.ShareManager
import shareconfig.ShareUrls
import trace.TraceIdHelper

/**
 * The older player page's shares of the playing chapter, through the app's share sheet: the link
 * [url], the mini program's path to the resource [parentId] and its chapter ([sectionParam]), the
 * title, cover and the lyric card's book and chapter names from [extra]. The palette and SVIP skin
 * are not handed on: the share screen takes neither.
 */
fun shareTask(
    parentId: Long,
    chapterName: String?,
    sectionParam: String,
    url: String,
    parentName: String?,
    palette: Int,
    extra: ClientExtra,
    activity: Activity,
    paletteList: ArrayList<Int>?,
    isSvipSkin: Boolean,
    svipType: Int,
) {
    val (controller, playPos) = MediaShareHelper.getPlayerAndPosition()
    builder(parentId, sectionParam, url, extra)
        .setShowShareMomentIcon(MediaShareHelper.canShareMoment(controller))
        .setCurPlayPos(playPos)
        .mediaShareSrcId(0)
        .setTraceId(TraceIdHelper.newTraceId())
        .share(activity)
}

/** Shares the moment [event] names (the play position) of the playing chapter. */
fun shareMomentTask(
    parentId: Long,
    chapterName: String?,
    sectionParam: String,
    url: String,
    parentName: String?,
    event: AiShareEvent,
    extra: ClientExtra,
    activity: Activity,
) {
    builder(parentId, sectionParam, url, extra)
        .setCurPlayPos(event.getPlayPosition())
        .mediaShareSrcId(2)
        .share(activity)
}

private fun builder(parentId: Long, sectionParam: String, url: String, extra: ClientExtra): ShareManager.Builder =
    ShareManager.getInstance().createBuilder()
        .miniProgramPath(ShareUrls.MINI_PROGRAM_PATH_PREFIX + parentId + "&type=" + (if (extra.publishType == 2) 2 else 0) + sectionParam)
        .targetUrl(url)
        .iconUrl(extra.cover)
        .extraData(extra)
        .shareType(if (extra.publishType == 2) ClientContent.ShareType.PROGRAMCHAPTER.value else ClientContent.ShareType.BOOKCHAPTER.value)
        .shareStyleFlag(16)
