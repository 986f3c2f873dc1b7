package dalsanex.ixrovik.listen.mediaplayer.ui.activity

import com.alibaba.android.arouter.launcher.ARouter
import dalsanex.ixrovik.start.AppStart
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.QualityEffectFragment
import dalsanex.ixrovik.listen.mediaplayer.utils.PendingQualityEffectManager
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectUtils
import androidx.fragment.app.FragmentActivity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The old player page as the app's router opens it for a chapter to play. */
@RunWith(RobolectricTestRunner::class)
class MediaPlayerActivityTest {

    @Before
    fun runRxInline() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun reset() {
        AppStart.stopServices()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        AppStart.serve(null)
    }

    private fun openPlayer(data: String): FragmentActivity {
        AppStart.serve(File(data))
        val home = AppStart.launch(null).get()
        ARouter.getInstance().build("/listen/media_player")
            .withLong("id", 7)
            .withInt("publish_type", 84)
            .withLong("section", 53)
            .navigation(home)
        AppStart.idle()
        val page = AppStart.follow(home)
        repeat(5) { AppStart.idle() }
        return page as FragmentActivity
    }

    @Test
    fun thePlayerRouteOpensTheOldPageWithTheChapterAndItsBook() {
        val page = openPlayer("src/test/resources/p09/player/book")
        assertTrue(page is MediaPlayerActivity)
        val root = page.window.decorView
        assertNotNull(AppStart.tree(root), AppStart.findByIdOrText(root, "Seven Seas"))
        assertNotNull(AppStart.tree(root), AppStart.findByIdOrText(root, "Chapter 53"))
    }

    @Test
    fun theSoundPanelListsTheChaptersEffectsAndALockedOneIsNotAppliedButSold() {
        val page = openPlayer("src/test/resources/p09/player/quality")
        PendingQualityEffectManager.clearPendingOperations()
        QualityEffectFragment.newInstance(true, 7, 0, 0, 1053, null).show(page.supportFragmentManager, "quality")
        repeat(5) { AppStart.idle() }
        val panel = (page.supportFragmentManager.findFragmentByTag("quality") as QualityEffectFragment).dialog!!.window!!.decorView
        val tree = AppStart.tree(panel)
        assertNotNull(tree, AppStart.findByIdOrText(panel, "剧场"))
        assertNotNull(tree, AppStart.findByIdOrText(panel, "高品(10.0M)"))
        // an effect the chapter can't use is not offered at all
        assertNull(tree, AppStart.findByIdOrText(panel, "不可用"))

        // the super members' effect, for a signed-in listener without that membership
        val locked = AppStart.findByIdOrText(panel, "超级")!!
        var row: View = locked
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        row.performClick()
        repeat(5) { AppStart.idle() }

        assertNull(QualityEffectUtils.getSelectedEffectItem())
        assertTrue(PendingQualityEffectManager.hasPendingOperations())
        val sold = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("popupVipPanel", sold?.getStringExtra("pageName"))
        // the super members' panel (the members' one carries no svipOnly)
        assertTrue(sold!!.hasExtra("svipOnly"))
    }
}
