/*
 * One test enters and leaves the main room through TRTCProviderImpl while a listener logs enter
 * and exit events. The other gives TXCloudCdnProviderImpl a preview container before entering a
 * stream and checks where the player's view ends up.
 */
package com.lordaren.rif.provider.rtc

import android.os.Looper
import android.widget.FrameLayout
import com.lordaren.rif.provider.cdn.CdnProvider
import com.lordaren.rif.provider.cdn.trtc.TXCloudCdnProviderImpl
import com.lordaren.rif.provider.rtc.trtc.TRTCProviderImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * The room's real-time link: entering resolves only once the client reports the room entered,
 * later calls without an app id or room go to the current room, and the listeners hear the main
 * room come and go.
 */
@RunWith(RobolectricTestRunner::class)
class TRTCProviderTest {

    @Test
    fun enterAndLeaveTheMainRoom() {
        val provider = TRTCProviderImpl(RuntimeEnvironment.getApplication())
        val events = ArrayList<String>()
        provider.addRTCListener(object : RtcListener2 {
            override fun onEnterRoom(isMainRoom: Boolean) {
                events.add("enter main=$isMainRoom")
            }

            override fun onExitRoom(isMainRoom: Boolean) {
                events.add("exit main=$isMainRoom")
            }
        })

        // The enter result stays empty until the main looper is idled, which is when the
        // entered-room answer is delivered.
        val entered = provider.enterRoom(1400, "u1", "room-1", "sig", 1).test()
        entered.assertNoValues()
        shadowOf(Looper.getMainLooper()).idle()
        entered.assertValueCount(1)
        assertEquals(1400, provider.getCurrentAppId())
        assertEquals("room-1", provider.getCurrentRoomId())

        // An app id of 0 with the room id reaches the current room, and exit answers without
        // idling the looper.
        provider.exitRoom(0, "room-1").test().assertValueCount(1)

        assertEquals(listOf("enter main=true", "exit main=true"), events)
    }

    @Test
    fun streamPlaysIntoThePreviewViewSetUpBeforeEntering() {
        val provider = TXCloudCdnProviderImpl(RuntimeEnvironment.getApplication())
        val container = FrameLayout(RuntimeEnvironment.getApplication())

        provider.setupPreviewView(container)
        provider.enterRoom("http://stream.example/live.flv", CdnProvider.STREAM_TYPE_FLV, true).test().assertValueCount(1)

        // streamPlayer and playerView are private, so they are read by reflection; the container's
        // first child must be that very player view.
        val player = ReflectionHelpers.getField<Any>(provider, "streamPlayer")
        assertSame(container.getChildAt(0), ReflectionHelpers.getField<Any>(player, "playerView"))
    }
}
