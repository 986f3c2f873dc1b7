/*
 * Base bottom-sheet dialog that shows a list of SuperSoundPage views as tabs in a ViewPager, with
 * a TabLayout driven by the same adapter. The constructor inflates the sheet and wires the pager,
 * adapter and tab strip. Only then does it call the subclass's loadData, which in the shown
 * subclass fills pages and notifies pagerAdapter. An item click on any page refreshes every page
 * through pageListener. Only the selected page keeps nested scrolling on, and show() returns to
 * the first tab.
 */
package dalsanex.ixrovik.mediaplayer.tme.effect.demo.dialog

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import dalsanex.ixrovik.mediaplayer.R
import dalsanex.ixrovik.mediaplayer.tme.effect.SuperSoundListItem
import dalsanex.ixrovik.mediaplayer.tme.effect.demo.SuperSoundPage
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.AudioEffectManager

abstract class AudioEffectBottomSheetDialog(
    private val mBaseActivity: FragmentActivity,
    private val mAudioEffectManager: AudioEffectManager
) : BottomSheetDialog(mBaseActivity) {

    private val sheetView =
        View.inflate(mBaseActivity, R.layout.demo_dialog_bottom_sheet_super_sound, null)

    val baseActivity get() = mBaseActivity

    val audioEffectManager get() = mAudioEffectManager

    /**
     * The adapter reads count, titles and views straight from this list, so any change to it must
     * be followed by pagerAdapter.notifyDataSetChanged().
     */
    val pages = ArrayList<SuperSoundPage>()

    // Must be ready before loadData() runs in init
    val pageListener: SuperSoundPage.OnItemListener = object : SuperSoundPage.OnItemListener {
        // Calls refreshAdapter on every page, not just the one whose item was clicked.
        override fun onItemClick(listItem: SuperSoundListItem) {
            for (page in pages) {
                page.refreshAdapter()
            }
        }
    }

    private val viewPager: ViewPager
    private val tabLayout: TabLayout
    val pagerAdapter: SuperSoundTabPagerAdapter

    init {
        // -1 is MATCH_PARENT for both width and height.
        setContentView(sheetView, ViewGroup.LayoutParams(-1, -1))
        viewPager = sheetView.findViewById(R.id.viewPager)
        tabLayout = sheetView.findViewById(R.id.tabLayout)

        pagerAdapter = SuperSoundTabPagerAdapter()
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            override fun onPageSelected(i: Int) {

                //处理ViewPager和RecyclerView的滑动冲突
                for (tabIndex in pages.indices) {
                    // Example with three pages and page 1 selected: pages 0 and 2 get false and
                    // page 1 gets true.
                    pages[tabIndex].setPlayListNestedScrollingEnabled(i == tabIndex)
                }
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
        // Tabs are built from the adapter's getPageTitle and stay in step with the pager in both
        // directions.
        tabLayout.setupWithViewPager(viewPager)

        // Runs last so the views, adapter and listener exist; a subclass's own property
        // initializers have not run yet here, so loadData must not rely on them.
        loadData()
    }

    /**
     * The flags are reset for tab 0 here as well, because onPageSelected does not fire when the
     * pager is already on tab 0. Any exception is logged and swallowed, and the dialog stays
     * shown.
     */
    override fun show() {
        super.show()
        try {
            //处理ViewPager和RecyclerView的滑动冲突
            for (tabIndex in pages.indices) {
                pages[tabIndex].setPlayListNestedScrollingEnabled(tabIndex == 0)
            }

            // With a single page there is nothing to switch to.
            if (pages.size > 1 && viewPager.currentItem != 0) {
                viewPager.setCurrentItem(0, true)
            }
        } catch (e: Exception) {
            Log.e("SuperSoundDialog", "show error", e)
        }
    }

    abstract fun loadData()

    inner class SuperSoundTabPagerAdapter : PagerAdapter() {
        // instantiateItem returns the page view itself, so the key and the view are the same
        // object.
        override fun isViewFromObject(arg0: View, arg1: Any): Boolean = arg0 == arg1

        override fun getCount(): Int = pages.size

        override fun getPageTitle(position: Int): CharSequence = pages[position].tabName

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view: View = pages[position]
            // A View can have only one parent, so a page still attached elsewhere is detached
            // first; otherwise addView would throw.
            if (view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            }
            (container as ViewPager).addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Skips positions that are no longer in pages, such as after the list has shrunk.
            if (position < pages.size && position >= 0) {
                container.removeView(pages[position])
            }
        }
    }

    companion object
}
