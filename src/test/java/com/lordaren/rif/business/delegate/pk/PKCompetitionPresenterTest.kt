/*
 * Records each tab list the presenter passes to a fake PKViewContract. initTab is called before
 * attach, while attached, and after detach, and only the attached call may add to the record.
 */
package com.lordaren.rif.business.delegate.pk

import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.pk.contract.PKTabItem
import com.lordaren.rif.business.delegate.pk.contract.PKViewContract
import com.lordaren.rif.business.delegate.pk.model.PKCompetitionPresenter
import com.lordaren.rif.business.delegate.pk.widget.FriendPKFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The PK panel gets its tabs from its presenter only while it is attached. */
@RunWith(RobolectricTestRunner::class)
class PKCompetitionPresenterTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * One entry per showTabs call.
     */
    private val shown = ArrayList<List<PKTabItem>>()
    private val view = object : PKViewContract {
        override fun showTabs(tabs: List<PKTabItem>) {
            shown += tabs
        }
    }

    @Test
    fun attachedPanelOpensOnTheFriendTab() {
        val presenter = PKCompetitionPresenter(context, view)

        presenter.initTab()
        // Before viewAttached, initTab shows nothing.
        assertTrue(shown.isEmpty())

        presenter.viewAttached()
        presenter.initTab()
        // single().single() requires exactly one showTabs call carrying exactly one tab.
        val tab = shown.single().single()
        assertEquals(context.getString(R.string.rif_business_pk_competition_friend), tab.title)
        assertTrue(tab.fragment is FriendPKFragment)
        assertTrue(tab.isSelected)

        presenter.viewDetached()
        presenter.initTab()
        // After viewDetached, initTab adds nothing, so the record still holds the one attached
        // call.
        assertEquals(1, shown.size)
    }
}
