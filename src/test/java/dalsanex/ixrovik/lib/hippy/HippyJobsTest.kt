/*
 * Runs the Hippy preload manager, the date and column pickers and the PAG view under Robolectric.
 * Tests that fetch animations first write their files into a temporary folder and start
 * AppStart.serve on it. They then read the base URL from the app.backend system property. Results
 * arrive asynchronously, so they are polled: preload state through awaitState, and events a view
 * sent through eventsOf. The After hook stops serving, so no test inherits another's server.
 */
package dalsanex.ixrovik.lib.hippy

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.lib.hippy.preload.HippyPreloadAssetsManager
import dalsanex.ixrovik.lib.hippy.preload.PageAssetsState
import dalsanex.ixrovik.lib.hippy.ui.widget.LMHippyDatePickerView
import dalsanex.ixrovik.lib.hippy.ui.widget.LMHippyPickerView
import dalsanex.ixrovik.lib.hippy.ui.widget.PickerData
import dalsanex.ixrovik.lib.hippy.ui.widget.SelectPicker
import dalsanex.ixrovik.lib.hippy.ui.widget.pag.LMHippyPagView
import com.tencent.mtt.hippy.uimanager.HippyViewEvent
import org.json.JSONObject
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sy.ConfigItem
import sy.ConfigResponse
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HippyJobsTest {

    /**
     * A fresh folder for each test; a file written at anim/x.pag is requested as
     * "$base/anim/x.pag".
     */
    @get:Rule
    val data = TemporaryFolder()

    @After
    fun stopBackend() = AppStart.serve(null)

    /**
     * Polls at most 100 times, 50 ms apart (about five seconds), and returns the first state that
     * satisfies until. If none does, it returns the last state read, so the caller's assertEquals
     * shows what the page was stuck in.
     */
    private fun awaitState(page: String, until: (PageAssetsState) -> Boolean): PageAssetsState {
        var state = HippyPreloadAssetsManager.checkPageAssetsState(page)
        repeat(100) {
            if (until(state)) return state
            Thread.sleep(50)
            state = HippyPreloadAssetsManager.checkPageAssetsState(page)
        }
        return state
    }

    @Test
    fun serverPopupWaitsForItsAnimationsToDownload() {
        data.newFolder("anim")
        // 64 bytes valued 0 to 63; only medal.pag exists in the folder.
        data.newFile("anim/medal.pag").writeBytes(ByteArray(64) { it.toByte() })
        // The base URL is taken from the system property set by serve, not from serve's return
        // value, which let ignores.
        val base = AppStart.serve(data.root).let { System.getProperty("app.backend") }
        // Each item is a page name and a JSON array of animation URLs. Neither of brokenPopup's
        // two URLs points at a file in the folder. plainPopup has no list at all.
        val config = ConfigResponse(arrayListOf(
            ConfigItem("medalPopup", """["$base/anim/medal.pag"]"""),
            ConfigItem("brokenPopup", """["$base/anim/missing.pag", "$base/anim/readme.txt"]"""),
            ConfigItem("plainPopup", null),
        ))
        // Preloading runs in the background, which is why each page's state is awaited below.
        HippyPreloadAssetsManager.refreshConfigAndPreloadAll(config)

        assertEquals(PageAssetsState.READY, awaitState("medalPopup") { it == PageAssetsState.READY })
        // A page becomes showable once its state is READY.
        assertTrue(HippyPreloadAssetsManager.canShowServerHippyPopup("medalPopup"))
        // A page whose animation can't be fetched is held back; one without animations is not.
        assertEquals(PageAssetsState.FAILED, awaitState("brokenPopup") { it == PageAssetsState.FAILED })
        assertFalse(HippyPreloadAssetsManager.canShowServerHippyPopup("brokenPopup"))
        // A null asset list makes the page showable at once, without a wait.
        assertTrue(HippyPreloadAssetsManager.canShowServerHippyPopup("plainPopup"))
    }

    /**
     * clear() zeroes the seconds and milliseconds, so two calls with the same arguments give equal
     * millis. m is 1-based and shifted to Calendar's 0-based month, so calendar(2024, 2, 29, 8,
     * 30) is 29 February 2024, 08:30:00.000 in the default zone.
     */
    private fun calendar(y: Int, m: Int, d: Int, h: Int = 0, min: Int = 0) =
        Calendar.getInstance().apply { clear(); set(y, m - 1, d, h, min, 0) }.timeInMillis

    @Test
    fun datePickerKeepsTheSelectionInsideItsRangeAndMonth() {
        val picker = LMHippyDatePickerView(AppContextHolder.get())
        // 2024 is a leap year, so the 29th is valid and comes back unchanged.
        picker.setSelectTime(calendar(2024, 2, 29, 8, 30))
        assertEquals(calendar(2024, 2, 29, 8, 30), picker.getSelectTime())
        // A range that ends before the selection moves its year into the range; February 2023 has
        // no 29th, so the day falls back to the month's last one.
        picker.setTimeRange(calendar(2023, 1, 1), calendar(2023, 6, 15, 12, 0))
        assertEquals(calendar(2023, 2, 28, 8, 30), picker.getSelectTime())
        // On the range's last day the hours stop at its end.
        picker.setSelectTime(calendar(2023, 6, 15, 18, 0))
        // 18:00 lies past the range end of 12:00 on the same day, so the time is clamped to
        // exactly 12:00.
        assertEquals(calendar(2023, 6, 15, 12, 0), picker.getSelectTime())
    }

    @Test
    fun pickerReportsTheSelectedRowOfEachColumn() {
        val picker = LMHippyPickerView(AppContextHolder.get())
        // 24 rows; each label is the hour plus a suffix, and each value is the hour number.
        val hours = (0..23).map { PickerData("${it}时", it) }
        val minutes = listOf(PickerData("00分", 0), PickerData("30分", 30))
        picker.setPickerData(listOf(hours, minutes))
        // Column 5 does not exist: only two items come back, so that selection leaves no trace.
        picker.setSelectItems(listOf(SelectPicker(0, 7), SelectPicker(1, 1), SelectPicker(5, 0)))
        assertEquals(listOf(PickerData("7时", 7), PickerData("30分", 30)), picker.getSelectItemList())
        // A row past the end of a column reads as its last row.
        picker.setSelectItem(SelectPicker(1, 9))
        assertEquals(PickerData("30分", 30), picker.getSelectItemList()[1])
        // New data with fewer columns rebuilds the wheels.
        picker.setPickerData(listOf(hours))
        assertEquals(1, picker.getSelectItemList().size)
    }

    /**
     * Filters the recorded events by identity with this view. It advances AppStart.idle(1) between
     * tries, up to 200 rounds, and returns as soon as any event exists, so only the first batch is
     * seen.
     */
    private fun eventsOf(view: LMHippyPagView): List<String> {
        repeat(200) {
            val events = HippyViewEvent.sentEvents().filter { it.view === view }.map { it.eventName }
            if (events.isNotEmpty()) return events
            AppStart.idle(1)
        }
        return emptyList()
    }

    @Test
    fun pagViewDownloadsItsAnimationAndTellsThePageItIsReadyOrFailed() {
        data.newFolder("anim")
        data.newFile("anim/coin_rain.pag").writeBytes(ByteArray(128) { it.toByte() })
        AppStart.serve(data.root)
        val base = System.getProperty("app.backend")
        val view = LMHippyPagView(AppContextHolder.get())
        // Setting the config with a resourceUrl starts the download.
        view.setConfig(JSONObject().put("resourceUrl", "$base/anim/coin_rain.pag").put("autoPlay", true))
        // Exactly one event: ready, and no error.
        assertEquals(listOf("onAnimationReady"), eventsOf(view))

        val broken = LMHippyPagView(AppContextHolder.get())
        broken.setConfig(JSONObject().put("resourceUrl", "$base/anim/gone.pag"))
        // gone.pag is not in the folder, so the download fails.
        assertEquals(listOf("onAnimationError"), eventsOf(broken))
    }

    @Test
    fun pagViewPlaysNoOldAnimationOnceANewSourceFailed() {
        data.newFolder("anim")
        data.newFile("anim/coin_rain.pag").writeBytes(ByteArray(128) { it.toByte() })
        val base = AppStart.serve(data.root).let { System.getProperty("app.backend") }
        val view = LMHippyPagView(AppContextHolder.get())
        view.setConfig(JSONObject().put("resourceUrl", "$base/anim/coin_rain.pag"))
        assertEquals(listOf("onAnimationReady"), eventsOf(view))
        view.setConfig(JSONObject().put("resourceUrl", "$base/anim/gone.pag"))
        // Two events on this view means the second source's outcome has been reported after the
        // first ready.
        AppStart.waitFor { HippyViewEvent.sentEvents().count { it.view === view } == 2 }
        view.play()
        AppStart.idle(1)
        // The PAGView is the first child of the view's first child.
        val pag = (view.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as org.libpag.PAGView
        // A null composition after play() means the first source's animation was not kept once the
        // new one failed.
        assertEquals(null, pag.composition)
    }
}
