package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import android.os.Looper
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.manager.BridgeManager
import com.tencent.kuikly.core.manager.PagerManager
import com.tencent.kuikly.core.nvi.NativeBridge
import com.tencent.kuikly.core.pager.Pager
import com.tencent.kuikly.core.views.TextAttr
import com.tencent.kuikly.core.views.TextView
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.KuiklyPageHarness
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view.UserListenFolderListView
import com.zaltatro.kuikly.pages.lanren.view.status.PageState
import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.listen.book.ui.activity.ResourceDetailActivity
import dalsanex.ixrovik.listen.kuikly.KuiklyContainerActivity
import dalsanex.ixrovik.listen.kuikly.module.LRBridgeModuleExport
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The user home pages created by their registered names, with the app's LRBridgeModule answering
 * their calls (server requests go to the backend stand-in serving a data folder in src/test/resources).
 */
@RunWith(RobolectricTestRunner::class)
class UserHomePageJobsTest {
    private val pagerId = "userHome"

    @Before
    fun setUp() {
        // The names KuiklyCoreEntry registers these pages under.
        BridgeManager.registerPageRouter("UserHomePage") { UserHomePage() }
        BridgeManager.registerPageRouter("UserFolderListView") { UserListenFolderListView() }
        serve("home")
    }

    private fun serve(data: String) = AppStart.serve(File(javaClass.getResource("/$data")!!.toURI()))

    @After
    fun tearDown() {
        BridgeManager.callKotlinMethod(BridgeManager.DESTROY_INSTANCE, pagerId, null, null, null, null, null)
        AppStart.serve(null)
    }

    /** Creates the page as the host does, its module calls to LRBridgeModule answered by the app's module. */
    private fun open(pageName: String, params: String): Pager {
        val app = LRBridgeModuleExport()
        BridgeManager.registerNativeBridge(pagerId, NativeBridge().apply {
            setDelegate(object : NativeBridge.NativeBridgeDelegate {
                override fun callNative(methodId: Int, delegateCallback: Any?, arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?): Any? {
                    if (methodId != BridgeManager.CALL_MODULE_METHOD || arg1 != LRBridgeModuleExport.MODULE_NAME) return null
                    @Suppress("UNCHECKED_CAST")
                    return app.call(arg2 as String, arg3, delegateCallback as ((Any?) -> Unit)?)
                }
            })
        })
        BridgeManager.callKotlinMethod(BridgeManager.CREATE_INSTANCE, pagerId, pageName, "{\"param\":$params}", null, null, null)
        val page = PagerManager.getPager(pagerId)
        settle()
        return page
    }

    private fun settle() = repeat(60) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    private fun texts(view: ViewContainer<*, *>): List<String> = view.renderChildren().flatMap {
        when (it) {
            is TextView -> listOfNotNull(it.attr.props[TextAttr.TEXT] as? String)
            is ViewContainer<*, *> -> texts(it)
            else -> emptyList()
        }
    }

    private fun sent(path: String) = AppStart.backend!!.received.filter { it.path == path }

    @Test
    fun userHomeLoadsTheUserThenAsksForTheirWorksAndReleases() {
        val page = open("UserHomePage", "{\"id\":\"7\"}")
        assertTrue(sent("/user/home/info").single().query!!.contains("userId=7"))
        // The header shows the user the server sent: name, then fans and follows (no play count
        // or medals: both are 0).
        val header = texts(page)
        assertTrue(header.toString(), header.containsAll(listOf("Ann Reader", "12", "粉丝", "3", "关注")))
        assertTrue(header.toString(), "播放" !in header && "勋章" !in header)
        // Only tabs with works are offered: the user has owner works only, so the list asks for
        // work type 1 in the newest order, and the tab strip shows that one tab with its count.
        val works = sent("/user/home/works").single().query!!
        assertTrue(works, works.contains("userId=7") && works.contains("workType=1") && works.contains("sortType=1"))
        assertTrue(texts(page).toString(), texts(page).contains("主创作品2"))
        // The trends list opens on the first tab with content (released works).
        assertTrue(sent("/user/home/trends/publish").single().query!!.contains("userId=7"))
        assertTrue(sent("/user/home/trends/comment").isEmpty())
    }

