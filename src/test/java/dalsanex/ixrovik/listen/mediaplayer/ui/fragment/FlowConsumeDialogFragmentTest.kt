/*
 * Shows the flow-consume notice on a FragmentActivity. It checks that the description includes
 * both the quality name and the size passed to newInstance. It then checks that the second confirm
 * button calls only the once listener and that the dialog is removed afterwards. The listeners are
 * chained on the instance before showIfNotShown. The main looper is idled after showing and after
 * the click, so the fragment transactions have run before the view or isAdded is read.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.pro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FlowConsumeDialogFragmentTest {

    @Test
    fun theNoticeNamesTheFlowAndConfirmingOnceDismissesAndCallsBack() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Each listener bumps its own counter, so the 1 and 0 below show which listener the button
        // reached.
        var once = 0
        var all = 0
        val dialog = FlowConsumeDialogFragment.newInstance("超清音质", "12.5MB")
            .setOnConfirmOneListener { once++ }
            .setOnConfirmAllListener { all++ }
        dialog.showIfNotShown(activity.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        val desc = dialog.requireView().findViewById<TextView>(R.id.dialog_desc_tv).text.toString()
        assertTrue(desc.contains("超清音质") && desc.contains("12.5MB"))
        dialog.requireView().findViewById<TextView>(R.id.dialog_confirm_btn2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, once)
        assertEquals(0, all)
        assertFalse(dialog.isAdded)
    }
}
