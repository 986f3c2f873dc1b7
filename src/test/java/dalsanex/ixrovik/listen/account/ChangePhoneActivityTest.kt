/*
 * Walks the change-phone flow for a signed-in account. The Before hook stores the user in the
 * "account" preferences and serves the test's temporary folder. answer() writes the JSON reply for
 * a path, and sent() reads back the requests the server received on it. Each step clicks a view by
 * its id name, then calls AppStart.idle(60) so the request and its reply are handled before the
 * title, toast or query is checked. One test drives ChangePhoneViewModel without the screen, and
 * one measures NoDefaultPaddingTextView.
 */
package dalsanex.ixrovik.listen.account

import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import dalsanex.ixrovik.listen.account.ui.activity.AreaCodeSelectActivity
import dalsanex.ixrovik.listen.account.ui.activity.ChangePhoneActivity
import dalsanex.ixrovik.listen.account.ui.widget.NoDefaultPaddingTextView
import dalsanex.ixrovik.listen.account.viewmodel.ChangePhoneViewModel
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The change-phone screen from its start (and its view model's code requests), over the backend stand-in, for a signed-in account. */
@RunWith(RobolectricTestRunner::class)
class ChangePhoneActivityTest {

    @get:Rule
    val data = TemporaryFolder()

    @Before
    fun signIn() {
        // commit() writes synchronously, so the user exists before any screen reads it. The plain
        // phone is what the screen shows masked, and encryptPhone is what code requests send.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", """{"userId":42,"phone":"13800000000","encryptPhone":"enc-phone"}""")
            .commit()
        AppStart.serve(data.root)
    }

    @After
    fun stop() = AppStart.serve(null)

    private fun answer(path: String, json: String) {
        // A reply for "a/b" lands at a/b.json under the served folder, with the folders created as
        // needed.
        File(data.root, "$path.json").apply { parentFile.mkdirs() }.writeText(json)
    }

    private fun ChangePhoneActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun sent(path: String) = AppStart.backend!!.received.filter { it.path == path }

    /**
     * Idles the main looper, then returns the first non-null value read. It tries up to 100 times,
     * 50 ms apart, and throws if none appears.
     */
    private fun <T> awaitValue(read: () -> T?): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no value")
    }

    @Test
    fun sendsTheOldPhoneItsCodeAndRefusesABadCode() {
        answer("account/changePhone/checkLimit", """{"status":0,"data":"每30天可更换一次"}""")
        answer("account/sendVerifyCode", """{"status":0}""")
        answer("account/changePhone/verifyOldPhone", """{"status":1,"msg":"验证码错误"}""")
        val activity = AppStart.launch(ChangePhoneActivity::class.java.name).get() as ChangePhoneActivity
        // 13800000000 shows as 138****0000: the first three and the last four digits are kept.
        assertEquals("138****0000", activity.text(R.id.tvPhoneNum))

        AppStart.click(activity, "tvChangePhone")
        AppStart.idle(60)
        assertEquals(activity.getString(R.string.change_phone_verify_old_title), activity.text(R.id.tv_title))

        AppStart.click(activity, "tv_send_otp")
        AppStart.idle(60)
        val query = sent("/account/sendVerifyCode").single().query!!
        // The old phone's code request sends the stored encrypted phone, not the plain number,
        // with type 28.
        assertTrue(query.contains("phone=enc-phone") && query.contains("type=28"))
        // A sent code starts a 60-second countdown on the button and disables it.
        assertEquals("60s", activity.text(R.id.tv_send_otp))
        assertFalse(activity.findViewById<TextView>(R.id.tv_send_otp).isEnabled)

        activity.findViewById<EditText>(R.id.et_otp).setText("0000")
        AppStart.click(activity, "tv_next_step")
        AppStart.idle(60)
        assertTrue(sent("/account/changePhone/verifyOldPhone").single().query!!.contains("code=0000"))
        // A non-zero status toasts the server's msg.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // Still on the old phone's code step.
        assertEquals(activity.getString(R.string.change_phone_verify_old_title), activity.text(R.id.tv_title))
    }

    @Test
    fun refusedChangeStaysOnTheBoundPhoneWithTheServersReason() {
        // Status 3 is a refusal, and its msg is toasted.
        answer("account/changePhone/checkLimit", """{"status":3,"msg":"30天内只能更换一次"}""")
        val activity = AppStart.launch(ChangePhoneActivity::class.java.name).get() as ChangePhoneActivity

        AppStart.click(activity, "tvChangePhone")
        AppStart.idle(60)

        assertEquals("30天内只能更换一次", ShadowToast.getTextOfLatestToast())
        assertEquals("138****0000", activity.text(R.id.tvPhoneNum))
        // A refused limit check never reaches the code step, so no code is requested.
        assertTrue(sent("/account/sendVerifyCode").isEmpty())
    }

    @Test
    fun newPhoneIsBoundWithTheOldPhonesTokenAndKeptOnTheAccount() {
        answer("account/changePhone/checkLimit", """{"status":0,"data":"每30天可更换一次"}""")
        answer("account/sendVerifyCode", """{"status":0}""")
        answer("account/changePhone/verifyOldPhone", """{"status":0,"data":{"changePhoneToken":"tok-7"}}""")
        answer("account/changePhone/bindNewPhone", """{"status":0}""")
        val activity = openAtTheNewPhonesStep()

        // The new phone's step shows the tip the limit check gave.
        assertEquals("每30天可更换一次", activity.text(R.id.tv_tip))
        activity.findViewById<EditText>(R.id.et_phone).setText("13911112222")
        AppStart.click(activity, "tv_next_step")
        AppStart.idle(60)
        assertEquals(activity.getString(R.string.change_phone_verify_new_title), activity.text(R.id.tv_title))
        AppStart.click(activity, "tv_send_otp")
        AppStart.idle(60)
        // The new phone goes out as +86-number, with "+" URL-encoded as %2B.
        assertTrue(sent("/account/sendVerifyCode").last().query!!.contains("phone=%2B86-13911112222"))
        activity.findViewById<EditText>(R.id.et_otp).setText("5678")
        AppStart.click(activity, "tv_next_step")
        AppStart.idle(60)

        val bind = sent("/account/changePhone/bindNewPhone").single().query!!
        // Binding sends the new phone's code with the token from the old phone's verification.
        assertTrue(bind.contains("code=5678") && bind.contains("changePhoneToken=tok-7"))
        // A successful bind stores the new number on the account.
        assertEquals("13911112222", dalsanex.ixrovik.commonlib.account.AccountManager.getUserInfo("phone", ""))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun oldPhoneWithoutCodeGoesTheRealNameWayAndTheChosenAreaCodeIsUsed() {
        answer("account/changePhone/checkLimit", """{"status":0}""")
        // Status 2 fails the real-name check with the server's msg.
        answer("account/changePhone/verifyRealName", """{"status":2,"msg":"实名信息不符"}""")
        answer("account/sendVerifyCode", """{"status":0}""")
        val activity = AppStart.launch(ChangePhoneActivity::class.java.name).get() as ChangePhoneActivity
        AppStart.click(activity, "tvChangePhone")
        AppStart.idle(60)
        // tv_jump_entrance switches to the real-name way, which asks for the old phone number
        // instead of a code.
        AppStart.click(activity, "tv_jump_entrance")
        activity.findViewById<EditText>(R.id.et_old_phone).setText("13800000000")
        AppStart.click(activity, "tv_next_step")
        AppStart.idle(60)
        assertEquals("实名信息不符", ShadowToast.getTextOfLatestToast())
        // The typed old number is sent as authKey.
        assertTrue(sent("/account/changePhone/verifyRealName").single().query!!.contains("authKey=13800000000"))

        // Rewriting the file changes the reply for the next request.
        answer("account/changePhone/verifyRealName", """{"status":0,"data":{"changePhoneToken":"rn-1"}}""")
        // A second tap within the throttle's interval would be dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        AppStart.click(activity, "tv_next_step")
        AppStart.idle(60)
        // The real-name way is steps 1/4 .. 4/4.
        assertTrue(activity.text(R.id.tv_step).startsWith("3/4"))

        AppStart.click(activity, "layout_area_code")
        // The chooser is started for a result. The test builds it from the same intent, clicks its
        // row 1 and hands the result back by hand.
        val request = shadowOf(activity).nextStartedActivityForResult
        val chooser = Robolectric.buildActivity(AreaCodeSelectActivity::class.java, request.intent).setup().get()
        val list = chooser.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        list.performItemClick(null, 1, 1L)
        shadowOf(activity).receiveResult(request.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        AppStart.idle()
        // Row 1 of the chooser is the +852 entry.
        assertEquals("中国香港 +852", activity.text(R.id.tv_area_code))
        activity.findViewById<EditText>(R.id.et_phone).setText("61234567")
        AppStart.click(activity, "tv_next_step")
        AppStart.idle(60)
        assertEquals(activity.getString(R.string.change_phone_verify_new_title_with_step), activity.text(R.id.tv_title))
        AppStart.click(activity, "tv_send_otp")
        AppStart.idle(60)
        // Only one code request was made in this test, and it carries the number after a "-" that
        // follows the chosen code.
        assertTrue(sent("/account/sendVerifyCode").single().query!!.contains("-61234567"))
    }

    @Test
    fun theChosenAreaCodeIsStillShownBackFromTheNewPhonesCodeStep() {
        answer("account/changePhone/checkLimit", """{"status":0}""")
        answer("account/changePhone/verifyOldPhone", """{"status":0,"data":{"changePhoneToken":"tok-7"}}""")
        val activity = openAtTheNewPhonesStep()
        AppStart.click(activity, "layout_area_code")
        val request = shadowOf(activity).nextStartedActivityForResult
        val chooser = Robolectric.buildActivity(AreaCodeSelectActivity::class.java, request.intent).setup().get()
        (chooser.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView).performItemClick(null, 1, 1L)
        shadowOf(activity).receiveResult(request.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        activity.findViewById<EditText>(R.id.et_phone).setText("61234567")
        AppStart.click(activity, "tv_next_step")
        AppStart.idle(60)

        // Back from the new phone's code step returns to its phone step.
        activity.onBackPressedDispatcher.onBackPressed()
        AppStart.idle()
        assertEquals("中国香港 +852", activity.text(R.id.tv_area_code))
    }

    @Test
    fun refusedOrUnansweredCodeRequestsFailWithTheServersTextOrTheFallback() {
        answer("account/sendVerifyCode", """{"status":1,"msg":"发送太频繁"}""")
        val refused = ChangePhoneViewModel()
        // The old phone's code request, sent without the screen.
        refused.sendOldPhoneOtp(null)
        val refusal = awaitValue { refused.socialAuthResultState.value }
        assertEquals("发送太频繁", refusal.exceptionOrNull()?.message)
        val query = sent("/account/sendVerifyCode").single().query!!
        assertTrue(query.contains("phone=enc-phone") && query.contains("type=28"))
        // The countdown stays at 0 when the request is refused.
        assertEquals(0, refused.oldPhoneCountDownState.value)

        // With the reply file gone the request gets no answer, and the message falls back to the
        // string resource.
        File(data.root, "account/sendVerifyCode.json").delete()
        val unanswered = ChangePhoneViewModel()
        unanswered.sendOldPhoneOtp(null)
        val failure = awaitValue { unanswered.socialAuthResultState.value }
        assertEquals(
            RuntimeEnvironment.getApplication().getString(R.string.change_phone_otp_send_failed),
            failure.exceptionOrNull()?.message
        )
    }

    @Test
    fun noDefaultPaddingTextTrimsItsRightSideFromTheFirstMeasure() {
        val view = NoDefaultPaddingTextView(RuntimeEnvironment.getApplication())
        // The parent gives the view MarginLayoutParams, whose rightMargin is read below.
        FrameLayout(view.context).addView(view)
        view.text = "138 0000 0000"
        // A spec of 0 is UNSPECIFIED with size 0, so the view takes its natural width.
        view.measure(0, 0)
        val ink = Rect().also { view.paint.getTextBounds("138 0000 0000", 0, 13, it) }
        assertTrue(view.measuredWidth > 0)
        // The right margin is minus the blank space beside the ink: -(measuredWidth - (ink.right -
        // ink.left)). For example, a width of 100 with ink from 2 to 95 gives -7.
        assertEquals(-(ink.left + view.measuredWidth - ink.right), (view.layoutParams as ViewGroup.MarginLayoutParams).rightMargin)
    }

    /** Opens the page and passes the old phone's code step with code 1234. */
    private fun openAtTheNewPhonesStep(): ChangePhoneActivity {
        val activity = AppStart.launch(ChangePhoneActivity::class.java.name).get() as ChangePhoneActivity
        AppStart.click(activity, "tvChangePhone")
        AppStart.idle(60)
        activity.findViewById<EditText>(R.id.et_otp).setText("1234")
        AppStart.click(activity, "tv_next_step")
        AppStart.idle(60)
        return activity
    }
}
