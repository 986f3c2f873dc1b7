/*
 * Stacks a title row, a list that does not scroll on its own and a swap row that starts hidden.
 * `setDataInfo` keeps the group, passes its first module's title and ids to the adapter, then
 * draws through `showPage`. `showPage` is the only drawing path: `setDataInfo`, the swap row's tap
 * and `setOnChangeClickCallback` all end there. So both the row count and the swap row's
 * visibility depend on whether a change manager is set and says the group can change. Setting the
 * manager after the data redraws the stored group at once.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.book.controller.helper.ColumnHelper
import dalsanex.ixrovik.listen.book.data.CommonModuleGroupInfo
import dalsanex.ixrovik.listen.book.ui.adapter.NovelRankModuleChildAdapter
import dalsanex.ixrovik.listen.book.utils.ModuleChangeManager
import dalsanex.ixrovik.pro.R
import router.ActionRouter
import trace.TraceContext

/**
 * A rank module: its title row, its first module's entities as ranked rows (one page of them),
 * "more" (the rank's page type) and the swap ("换一换") row that turns to the next page through
 * the page's [ModuleChangeManager].
 */
class RankRefreshModuleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleView = ModuleTitleViewV2(context)
    private val list = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        // Nested scrolling is off because the rows are laid out inside a scrolling page, so the
        // page, not this list, takes the scroll.
        isNestedScrollingEnabled = false
    }
    private val changeRow = TextView(context).apply {
        gravity = Gravity.CENTER
        setText(R.string.listen_module_change)
        visibility = View.GONE
    }
    private val adapter = NovelRankModuleChildAdapter()
    private var info: CommonModuleGroupInfo? = null
    private var changeManager: ModuleChangeManager? = null

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(list)
        addView(changeRow)
        list.adapter = adapter
        changeRow.setOnClickListener {
            // A tap before any `setDataInfo` does nothing. `changeModule` runs before `showPage`,
            // so the redraw reads the group after the manager has acted on it.
            val module = info ?: return@setOnClickListener
            changeManager?.changeModule(module)
            showPage(module)
        }
    }

    fun setTraceContext(traceContext: TraceContext?) {
        adapter.mTraceContext = traceContext
    }

    fun setDataInfo(
        position: Int, info: CommonModuleGroupInfo, pageType: RecommendRankModuleChildView.RankPageType,
        pageKey: String?, pageSource: String?
    ) {
        this.info = info
        val item = info.moduleList.firstOrNull()
        titleView.setTitle(item?.title)
        titleView.setSubTitle(item?.subTitle)
        adapter.rankName = item?.title
        // `rankId` and `subModuleId` both take the first module's id, or 0 when the group has no
        // modules.
        adapter.rankId = item?.id ?: 0L
        adapter.moduleId = info.id
        adapter.moduleName = pageSource
        adapter.subModuleId = item?.id ?: 0L
        adapter.subModuleName = pageKey
        adapter.publishType = info.pt
        showPage(info)
    }

    private fun showPage(info: CommonModuleGroupInfo) {
        val entities = info.moduleList.firstOrNull()?.entityList.orEmpty()
        // A group with no modules returns here without touching the adapter or the swap row, so
        // the rows already shown stay.
        val item = info.moduleList.firstOrNull() ?: return
        // When the group can change, the page size comes from `ColumnHelper.resolveIndex`;
        // otherwise every entity shows. `take` caps at the list size: with 10 entities, a page of
        // 4 shows 4 rows and a page of 12 shows all 10.
        val page = if (changeManager?.canChange(info) == true) ColumnHelper.resolveIndex(context, item, true) else entities.size
        adapter.setDataList(entities.take(page))
        changeRow.visibility = if (changeManager?.canChange(info) == true) View.VISIBLE else View.GONE
    }

    fun setOnChangeClickCallback(manager: ModuleChangeManager) {
        changeManager = manager
        // A manager set before any data is only stored; the first `setDataInfo` then draws with
        // it.
        info?.let { showPage(it) }
    }

    fun showTvMoreNew(pt: Int) {
        titleView.setMoreEntrance(null) {
            // The id is read at tap time, so the route follows the group bound last, with 0 if
            // none was bound.
            ActionRouter.getInstance().build(pt).withLong("id", info?.id ?: 0L).navigation()
        }
    }

    fun hideTitleLayout() {
        titleView.visibility = View.GONE
    }

    fun setCusBackGroundColor(color: Int) {
        setBackgroundColor(color)
    }
}
