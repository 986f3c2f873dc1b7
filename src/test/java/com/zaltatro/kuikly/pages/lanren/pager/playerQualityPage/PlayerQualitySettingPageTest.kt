/*
 * Tests the play quality page against a backend that AppStart.serve starts on the player-quality
 * resource folder. Each test signs in as a member and opens the page with both the Wi-Fi and
 * non-Wi-Fi selections set to 1. It then inspects QualityRow views. The first test checks that
 * /kuikly/quality/effect was requested and that the first three rows carry the served labels with
 * the first one chosen. It also checks that a click on the second row stores 2 under
 * KEY_PLAY_QUALITY_WIFI. The second test checks that the highlight moves to the tapped row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.listen.kuikly.module.LRBridgeModuleExport
import dalsanex.ixrovik.start.AppStart
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The play quality page: the server's qualities are listed with the passed one chosen, and a tap sets the Wi-Fi quality. */
@RunWith(RobolectricTestRunner::class)
class PlayerQualitySettingPageTest {

    /**
     * Runs after every test, including a failing one, so the served folder does not carry over
     * into later tests.
     */
    @After
    fun stop() = AppStart.serve(null)

    @Test
    fun listsTheServersQualitiesAndSetsTheWifiQuality() {
        AppStart.serve(File(javaClass.getResource("/player-quality")!!.toURI()))
        KuiklyPageHarness.signIn(System.currentTimeMillis() + 86_400_000L)
        val params = JSONObject().put("selected_wifi_quality_type", 1).put("selected_no_wifi_quality_type", 1)
        val page = KuiklyPageHarness.open("PlayerQualitySettingPage", "pq1", params) { PlayerQualitySettingPage() }

        assertTrue(AppStart.backend!!.received.any { it.path == "/kuikly/quality/effect" })
        val rows = KuiklyPageHarness.find<QualityRow>(page)
        assertEquals(listOf("标准", "高品", "臻品"), rows.take(3).map { it.attr.qualityType })
        assertEquals(listOf(true, false, false), rows.take(3).map { it.attr.selected })

        KuiklyPageHarness.click("pq1", rows[1])

        assertEquals(2, KeyValueStore.getInt(LRBridgeModuleExport.KEY_PLAY_QUALITY_WIFI, 0))
        KuiklyPageHarness.close("pq1")
    }

    @Test
    fun theTappedQualityTakesTheHighlight() {
        AppStart.serve(File(javaClass.getResource("/player-quality")!!.toURI()))
        KuiklyPageHarness.signIn(System.currentTimeMillis() + 86_400_000L)
        val params = JSONObject().put("selected_wifi_quality_type", 1).put("selected_no_wifi_quality_type", 1)
        val page = KuiklyPageHarness.open("PlayerQualitySettingPage", "pq2", params) { PlayerQualitySettingPage() }

        KuiklyPageHarness.click("pq2", KuiklyPageHarness.find<QualityRow>(page)[1])

        // The rows are looked up again after the click, so the flags are read from the tree as it
        // stands then.
        assertEquals(listOf(false, true, false), KuiklyPageHarness.find<QualityRow>(page).take(3).map { it.attr.selected })
        KuiklyPageHarness.close("pq2")
    }
}
