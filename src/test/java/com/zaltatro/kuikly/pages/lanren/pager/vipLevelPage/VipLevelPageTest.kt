package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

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
    fun serve() = AppStart.serve(File("src/test/resources/p06/vip"))

    @After
    fun stop() = AppStart.serve(null)

    @Test
    fun showsLevelsTasksAndComparisonFromTheServer() {
        val page = VipPagesHost.open("VipLevelPage", { VipLevelPage() })
        val loaded = VipPagesHost.idleUntil { "每日签到" in VipPagesHost.texts(page) }
        val texts = VipPagesHost.texts(page)
        println(texts)
        println(AppStart.backend?.received?.map { it.path })
        assertTrue(texts.toString(), loaded)
        assertTrue(texts.containsAll(listOf("V1", "V2", "听书30分钟", "会员等级特权对比")))
    }
}
