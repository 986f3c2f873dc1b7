/*
 * Routes taps on an entity icon or a search result to the media player. If the tapped entity is
 * the one now playing, a running controller gets a play-state change; otherwise the player page is
 * opened. A different entity triggers playOtherResByClickIcon, which looks up its recent-listen
 * record inside a global-scope task and then opens the player on Main with the saved section.
 * Entity type 2 is treated as one kind, and every other value as the other.
 */
package dalsanex.ixrovik.listen.mediaplayer.utils

import android.view.View
import dalsanex.ixrovik.baseutil.utils.getGlobalScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.listen.book.data.SearchResourceItemNew
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.usercenternew.ui.adapter.MineHistoryAdapter
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import player.PlayerManager
import router.RouterFacade

/**
 * 判断是否是正在播放的资源
 * @param entityType 实体类型
 * @param entityId 实体ID
 * @return true是正在播放的资源，false不是
 */
private fun isCurrentResource(entityType: Int, entityId: Long): Boolean {
    // If no chapter is playing, parentId is null and can never equal entityId, so the result is
    // false.
    val playingChapter = PlayingChapterHolder.getPlayingChapter()
    // Any parentType other than 2 maps to 1. An entityType such as 3 therefore never matches.
    val playingEntityType = if (playingChapter?.parentType == 2) {
        2
    } else {
        1
    }
    return playingEntityType == entityType && playingChapter?.parentId == entityId
}

/**
 * 打开播放器
 */
private fun openMediaPlayer() {
    val controller = PlayerManager.getInstance().getPlayerController()
    // The play-state call replaces navigation only when a controller exists and reports playing.
    // Otherwise the player page opens with auto_play set.
    if (controller != null && controller.isPlaying) {
        controller.changePlayState(2)
    } else {
        RouterFacade.getInstance().build("/listen/media_player")
            .withBoolean("auto_play", true)
            .navigation()
    }
}

/**
 * 当搜索结果Item点击
 * @param item 实体item
 * @param view 点击的icon
 **/
fun onSearchItemClick(item: SearchResourceItemNew, view: View) {
    // The listener is built and invoked directly rather than installed on the view, so the
    // EventCollector before and after hooks surround this one click.
    val listener = View.OnClickListener {
        if (isCurrentResource(item.entityType, item.id)) {
            openMediaPlayer()
        } else {
            playOtherResByClickIcon(item.entityType, item.id)
        }
    }
    EventCollector.getInstance().onViewClickedBefore(view)
    listener.onClick(view)
    EventCollector.getInstance().onViewClicked(view)
}

/**
 * 当点击实体ICON时
 * @param entityType 实体类型
 * @param entityId 实体ID
 * @Param view 点击的View
 */
private fun onEntityIconClick(entityType: Int, entityId: Long, view: View) {
    val listener = View.OnClickListener {
        if (isCurrentResource(entityType, entityId)) {
            openMediaPlayer()
        } else {
            playOtherResByClickIcon(entityType, entityId)
        }
    }
    EventCollector.getInstance().onViewClickedBefore(view)
    listener.onClick(view)
    EventCollector.getInstance().onViewClicked(view)
}

/**
 * 转换实体类型
 */
fun toPlayerType(type: Int): Int {
    // Returns 2 for 2 and 1 for every other input.
    return if (type == 2) 2 else 1
}

/**
 * 转换资源类型
 */
fun toPublishType(type: Int): Int {
    // Returns 85 for 2 and 84 for any other input. playOtherResByClickIcon passes 2 or 4, giving
    // 85 or 84.
    return if (type == 2) {
        85
    } else {
        84
    }
}

/**
 * 当点击播放非当前播放的资源时
 * @param entityType 实体类型
 * @param entityId 实体ID
 */
fun playOtherResByClickIcon(entityType: Int, entityId: Long) {
    // The task runs in the global scope, so it is not tied to the clicked view's lifetime.
    launchTask(getGlobalScope()) {
        // 1.查询历史记录
        val resType = if (entityType == 2) 2 else 4
        val syncRecentListen = ListenRecordManager.getInstance().queryRecentListen(entityId, resType)
        withContext(Dispatchers.Main) {
            // 2.获取章节Index和Position
            val chapterIdAndPosition =
                if (syncRecentListen != null) MineHistoryAdapter.getSection(resType, syncRecentListen) else 0L
            // 3.打开播放器
            val publishType = toPublishType(resType)
            // Navigation happens inside withContext(Dispatchers.Main) after the query has
            // returned.
            RouterFacade.getInstance().build("/listen/media_player")
                .withBoolean("auto_play", true)
                .withLong("id", entityId)
                .withInt("publish_type", publishType)
                .withLong("section", chapterIdAndPosition)
                .navigation()
        }
    }
}

/**
 * 绑定实体item到ICON
 * @param entityType 实体类型
 * @param entityId 实体ID
 */
fun View.bindEntityClick(entityType: Int, entityId: Long) {
    setOnClickListener { view -> onEntityIconClick(entityType, entityId, view) }
}

/**
 * 绑定搜索item到ITEM
 * @param item 实体item
 */
fun View.bindSearchItemClick(item: SearchResourceItemNew) {
    setOnClickListener { view -> onSearchItemClick(item, view) }
}
