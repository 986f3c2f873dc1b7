package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model

import com.tencent.kuikly.core.reactive.handler.observable
import com.zaltatro.kuikly.pages.lanren.base.model.LRMusic

/** A song row of a bookshelf music list: the song, whether it plays and whether it is selected. */
class LRBookshelfMusicModel(val music: LRMusic) {
    var playing by observable(false)
    var selected by observable(false)
}
