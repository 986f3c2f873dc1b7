/*
 * Three Robolectric checks of comment text. The first two feed a built system message and an
 * announcement RoomMsg through NoticeProducer and inspect the comment beans it returns. The third
 * renders RtfData nodes into a SpannableRtfView through RtfBuilderFactory, then reads its text,
 * colour spans and click spans back from the Spanned. The room fragment throws if asked for its
 * context provider, so these paths must never ask.
 */
package com.lordaren.rif.business.delegate.comment

import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import androidx.fragment.app.Fragment
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.comment.producer.custom.NoticeProducer
import com.lordaren.rif.business.module.comment.model.CommentData
import com.lordaren.rif.business.viewmodel.comment.model.EventCommentBean
import com.lordaren.rif.business.viewmodel.comment.model.SystemCommentBean
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.ui.ContextProvider
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.im.ImMessageBuilder
import com.lordaren.rif.widget.rtf.builder.RtfBuilderHolder
import com.lordaren.rif.widget.rtf.model.RtfData
import com.lordaren.rif.widget.rtf.model.TextNode
import com.lordaren.rif.widget.rtf.widget.SpannableRtfView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import proto_im_webapp.RoomMsg
import proto_im_webapp.RoomUserInfo

/** A room message becomes a comment, and a comment's nodes become the rich text of its row. */
@RunWith(RobolectricTestRunner::class)
class CommentRichTextTest {

    private val context = RuntimeEnvironment.getApplication()

    private val room = object : LiveRoomFragment() {
        override fun getContextProvider(): ContextProvider = throw UnsupportedOperationException()
    }

    @Test
    fun localSystemLineBecomesSystemComment() {
        // Every VMContext method answers null; that is enough for buildSystemMsg here, but a
        // method with a primitive return type would throw.
        val vmContext = java.lang.reflect.Proxy.newProxyInstance(
            VMContext::class.java.classLoader, arrayOf(VMContext::class.java)
        ) { _, _, _ -> null } as VMContext
        val msg = ImMessageBuilder.buildSystemMsg("You are muted", vmContext)

        val bean = NoticeProducer(room).produce(CommentData.obtain(msg, null))

        assertTrue(bean is SystemCommentBean)
        // The content read back from the bean must equal the text given to buildSystemMsg.
        assertEquals("You are muted", (bean as SystemCommentBean).getContent(context))
    }

    @Test
    fun announcementRendersNickAndTextInTheirColours() {
        val msg = RoomMsg().apply {
            // The test expects this type and sub type pair to produce an EventCommentBean; the
            // cast on the next line fails if it does not.
            iMsgType = 10
            iMsgSubType = 1
            strText = "welcome all"
            stActUser = RoomUserInfo().apply { lUid = 9; strNick = "Ann" }
        }
        val bean = NoticeProducer(room).produce(CommentData.obtain(msg, null)) as EventCommentBean
        // The nick part goes before the comment's own nodes. The assert below shows the combined
        // text reads "Ann: welcome all".
        val data = RtfData(bean.originRtfData).insertAtFirst(bean.commentNickname.generateUserInfo(context, " ", ": "))
        val view = SpannableRtfView(context)
        // Rendering uses a bare Fragment that is never attached.
        RtfBuilderHolder.RtfBuilderFactory.build(data, view, SpannableRtfView::class.java, Fragment())

        val text = view.text as Spanned
        assertEquals("Ann: welcome all", text.toString())
        // In "Ann: welcome all", "welcome" starts at index 5, so the span lookup covers [5, 6).
        // last() takes the final foreground span there and throws if none exists.
        val contentStart = text.indexOf("welcome")
        val contentColor = text.getSpans(contentStart, contentStart + 1, ForegroundColorSpan::class.java).last().foregroundColor
        assertEquals(context.resources.getColor(R.color.rif_business_comment_item_text_special), contentColor)
        // The announcement turned nick clicks off, so the nick node carries no click.
        assertTrue(text.getSpans(0, 3, ClickableSpan::class.java).isEmpty())
    }

    @Test
    fun clickableNodeAnswersItsClick() {
        var clicks = 0
        // In "Bo says hi", only "Bo" (indices 0 to 2) carries a click. The range 3 to 5 covers
        // "sa" and must have no click span.
        val data = RtfData().append(TextNode("Bo").setOnClickEvent { _, _, _ -> clicks++ })
            .append(TextNode(" says hi"))
        val view = SpannableRtfView(context)
        RtfBuilderHolder.RtfBuilderFactory.build(data, view, SpannableRtfView::class.java, Fragment())

        val spans = (view.text as Spanned).getSpans(0, 2, ClickableSpan::class.java)
        assertEquals(1, spans.size)
        // Calling the span's onClick must run the node's handler exactly once.
        spans[0].onClick(view)
        assertEquals(1, clicks)
        assertTrue((view.text as Spanned).getSpans(3, 5, ClickableSpan::class.java).isEmpty())
    }
}
