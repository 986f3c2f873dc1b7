/*
 * Robolectric tests of how the home screen takes up the account's young-mode setting from a served
 * config answer. Each test writes that answer with answerEnabled, launches HomeActivity through
 * AppStart, lets queued work run with AppStart.idle and then checks three things: the stored
 * switch, YoungModeTimeScopeManager, and which tip fragment the activity's fragment manager holds.
 * signIn stores a signed-in user, clears the cached young-mode config and points AppStart's
 * backend at the temporary folder before each test. stop detaches the backend afterwards. The
 * later tests keep one activity controller and pause then resume it, which drives a second sync
 * against a rewritten answer.
 */
package dalsanex.ixrovik.listen.youngmode

import android.content.Context
import android.view.View
import dalsanex.ixrovik.baseutil.utils.GlobalVariableUtil
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.home.ui.HomeActivity
import dalsanex.ixrovik.listen.book.data.YoungModeTimeScopeData
import dalsanex.ixrovik.listen.book.utils.YoungModeTimeScopeManager
import dalsanex.ixrovik.listen.common.ui.fragment.YoungModeEnterTipDialogFragment
import dalsanex.ixrovik.listen.common.ui.fragment.YoungModeExitTipDialogFragment
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The account's young-mode setting, synced when the home screen comes back, with its tips. */
@RunWith(RobolectricTestRunner::class)
class YoungModeSyncTest {

    /**
     * A fresh folder per test is the served root, so an answer written in one test never reaches
     * another.
     */
    @get:Rule
    val data = TemporaryFolder()

    @Before
    fun signIn() {
        // commit writes the signed-in user, userId 42, synchronously, so it is stored before the
        // activity is launched.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", """{"userId":42,"nickname":"a"}""").commit()
        // Clearing the cached config makes each test's first sync start from no config, whatever
        // an earlier test in the same process left behind.
        GlobalVariableUtil.getInstance().setYoungModeConfig(null)
        AppStart.serve(data.root)
    }

    @After
    fun stop() = AppStart.serve(null)

    private fun answerEnabled(enable: Boolean) {
        // The file under the served root answers the request /account/youngMode/config. mkdirs
        // creates the folders on the first call, and later calls overwrite the file. The time
        // scope keeps timeStartInt 600 and timeEndInt 2200 as they are and turns dailyDuration 40
        // into 40 * 60 = 2400.
        File(data.root, "account/youngMode/config.json").apply { parentFile.mkdirs() }.writeText(
            """{"status":0,"data":{"enable":$enable,"isSameDevice":false,"dailyDuration":40,"timeStartInt":600,"timeEndInt":2200}}"""
        )
    }

    /**
     * Gives the first attached fragment of type T, or null when none is shown. reified lets
     * filterIsInstance filter by T at run time.
     */
    private inline fun <reified T> HomeActivity.shown(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /**
     * Reads the young-mode switch with a default of 1. Entering the mode is expected to store 0,
     * and leaving it 1.
     */
    private fun youngModeSwitch() = KeyValueStore.getInstance().getInt("pref_key_open_teenager_mode", 1)

    @Test
    fun modeTurnedOnElsewhereIsEnteredWithItsTip() {
        answerEnabled(true)
        val activity = AppStart.launch(null).get() as HomeActivity
        AppStart.idle(60)

        // The last request whose path mentions youngMode must be the config request, which shows
        // that the launch asked the server.
        assertEquals("/account/youngMode/config", AppStart.backend!!.received.last { it.path.contains("youngMode") }.path)
        assertEquals(0, youngModeSwitch())
        // the listening hours and daily minutes the server set are checked from now on
        assertEquals(YoungModeTimeScopeData(600, 2200, 40 * 60L), YoungModeTimeScopeManager.getInstance().timeScope)
        assertTrue(YoungModeTimeScopeManager.getInstance().isChecking)
        val tip = activity.shown<YoungModeEnterTipDialogFragment>()!!
        // A real click on the tip's confirm button dismisses the tip and must clear the global
        // flag that marks a dialog as showing.
        tip.requireView().findViewById<View>(R.id.tv_young_mode_confirm).performClick()
        AppStart.idle()
        assertTrue(activity.shown<YoungModeEnterTipDialogFragment>() == null)
        assertFalse(GlobalVariableUtil.getInstance().isDialogShowing)
    }

    @Test
    fun modeTurnedOffElsewhereShowsTheExitTipAndContinueKeepsItOn() {
        answerEnabled(true)
        val controller = AppStart.launch(null)
        AppStart.idle(60)
        val activity = controller.get() as HomeActivity
        // The entry tip from the first sync is dismissed before the answer changes, so the next
        // lookup finds only what the second sync shows.
        activity.shown<YoungModeEnterTipDialogFragment>()!!.dismissAllowingStateLoss()

        // Turned off on another device: the next return to the home screen leaves the mode.
        answerEnabled(false)
        // Pausing and resuming the same controller is the return to the home screen that starts
        // the next sync. After it, the stored config is off and time checking has stopped until
        // the user chooses.
        controller.pause().resume()
        AppStart.idle(60)
        assertFalse(GlobalVariableUtil.getInstance().getYoungModeConfig().enable)
        assertFalse(YoungModeTimeScopeManager.getInstance().isChecking)
        val tip = activity.shown<YoungModeExitTipDialogFragment>()!!

        // Continuing restores enable and time checking and keeps the switch at 0. It also sets the
        // separate not-sync-exit flag to 1, which records that the user kept the mode on against
        // the server.
        tip.requireView().findViewById<View>(R.id.tv_young_mode_continue).performClick()
        AppStart.idle()
        assertTrue(GlobalVariableUtil.getInstance().getYoungModeConfig().enable)
        assertTrue(YoungModeTimeScopeManager.getInstance().isChecking)
        assertEquals(0, youngModeSwitch())
        assertEquals(1, KeyValueStore.getInstance().getInt("pref_key_open_teenager_mode_not_sync_exit", 0))
    }

    @Test
    fun modeLeftAfterItWasTurnedOffElsewhereStaysOff() {
        answerEnabled(true)
        val controller = AppStart.launch(null)
        AppStart.idle(60)
        val activity = controller.get() as HomeActivity
        activity.shown<YoungModeEnterTipDialogFragment>()!!.dismissAllowingStateLoss()

        answerEnabled(false)
        controller.pause().resume()
        AppStart.idle(60)
        // The exit button is clicked instead of continue, and it sets the switch to 1.
        activity.shown<YoungModeExitTipDialogFragment>()!!.requireView().findViewById<View>(R.id.tv_young_mode_exit).performClick()
        AppStart.idle()
        assertEquals(1, youngModeSwitch())

        // The next return to the home screen keeps the mode off.
        controller.pause().resume()
        // The answer still says false, so the second resume must not turn the mode back on.
        AppStart.idle(60)
        assertFalse(GlobalVariableUtil.getInstance().getYoungModeConfig().enable)
    }
}
