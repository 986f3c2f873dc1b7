/*
 * Drives TencentCosBatchUploadHelper against a backend that AppStart.serve answers from a test
 * data folder. It checks where uploaded files land and what a batch with too few tokens reports.
 * upload turns the helper's callbacks into a blocking call with a latch. file writes the inputs
 * into the app's cache folder.
 */
package dalsanex.ixrovik.listen.tencentcos

import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A batch upload to the cloud store with tokens from the backend stand-in (two tokens served). */
@RunWith(RobolectricTestRunner::class)
class TencentCosBatchUploadHelperTest {

    @After
    fun stop() = AppStart.serve(null)

    private fun upload(files: List<String>): Pair<String, String?> {
        val done = CountDownLatch(1)
        // This keeps "none" only if neither callback ran, and in that case the timed wait below
        // throws first.
        var result: Pair<String, String?> = "none" to null
        TencentCosBatchUploadHelper(3).uploadFiles(files, object : UploadCallback {
            override fun onSuccess(s: String?) {
                result = "success" to s
                done.countDown()
            }

            override fun onFailure(s: String?) {
                result = "failure" to s
                done.countDown()
            }
        })
        // The result is read only after a callback has counted the latch down. A missing callback
        // fails after 10 seconds instead of hanging the test.
        if (!done.await(10, TimeUnit.SECONDS)) throw AssertionError("no upload result")
        return result
    }

    private fun file(name: String, text: String): String {
        val f = File(RuntimeEnvironment.getApplication().cacheDir, name)
        f.writeText(text)
        return f.absolutePath
    }

    @Test
    fun eachFileGoesUpUnderItsTokensKeyAndATokenCountMismatchFailsTheBatch() {
        AppStart.serve(File("src/test/resources/cos"))
        val a = file("a.log", "first")
        val b = file("b.log", "second")

        // Success passes the uploaded keys joined by commas, one per file in input order. These
        // are the token keys feedback/a.txt and feedback/b.txt, not the local names a.log and
        // b.log.
        assertEquals("success" to "feedback/a.txt,feedback/b.txt", upload(listOf(a, b)))
        // The served store keeps uploads under filesDir/cos/logs-1, so the key feedback/b.txt is
        // the file checked here.
        val store = File(RuntimeEnvironment.getApplication().filesDir, "cos/logs-1/feedback")
        assertEquals("second", File(store, "b.txt").readText())

        // Two tokens for three files: nothing is uploaded.
        File(store, "a.txt").delete()
        // Three files against two served tokens: the failure callback gets an empty string, and
        // a.txt, deleted just before, is not written again.
        assertEquals("failure" to "", upload(listOf(a, b, file("c.log", "third"))))
        assertEquals(false, File(store, "a.txt").exists())
    }
}
