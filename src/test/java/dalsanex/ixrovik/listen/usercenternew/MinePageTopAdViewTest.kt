/*
 * Checks MinePageTopAdView on its own, built from the application context. It shows the first
 * advert's title, hides an empty subtitle, hides itself for the rest of the day once closed, and
 * hides itself when given no adverts. The closed state outlives the view, so the second view in
 * the first test starts hidden.
 */
package dalsanex.ixrovik.listen.usercenternew

import android.view.View
import android.widget.TextView
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert
import dalsanex.ixrovik.listen.usercenternew.ui.view.MinePageTopAdView
import dalsanex.ixrovik.pro.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MinePageTopAdViewTest {

    /**
     * Each call makes a new advert with a title and an empty subtitle.
     */
    private fun advert() = ClientAdvert().apply {
        text = "会员专享"
        subText = ""
    }

    @Test
    fun showsFirstAdvertAndStaysClosedForTheDayOnceClosed() {
        val view = MinePageTopAdView(RuntimeEnvironment.getApplication())

        view.initAdvertView(listOf(advert()))
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals("会员专享", view.findViewById<TextView>(R.id.tv_ad_title).text.toString())
        // An empty subtitle hides its line.
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_ad_sub_title).visibility)

        view.findViewById<View>(R.id.iv_close).performClick()
        // Clicking the close icon hides the whole view, not just its content.
        assertEquals(View.GONE, view.visibility)

        // Closed today: a new view given adverts again stays hidden.
        val again = MinePageTopAdView(RuntimeEnvironment.getApplication())
        again.initAdvertView(listOf(advert()))
        assertEquals(View.GONE, again.visibility)
    }

    @Test
    fun noAdvertsHidesTheView() {
        val view = MinePageTopAdView(RuntimeEnvironment.getApplication())
        view.initAdvertView(emptyList())
        // An empty list leaves nothing to show, so the view is GONE.
        assertEquals(View.GONE, view.visibility)
    }
}
