/*
 * Launches the app against the live data folder, switches to the live tab, taps a room, and checks
 * that the exposure reporter gained exactly one live_entrance element report. The count is taken
 * just before the tap, so reports sent while the tab was showing are not counted.
 */
package dalsanex.ixrovik.analytic.tme

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.start.AppStart
import exposure.ExposureReporter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The live tab's element reports: a room tapped on the live tab is handed to the app's reporter as a live entrance. */
@RunWith(RobolectricTestRunner::class)
class LiveEntranceReportTest {

    @After
    fun stop() {
        AppStart.closeScreens()
        AppStart.serve(null)
    }

    private fun entrances() = ExposureReporter.reporter().events.count { it.action == "reportElement" && it.elementId == "live_entrance" }

    @Test
    fun aTappedRoomIsReportedAsALiveEntrance() {
        AppStart.serve(File("src/test/resources/live"))
        val activity = AppStart.launch(null).get()
        AppStart.click(activity, "直播")
        // Forty rounds of a 25 ms real sleep plus 50 ms of looper time let the tab's background
        // loading land and lay out before the room is looked up.
        repeat(40) {
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        var room: View = AppStart.findByIdOrText(activity.window.decorView, "夜读时光")!!
        // Walks up from the matched view to the list's direct child, the row itself, which is the
        // view that gets the tap.
        while (room.parent !is RecyclerView) room = room.parent as View
        val before = entrances()

        room.performClick()
        AppStart.idle()

        assertEquals(before + 1, entrances())
    }
}
