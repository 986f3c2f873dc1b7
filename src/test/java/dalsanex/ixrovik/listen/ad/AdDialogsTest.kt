/*
 * Shows the free-time ad popups over a launched app whose backend is served from
 * src/test/resources/ad, and reads each request it received from AppStart.backend.received.
 * showRewardDialog puts a RewardVideoAdDialogFragment with a fixed task on the launched screen and
 * gives it a TMERewardVideoAD that the test finishes or closes itself. The nth-chapter tests
 * instead load tasks from the server through TmeAiAudioAdHelper and show
 * AppNthDirectAdDialogFragment. Each test checks whether completeTask was sent with the task id
 * and the ad's verifyContent, which toast came last, and whether the popup is still added.
 */
package dalsanex.ixrovik.listen.ad

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.norratra.ad.integration.nativead.TMENativeAdAsset
import com.norratra.ad.integration.rewardvideo.TMERewardVideoAD
import dalsanex.ixrovik.listen.ad.aiaudio.TmeAiAudioAdHelper
import dalsanex.ixrovik.listen.ad.dialogfragment.AppNthDirectAdDialogFragment
import dalsanex.ixrovik.listen.ad.dialogfragment.FreeTimeAdDialogFragment
import dalsanex.ixrovik.listen.ad.dialogfragment.RewardVideoAdDialogFragment
import dalsanex.ixrovik.listen.freemode.model.TaskInfo
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URLDecoder

/** The free-time ad popups over the app's screens, on the ad SDK's stand-in (which never rewards by itself). */
@RunWith(RobolectricTestRunner::class)
class AdDialogsTest {

    /**
     * Closes the screens and stops serving, so the next test starts with no open popups and no
     * backend.
     */
    @After
    fun tearDown() {
        AppStart.closeScreens()
        AppStart.serve(null)
    }

    /**
     * Task 7001 rewards 30, which the open button's text must name; autoEntrySeconds travels as a
     * string in the extra params.
     */
    private fun task() = TaskInfo().apply {
        taskId = 7001
        rewardConfig = TaskInfo.RewardConfig().apply { amount = 30 }
        extraParams = mapOf("autoEntrySeconds" to "5")
    }

    /**
     * Serving comes before launch so requests the app makes while starting reach the backend; the
     * provider is set before showAdDialog so the popup gets the ad the test controls.
     */
    private fun showRewardDialog(ad: TMERewardVideoAD): Pair<FragmentActivity, RewardVideoAdDialogFragment> {
        AppStart.serve(File("src/test/resources/ad"))
        val host = AppStart.launch(null).get() as FragmentActivity
        val dialog = RewardVideoAdDialogFragment.newInstance(task(), "60060102")
        dialog.setRewardAdProvider { ad }
        FreeTimeAdDialogFragment.showAdDialog(dialog, host)
        AppStart.idle()
        return host to dialog
    }

    /**
     * Polls up to 200 times, letting AppStart.idle(2) run between checks, and returns as soon as
     * the condition holds; if it never holds it returns quietly and the assertions that follow
     * fail instead.
     */
    private fun waitFor(what: () -> Boolean) {
        repeat(200) { if (what()) return; AppStart.idle(2) }
    }

    @Test
    fun aWatchedRewardVideoCompletesTheTaskAndGrantsTheServersMinutes() {
        // The verifyContent set here is expected back in the completeTask body.
        val ad = TMERewardVideoAD().apply { verifyContent = "proof-1" }
        val (_, dialog) = showRewardDialog(ad)
        assertTrue(FreeTimeAdDialogFragment.isShowing())
        val open = dialog.requireView().findViewById<TextView>(R.id.tv_open_ad)
        // The button counts down to opening the video by itself, naming the task's reward.
        assertTrue(open.text.toString(), open.text.contains("30"))

        open.performClick()
        AppStart.idle()
        // Shown, but nothing is granted until the video is watched to its end.
        assertFalse(AppStart.backend!!.received.any { it.path.endsWith("/completeTask") })
        // Finishing the video is what lets the popup claim the reward and close itself.
        ad.completeVideo()
        waitFor { !dialog.isAdded }

        val sent = AppStart.backend!!.received
        // The request body is form-encoded, so it is URL-decoded as UTF-8 before fields such as
        // taskId are looked for.
        val complete = URLDecoder.decode(sent.first { it.path == "/yyting/freemode/completeTask" }.body, "UTF-8")
        assertTrue(complete, complete.contains("taskId=7001") && complete.contains("verifyContent=proof-1"))
        assertTrue(sent.any { it.path == "/yyting/advert/clickReward" })
        assertEquals("已领到30分钟畅听时长", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isAdded)
    }

