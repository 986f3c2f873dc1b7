/*
 * Tests UserPageBookViewModel.setupListTabs with AnchorInfoModel counts, where user maps main,
 * attend and origin to the three book counts. A tab exists only for a nonzero count. Tabs keep a
 * fixed order (owner, attend, origin), and each carries its count. The selection is kept while its
 * tab exists and otherwise falls to the first tab. With all counts zero there are no tabs, no
 * selection, and isAllTabEmpty is true.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserBookPageListTab
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.viewModel.UserPageBookViewModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Which work tabs the user home page offers, and which one stays selected, as the user's counts change. */
@RunWith(RobolectricTestRunner::class)
class UserPageBookTabsRulesTest {

    private fun user(main: Long, attend: Long, origin: Long) =
        AnchorInfoModel(userId = 7, mainAnnouncerBooksCount = main, notMainAnnouncerBooksCount = attend, authorBooksCount = origin)

    @Test
    fun tabsFollowTheCountsInFixedOrderAndKeepOrMoveTheSelection() {
        val vm = UserPageBookViewModel(LRBridgeModule(), 7)
        vm.setupListTabs(user(main = 0, attend = 3, origin = 5))
        assertEquals(listOf(UserBookPageListTab.ATTEND_BOOK, UserBookPageListTab.ORIGIN_BOOK), vm.listTabs.map { it.tabType })
        assertEquals(listOf(3L, 5L), vm.listTabs.map { it.count })
        assertEquals(UserBookPageListTab.ATTEND_BOOK, vm.selectListTab?.tabType)
        assertFalse(vm.isAllTabEmpty)

        // A selection whose tab still exists is kept; one whose tab is gone moves to the first tab.
        vm.selectTab(vm.listTabs[1])
        // The selection is on ORIGIN_BOOK. Adding main = 2 inserts OWNER_BOOK in front, but the
        // origin tab still exists, so the selection stays on it.
        vm.setupListTabs(user(main = 2, attend = 3, origin = 5))
        assertEquals(UserBookPageListTab.ORIGIN_BOOK, vm.selectListTab?.tabType)
        // origin = 0 removes ORIGIN_BOOK, so the selection falls to the first tab, OWNER_BOOK,
        // whose workType is 1.
        vm.setupListTabs(user(main = 2, attend = 3, origin = 0))
        assertEquals(UserBookPageListTab.OWNER_BOOK, vm.selectListTab?.tabType)
        assertEquals(1, vm.selectListTab?.tabType?.workType)
    }

    @Test
    fun userWithoutWorksHasNoTabs() {
        val vm = UserPageBookViewModel(LRBridgeModule(), 7)
        vm.setupListTabs(user(main = 0, attend = 0, origin = 0))
        assertTrue(vm.isAllTabEmpty)
        assertTrue(vm.listTabs.isEmpty())
        assertEquals(null, vm.selectListTab)
    }
}
