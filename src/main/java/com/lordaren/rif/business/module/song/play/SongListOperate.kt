/*
 * Song-list operation codes 1 to 4, checked by lint where @SongListOperate marks an int; source
 * retention leaves nothing at runtime.
 */
package com.lordaren.rif.business.module.song.play

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

//歌单操作， TYPE_ADD 仅添加  TYPE_REMOVE 仅删除  TYPE_CLEAR 全部删除 TYPE_SAVE 保存歌曲信息文件
@IntDef(
    SongListOperate.TYPE_ADD,
    SongListOperate.TYPE_REMOVE,
    SongListOperate.TYPE_CLEAR,
    SongListOperate.TYPE_SAVE
)
@Retention(AnnotationRetention.SOURCE)
annotation class SongListOperate {
    companion object {
        const val TYPE_ADD = 1
        const val TYPE_REMOVE = 2
        const val TYPE_CLEAR = 3
        const val TYPE_SAVE = 4
    }
}
