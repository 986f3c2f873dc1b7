/*
 * Drives AudioCommentDelegate inside a real fragment under Robolectric. A dynamic-proxy VMContext
 * hands out a single CommentModule, the test feeds RoomMsg chats to that module's handleIM, and
 * then it pumps the main looper until the RecyclerView's adapter has the expected row count. Setup
 * runs in a fixed order: resources are registered, the fragment is attached so that its view
 * exists, and only then does the delegate get performCreate followed by performCreateView on that
 * view.
 */
package com.lordaren.rif.business.delegate.comment

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lordaren.rif.business.R
import com.lordaren.rif.business.core.adapter.audio.AudioDelegateAdapter
import com.lordaren.rif.business.delegate.comment.adapter.CommentAdapter
import com.lordaren.rif.business.init.resource.ResourceRegistry
import com.lordaren.rif.business.module.comment.CommentModule
import com.lordaren.rif.business.module.comment.ICommentModule
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.ui.ContextProvider
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import proto_im_webapp.RoomMsg
import proto_im_webapp.RoomUserInfo

/**
 * The audio room's comment list: a chat message the room's comment module takes in comes out as a
 * row of the list, through the delegate's producers; a message no producer knows gives no row.
 */
@RunWith(RobolectricTestRunner::class)
class AudioCommentDelegateTest {

    /**
     * Shared with vmContext, so the test and the delegate act on the same module instance.
     */
    private val module = CommentModule()

    /**
     * The modules call yields a Lazy holding the module only when asked for ICommentModule, and a
     * Lazy of null for any other class. anchorUid answers 77, and every other method answers null,
     * which throws NullPointerException for any other method with a primitive return type.
     */
    private val vmContext = Proxy.newProxyInstance(
        VMContext::class.java.classLoader, arrayOf(VMContext::class.java)
    ) { _, method, args ->
        when (method.name) {
            "modules" -> lazyOf(if (args?.get(0) == ICommentModule::class.java) module else null)
            "anchorUid" -> 77L
            else -> null
        }
    } as VMContext

    /** A room page showing the audio room's content view. */
    class RoomPage : LiveRoomFragment() {
        /**
         * Set in setUp before the fragment is added, so it is ready when the page first asks for
         * it.
         */
        lateinit var provider: ContextProvider
        override fun getContextProvider() = provider
        /**
         * The page's view is the audio content view, which must contain the comment list id that
         * setUp looks up.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            AudioDelegateAdapter(false, 3, this).createContentView(inflater, container)
    }

    private lateinit var page: RoomPage
    private lateinit var list: RecyclerView

    @Before
    fun setUp() {
        ResourceRegistry.init(RuntimeEnvironment.getApplication())
        page = RoomPage().apply { provider = object : ContextProvider { override fun getContext() = vmContext } }
        // setup() moves the activity to resumed, and commitNow attaches the page at once, so
        // requireView() works on the following lines.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val delegate = AudioCommentDelegate(page)
        delegate.performCreate(null)
        delegate.performCreateView(page.requireView())
        list = page.requireView().findViewById(R.id.rif_business_fragment_comment_list)
    }

    /**
     * Polls for up to 5 s. Each pass runs the queued main-looper tasks, checks done, and sleeps 10
     * ms. On timeout it returns silently, so the caller's own assert reports the failure.
     */
    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    /**
     * Defaults to message type 1 and sub type 0, sent by uid 5, nick Ann. Tests override these
     * with apply.
     */
    private fun chat(text: String, type: Int = 1) = RoomMsg().apply {
        iMsgType = type
        iMsgSubType = 0
        strText = text
        stActUser = RoomUserInfo().apply { lUid = 5; strNick = "Ann" }
    }

    /**
     * Counts 0 while the list has no adapter yet.
     */
    private fun rows() = list.adapter?.itemCount ?: 0

    @Test
    fun aChatMessageBecomesARowOfTheList() {
        // The true result shows the module took the message.
        assertTrue(module.handleIM(chat("hello room")))
        settle { rows() == 1 }

        assertEquals(1, rows())
        val bean = (list.adapter as CommentAdapter).commentList[0]
        assertEquals(0, bean.type)
        // Measuring and laying out at 1080×1920 makes the RecyclerView create its row views.
        // Without this, getChildAt(0) finds no child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        val content = row.findViewById<TextView>(R.id.rif_business_comment_item_audio_user_content)
        assertTrue("row shows ${content.text}", content.text.contains("hello room"))
    }

    @Test
    fun aMessageNoProducerKnowsGivesNoRow() {
        // A chat of a sub type no producer registers is taken by the module but makes no row.
        assertTrue(module.handleIM(chat("odd").apply { iMsgSubType = 9 }))
        // The known chat goes in second, and its row is the condition to wait on. A count of
        // exactly 1 then shows the sub type 9 message added no row.
        assertTrue(module.handleIM(chat("hello")))
        settle { rows() == 1 }

        assertEquals(1, rows())
    }
}
