package com.lordaren.mlive.mui.hostingdialog

import androidx.fragment.app.FragmentActivity
import com.lordaren.rif.business.delegate.pk.dialog.PKRankPanelDialogFragment
import com.lordaren.rif.business.delegate.song.search.SongSearchFragment
import com.lordaren.rif.business.init.web.method.ShowKeyBoardParser
import com.lordaren.rif.business.init.resource.ResourceRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The room's panels open by their router key; a key the router doesn't hold opens nothing. */
@RunWith(RobolectricTestRunner::class)
class DialogRouterTest {

    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        // As the live client's start does.
        DialogRouter.init()
        ResourceRegistry.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @Test
    fun aRegisteredDialogOpensByItsKey() {
        val dialog = HostingDialogManager.getInstance().create(activity, SongSearchFragment.TAG).show()

        assertTrue("got $dialog", dialog is SongSearchFragment)
        assertSame(dialog, activity.supportFragmentManager.findFragmentByTag(SongSearchFragment.TAG))
        assertTrue(dialog!!.isAdded)
    }

    @Test
    fun theKeyNamesTheClassEvenWhenTheyDiffer() {
        assertTrue(DialogRouter.create("PKRankDialogFragment") is PKRankPanelDialogFragment)
        assertNull(DialogRouter.create("PKRankPanelDialogFragment"))
        assertTrue(DialogRouter.create("WebInputFragment") is ShowKeyBoardParser.WebInputFragment)
    }

    @Test
    fun anUnknownKeyOpensNothing() {
        assertNull(HostingDialogManager.getInstance().create(activity, "NoSuchDialog").show())
        assertEquals(0, activity.supportFragmentManager.fragments.size)
        assertNull(DialogRouter.create(null))
        assertNull(DialogRouter.get("NoSuchDialog"))
    }
}
