/*
 * Drives the music tab of the search results against a JSON file of songs served from a temporary
 * folder, which a test can rewrite before the next page is asked. setUp writes twenty songs before
 * pointing the backend at the folder. openMusicTab hosts the tab either as tab -11 of a results
 * fragment or alone in a bare activity, then waits for the adapter to hold rows. Tests read song
 * names from the laid-out list, post play events on the default EventBus, and bind combined-module
 * cards one by one while reading the exposure reporter's events. Every opened activity is kept in
 * screens and taken down after each test.
 */
package dalsanex.ixrovik.listen.search

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.book.data.SearchMusicInfo
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.search.controller.adapter.SearchCombModuleAdapter
import dalsanex.ixrovik.listen.search.controller.adapter.SearchMusicAdapter
import dalsanex.ixrovik.listen.search.data.SearchCombinationView
import dalsanex.ixrovik.listen.search.ui.fragment.BaseSearchTabLoadMoreFragment
import dalsanex.ixrovik.listen.search.ui.fragment.SearchResultFragment
import dalsanex.ixrovik.listen.search.ui.fragment.SearchTabMusicFragment
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import exposure.ExposureReporter
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import playevent.PlayEvent
import java.io.File

/** The music tab of the search results, hosted by the results page, on the songs the backend stand-in finds. */
@RunWith(RobolectricTestRunner::class)
class SearchTabMusicTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var answer: File

    @Before
    fun setUp() {
        val data = folder.newFolder("data")
        // Requests to /yyting/search/music are answered from this file, which is why rewriting it
        // changes what the next page returns.
        answer = File(data, "yyting/search/music.json").apply { parentFile!!.mkdirs() }
        // The songs are written before serve, so the first request already finds a full page of
        // twenty.
        serveSongs(1..20)
        AppStart.serve(data)
    }

    /** The screens the test opened; each goes, with its tab and its tab's event subscriptions. */
    private val screens = mutableListOf<ActivityController<FragmentActivity>>()

    @After
    fun tearDown() {
        // This runs before serve(null), so no tab is still alive when the backend stops answering.
        screens.forEach { it.pause().stop().destroy() }
        AppStart.serve(null)
    }

    /** The next search answer: songs [ids] ("s<id>", named "晴天<id>"), of search s-1. */
    private fun serveSongs(ids: IntRange) = answer.writeText(
        """{"status":0,"data":{"searchId":"s-1","list":[""" +
            ids.joinToString(",") { """{"songMid":"s$it","songName":"晴天$it","singerName":"周杰伦","tagId":7}""" } + "]}}"
    )

    /** Opens the music tab of keyword 晴天, selected on the results page (else on a screen of its own); gives the tab. */
    private fun openMusicTab(onResults: Boolean = true): SearchTabMusicFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { screens.add(it) }.get()
        val tab = SearchTabMusicFragment().apply {
            arguments = Bundle().apply { putString(BaseSearchTabLoadMoreFragment.ARG_KEYWORD, "晴天") }
        }
        if (onResults) {
            val results = SearchResultFragment()
            // The results fragment is committed before showTab, so it can take the tab in as the
            // selected tab -11; the failed-download toast depends on that selection.
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, results).commitNow()
            results.showTab(-11, tab)
        } else {
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        }
        // The call returns only after the first page has landed, so callers always get a tab with
        // song rows.
        AppStart.waitFor { adapter(tab).contentItemCount > 0 }
        return tab
    }

    private fun list(tab: SearchTabMusicFragment): RecyclerView = tab.requireView().findViewById(R.id.recycler_view)

    private fun adapter(tab: SearchTabMusicFragment) = list(tab).adapter as SearchMusicAdapter

    /** The names the rows show, the list laid out 1000 pixels high (less than a page of rows). */
    private fun songNames(tab: SearchTabMusicFragment): List<String> {
        val rows = list(tab)
        // An explicit measure and layout makes the RecyclerView create rows for the current data
        // before childCount is read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1000)
        // mapNotNull skips any row that has no tv_song_name view.
        return (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(R.id.tv_song_name)?.text?.toString() }
    }

    @Test
    fun theTabListsTheFoundSongsPlaysAClickedOneAndAppendsTheNextPage() {
        val player = AppStart.bindPlayer()
        val tab = openMusicTab()

        // Only the first three rows are compared, because the 1000-pixel height shows fewer than
        // twenty rows.
        assertEquals(listOf("晴天1", "晴天2", "晴天3"), songNames(tab).take(3))
        val asked = AppStart.backend!!.received.single { it.path == "/yyting/search/music" }.query!!
        // single also proves the first page was asked exactly once.
        assertTrue(asked, asked.contains("page=1") && asked.contains("size=20"))

        list(tab).getChildAt(1).performClick()
        AppStart.idle(40)
        assertEquals("s2", (player.currentMusicItem.data as ResourceChapterItem).musicRadioSongId)

        // The file is rewritten before scrolling, so the load-more request is answered with songs
        // 21 and 22 and the adapter grows from 20 to 22.
        serveSongs(21..22)
        list(tab).scrollToPosition(19)
        AppStart.idle(10)
        // The list first jumps to the last of the twenty rows, then scrolls far past the end to
        // reach the bottom that triggers the next page.
        list(tab).scrollBy(0, 10_000)
        AppStart.waitFor { adapter(tab).contentItemCount == 22 }
        assertEquals("晴天22", adapter(tab).getByPosition(21)!!.songName)
        val next = AppStart.backend!!.received.filter { it.path == "/yyting/search/music" }.last().query!!
        // The follow-up request carries page=2 and the searchId s-1 taken from the first answer.
        assertTrue(next, next.contains("page=2") && next.contains("searchId=s-1"))
    }

    @Test
    fun aFinishedSongDownloadMarksItsRowsAndAFailedOneIsToldOnlyOnTheSelectedMusicTab() {
        val tab = openMusicTab()
        val songs: List<SearchMusicInfo> = adapter(tab).data

        // The event with 5, 10605 and s3 marks only the song whose songMid is s3, which is index 2
        // of the data.
        EventBus.getDefault().post(PlayEvent(5, 10605, "s3"))
        assertTrue(songs[2].isDownloaded)
        // Because distinct leaves a single false, every other song stayed unmarked.
        assertEquals(listOf(false), songs.filter { it.songMid != "s3" }.map { it.isDownloaded }.distinct())

        EventBus.getDefault().post(PlayEvent(5, 10606, "s4"))
        assertEquals(tab.getString(R.string.music_download_failed), ShadowToast.getTextOfLatestToast())

        // The first screen is destroyed before a second tab is opened alone, so only the
        // unselected tab can react to the repeated failure event.
        screens.removeAt(0).pause().stop().destroy()
        ShadowToast.reset()
        openMusicTab(onResults = false)
        EventBus.getDefault().post(PlayEvent(5, 10606, "s4"))
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun aCombinedModuleCardIsReportedByItsType() {
        val parent = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { screens.add(it) }.get()
            .let { android.widget.FrameLayout(it) }
        val adapter = SearchCombModuleAdapter()
        // Index 5 is the only medal card. It shares pt 100001 with index 6, so the two differ only
        // in isMedal.
        adapter.setDataList(listOf(0, 2, 4, 13, 1, 100001, 100001, 7).mapIndexed { i, pt ->
            SearchCombinationView(pt = pt, id = i.toLong(), name = "卡片$i", isMedal = i == 5)
        })
        val reporter = ExposureReporter.getInstance()
        val reports = (0 until adapter.contentItemCount).map { position ->
            val before = reporter.events.lastOrNull()
            // Each position is bound once on a fresh holder. Its reports are the reporter events
            // added after the last one seen before binding, keeping only actions that start with
            // report and naming each by elementId, else by action.
            adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, 0), position)
            reporter.events.takeLastWhile { it !== before }.filter { it.action.startsWith("report") }.map { it.elementId ?: it.action }
        }
        adapter.unregisterEventBus()

        // Traced: pt 0 and 2 give both resource reports; pt 4, 13 and 1 give one element each; the
        // medal 100001 gives medal_detail; the plain 100001 and pt 7 report nothing.
        assertEquals(listOf(
            listOf("reportResource", "reportDeepResource"), listOf("reportResource", "reportDeepResource"),
            listOf("announcer"), listOf("collection_folder"), listOf("activity_entrance"),
            listOf("medal_detail"), emptyList(), emptyList()
        ), reports)
    }
}
