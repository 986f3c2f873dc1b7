package dalsanex.ixrovik.start

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Walks the app from its start by touch on a phone's screen of 360 by 740 dp, as a finger would:
 * each touch lands on the middle of the view it names, handed down the window like Android hands a
 * touch; on each screen reached, every control shown (a view with a click of its own) must have a
 * size, lie on the screen (or in a list or scroller that brings it there) and take a touch on it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
class PhoneScreenWalkTest {

    @After
    fun close() {
        AppStart.closeScreens()
        AppStart.serve(null)
    }

    @Test
    fun eachControlWithinThreeTouchesOfTheStartShowsAndTakesATouch() {
        val faults = mutableListOf<String>()
        walk("listenbar", faults, "iv_player_icon_bg", "书一,目录", "发现")
        walk("children", faults, "儿童")
        walk("novelbar", faults)
        walk("live", faults, "直播,夜读时光,rif_business_bottom_operation_list_item_icon")
        walk("mine", faults, "我的,本地资源")
        walk("vip", faults, "会员")
        assertTrue(faults.joinToString("\n"), faults.isEmpty())
    }

    /**
     * Starts the app on the data folder [data] as the start command does, then follows each of [ways]
     * from the first screen: the views it names (comma-separated) touched in turn, each screen checked;
     * the screens a way opened go before the next.
     */
    private fun walk(data: String, faults: MutableList<String>, vararg ways: String) {
        AppStart.closeScreens()
        AppStart.serve(File("src/test/resources/$data"))
        AppStart.grantPermissions()
        val home = AppStart.launch(null).get()
        AppStart.signInLive()
        AppStart.waitFrames()
        check(home, data, faults)
        for (way in ways) {
            var activity = home
            var screen = data
            for (key in way.split(',')) {
                screen += " > $key"
                val window = AppStart.windows(activity).asReversed().firstOrNull { AppStart.findByIdOrText(it, key) != null }
                val view = window?.let { AppStart.findByIdOrText(it, key) }
                if (view == null) {
                    faults += "$screen: nothing shows $key"
                    break
                }
                val reached = touched(window, view)
                if (!reaches(reached, view)) faults += "$screen: the touch lands on ${describe(reached)}"
                tap(window, view)
                AppStart.pass()
                val next = AppStart.follow(activity)
                if (next !== activity) {
                    AppStart.waitFrames()
                    activity.takeIf { it !== home }?.finish()
                }
                activity = next
                check(activity, screen, faults)
            }
            activity.takeIf { it !== home }?.finish()
            AppStart.idle()
        }
    }

    /** A finger's tap on the middle of [view], handed to its [window] as Android hands a touch. */
    private fun tap(window: View, view: View) {
        val (x, y) = middle(view)
        val down = SystemClock.uptimeMillis()
        for ((action, time) in listOf(MotionEvent.ACTION_DOWN to down, MotionEvent.ACTION_UP to down + 50)) {
            val event = MotionEvent.obtain(down, time, action, x, y, 0)
            window.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    private fun middle(view: View): Pair<Float, Float> {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return at[0] + view.width / 2f to at[1] + view.height / 2f
    }

    /** Each control the topmost window of [activity] shows: a size, a place on the screen, and a touch on it reaches it. */
    private fun check(activity: Activity, screen: String, faults: MutableList<String>) {
        val window = AppStart.windows(activity).last()
        controls(window).forEach { view ->
            val name = "$screen: ${view.javaClass.simpleName} ${AppStart.idName(view) ?: ""} ${(view as? android.widget.TextView)?.text ?: ""}".trimEnd()
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            val place = "@${at[0]},${at[1]} ${view.width}x${view.height}"
            when {
                view.width <= 0 || view.height <= 0 -> faults += "$name is 0 px $place"
                scrollers(view).any { !inside(view, it) } -> Unit // a list, pager or scroller brings it to the screen
                !inside(view, window) -> faults += "$name is off the screen $place"
                else -> {
                    val reached = touched(window, view)
                    if (!reaches(reached, view)) faults += "$name is not reached by a touch $place: it lands on ${describe(reached)}"
                }
            }
        }
    }

    /** The shown views of [root] with a click of their own. */
    private fun controls(root: View): List<View> =
        (if (root.isShown && root.hasOnClickListeners()) listOf(root) else emptyList()) +
            ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { controls(group.getChildAt(it)) } } ?: emptyList())

    /** The lists, pagers and scrollers holding [view], which can bring it to the screen. */
    private fun scrollers(view: View): List<View> = generateSequence(view.parent as? View) { it.parent as? View }.filter {
        it is AbsListView || it is RecyclerView || it is ScrollView || it is NestedScrollView || it is HorizontalScrollView ||
            it is ViewPager || it is ViewPager2
    }.toList()

    /** Whether the middle of [view] lies within [area] (both on the window). */
    private fun inside(view: View, area: View): Boolean {
        val (x, y) = middle(view)
        val at = IntArray(2).also { area.getLocationInWindow(it) }
        return x >= at[0] && y >= at[1] && x < at[0] + area.width && y < at[1] + area.height
    }

    /** The view a touch on the middle of [view] reaches in its [window]. */
    private fun touched(window: View, view: View): View? = middle(view).let { (x, y) -> touched(window, x, y) }

    /** Whether a touch that [reached] a view reaches [view]: it, a view holding it or in it, or one that answers the same. */
    private fun reaches(reached: View?, view: View): Boolean = reached != null &&
        (reached === view || isAncestor(reached, view) || isAncestor(view, reached) || clickOf(reached) === clickOf(view))

    private fun describe(view: View?): String = view?.let { "${it.javaClass.simpleName} ${AppStart.idName(it) ?: ""}" }.toString()

    /** The view a touch at ([x], [y]) of the window reaches: the topmost view there that takes touches, as ViewGroup hands it down. */
    private fun touched(view: View, x: Float, y: Float): View? {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        if (x < at[0] || y < at[1] || x >= at[0] + view.width || y >= at[1] + view.height) return null
        if (view is ViewGroup) {
            val children = (0 until view.childCount).map { view.getChildAt(it) }.sortedBy { it.z }
            for (child in children.asReversed()) if (child.visibility == View.VISIBLE) touched(child, x, y)?.let { return it }
        }
        return view.takeIf { it.isClickable || it.isLongClickable }
    }

    /** The click [view] answers with (a view drawn over another that answers the same way takes its touch for it). */
    private fun clickOf(view: View): Any? = View::class.java.getDeclaredField("mListenerInfo").apply { isAccessible = true }.get(view)
        ?.let { info -> info.javaClass.getDeclaredField("mOnClickListener").apply { isAccessible = true }.get(info) }

    private fun isAncestor(ancestor: View, view: View): Boolean {
        var parent = view.parent
        while (parent != null) {
            if (parent === ancestor) return true
            parent = parent.parent
        }
        return false
    }
}
