/*
 * Sends the pages' requests through KuiklyNetworkViewModel.requestData, whose callback gives a
 * code, a data string and a message. The view model comes from a ViewModelStore of the test's own,
 * so clearing the store ends its life. The request helper keeps the callback's triple and runs
 * AppStart.idle up to 40 times until it is set. The test covers a served reply, a path the server
 * does not answer, and a request made after the store was cleared.
 */
package dalsanex.ixrovik.listen.kuikly.viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.TreeMap

/** The pages' server requests through the screen's network view model, as the bridge hands them on. */
@RunWith(RobolectricTestRunner::class)
class KuiklyNetworkViewModelTest {

    @After
    fun stop() = AppStart.serve(null)

    private fun request(vm: KuiklyNetworkViewModel, path: String, method: String = "GET"): Triple<Int, String, String>? {
        var answer: Triple<Int, String, String>? = null
        // The version "v1", the sorted parameter map with pageType "vip" and the trailing 0 are
        // the same for every request.
        vm.requestData(method, path, "v1", TreeMap(mapOf("pageType" to "vip")), 0) { code, data, msg -> answer = Triple(code, data, msg) }
        repeat(40) { if (answer == null) AppStart.idle() }
        // Null when no answer came within the 40 rounds; the callers' !! then fails.
        return answer
    }

    @Test
    fun answersTheServerReplyFailsOnErrorsAndDropsRequestsOnceTheScreenIsGone() {
        AppStart.serve(File(javaClass.getResource("/dialogs")!!.toURI()))
        val store = ViewModelStore()
        val vm = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[KuiklyNetworkViewModel::class.java]

        val ok = request(vm, "/yyting/trade/payTypes")!!
        assertEquals(0, ok.first)
        assertTrue(ok.second.contains("\"payType\":\"alipay\""))

        // A POST to a path the folder does not answer gives -1001.
        assertEquals(-1001, request(vm, "/yyting/none", "POST")!!.first)
        // The POST carries its parameters in the body as JSON.
        assertTrue(AppStart.backend!!.received.last { it.path == "/yyting/none" }.body.contains("\"pageType\":\"vip\""))

        // Clearing the store runs the view model's onCleared.
        store.clear()
        val sentBefore = AppStart.backend!!.received.count { it.path == "/yyting/trade/payTypes" }
        assertEquals(-1001, request(vm, "/yyting/trade/payTypes")!!.first)
        // The count is unchanged, so the request after clearing never reached the backend, yet it
        // still answered -1001.
        assertEquals(sentBefore, AppStart.backend!!.received.count { it.path == "/yyting/trade/payTypes" })
    }
}