    @Test
    fun aVideoClosedBeforeItsEndGrantsNothing() {
        val ad = TMERewardVideoAD().apply { verifyContent = "proof-2" }
        val (_, dialog) = showRewardDialog(ad)
        dialog.requireView().findViewById<TextView>(R.id.tv_open_ad).performClick()
        AppStart.idle()
        // Closing before completeVideo is the early close the test name refers to.
        ad.closeAD()
        AppStart.idle()
        assertEquals("视频未看完，未领到奖励", ShadowToast.getTextOfLatestToast())
        assertFalse(AppStart.backend!!.received.any { it.path.endsWith("/completeTask") })
        // A second popup replaces the first.
        val second = RewardVideoAdDialogFragment.newInstance(task(), "60060102")
        second.setRewardAdProvider { TMERewardVideoAD() }
        // Shown on the first popup's own activity, so both popups share one host.
        FreeTimeAdDialogFragment.showAdDialog(second, dialog.requireActivity())
        AppStart.idle()
        assertFalse(dialog.isAdded)
        assertTrue(second.isAdded)
    }

    @Test
    fun theNthChapterPopupShowsTheServersTaskAndRewardsOnlyAFullLandingPageVisit() {
        val host = startWithTheEarningServersTasks()
        val ad = TMENativeAdAsset(title = "听书节", description = "新用户福利", verifyContent = "proof-n")

        TmeAiAudioAdHelper.showAdDialog(ad, "60060101", true, false)
        AppStart.idle()
        // Exactly one nth-chapter popup must be on the host; single fails on none or on more than
        // one.
        val popup = host.supportFragmentManager.fragments.single { it is AppNthDirectAdDialogFragment }
        val view = popup.requireView()
        assertEquals("听书节", view.findViewById<TextView>(R.id.tv_ad_name).text.toString())
        // The wording comes from the server's everyNth task, not from the ad asset.
        assertEquals("看15秒广告领20分钟畅听", view.findViewById<TextView>(R.id.tv_open_ad).text.toString())

        // Back from the ad's page too soon: told how long to stay, nothing is claimed.
        view.findViewById<TextView>(R.id.tv_open_ad).performClick()
        // 5,000 ms on the landing page is under the 15 seconds the toast names, so the visit does
        // not count.
        ad.returnFromLandingPage(5_000)
        AppStart.idle()
        assertEquals("需浏览满15秒才能领取奖励", ShadowToast.getTextOfLatestToast())
        assertFalse(AppStart.backend!!.received.any { it.path.endsWith("/completeTask") })

        // 16,000 ms is over 15 seconds, so this return claims the reward and closes the popup.
        ad.returnFromLandingPage(16_000)
        waitFor { !popup.isAdded }
        val complete = URLDecoder.decode(AppStart.backend!!.received.first { it.path.endsWith("/completeTask") }.body, "UTF-8")
        // Task 8001 comes from the server's task list, not from a test helper.
        assertTrue(complete, complete.contains("taskId=8001") && complete.contains("verifyContent=proof-n"))
        assertEquals("已领到30分钟畅听时长", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theNthChapterPopupWaitingForItsAudioStaysOpenAfterAPause() {
        val host = startWithTheEarningServersTasks()
        // With a countdown but no audio playing yet, the popup keeps asking for the audio's length.
        TmeAiAudioAdHelper.showAdDialog(TMENativeAdAsset(title = "听书节"), "60060101", true, true)
        AppStart.idle()
        val popup = host.supportFragmentManager.fragments.single { it is AppNthDirectAdDialogFragment }

        // The popup must survive the host's pause and resume while it still waits for the audio.
        AppStart.pauseAndResume(host)
        assertTrue(popup.isAdded)
    }

    /** Starts the app; the AI-audio ad's tasks come from the earning server, the popup takes its every-n-th task. */
    private fun startWithTheEarningServersTasks(): FragmentActivity {
        AppStart.serve(File("src/test/resources/ad"))
        val host = AppStart.launch(null).get() as FragmentActivity
        // Clearing the cached ad config makes the login check fetch the task list again instead of
        // reusing one from an earlier test.
        TmeAiAudioAdHelper.clearAdConfig()
        TmeAiAudioAdHelper.checkGlobalFreeTaskListByLogin()
        // Blocks until the everyNth_aiAudioAd task has arrived, since the popup reads its text and
        // task id from it.
        waitFor { TmeAiAudioAdHelper.getTaskInfoByAdType("everyNth_aiAudioAd") != null }
        return host
    }
}
