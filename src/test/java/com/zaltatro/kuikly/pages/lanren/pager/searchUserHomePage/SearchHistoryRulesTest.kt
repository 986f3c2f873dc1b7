/*
 * Tests SearchHistoryViewModel on a page whose storage is an in-memory map. page() registers an
 * empty BasePage and a bridge that answers getItem and setItem calls to the shared-preferences
 * module. It then creates the page and returns it. The single test walks the rules in order on one
 * page: dedupe and newest-first, the MAX_COUNT cap, persistence across a fresh view model with the
 * same key, separation by key, and clearing. Since stored belongs to the test instance, values one
 * view model writes are read back by another.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage

import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.manager.BridgeManager
import com.tencent.kuikly.core.manager.PagerManager
import com.tencent.kuikly.core.nvi.NativeBridge
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.viewModel.SearchHistoryViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The user-works search history: newest first, each keyword once, at most ten, kept per user. */
@RunWith(RobolectricTestRunner::class)
class SearchHistoryRulesTest {
    /**
     * Has no views and serves only as the host that the view models' module calls go through.
     */
    class EmptyPage : BasePage() {
        override fun body(): ViewBuilder = {}
    }

    /** The host's device store for the page's shared-preferences calls. */
    private val stored = HashMap<String, String>()

    private fun page(): BasePage {
        BridgeManager.registerPageRouter("EmptyPage") { EmptyPage() }
        BridgeManager.registerNativeBridge("history", NativeBridge().apply {
            setDelegate(object : NativeBridge.NativeBridgeDelegate {
                override fun callNative(methodId: Int, delegateCallback: Any?, arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?): Any? {
                    // Only module calls to the shared-preferences module are answered. Every other
                    // call returns null.
                    if (methodId != BridgeManager.CALL_MODULE_METHOD || arg1 != SearchHistoryViewModel.SHARED_PREFERENCES_MODULE) return null
                    // getItem receives the key itself. setItem receives a JSON object whose key
                    // and value fields are stored, and answers null.
                    return when (arg2) {
                        "getItem" -> stored[arg3 as String] ?: ""
                        "setItem" -> JSONObject(arg3 as String).let { stored[it.optString("key")] = it.optString("value"); null }
                        else -> null
                    }
                }
            })
        })
        BridgeManager.callKotlinMethod(BridgeManager.CREATE_INSTANCE, "history", "EmptyPage", "{}", null, null, null)
        return PagerManager.getPager("history") as BasePage
    }

    @Test
    fun keywordsKeptNewestFirstOncePerUser() {
        val page = page()
        val history = SearchHistoryViewModel("search_history7", page)
        history.load()
        // Clicking a, b, a and an empty keyword leaves [a, b]: the repeated a moves to the front
        // and the empty one is not kept.
        listOf("a", "b", "a", "").forEach { history.onHistoryClick(it) }
        assertEquals(listOf("a", "b"), history.historyList())

        (1..12).forEach { history.onHistoryClick("k$it") }
        // The twelve further keywords k1..k12 overflow the list, so its size is the cap and the
        // last one added, k12, is first.
        assertEquals(SearchHistoryViewModel.MAX_COUNT, history.historyList.size)
        assertEquals("k12", history.historyList.first())

        history.deleteHistory("k12")
        // A new view model with the same key reads what deleteHistory wrote, so deletes persist.
        // The key search_history8 sees none of it.
        val reloaded = SearchHistoryViewModel("search_history7", page).apply { load() }
        assertEquals(history.historyList.toList(), reloaded.historyList.toList())
        assertEquals(emptyList<String>(), SearchHistoryViewModel("search_history8", page).apply { load() }.historyList.toList())

        reloaded.clearAllHistory()
        assertEquals(emptyList<String>(), SearchHistoryViewModel("search_history7", page).apply { load() }.historyList.toList())
        // Destroys the pager so the id "history" is free for the next run.
        BridgeManager.callKotlinMethod(BridgeManager.DESTROY_INSTANCE, "history", null, null, null, null, null)
    }
}
