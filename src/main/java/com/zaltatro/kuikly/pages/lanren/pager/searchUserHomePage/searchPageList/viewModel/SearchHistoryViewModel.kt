/*
 * Stores each key's keywords in the platform's shared preferences as one JSON array string. It
 * mirrors them in an observable list and writes the whole list back after each change.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.viewModel

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.tencent.kuikly.core.module.SharedPreferencesModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONArray
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observableList

/**
 * The search history kept on the device under [key] (one list a user): the newest keyword first,
 * each keyword once, at most [MAX_COUNT].
 */
class SearchHistoryViewModel(private val key: String, private val page: BasePage) {
    val historyList: ObservableList<String> by observableList()

    fun historyList(): ObservableList<String> = historyList

    /**
     * The module is looked up on the page at each access rather than held.
     */
    private val store: SharedPreferencesModule
        get() = page.acquireModule(SHARED_PREFERENCES_MODULE)

    /** Reads the stored list. */
    fun load() {
        val saved = store.getItem(key)
        // An empty stored value, or text that does not parse as a JSON array, loads as no history.
        // Empty entries are skipped.
        val items = if (saved.isEmpty()) emptyList() else try {
            val array = JSONArray(saved)
            (0 until array.length()).map { array.optString(it) }.filter { it.isNotEmpty() }
        } catch (e: Exception) {
            emptyList()
        }
        historyList.clear()
        historyList.addAll(items)
    }

    /** A keyword searched (typed or tapped): it moves to the front. */
    fun onHistoryClick(keyword: String) {
        // Works on the list in memory, so load must run first; otherwise the save below overwrites
        // stored entries with fewer.
        if (keyword.isBlank()) return
        // Example: with [a, b, c], searching b gives [b, a, c]. With ten entries, a new keyword
        // pushes the oldest one out.
        val items = listOf(keyword) + historyList.filter { it != keyword }
        historyList.clear()
        historyList.addAll(items.take(MAX_COUNT))
        save()
    }

    fun deleteHistory(keyword: String) {
        historyList.remove(keyword)
        save()
    }

    fun clearAllHistory() {
        historyList.clear()
        save()
    }

    fun clearHistory() = clearAllHistory()

    private fun save() {
        val array = JSONArray()
        historyList.forEach { array.put(it) }
        store.setItem(key, array.toString())
    }

    companion object {
        const val MAX_COUNT = 10
        const val SHARED_PREFERENCES_MODULE = "KRSharedPreferencesModule"
    }
}
