package com.bribetro.base

/** The lyric service's name for [Lyric]. */
typealias b = Lyric
