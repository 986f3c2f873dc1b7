/*
 * Describes the chapter an entry into the player targets. Each id field uses -1 to mean unset, and
 * two one-shot flags are cleared as soon as they are read. setData fills or clears the ids from a
 * chapter item. The comparison methods check those ids against the chapter that PlayerChapterUtil
 * reports as current.
 */
package dalsanex.ixrovik.listen.mediaplayer2.data

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem

import lib.app.listen.player.PlayerChapterUtil

class MediaEntranceParam {

    var parentId: Long = -1
    var chapterId: Long = -1
    var parentType: Int = -1
    var enterWithExpand: Boolean = false
    var needCloseWithSelect : Boolean = false

    /**
     * 是否需要播放器自己关闭（读取后重置）
     */
    fun isNeedClose(): Boolean {
        val need = needCloseWithSelect
        needCloseWithSelect = false
        return need
    }

    /**
     * 是否需要展开（读取后重置）
     */
    fun isNeedExpand(): Boolean {
        val expand = enterWithExpand
        enterWithExpand = false
        return expand
    }

    fun isNotEmpty(): Boolean {
        // Any field left at -1 makes this false, for example after setData(null).
        return parentId != -1L && chapterId != -1L && parentType != -1
    }

    /**
     * 没有可比较的章节时视为相同资源
     */
    fun isSameResource(): Boolean {
        val item = PlayerChapterUtil.getCurrentChapter()
        // Compares only the parent id and type; the chapter id is ignored.
        return item == null || (parentId == item.parentId && parentType == item.parentType)
    }

    fun isSameResourceDifferentChapter(): Boolean {
        val item = PlayerChapterUtil.getCurrentChapter()
        // Unlike isSameResource, having no current chapter gives false here.
        return item != null && parentId == item.parentId && chapterId != item.chapterId && parentType == item.parentType
    }

    fun setData(resourceItem: ResourceChapterItem?) {
        resourceItem?.run {
            parentId = resourceItem.parentId
            chapterId = resourceItem.chapterId
            parentType = resourceItem.parentType
        } ?: kotlin.run {
            parentId = -1
            chapterId = -1
            parentType = -1
        }
    }

    /**
     * 把播放指令带过来设置
     */
    fun setNeedCloseWithSelectValue(autoPlay: Boolean) {
        // Example: with no expand, autoPlay false and a current chapter under another parent, this
        // gives true. Expand or autoPlay always gives false.
        needCloseWithSelect = !enterWithExpand && !autoPlay && !isSameResource()
    }

}
