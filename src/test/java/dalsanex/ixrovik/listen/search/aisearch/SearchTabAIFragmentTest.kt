/*
 * Tests the AI search tab in a bare FragmentActivity against answer streams served from a folder.
 * The folder is either a checked-in resource folder holding a full answer, or one that stream
 * builds from the signed-in device data and a message.sse file of typed events. openTab serves the
 * folder before building the host, so the tab's first request already reaches it. asked collects
 * the content field of every request body sent to /listen/aisearch/message, in order. Assertions
 * read every visible text in the window and filter it, so other labels do not disturb the order
 * checks.
 */
package dalsanex.ixrovik.listen.search.aisearch

import android.content.Context
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.listen.search.aisearch.ui.fragment.SearchTabAIFragment
import dalsanex.ixrovik.listen.search.ui.fragment.BaseSearchTabLoadMoreFragment
import dalsanex.ixrovik.start.AppStart
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * The AI search tab, hosted as the search screen hosts its tabs (a fragment given the keyword), on
 * the answer stream the backend stand-in serves.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTabAIFragmentTest {
    @get:Rule
    val folder = TemporaryFolder()

    private var host: ActivityController<FragmentActivity>? = null

    /** The host goes with its tab (its event subscriptions and answer stream), as at the end of a screen. */
    @After
    fun tearDown() {
        host?.pause()?.stop()?.destroy()
        AppStart.serve(null)
    }

    private fun openTab(data: File, keyword: String): FragmentActivity {
        AppStart.serve(data)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { host = it }.get()
        val tab = SearchTabAIFragment().apply { arguments = bundleOf(BaseSearchTabLoadMoreFragment.ARG_KEYWORD to keyword) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return activity
    }

    private fun texts(activity: FragmentActivity) = AppStart.texts(activity.window.decorView)

    private fun asked() = AppStart.backend!!.received.filter { it.path == "/listen/aisearch/message" }
        .map { JSONObject(it.body).getString("content") }

    @Test
    fun theKeywordIsAnsweredAndTheSuggestedQuestionIsSent() {
        val page = openTab(File("src/test/resources/aisearch"), "科幻")
        AppStart.waitFor { "- 本内容由AI生成，仅供参考 -" in texts(page) }

        // The question, the finished status, the thinking, the answer, the book, the guesses, the footer.
        val shown = texts(page)
        val expected = listOf("搜索：科幻", "已完成思考", "想听科幻", "推荐《三体》", "三体 广播剧", "三体讲了什么", "还有类似的书吗",
            "- 本内容由AI生成，仅供参考 -", "有什么好听的悬疑书")
        // Filtering the shown texts by the expected list checks both that each is present and
        // their on-screen order.
        assertEquals(expected, shown.filter { it in expected })
        assertEquals(listOf("科幻"), asked())

        // The input holds the server's suggestion; sending it asks it and hides the guesses.
        assertTrue(AppStart.click(page, "tv_ai_send"))
        // The wait ends only when the second question has been sent, the finished status is shown
        // again and a single footer remains on screen.
        AppStart.waitFor { asked().size == 2 && texts(page).count { it == "- 本内容由AI生成，仅供参考 -" } == 1 && "已完成思考" in texts(page) }
        assertEquals(listOf("科幻", "有什么好听的悬疑书"), asked())
        val after = texts(page)
        // Each of these texts appears exactly once, with the new question right after the search
        // line.
        assertEquals(listOf("搜索：科幻", "有什么好听的悬疑书", "三体讲了什么", "还有类似的书吗"),
            after.filter { it.startsWith("搜索") || it == "有什么好听的悬疑书" || it == "三体讲了什么" || it == "还有类似的书吗" })
    }

    /** A signed-in data folder whose answer stream is [events] (type to data), none when empty. */
    private fun stream(vararg events: Pair<String, String>): File {
        val data = folder.newFolder("data")
        File("src/test/resources/aisearch/device").copyRecursively(File(data, "device"))
        // With no events the message file is never written, so the question gets no answer; the
        // failed-stream test relies on that.
        if (events.isNotEmpty()) File(data, "listen/aisearch/message.sse").apply { parentFile!!.mkdirs() }
            .writeText(events.joinToString("") { (type, text) -> "data: " + JSONObject().put("type", type).put("data", text) + "\n\n" })
        return data
    }

    @Test
    fun aBlockedAnswerIsWithdrawnForTheServersWord() {
        // The block event comes after the status and answer events, so text already shown must be
        // taken back.
        val page = openTab(stream("init" to "", "status" to "思考中", "answer" to "这部书", "block" to "换个问题试试"), "科幻")
        AppStart.waitFor { "换个问题试试" in texts(page) }

        val shown = texts(page)
        assertTrue(shown.contains("搜索：科幻") && shown.contains("换个问题试试"))
        assertTrue(shown.toString(), shown.none { it == "这部书" || it == "思考中" })
        // Unlike a failed stream, a blocked answer offers no retry.
        assertEquals(null, AppStart.findByIdOrText(page.window.decorView, "重试"))
    }

    @Test
    fun aFailedStreamStopsTheThinkingAndOffersARetry() {
        val page = openTab(stream(), "科幻")
        AppStart.waitFor { "重试" in texts(page) }

        assertTrue(texts(page).containsAll(listOf("搜索：科幻", "网络或服务波动，请重试~", "重试")))
        assertTrue(AppStart.click(page, "重试"))
        AppStart.waitFor { asked().size == 2 }
        // The retry asks the question as the conversation shows it.
        assertEquals(listOf("科幻", "搜索：科幻"), asked())
    }

    @Test
    fun signedOutTheTabShowsTheLoginPageAndAsksOnceSignedIn() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE)
        // The user entry is removed from the account preferences before the tab is created, so the
        // tab starts signed out.
        prefs.edit().remove("user").commit()
        val page = openTab(folder.newFolder("empty"), "科幻")
        // Only frames are waited for here, because no request is expected while signed out.
        AppStart.waitFrames()

        assertTrue(AppStart.findByIdOrText(page.window.decorView, "tv_login")!!.isShown)
        assertEquals(emptyList<String>(), asked())

        // The user is stored before LoginEvent is posted, because the tab asks its question in
        // response to that event.
        prefs.edit().putString("user", """{"userId":1001}""").commit()
        EventBus.getDefault().post(LoginEvent(1))
        AppStart.waitFor { asked().isNotEmpty() }
        assertEquals(null, AppStart.findByIdOrText(page.window.decorView, "tv_login"))
        // After signing in, the login view is gone and the keyword was asked exactly once.
        assertEquals(listOf("科幻"), asked())
    }
}
