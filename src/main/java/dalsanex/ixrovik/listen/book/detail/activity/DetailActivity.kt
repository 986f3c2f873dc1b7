/*
 * Builds the detail page in code: a tab row over two stacked pages, the detail container and the
 * chapter list, with only one shown at a time. Selecting a tab toggles their visibility, and the
 * chapter tab loads its first page the first time it is shown; scrolling to the list's end loads
 * the next page. A book's detail comes from its fragment, which reports back through the
 * OnResourceDetailListener callbacks. A program's detail is requested here, falling back to the
 * resource cache. The page count, loading flag and end flag keep a single page request running at
 * a time and stop requests once the list is complete.
 */
package dalsanex.ixrovik.listen.book.detail.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import cache.ResourceDataCache
import com.google.android.material.tabs.TabLayout
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.listen.book.data.AlbumChapterRequestParam
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.book.ui.fragment.BookDetailFragment
import dalsanex.ixrovik.listen.book.ui.fragment.ResourceDetailFragment
import dalsanex.ixrovik.listen.mediaplayer.utils.playOtherResByClickIcon
import dalsanex.ixrovik.listen.mediaplayer.utils.toPublishType
import dalsanex.ixrovik.pro.R
import events.ShowListenEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import router.RouterFacade

/**
 * The detail page of a book (publish type 0) or program (2), opened with the resource's "id",
 * "publish_type" and the tab to show first ("tabPosition"): two tabs, the detail and the chapter
 * list. A book's detail tab is [BookDetailFragment] (its presenter loads the detail page
 * request); a program's, for which no detail fragment exists, shows the cover, name, announcer,
 * chapter count and introduction from the same request. [ResourceDetailActivity] is this page
 * under the name the detail fragments and the player start. A chapter row plays that chapter; the
 * detail tab's listen button ([ShowListenEvent]) plays the resource from the chapter listened to
 * last, else the first.
 */
open class DetailActivity : BaseActivity(), ResourceDetailFragment.OnResourceDetailListener {

    private lateinit var tabs: TabLayout
    private lateinit var detailContainer: FrameLayout
    private lateinit var chapterList: ListView
    /**
     * Rows are appended to this adapter and to chapterSections together in loadChapters, so a
     * row's position indexes both.
     */
    private lateinit var chapterAdapter: ArrayAdapter<String>
    /** Each row's chapter for the player: a book's section, a program's chapter id. */
    private val chapterSections = ArrayList<Long>()

