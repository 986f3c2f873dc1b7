/*
 * Opens the speed activity with a player bound, then checks the speed rows in ll_speed_list. The
 * first child is skipped and the rest are read as the options. 1.0x starts selected. Tapping 1.5x
 * stores 1.5 under play_speed, applies it to the controller and finishes the activity.
 */
package dalsanex.ixrovik.listen.mediaplayer2

import android.widget.TextView
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaPlayerSpeedActivityTest {

    @Test
    fun aChosenSpeedPlaysAtOnceAndIsKeptForLaterPlays() {
        val activity = AppStart.launch("dalsanex.ixrovik.listen.mediaplayer2.ui.activity.MediaPlayerSpeedActivity").get()
        val controller = AppStart.bindPlayer()
        AppStart.idle()
        val root = activity.findViewById<android.view.ViewGroup>(dalsanex.ixrovik.pro.R.id.ll_speed_list)
        // The first child of ll_speed_list is not one of the options, so it is dropped.
        val options = (0 until root.childCount).map { root.getChildAt(it) as TextView }.drop(1)
        assertEquals(listOf("0.75x", "1.0x", "1.25x", "1.5x", "2.0x"), options.map { it.text.toString() })
        // Index 1 is 1.0x, the default speed, which is selected while nothing is stored.
        assertTrue(options[1].isSelected)
        options[3].performClick()
        AppStart.idle()
        // The stored value is read with a default of 1, so this passes only if the tap wrote 1.5.
        assertEquals(1.5f, KeyValueStore.getFloat("play_speed", 1f))
        assertEquals(1.5f, controller.getSpeed())
        assertTrue(activity.isFinishing)
    }
}
