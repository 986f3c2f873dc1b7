/*
 * Opens the label, ranking, listening-list and user-search pages in the container activity and
 * checks both their requests to the backend and what they render. open serves a resource folder,
 * launches with the given extras and waits; sent filters the backend's requests by exact path; all
 * flattens the native view tree. Some tests serve an empty temporary folder so that a request
 * fails, then add a file to it so that a reload succeeds. network switches the connectivity the
 * app reads through Robolectric's shadows, and tearDown stops serving after each test.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.tencent.kuikly.core.manager.PagerManager
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.KuiklyPageHarness
import com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view.SearchUserWorkList
import dalsanex.ixrovik.listen.kuikly.KuiklyContainerActivity
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The label, ranking, listening-list and user-search pages opened by name in
 * KuiklyContainerActivity, as the start command opens them, with the backend stand-in serving
 * src/test/resources/labels (or search-user).
 */
@RunWith(RobolectricTestRunner::class)
class LabelPagesTest {
    /**
     * The extras are passed to the launch in order, for example "pageName=LabelHomePage" and
     * "url=id=61"; data names a folder under the test resources, "labels" by default.
     */
    private fun open(vararg extras: String, data: String = "labels"): android.app.Activity {
        AppStart.serve(File(javaClass.getResource("/$data")!!.toURI()))
        return AppStart.launch(KuiklyContainerActivity::class.java.name, extras.toList()).get().also { AppStart.idle(40) }
    }

    /**
     * The path must match exactly, so a query string is never part of it.
     */
    private fun sent(path: String) = AppStart.backend!!.received.filter { it.path == path }

    /**
     * Pre-order: the view itself first, then every descendant depth first, including views that
     * show no text.
     */
    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    @After
    fun tearDown() = AppStart.serve(null)

    @Test
    fun allTagsListsTheCategoriesWithTheirLabelsAndFollowsALabel() {
        val activity = open("pageName=AllTagsPage")
        val root = activity.window.decorView
        assertNotNull(AppStart.findByIdOrText(root, "Fiction"))
        // Each category page asks for its label groups as its loading view appears.
        assertTrue(sent("/yyting/label/groups").any { it.query == "labelId=11" })
        assertNotNull(AppStart.findByIdOrText(root, "Mystery"))
        // The label's line is checked as one whole string: its follower count, written in 万 by the
        // label list's number format, followed by its resource count.
        assertNotNull(AppStart.findByIdOrText(root, "1.2万人关注 | 30个资源"))
        assertTrue(AppStart.click(activity, "关注"))
        AppStart.waitFor { sent("/yyting/label/follow").isNotEmpty() }
        val follow = sent("/yyting/label/follow").single()
        // The label id may be sent either in the query or in the body, so both are joined before
        // searching for 61.
        assertTrue(follow.body, (follow.query.orEmpty() + follow.body).contains("61"))
    }

    @Test
    fun allTagsReloadsTheLabelsWhenAnotherCategoryIsChosen() {
        val activity = open("pageName=AllTagsPage")
        val asked = sent("/yyting/label/groups").size
        // The number of visible "Mystery" labels is taken before the click, so the count after the
        // reload can show that no label was added twice.
        val shown = all(activity.window.decorView).count { it is android.widget.TextView && it.isShown && it.text.toString() == "Mystery" }
        assertTrue(AppStart.click(activity, "Fiction"))
        AppStart.idle(40)
        // The page's reload flag reaches the category pages: they ask for their labels again and
        // show each label once.
        assertTrue(sent("/yyting/label/groups").size > asked)
        assertEquals(shown, all(activity.window.decorView).count { it is android.widget.TextView && it.isShown && it.text.toString() == "Mystery" })
    }

    @Test
    fun allTagsWithoutLabelsShowsTheErrorAgainWhenAnotherCategoryIsChosen() {
        // The server has the categories but no label groups: each category page shows its error.
        val data = kotlin.io.path.createTempDirectory().toFile()
        // Only the categories file is copied; copyTo creates the missing parent folders, and the
        // label groups path stays absent, so every groups request fails.
        File(javaClass.getResource("/labels/yyting/label/categories.json")!!.toURI()).copyTo(File(data, "yyting/label/categories.json"))
        AppStart.serve(data)
        val activity = AppStart.launch(KuiklyContainerActivity::class.java.name, listOf("pageName=AllTagsPage")).get().also { AppStart.idle(40) }
        assertTrue(AppStart.click(activity, "Fiction"))
        AppStart.idle(40)
        assertNotNull(AppStart.findByIdOrText(activity.window.decorView, "重新加载"))
    }

