/*
 * Tests the download quality page through KuiklyPageHarness. Each test signs in with a VIP expiry,
 * seeds the stored download quality, opens the page under its own pager id, clicks the second
 * ResQualityItemView, then checks both the KeyValueStore value under KEY_DOWNLOAD_QUALITY and the
 * rows' isSelected flags. A stored 1 shows as the first row chosen. Clicking the second row stores
 * 2 only when membership is current. Each test closes its pager at the end.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.view.ResQualityItemView
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.listen.kuikly.module.LRBridgeModuleExport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The download quality page: the app's quality is shown chosen, and a tap changes it when the account may use it. */
@RunWith(RobolectricTestRunner::class)
class DownloadQualitySettingPageTest {

    private fun open(pagerId: String) =
        KuiklyPageHarness.open("DownloadQualitySettingPage", pagerId) { DownloadQualitySettingPage() }

    /**
     * The flags come back in depth-first render order, so a list index is the row's position on
     * the page.
     */
    private fun chosen(page: com.tencent.kuikly.core.pager.Pager) =
        KuiklyPageHarness.find<ResQualityItemView>(page).map { it.attr.isSelected }

    @Test
    fun choosingAQualityMakesItTheDownloadQuality() {
        // The expiry is 86,400,000 ms (one day) after now, so the account is still a member while
        // the test runs.
        KuiklyPageHarness.signIn(System.currentTimeMillis() + 86_400_000L)
        KeyValueStore.putInt(LRBridgeModuleExport.KEY_DOWNLOAD_QUALITY, 1)
        val page = open("dq1")
        assertEquals(listOf(true, false, false), chosen(page))

        // click fires the event through the bridge and idles the app, so the asserts below see the
        // handled result.
        KuiklyPageHarness.click("dq1", KuiklyPageHarness.find<ResQualityItemView>(page)[1])

        // The default 0 differs from every stored value used here, so a missing key would fail the
        // assert.
        assertEquals(2, KeyValueStore.getInt(LRBridgeModuleExport.KEY_DOWNLOAD_QUALITY, 0))
        assertEquals(listOf(false, true, false), chosen(page))
        KuiklyPageHarness.close("dq1")
    }

    @Test
    fun aVipQualityStaysUnchosenWithoutMembership() {
        // An expiry of 0 ms is long past, so the click on the second row is expected to leave the
        // store at 1 and the first row chosen.
        KuiklyPageHarness.signIn(0L)
        KeyValueStore.putInt(LRBridgeModuleExport.KEY_DOWNLOAD_QUALITY, 1)
        val page = open("dq2")

        KuiklyPageHarness.click("dq2", KuiklyPageHarness.find<ResQualityItemView>(page)[1])

        assertEquals(1, KeyValueStore.getInt(LRBridgeModuleExport.KEY_DOWNLOAD_QUALITY, 0))
        assertEquals(listOf(true, false, false), chosen(page))
        KuiklyPageHarness.close("dq2")
    }
}
