package dalsanex.ixrovik.listen.account

import android.content.Context
import android.os.Looper
import dalsanex.ixrovik.listen.account.viewmodel.ChangePhoneViewModel
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The change-phone flow's old-phone step, over the backend stand-in, for the signed-in account. */
@RunWith(RobolectricTestRunner::class)
class ChangePhoneViewModelTest {

    @get:Rule
    val data = TemporaryFolder()

    @Before
    fun signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", """{"userId":42,"phone":"13800000000","encryptPhone":"enc-phone"}""")
            .commit()
        AppStart.serve(data.root)
    }

    @After
    fun stop() = AppStart.serve(null)

    private fun answer(path: String, json: String) {
        File(data.root, "$path.json").apply { parentFile.mkdirs() }.writeText(json)
    }

    private fun <T> awaitValue(read: () -> T?): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no value")
    }

    @Test
    fun oldPhoneCodeIsCheckedByTheServerAndPassesTheAccountsPhoneOn() = runBlocking {
        answer("account/changePhone/verifyOldPhone", """{"status":0,"data":{"changePhoneToken":"t1"}}""")
        val vm = ChangePhoneViewModel()

        val result = withTimeout(5000) {
            vm.oldPhoneVerifyFlowState.onSubscription { vm.verifyOldPhoneOtp("1234") }.first()
        }

        assertEquals("13800000000", result?.getOrNull())
        val sent = AppStart.backend!!.received.single { it.path == "/account/changePhone/verifyOldPhone" }
        assertTrue(sent.query!!.contains("code=1234"))
    }

    @Test
    fun refusedOrUnansweredCodeRequestsFailWithTheServersTextOrTheFallback() {
        answer("account/sendVerifyCode", """{"status":1,"msg":"发送太频繁"}""")
        val refused = ChangePhoneViewModel()
        refused.sendOldPhoneOtp(null)
        val refusal = awaitValue { refused.socialAuthResultState.value }
        assertEquals("发送太频繁", refusal.exceptionOrNull()?.message)
        val query = AppStart.backend!!.received.single { it.path == "/account/sendVerifyCode" }.query!!
        assertTrue(query.contains("phone=enc-phone") && query.contains("type=28"))
        assertEquals(0, refused.oldPhoneCountDownState.value)

        File(data.root, "account/sendVerifyCode.json").delete()
        val unanswered = ChangePhoneViewModel()
        unanswered.sendOldPhoneOtp(null)
        val failure = awaitValue { unanswered.socialAuthResultState.value }
        assertEquals(
            RuntimeEnvironment.getApplication().getString(R.string.change_phone_otp_send_failed),
            failure.exceptionOrNull()?.message
        )
    }
}
