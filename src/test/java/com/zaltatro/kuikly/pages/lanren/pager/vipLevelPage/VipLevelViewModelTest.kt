/*
 * Runs VipLevelViewModel.completeTask against the test backend that AppStart.serve points at a
 * data folder, then checks the task's status and the request paths the backend recorded. The
 * complete helper opens a RedBagPage through VipPagesHost only to get its bridge and user modules.
 * It launches the suspend call on the main dispatcher and runs the host until a result arrives.
 * Each test clears the recorded requests between its two cases, so each path list covers one claim
 * only.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.userModule
import com.zaltatro.kuikly.pages.lanren.pager.VipPagesHost
import com.zaltatro.kuikly.pages.lanren.pager.vipPage.RedBagPage
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelTask
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelTaskStatus
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelTaskType
import dalsanex.ixrovik.start.AppStart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Claiming a task's growth: sign-in first for an unfinished sign-in task, the claim's failure kept. */
@RunWith(RobolectricTestRunner::class)
class VipLevelViewModelTest {

    /**
     * A fresh folder for each test, so the failure case can write its own taskReward answer
     * without touching the shared files under src/test/resources.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Serving null after each test means every test must choose its own data folder before it
     * sends requests.
     */
    @After
    fun stop() = AppStart.serve(null)

    /**
     * The reporter's timed upload of tracking data, and a live room's heartbeat still running on its
     * background timer from an earlier test, may land at any moment, so they are left out.
     */
    private fun paths() = AppStart.backend?.received?.map { it.path }
        ?.filterNot { it.endsWith("data_report.report") || it.endsWith("heartbeat") }.orEmpty()

    /**
     * Returns completeTask's result. idleUntil must report true, because otherwise the coroutine
     * never finished and the !! below would throw.
     */
    private fun complete(task: VipLevelTask): Boolean {
        val page = VipPagesHost.open("RedBagPage", { RedBagPage() }) as BasePage
        val model = VipLevelViewModel(page.lrBridgeModule, page.userModule())
        var result: Boolean? = null
        CoroutineScope(Dispatchers.Main).launch { result = model.completeTask(task, "t1") }
        assertTrue(VipPagesHost.idleUntil { result != null })
        return result!!
    }

    @Test
    fun signInTaskSignsInThenClaimsAndPendingTaskOnlyClaims() {
        AppStart.serve(File("src/test/resources/vip"))
        val signIn = VipLevelTask(id = 101, type = VipLevelTaskType.SIGNIN, status = VipLevelTaskStatus.UNFINISHED)
        assertTrue(complete(signIn))
        assertEquals(VipLevelTaskStatus.FINISHED, signIn.status)
        // The sign-in request comes before the claim, and the task list is fetched again after it.
        // The list keeps the order in which the backend recorded the requests.
        assertEquals(listOf("/yyting/vip/level/signIn", "/yyting/vip/level/taskReward", "/yyting/vip/level/tasks"), paths())
        // The claim's body must carry the task id 101. \W+ accepts any separator, so both a form
        // field and a JSON key match.
        assertTrue(Regex("taskId\\W+101").containsMatchIn(AppStart.backend!!.received.single { it.path == "/yyting/vip/level/taskReward" }.body))

        AppStart.backend!!.received.clear()
        val pending = VipLevelTask(id = 102, type = VipLevelTaskType.ACTIVE, status = VipLevelTaskStatus.PENDING)
        assertTrue(complete(pending))
        assertEquals(listOf("/yyting/vip/level/taskReward", "/yyting/vip/level/tasks"), paths())
    }

    @Test
    fun failedClaimKeepsTheTaskAndUnfinishedTaskHasNothingToClaim() {
        val data = tmp.newFolder("data")
        File(data, "yyting/vip/level").mkdirs()
        File(data, "yyting/vip/level/taskReward.json").writeText("""{"status":2002,"msg":"任务未完成","data":null}""")
        AppStart.serve(data)
        val pending = VipLevelTask(id = 102, type = VipLevelTaskType.ACTIVE, status = VipLevelTaskStatus.PENDING)
        assertFalse(complete(pending))
        // When the claim fails, the task's status is left as it was.
        assertEquals(VipLevelTaskStatus.PENDING, pending.status)

        AppStart.backend!!.received.clear()
        val unfinished = VipLevelTask(id = 103, type = VipLevelTaskType.ACTIVE, status = VipLevelTaskStatus.UNFINISHED)
        // An UNFINISHED task that is not a sign-in returns false and sends no request at all.
        assertFalse(complete(unfinished))
        assertTrue(paths().isEmpty())
    }
}
