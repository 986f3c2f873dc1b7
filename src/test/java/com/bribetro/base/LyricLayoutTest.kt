package com.bribetro.base

import android.app.Activity
import android.os.Looper
import android.view.Gravity
import android.view.View
import com.bribetro.R
import com.bribetro.lrc.LrcParser
import com.bribetro.ui.MultiLyricView
import com.bribetro.ui.base.LyricPaint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLyricSetOnAShownViewIsLaidOut() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = MultiLyricView(activity, null)
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        view.setLyric(LrcParser("[00:01.00]first line\n[00:03.00]second line").parse())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(view.findViewById<View>(R.id.inner_lyric_view).height > 0)
    }
}