    @Test
    fun allTagsWhoseCategoriesFailShowTheErrorAndItsReloadLoadsThem() {
        // The network is up but the server has no categories yet.
        val data = kotlin.io.path.createTempDirectory().toFile()
        AppStart.serve(data)
        val activity = AppStart.launch(KuiklyContainerActivity::class.java.name, listOf("pageName=AllTagsPage")).get().also { AppStart.idle(40) }
        // The file is added only after the first load has failed, so only the reload finds the
        // categories.
        File(javaClass.getResource("/labels/yyting/label/categories.json")!!.toURI()).copyTo(File(data, "yyting/label/categories.json"))
        assertTrue(AppStart.click(activity, "重新加载"))
        AppStart.idle(40)
        assertNotNull(AppStart.findByIdOrText(activity.window.decorView, "Fiction"))
    }

    @Test
    fun searchLabelAsksForWhatIsTyped() {
        val activity = open("pageName=SearchLabelPage")
        // single() requires the page to have exactly one input field; setting its text alone
        // starts the search, with no key press.
        all(activity.window.decorView).filterIsInstance<EditText>().single().setText("Myst")
        AppStart.idle(40)
        // Exactly one search request was sent, and its query holds nothing but the typed keyword.
        assertEquals("keyWord=Myst", sent("/yyting/label/search").single().query)
    }

    @Test
    fun searchLabelThatFailsOnlineShowsTheError() {
        // The network is up but the server has no search.
        AppStart.serve(kotlin.io.path.createTempDirectory().toFile())
        val activity = AppStart.launch(KuiklyContainerActivity::class.java.name, listOf("pageName=SearchLabelPage")).get().also { AppStart.idle(40) }
        all(activity.window.decorView).filterIsInstance<EditText>().single().setText("Myst")
        AppStart.idle(40)
        assertNotNull(AppStart.findByIdOrText(activity.window.decorView, "重新加载"))
    }

    @Test
    fun searchLabelRetryThatFindsNothingEndsTheLoading() {
        val data = kotlin.io.path.createTempDirectory().toFile()
        AppStart.serve(data)
        // The first search runs offline; the network comes back and an empty result list is
        // written before the retry.
        network(false)
        val activity = AppStart.launch(KuiklyContainerActivity::class.java.name, listOf("pageName=SearchLabelPage")).get().also { AppStart.idle(40) }
        all(activity.window.decorView).filterIsInstance<EditText>().single().setText("Zzz")
        AppStart.idle(40)
        network(true)
        // mkdirs is needed because writeText does not create parent folders.
        File(data, "yyting/label").mkdirs()
        File(data, "yyting/label/search.json").writeText("""{"status":0,"data":{"list":[]}}""")
        assertTrue(AppStart.click(activity, "重新加载"))
        AppStart.idle(40)
        val page = PagerManager.getCurrentPager() as com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags.SearchLabelPage
        // After a retry that finds nothing, the page must report no data rather than stay in its
        // loading state.
        assertEquals(com.zaltatro.kuikly.pages.lanren.base.PageStateType.IS_NO_DATA, page.loadStateOf())
    }

    @Test
    fun listeningListLoadMoreThatFailsOffersTheRetry() {
        open("pageName=ListeningListPage")
        // The backend is emptied only after the first page has loaded, so only the load-more
        // request fails.
        AppStart.serve(kotlin.io.path.createTempDirectory().toFile())
        val folders = KuiklyPageHarness.find<com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.view.FoldersListView>(PagerManager.getCurrentPager()).first()
        val footer = folders.footerRefreshRef.view!!
        // beginRefresh stands in for scrolling to the end of the list; the footer's state is set
        // on the network's answer, hence the wait.
        footer.beginRefresh()
        AppStart.waitFor { footer.refreshState == com.tencent.kuikly.core.views.FooterRefreshState.FAILURE }
        assertEquals(com.tencent.kuikly.core.views.FooterRefreshState.FAILURE, footer.refreshState)
    }

    @Test
    fun labelHomeShowsTheFollowCountAndFollowsTheLabel() {
        val activity = open("pageName=LabelHomePage", "url=id=61")
        // The id from the url extra becomes the info request's whole query.
        assertEquals("labelId=61", sent("/yyting/label/info").single().query)
        assertTrue(sent("/yyting/label/books").single().query!!.contains("labelIds=31000"))
        // The button text carries the follower count; after the follow it reads 1235, which is the
        // server's answer and not just the old count plus one shown early.
        assertTrue(AppStart.click(activity, "关注 1234"))
        // The follow goes out on the network's thread and its answer comes back to the page.
        AppStart.waitFor { AppStart.findByIdOrText(activity.window.decorView, "已关注 1235") != null }
        val follow = sent("/yyting/label/follow").single()
        val request = follow.query.orEmpty() + follow.body
        assertTrue(request, request.contains("61") && request.contains("opType"))
        // The server's answer is shown: followed, with its count.
        assertNotNull(AppStart.findByIdOrText(activity.window.decorView, "已关注 1235"))
    }

