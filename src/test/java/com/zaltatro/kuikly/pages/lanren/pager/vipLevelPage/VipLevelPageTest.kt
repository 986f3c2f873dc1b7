/*
 * Tests VipLevelPage through VipPagesHost, with the backend serving src/test/resources/vip before
 * each test and stopped after. Each test opens the page and uses idleUntil to wait for text or
 * state. The cases cover loaded levels and tasks, and a signed-out task click that reaches jumpPt
 * with pt=179. They also cover a retry after a load against the none folder, and a failing
 * pull-to-refresh that must return the RefreshView to IDLE. The folders are relative paths,
 * resolved from the working directory.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.RefreshView
import com.tencent.kuikly.core.views.RefreshViewState
import com.zaltatro.kuikly.pages.lanren.pager.VipPagesHost
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VipLevelPageTest {

    @Before
    fun serve() = AppStart.serve(File("src/test/resources/vip"))

    @After
    fun stop() = AppStart.serve(null)

    @Test
    fun showsLevelsTasksAndComparisonFromTheServer() {
        val page = VipPagesHost.open("VipLevelPage", { VipLevelPage() })
        // idleUntil returns whether the condition came true. The texts are put in the assert
        // message to show what was rendered instead.
        val loaded = VipPagesHost.idleUntil { "每日签到" in VipPagesHost.texts(page) }
        val texts = VipPagesHost.texts(page)
        assertTrue(texts.toString(), loaded)
        assertTrue(texts.containsAll(listOf("V1", "V2", "听书30分钟", "会员等级特权对比")))
    }

    @Test
    fun taskClickWhileSignedOutOpensLogin() {
        val page = VipPagesHost.open("VipLevelPage", { VipLevelPage() })
        assertTrue(VipPagesHost.idleUntil { "每日签到" in VipPagesHost.texts(page) })
        // Cleared after loading, so only calls caused by the click are checked.
        VipPagesHost.calls.clear()
        assertTrue(VipPagesHost.click(page, "去完成"))
        assertTrue(VipPagesHost.calls.toString(), VipPagesHost.calls.any { it.startsWith("jumpPt") && it.contains("pt=179") })
    }

    @Test
    fun failedLoadShowsRetryThatLoadsAgain() {
        AppStart.serve(File("src/test/resources/none"))
        val page = VipPagesHost.open("VipLevelPage", { VipLevelPage() })
        assertTrue(VipPagesHost.idleUntil { "加载失败，点击重试" in VipPagesHost.texts(page) })
        // The backend is switched back to vip before the retry click, so the second load can
        // succeed.
        AppStart.serve(File("src/test/resources/vip"))
        assertTrue(VipPagesHost.click(page, "加载失败，点击重试"))
        assertTrue(VipPagesHost.idleUntil { "每日签到" in VipPagesHost.texts(page) })
    }

    @Test
    fun failedPullToRefreshEndsTheRefresh() {
        val page = VipPagesHost.open("VipLevelPage", { VipLevelPage() })
        assertTrue(VipPagesHost.idleUntil { "每日签到" in VipPagesHost.texts(page) })
        AppStart.serve(File("src/test/resources/none"))
        val refresh = VipPagesHost.first(page) { it is RefreshView } as RefreshView
        // Forcing REFRESHING starts a refresh while the none folder is served. The test passes
        // once the state returns to IDLE.
        refresh.setState(RefreshViewState.REFRESHING)
        assertTrue(VipPagesHost.idleUntil { refresh.refreshState == RefreshViewState.IDLE })
    }
}
