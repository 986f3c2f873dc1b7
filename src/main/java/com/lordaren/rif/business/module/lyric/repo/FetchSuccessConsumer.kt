/*
 * Success callback for the background refresh fetch in LyricRepo; it performs no work.
 */
package com.lordaren.rif.business.module.lyric.repo

import com.bribetro.base.Lyric
import io.reactivex.functions.Consumer

internal object FetchSuccessConsumer : Consumer<Lyric> {
    override fun accept(lyric: Lyric) {
        // 拉取结果已在 fetchAndSave 中写入缓存
    }

}