    @Test
    fun subRankingAsksForItsRankingGroup() {
        open("pageName=SubRankingPage", "url=groupId=3&rankId=301")
        // The group request's query is exactly groupId=3; rankId from the url is not part of it.
        assertEquals("groupId=3", sent("/yyting/rank/group").single().query)
    }

    @Test
    fun subRankingWhoseGroupFailsShowsTheErrorAndItsReloadAsksAgain() {
        // The network is up but the server has no ranking group.
        AppStart.serve(kotlin.io.path.createTempDirectory().toFile())
        val activity = AppStart.launch(KuiklyContainerActivity::class.java.name, listOf("pageName=SubRankingPage", "url=groupId=3")).get().also { AppStart.idle(40) }
        assertTrue(AppStart.click(activity, "重新加载"))
        AppStart.idle(40)
        // Two requests: the failed first load and the one sent by the reload.
        assertEquals(2, sent("/yyting/rank/group").size)
    }

    @Test
    fun listeningListShowsTheCollectionsAndTheirFolders() {
        val activity = open("pageName=ListeningListPage")
        val root = activity.window.decorView
        assertNotNull(AppStart.findByIdOrText(root, "Editors"))
        assertNotNull(AppStart.findByIdOrText(root, "Popular"))
        // Each collection's page asks for its own folders once it appears.
        val asked = sent("/yyting/listenlist/folders").map { it.query.orEmpty() }
        // The two collections ask with different collectionTypes, 1 and 2, each once its page
        // appears.
        assertTrue(asked.toString(), asked.any { it.contains("collectionTypes=1") } && asked.any { it.contains("collectionTypes=2") })
        assertNotNull(AppStart.findByIdOrText(root, "Sleepy Tales"))
    }

    @Test
    fun searchUserHomeSearchesTheUsersWorksAndKeepsTheKeywordInTheHistory() {
        val activity = open("pageName=SearchUserHomePage", "url=id=7&name=Ann", data = "search-user")
        val input = all(activity.window.decorView).filterIsInstance<EditText>().single()
        input.setText("River")
        // The search is submitted through the keyboard's search action, not through a button.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        AppStart.idle(40)
        val query = sent("/yyting/search/user/works").single().query.orEmpty()
        assertTrue(query, query.contains("keyword=River") && query.contains("userId=7"))
        assertNotNull(AppStart.findByIdOrText(activity.window.decorView, "River Tales"))
        // Clearing the text goes back to the history, which now holds the keyword.
        input.setText("")
        AppStart.idle(40)
        assertNotNull(AppStart.findByIdOrText(activity.window.decorView, "River"))
    }

    @Test
    fun searchUserWorksAskForTheNextPagesInTurn() {
        val activity = open("pageName=SearchUserHomePage", "url=id=7&name=Ann", data = "search-user")
        val input = all(activity.window.decorView).filterIsInstance<EditText>().single()
        input.setText("River")
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        AppStart.idle(40)
        val list = KuiklyPageHarness.find<SearchUserWorkList>(PagerManager.getCurrentPager()).single()
        repeat(2) { list.loadMore(); AppStart.idle(40) }
        val pages = sent("/yyting/search/user/works").map { it.query.orEmpty() }
        // pages[0] is the search itself, so the two loadMore calls must ask for pages 2 and 3 in
        // that order; with fewer than three requests the indexing throws.
        assertTrue(pages.toString(), pages[1].contains("page=2") && pages[2].contains("page=3"))
    }

    /** Wi-Fi on or off, as the app's LRBridgeModule reads the network for the pages. */
    private fun network(on: Boolean) {
        val cm = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java)
        val caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        // When off, the capabilities carry no transport at all; when on, only Wi-Fi.
        if (on) org.robolectric.Shadows.shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
        // The capabilities are set for the active network, which is the one the app reads.
        org.robolectric.Shadows.shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @Test
    fun labelHomeOfflineShowsTheErrorAndItsReloadLoadsTheLabelOnceOnline() {
        network(false)
        val activity = open("pageName=LabelHomePage", "url=id=61")
        // While offline the page sends no info request at all.
        assertTrue(sent("/yyting/label/info").isEmpty())
        network(true)
        assertTrue(AppStart.click(activity, "重新加载"))
        AppStart.idle(40)
        // The reload sends exactly one info request with the label's id and then shows the follow
        // button with its count.
        assertEquals("labelId=61", sent("/yyting/label/info").single().query)
        assertNotNull(AppStart.findByIdOrText(activity.window.decorView, "关注 1234"))
    }
}