    /**
     * chapterPage is the last page loaded (0: none yet); sections is the chapter count, which
     * stays 0 until onGetResourceDetailSuccess sets it.
     */
    private var resourceId = 0L
    private var publishType = 0
    private var sections = 0
    private var chapterPage = 0
    /**
     * chaptersLoading keeps a second page request from starting while one runs; chaptersEnd stops
     * requests once a short page has come back.
     */
    private var chaptersLoading = false
    private var chaptersEnd = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resourceId = intent.getLongExtra("id", 0L)
        // Any publish type other than 2 is treated as a book; for example, 1 becomes 0.
        publishType = if (intent.getIntExtra("publish_type", 0) == 2) 2 else 0
        tabs = TabLayout(this).apply {
            addTab(newTab().setText(R.string.listen_detail_tab_detail))
            addTab(newTab().setText(R.string.listen_detail_tab_chapters))
        }
        detailContainer = FrameLayout(this).apply {
            // After recreation the saved id is reused, so the fragment manager can put the
            // restored BookDetailFragment back into a container with the same id. Bundle.getInt
            // gives 0 for a missing key, which is why 0 is dropped in favour of a fresh id.
            id = savedInstanceState?.getInt(KEY_CONTAINER_ID)?.takeIf { it != 0 } ?: View.generateViewId()
        }
        chapterAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList())
        chapterList = ListView(this).apply {
            adapter = chapterAdapter
            visibility = View.GONE
            setOnItemClickListener { _, _, position, _ -> playChapter(chapterSections[position]) }
            setOnScrollListener(object : AbsListView.OnScrollListener {
                override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}
                override fun onScroll(view: AbsListView?, first: Int, visible: Int, total: Int) {
                    // Fires once the last row is visible; for example, total 50, first 42 and
                    // visible 8 load page 2. The total > 0 test keeps an empty list from loading,
                    // and the guards in loadChapters absorb the repeated onScroll calls.
                    if (total > 0 && first + visible >= total) loadChapters()
                }
            })
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            val pages = FrameLayout(context)
            pages.addView(detailContainer)
            pages.addView(chapterList)
            addView(pages, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        // TabLayout has already selected the first tab before this listener exists, so showTab(0)
        // is not called at start; the chapter list begins GONE and the container visible.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The program views aren't saved, so they are rebuilt on every creation. The book fragment
        // is added only on a fresh start, because after recreation the fragment manager restores
        // it into the container.
        if (publishType != 0 || savedInstanceState == null) {
            if (publishType == 0) {
                supportFragmentManager.beginTransaction()
                    .replace(detailContainer.id, BookDetailFragment.newInstance(0, resourceId))
                    .commit()
            } else {
                loadProgramDetail()
            }
        }
        // This has to come after the listener is added: selecting tab 1 calls showTab(1), which
        // loads the first chapter page.
        if (intent.getIntExtra("tabPosition", 0) == 1) showSecondTab()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, detailContainer.id)
    }

    @Subscribe
    fun onShowListen(event: ShowListenEvent) {
        // Events for other resources are ignored.
        if (event.id == resourceId) playOtherResByClickIcon(publishType, resourceId)
    }

    private fun playChapter(section: Long) {
        // section is the value stored for the row: a book's section or a program's audio id.
        RouterFacade.getInstance().build("/listen/media_player")
            .withBoolean("auto_play", true)
            .withLong("id", resourceId)
            .withInt("publish_type", toPublishType(publishType))
            .withLong("section", section)
            .navigation()
    }

    /** Shows the chapter list (the fragments call it from the cover and the listen button). */
    fun showSecondTab() {
        tabs.getTabAt(1)?.select()
    }

    private fun showTab(position: Int) {
        detailContainer.visibility = if (position == 0) View.VISIBLE else View.GONE
        chapterList.visibility = if (position == 1) View.VISIBLE else View.GONE
        // Only the first page is started from here; later pages come from the list's scroll
        // listener.
        if (position == 1 && chapterPage == 0) loadChapters()
    }

    override fun onGetResourceDetailSuccess(resourceDetail: ResourceDetail) {
        // chapterNames uses sections to tell a missing book page from the end of the list.
        sections = resourceDetail.sections
        title = resourceDetail.name
    }

    override fun onGetResourceDetailError() {
        title = getString(R.string.tips_data_error)
    }

    /**
     * Loads the next page of chapters (50 a page) until a page comes back short. A chapter to pay
     * for that the listener hasn't bought is marked as such.
     */
    private fun loadChapters() {
        if (chaptersLoading || chaptersEnd) return
        chaptersLoading = true
        // chapterPage advances only when the page arrives, so a failed page is asked for again on
        // the next trigger.
        val page = chapterPage + 1
        lifecycleScope.launch {
            val names = withContext(Dispatchers.IO) {
                // Both a thrown exception and a null page become null and end in the error toast.
                runCatching { chapterNames(page) }.getOrNull()
            }
            // Cleared before the failure check, so a later scroll or tab change can retry.
            chaptersLoading = false
            if (names == null) {
                Toast.makeText(this@DetailActivity, R.string.tips_data_error, Toast.LENGTH_SHORT).show()
                return@launch
            }
            chapterPage = page
            // A full page of 50 means more may follow; 37, or an empty page past the end, ends the
            // list.
            chaptersEnd = names.size < PAGE_SIZE
            chapterAdapter.addAll(names.map { it.first })
            chapterSections.addAll(names.map { it.second })
        }
    }

    /** A page of chapters, or null when it can't be had (an empty book page short of [sections] counts as failed). */
    private fun chapterNames(page: Int): List<Pair<String, Long>>? =
        if (publishType == 0) {
            // An empty page counts as the end only when it starts past sections. With 120
            // sections, an empty page 4 (offset 150) ends the list, while an empty page 2 (offset
            // 50) is a failure. While sections is still 0, any empty page ends the list.
            ServerInterfaceManager.getBookChapterList(0, resourceId, page, 0, sections, 0)
                .takeIf { it.isNotEmpty() || (page - 1) * PAGE_SIZE >= sections }
                ?.map { chapterText(it.section, it.name, it.payType, it.buy) to it.section.toLong() }
        } else {
            val param = AlbumChapterRequestParam(resourceId, page, PAGE_SIZE, 0)
            // A null program list counts as a failure; an empty one ends the list.
            ServerInterfaceManager.getProgramChapterList(0, param)?.map { chapterText(it.section, it.name, it.payType, it.buy) to it.audioId }
        }

    private fun chapterText(section: Int, name: String?, payType: Int, buy: Int): String {
        val text = "$section. ${name.orEmpty()}"
        // For example, section 3 named "Intro" with payType 1 and buy 0 shows "3. Intro" followed
        // by the to-pay label.
        return if (payType != 0 && buy == 0) "$text  ${getString(R.string.listen_chapter_to_pay)}" else text
    }

    private fun loadProgramDetail() {
        val padding = DensityUtil.dp2px(this, 15.0)
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        val cover = ImageView(this)
        content.addView(cover, LinearLayout.LayoutParams(DensityUtil.dp2px(this, 110.0), DensityUtil.dp2px(this, 110.0)))
        val lines = List(4) { TextView(this) }
        lines[0].textSize = 18f
        lines.forEach {
            content.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        detailContainer.addView(ScrollView(this).apply { addView(content) })
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                runCatching { ServerInterfaceManager.getResourceDetailPage(0, resourceId, 2, 0L, 1) }.getOrNull()
            }
            // Falls back to the cached model when the request throws, returns a non-zero status,
            // or has no detail.
            val model = result?.data?.takeIf { result.status == 0 && it.detail != null }
                ?: ResourceDataCache.load(2, resourceId)
            val detail = model?.detail
            if (detail == null) {
                lines[0].setText(R.string.tips_data_error)
                // Sets the page title to the error text, as a book fragment's failure would.
                onGetResourceDetailError()
                return@launch
            }
            // Stores whichever model was used, fresh or cached, for later fallbacks.
            ResourceDataCache.save(2, resourceId, model)
            onGetResourceDetailSuccess(detail)
            ImageLoader.loadImage(cover, detail.cover)
            lines[0].text = detail.name
            lines[1].text = detail.announcer
            // A finished resource (state 2) counts its chapters, a serialised one the chapters so far.
            lines[2].text = getString(
                if (detail.state == 2) R.string.listen_book_sound_finish else R.string.listen_book_sound_serialise,
                detail.sections.toString()
            )
            lines[3].text = detail.desc
        }
    }

    private companion object {
        /**
         * Used both as the request size and as the full-page test in loadChapters.
         */
        const val PAGE_SIZE = 50
        const val KEY_CONTAINER_ID = "detail_container_id"
    }
}