    @Test
    fun bookListShowsTheWorksTheServerSentOnceTheAppAnsweredTheirCollectState() {
        val page = open("UserHomePage", "{\"id\":\"7\"}")
        assertTrue(texts(page).toString(), texts(page).containsAll(listOf("River Tales", "Night Train")))
    }

    @Test
    fun listenerWithoutWorksGetsNoWorkRequestAndSeesTheirListenGroupPosts() {
        serve("listener")
        val page = open("UserHomePage", "{\"id\":\"9\"}")
        // With no works in any tab the book list asks for nothing; the trends list opens on the
        // only tab with content, the listen-group posts.
        assertTrue(sent("/user/home/works").isEmpty())
        assertTrue(sent("/user/home/trends/publish").isEmpty())
        assertTrue(sent("/user/home/trends/listengroup").single().query!!.contains("userId=9"))
        assertTrue(texts(page).toString(), texts(page).contains("Sunday reading club"))
    }

    @Test
    fun userThatCannotBeLoadedShowsTheErrorStateAndLoadsNoLists() {
        serve("no-user")
        val page = open("UserHomePage", "{\"id\":\"8\"}") as UserHomePage
        assertTrue(sent("/user/home/info").single().query!!.contains("userId=8"))
        assertEquals(PageState.ERROR, page.pageState)
        assertEquals(null, page.anchorInfo)
        // The lists exist only once the user is loaded, so they ask for nothing.
        assertTrue(sent("/user/home/works").isEmpty() && sent("/user/home/trends/publish").isEmpty())
    }

    @Test
    fun signedInFollowFromTheBarSendsTheFollowAndCountsTheNewFan() {
        serve("follow")
        val page = open("UserHomePage", "{\"id\":\"7\"}") as UserHomePage
        page.navigationBarRef!!.view!!.event.onActionClickListener!!("FOLLOW")
        settle()
        val follow = sent("/user/follow").single()
        val sentParams = follow.query.orEmpty() + follow.body
        assertTrue(follow.toString(), Regex("userId\\W+7").containsMatchIn(sentParams) && Regex("type\\W+1").containsMatchIn(sentParams))
        // The answer's status 0 marks the user followed and counts one more fan in the header.
        assertEquals(1, page.anchorInfo!!.isFollow)
        assertTrue(texts(page).toString(), texts(page).contains("13"))
    }

    @Test
    fun bookRowOfTheTrendsOpensTheBooksDetailWithItsId() {
        // The app's jumps start pages from ARouter's context; a shared test JVM keeps its first test's.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        val home = AppStart.launch(KuiklyContainerActivity::class.java.name, listOf("pageName=UserHomePage", "id=7")).get()
        assertTrue(AppStart.click(home, "Harbour Lights"))
        val detail = shadowOf(home.application).nextStartedActivity
        assertEquals(ResourceDetailActivity::class.java.name, detail.component?.className)
        assertEquals(201L, detail.getLongExtra("id", 0L))
    }

    @Test
    fun headerPendantFollowsTheDecorationThatAReloadBrings() {
        serve("pendant")
        AppStart.launch(KuiklyContainerActivity::class.java.name, listOf("pageName=UserHomePage", "id=7")).get()
        fun pendants() = KuiklyPageHarness.all(PagerManager.getCurrentPager())
            .mapNotNull { (it.attr.props["src"] as? String)?.takeIf { src -> "pendant-" in src } }
        assertEquals(listOf("http://img.example/pendant-moon.png"), pendants())
        // The user signs in again: the page reloads the user, who now wears another pendant.
        serve("pendant-changed")
        EventBus.getDefault().post(LoginEvent(1))
        AppStart.waitFor { sent("/user/home/info").isNotEmpty() }
        settle()
        assertEquals(listOf("http://img.example/pendant-star.png"), pendants())
    }

    @Test
    fun folderListShowsTheUsersFolders() {
        val page = open("UserFolderListView", "{\"userId\":\"7\",\"nickName\":\"Ann\"}")
        assertTrue(sent("/user/home/folders").single().query!!.contains("userId=7"))
        assertTrue(texts(page).toString(), texts(page).contains("Morning Picks"))
    }
}
