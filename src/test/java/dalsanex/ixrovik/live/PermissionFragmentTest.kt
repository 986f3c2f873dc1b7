/*
 * Checks a permission fragment from start to finish inside a Robolectric activity. Adding it with
 * commitNow makes it ask the system for its permissions. A result fed in by hand is then sorted
 * into granted, still-to-ask and refused lists for the callback, and the fragment removes itself.
 * The permissions and the callback are set before the commit because the request is read right
 * after it.
 */
package dalsanex.ixrovik.live

import android.Manifest
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import com.lordaren.rif.provider.faceverify.permission.PermissionFragment
import com.lordaren.rif.provider.faceverify.permission.PermissionResultCallback
import dalsanex.ixrovik.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionFragmentTest {

    @Test
    fun requestSortsTheAnswersAndTheFragmentLeaves() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Holds the three callback lists in the order granted, needRequest, refused, so one
        // equality check covers the whole sorting; it stays null if the callback never fires.
        var answer: List<List<String>>? = null
        val fragment = PermissionFragment().apply {
            setPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))
            setPermissionCallback(object : PermissionResultCallback {
                override fun onPermissionResult(granted: MutableList<String>?, needRequest: MutableList<String>?, refused: MutableList<String>?) {
                    answer = listOf(granted.orEmpty(), needRequest.orEmpty(), refused.orEmpty())
                }
            })
        }
        // commitNow runs the add synchronously, so the permission request recorded by the shadow
        // activity can be read on the next line.
        activity.supportFragmentManager.beginTransaction().add(fragment, "permission").commitNow()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        // The camera is granted; the microphone is denied with no rationale to show: refused for good.
        fragment.onRequestPermissionsResult(10001, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        // Drains pending main-looper work so the callback and the fragment's removal have run
        // before the checks.
        AppStart.idle()
        assertEquals(listOf(listOf(Manifest.permission.CAMERA), emptyList(), listOf(Manifest.permission.RECORD_AUDIO)), answer)
        // A null lookup by tag shows that the fragment removed itself after answering.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("permission") == null)
    }
}
