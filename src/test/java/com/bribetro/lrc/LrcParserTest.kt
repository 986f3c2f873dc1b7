package com.bribetro.lrc

import org.junit.Assert.assertEquals
import org.junit.Test

class LrcParserTest {

    @Test
    fun sentencesAreSortedTimedAndLastUntilTheNextOne() {
        val lyric = LrcParser("[ti:Song]\n[00:05.50]second\n[00:01.2][01:00.125]first and again\n[00:70.00]bad seconds").parse()
        assertEquals(listOf("first and again", "second", "first and again"), lyric.sentences.map { it.text })
        assertEquals(listOf(1200L, 5500L, 60125L), lyric.sentences.map { it.startTime })
        assertEquals(listOf(4300L, 54625L, 0L), lyric.sentences.map { it.duration })
    }

    @Test
    fun offsetShiftsEveryLineEarlierButNotBelowZero() {
        val lyric = LrcParser("[offset:500]\n[00:00.20]a\n[00:02]b").parse()
        assertEquals(listOf(0L, 1500L), lyric.sentences.map { it.startTime })
    }

    @Test
    fun aTagThatIsNoTimeIsRefused() {
        val error = runCatching { LrcParser.parseTime("ar:Singer") }.exceptionOrNull()
        assertEquals("LrcParser\$TimeUnitException", error?.javaClass?.simpleName)
    }
}
