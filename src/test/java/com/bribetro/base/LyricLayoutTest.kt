package com.bribetro.base

import android.view.Gravity
import com.bribetro.lrc.LrcParser
import com.bribetro.ui.base.LyricPaint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LyricLayoutTest {

    @Test
    fun sentencesWrapToTheWidthAndEachViewLaysOutItsOwnCopy() {
        val text = "a much longer sentence ".repeat(6).trim()
        val lyric = LrcParser("[00:01.00]short\n[00:03.00]$text").parse()
        val paint = LyricPaint(0, 16)
        val width = paint.measureText("a much longer").toInt()
        val copy = Lyric(lyric)
        assertTrue(copy.needLayout(width, Gravity.CENTER))
        copy.applyLayout(LyricLayout(paint, paint, width).apply { setGravity(Gravity.CENTER) })
        val lines = copy.sentences[1].lines
        assertTrue(lines.size > 1)
        assertEquals(text, lines.joinToString("") { it.text })
        lines.forEach { assertTrue(paint.measureText(it.text) <= width) }
        assertEquals(1, copy.sentences[0].lines.size)
        assertTrue(!copy.needLayout(width, Gravity.CENTER))
        assertTrue(copy.needLayout(width, Gravity.LEFT))
        assertTrue(lyric.sentences[1].lines.isEmpty())
    }
}
