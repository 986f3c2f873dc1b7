package com.bribetro.ui.base

import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RenderHandlerTest {

    @Test
    fun theLyricClockFollowsSeekSpeedAndStopsWhereItWas() {
        var redraws = 0
        val handler = RenderHandler(View(RuntimeEnvironment.getApplication()), "t", LyricView { redraws++; 0 }, 100)
        val looper = shadowOf(Looper.getMainLooper())
        handler.seek(1000)
        handler.sendEmptyMessage(33)
        looper.idleFor(Duration.ofMillis(500))
        assertEquals(1500L, handler.musicPlayTime)
        handler.setSpeed(handler.musicPlayTime, 2f)
        looper.idleFor(Duration.ofMillis(500))
        assertEquals(2500L, handler.musicPlayTime)
        handler.sendEmptyMessage(34)
        looper.idle()
        val stoppedAt = handler.musicPlayTime
        val redrawsAtStop = redraws
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals(stoppedAt, handler.musicPlayTime)
        assertEquals(redrawsAtStop, redraws)
        assertEquals(true, redrawsAtStop >= 5)
    }
}
