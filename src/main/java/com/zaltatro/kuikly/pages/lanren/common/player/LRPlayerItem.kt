package com.zaltatro.kuikly.pages.lanren.common.player

/** The player's current item under the name the bookshelf history page uses. */
typealias LRPlayerItem = PlayerState
