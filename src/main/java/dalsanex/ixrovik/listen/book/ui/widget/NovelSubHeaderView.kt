/*
 * A vertical LinearLayout that rebuilds its children from a NovelSubModuleDataResult, one block
 * per module group, and appends a section title view last. setData clears the layout, walks the
 * groups in order and picks a view type and layout helper from each group's showStyle, skipping
 * groups whose first item lacks enough entities for that style. Block views share
 * normalModuleSetData for title, more-entrance, publish, statistics and change-button binding.
 * changeModuleData later finds a child by the CommonModuleGroupInfo in its tag and swaps in merged
 * entities, so it only matters after setData has tagged children. The provider field is shared and
 * is reassigned whenever a change listener or a rank module is built.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.home.utils.HomeBusinessHelper
import dalsanex.ixrovik.listen.book.controller.adapter.module.BaseCommonModuleAdapter
import dalsanex.ixrovik.listen.book.controller.helper.BlockLayoutHelper
import dalsanex.ixrovik.listen.book.controller.helper.ColumnHelper
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo
import dalsanex.ixrovik.listen.book.data.CommonModuleFeatureInfo
import dalsanex.ixrovik.listen.book.data.CommonModuleGroupInfo
import dalsanex.ixrovik.listen.book.data.CommonModuleGroupItem
import dalsanex.ixrovik.listen.book.data.ModuleDtReportTempParam
import dalsanex.ixrovik.listen.book.data.NovelSubModuleDataResult
import dalsanex.ixrovik.listen.book.data.PageEntityItemInfo
import dalsanex.ixrovik.listen.book.data.RecommendInterestPageInfo
import dalsanex.ixrovik.listen.book.ui.adapter.ChannelPageFeedListAdapter
import dalsanex.ixrovik.listen.book.utils.DefaultChangeCallback
import dalsanex.ixrovik.listen.book.utils.EntityListMerger
import dalsanex.ixrovik.listen.book.utils.ModuleChangeManager
import dalsanex.ixrovik.listen.book.utils.ModuleProvider
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import report.ReportSourceMap
import moduletype.ModuleTypeChecker

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be
 * created from code or inflated from XML.
 */
class NovelSubHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Pixel sizes computed once from the construction context; dimen9Px serves as side margin and
     * item spacing, dimen24Px as each block's top margin, and dimen15Px only as the item spacing
     * of style 3.
     */
    private val dimen9Px = DensityUtil.dp2px(context, 9.0)
    private val dimen15Px = DensityUtil.dp2px(context, 15.0)
    private val dimen24Px = DensityUtil.dp2px(context, 24.0)

    init {
        // Vertical orientation stacks each added block below the previous one, in moduleGroup
        // order.
        orientation = VERTICAL
    }

    /**
     * Builds one multi-block view from several module items of a group. It drops every item with
     * fewer than three entities from info.moduleList in place, so the caller's data is changed,
     * and returns null when fewer than three items remain. Example: items with 5, 2, 4 and 6
     * entities lose the 2-entity item, three remain, and the view is built.
     */
    private fun createMulTiView(
        info: CommonModuleGroupInfo,
        modulePos: Int,
        sourceId: Long,
        pageParam: String?,
        sourceIndex: Int,
    ): View? {
        // Maps the group showStyle to the style passed to createMultiBlockView: 16 gives 10, 11
        // gives 21, and anything else, including 17, gives 0.
        val style = when (info.showStyle) {
            16 -> 10;
            11 -> 21;
            else -> 0
        }
        val mulTiView: ListenBarCommonBlockView<CommonModuleEntityInfo> =
            BlockLayoutHelper.createMultiBlockView(
                context,
                dimen9Px,
                DensityUtil.dp2px(context, 24.0),
                0,
                style
            )
        // Elvis binds tighter than the comparison, so this reads (size ?: 0) < 3 and an item with
        // a null entity list counts as size 0 and is removed.
        info.moduleList?.removeAll { it.entityList?.size ?: 0 < 3 }
        // A null moduleList also counts as size 0, so this returns null.
        if (info.moduleList?.size ?: 0 < 3) {
            return null
        }
        val first = info.moduleList?.getOrNull(0)
        first?.let {
            // Past the size check moduleList holds at least three items, so the last setData
            // argument is always the whole filtered list; the first item alone supplies the cover,
            // publish and statistics data.
            mulTiView
                .setData(
                    info.showStyle,
                    it.focusSquareCover(),
                    false,
                    -1,
                    -1,
                    null,
                    if (info.moduleList.size > 1) info.moduleList else null
                )
                .setPublishData(it)
                .setStatisticsData(
                    ReportSourceMap.reportSources.get(sourceIndex),
                    it.pt,
                    it.id,
                    it.title,
                    pageParam,
                    sourceId,
                    it.moduleMeta
                )
                .setModulePos(modulePos)
                .setYasongTypeFace()
                .setTitleSize(18)
            // Painted with the page background color so the block blends into the page behind it.
            mulTiView.setBackgroundColor(HomeBusinessHelper.getPageBackgroundColor())
            return mulTiView
        } ?: return null
    }

    /**
     * Builds a single block from the group's first item only. It needs at least three entities
     * there; a missing item or null list counts as 0 and yields null. The block shows the item's
     * title, hides the label and more-entrance, and gets null publish data.
     */
    private fun createNewResourceView(
        info: CommonModuleGroupInfo,
        modulePos: Int,
        sourceId: Long,
        pageParam: String?,
        sourceIndex: Int,
    ): View? {
        // Same 9dp as dimen9Px; it serves as both side margin and decoration spacing.
        val leftRightMargin = DensityUtil.dp2px(context, 9.0)
        val listenBarCommonBlockView = ListenBarCommonBlockView<CommonModuleEntityInfo>(context)
        val first = info.moduleList?.getOrNull(0)
        if (first?.entityList?.size ?: 0 < 3) {
            return null
        }
        // Left and right margins of 9dp, top 24dp, no bottom margin.
        listenBarCommonBlockView.setAllMargin(leftRightMargin, dimen24Px, leftRightMargin, 0)
        BlockLayoutHelper.setBlockDecoration(
            listenBarCommonBlockView.context, listenBarCommonBlockView,
            0,
            -1,
            leftRightMargin,
            0
        )
        first?.let {
            // The third setData argument is true only when the group pt is 156 or 157, the same
            // rule normalModuleSetData uses.
            listenBarCommonBlockView.setData(
                info.showStyle,
                it.focusSquareCover(),
                info.pt == 157 || info.pt == 156,
                -1,
                -1,
                it.entityList
            )
                .setTitle(it.title, it.subTitle)
                .setLabelVisibility(View.GONE)
                .hideHasMore()
                .setPublishData(null)
                .setStatisticsData(
                    ReportSourceMap.reportSources.get(sourceIndex),
                    it.pt,
                    it.id,
                    it.title,
                    pageParam,
                    sourceId,
                    it.moduleMeta
                )
                .setModulePos(modulePos)
                .setYasongTypeFace()
                .setTitleSize(18)
            listenBarCommonBlockView.setBackgroundColor(HomeBusinessHelper.getPageBackgroundColor())
            return listenBarCommonBlockView
        }

        return null
    }

    /**
     * Holds the provider made by the most recent ModuleChangeManager built in
     * getOnChangeClickListener or for style 46; each manager also keeps its own provider through
     * setProvider, so replacing this field does not unhook earlier managers.
     */
    private var provider: ModuleProvider<PageEntityItemInfo>? = null
    /**
     * showStyle values that, together with ModuleTypeChecker.isSupportChange(info.pt), send a
     * change click to the caller's OnChangeClickListener instead of a ModuleChangeManager.
     */
    private val needChangeStyle = listOf(1, 2, 3, 6, 7, 8, 9)
    private fun isNeedChangeModule(
        info: CommonModuleGroupInfo
    ): Boolean {
        // Both conditions must hold; a supported pt with a style outside needChangeStyle falls
        // through to the manager path.
        return ModuleTypeChecker.isSupportChange(info.pt) && needChangeStyle.contains(info.showStyle)
    }

    /**
     * 获取换一换监听
     */
    private fun getOnChangeClickListener(
        context: Context,
        info: CommonModuleGroupInfo,
        onChangeClickListener: BaseCommonModuleAdapter.OnChangeClickListener,
        adapter: ChannelPageFeedListAdapter
    ): OnClickListener? {
        // 需要变更模块的逻辑
        val isChange = isNeedChangeModule(info)
        // The first item is captured when the listener is built. On click it reports the item's
        // id, pt, feature referId, randomSeed, resType and a column index from ColumnHelper; if
        // the item or its features are null, the click is only reported to EventCollector and
        // nothing else happens.
        if (isChange) {
            val first = info.moduleList?.getOrNull(0)
            return OnClickListener { view: View? ->
                EventCollector.getInstance().onViewClickedBefore(view)
                val features = first?.features
                if (first != null && features != null) {
                    val index = ColumnHelper.resolveIndex(context, first, true)
                    onChangeClickListener.onChangeClick(
                        first.id,
                        first.pt,
                        features.referId,
                        features.randomSeed,
                        features.resType,
                        index
                    )
                }
                EventCollector.getInstance().onViewClicked(view)
            }
        }

        // This path builds a fresh manager bound to the adapter on every call, and provider and
        // callback are set before canChange is asked. Example: a pt that is not supported for
        // change, with style 6, lands here, and the listener is kept only if canChange(info) is
        // true.
        val moduleChangeManager = ModuleChangeManager(adapter)
        provider = ModuleProvider(moduleChangeManager)
        moduleChangeManager.setProvider(provider)
        moduleChangeManager.setCallback(DefaultChangeCallback())
        if (moduleChangeManager.canChange(info)) {
            return OnClickListener { view: View? ->
                EventCollector.getInstance().onViewClickedBefore(view)
                moduleChangeManager.changeModule(info)
                EventCollector.getInstance().onViewClicked(view)
            }
        }
        // Neither path applies; the null is passed straight to setOnChangeClickListener.
        return null
    }

    /**
     * 通用的数据绑定
     */
    private fun normalModuleSetData(
        view: ListenBarCommonBlockView<CommonModuleEntityInfo>,
        info: CommonModuleGroupInfo, modulePos: Int,
        item: CommonModuleGroupItem,
        sourceId: Long,
        pageParam: String?,
        sourceIndex: Int,
        onChangeClickListener: BaseCommonModuleAdapter.OnChangeClickListener,
        adapter: ChannelPageFeedListAdapter
    ) {
        // Shared binding for every ListenBarCommonBlockView built in setData. Layout flags come
        // from the group's showStyle and pt, while title, more-entrance, publish and statistics
        // data come from the first item; absent features send an empty referId and a randomSeed of
        // 0. Building the change listener here may replace the provider field.
        view.setData(
            info.showStyle, item.focusSquareCover(),
            info.pt == 157 || info.pt == 156, -1,
            -1, item.entityList
        )
            .setTitle(item.title, item.subTitle)
            .setHasMore(
                -1,
                1, info.pt, item.url,
                item.title, "", item.id,
                item.morePublish, item.features?.referId ?: "", item.features?.randomSeed ?: 0L,
                item.showStyle
            )
            .setPublishData(item)
            .setStatisticsData(
                ReportSourceMap.reportSources.get(sourceIndex),
                item.pt,
                item.id,
                item.title,
                pageParam,
                sourceId,
                item.moduleMeta
            )
            .setOnChangeClickListener(
                getOnChangeClickListener(context, info, onChangeClickListener, adapter),
                "${info.id}",
                item.title
            )
            .setModulePos(modulePos)
    }

    /**
     * Applies a refreshed batch from RecommendInterestPageInfo to the child whose tagged group id
     * matches. A null adapter means nothing is changed. Only ListenBarCommonBlockView children
     * carrying a CommonModuleGroupInfo tag are checked, and the other children are left alone.
     */
    fun changeModuleData(
        recommendInterestPageInfo: RecommendInterestPageInfo,
        adapter: ChannelPageFeedListAdapter?,
        onChangeClickListener: BaseCommonModuleAdapter.OnChangeClickListener
    ) {
        if (adapter == null) {
            return
        }

        for ((index, view) in children.withIndex()) {
            if (view is ListenBarCommonBlockView<*>) {
                // The cast is unchecked on the type argument; only the tag is inspected before the
                // view is used.
                val listenBarCommonBlockView =
                    view as ListenBarCommonBlockView<CommonModuleEntityInfo>
                val rvContainers = listenBarCommonBlockView.mRecycleView
                val commonModuleInfo = listenBarCommonBlockView.tag
                if (commonModuleInfo is CommonModuleGroupInfo) {
                    if (commonModuleInfo.id == recommendInterestPageInfo.id) {
                        // This return exits the whole method, so children after a matching group
                        // that has no first item are never examined.
                        val commonModuleGroupItem = commonModuleInfo.moduleList.getOrNull(0) ?: return
                        (commonModuleGroupItem.features ?: CommonModuleFeatureInfo().apply {
                            commonModuleGroupItem.features = this
                        }).referId = recommendInterestPageInfo.referId
                        // 合并一下，替换一下数据源
                        val mergeData = EntityListMerger.merge(
                            recommendInterestPageInfo.entityList,
                            commonModuleGroupItem.entityList,
                            ColumnHelper.resolveIndex(
                                AppContextHolder.getContext(),
                                commonModuleGroupItem,
                                true
                            )
                        )
                        // The item object is shared with the tag, so the tagged group now carries
                        // the merged list for the next change.
                        commonModuleGroupItem.entityList = mergeData
                        // The listener is rebuilt against the updated group, which also replaces
                        // provider when the manager path is taken.
                        listenBarCommonBlockView.setOnChangeClickListener(
                            getOnChangeClickListener(
                                context,
                                commonModuleInfo,
                                onChangeClickListener,
                                adapter
                            ),
                            "${commonModuleInfo.id}",
                            commonModuleGroupItem.title
                        )
                        // Redraws the block's list with the merged entities without rebuilding the
                        // view.
                        listenBarCommonBlockView.setDataAndNotifyDataSetChanged(commonModuleGroupItem.entityList)
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the layout from scratch on each call. Views are cleared before the adapter check,
     * so a null adapter leaves the layout empty. Each group's position in moduleGroup becomes
     * modulePos, so groups skipped below leave gaps in the numbering.
     */
    fun setData(
        dataResult: NovelSubModuleDataResult?,
        adapter: ChannelPageFeedListAdapter?,
        pageKey: String?,
        pageSource: String?,
        modulePageId: Long,
        pageParam: String?,
        sourceIndex: Int,
        onChangeClickListener: BaseCommonModuleAdapter.OnChangeClickListener
    ) {
        removeAllViews()
        if (adapter == null) {
            return
        }
        // Read once and handed to every custom module view built below.
        val traceContext = adapter.currentTraceContext()
        dataResult?.moduleGroup?.forEachIndexed { index, info ->
            val itemInfo = info.moduleList.getOrNull(0)
            // Applies to every style, so the styles below that check no size themselves still need
            // a first item with a non-empty entity list.
            if (itemInfo == null || itemInfo.entityList.isNullOrEmpty()) {
                return@forEachIndexed
            }

            val entityListSize = itemInfo.entityList?.size ?: 0

            // Minimum entity counts per style: 13 needs 2, 14 needs 5, 6 needs 6, 9 needs 8, 7
            // needs 5, 4 needs 4, 3 and 41 need 3; styles 11, 16, 17 and 51 check inside their
            // helpers; unlisted styles add nothing. Example: style 9 with 7 entities adds no view.
            when (info.showStyle) {
                13 -> {
                    if (entityListSize >= 2) {
                        val view = ListenBarCommonBlockView<CommonModuleEntityInfo>(context)
                        view.setAllMargin(dimen9Px, dimen24Px, dimen9Px, 0)
                        BlockLayoutHelper.setDoubleRowLayout(view.context, view)
                        normalModuleSetData(
                            view, info, index, itemInfo, modulePageId, pageParam,
                            sourceIndex, onChangeClickListener, adapter
                        )
                        view.setBackgroundColor(HomeBusinessHelper.getPageBackgroundColor())
                        // Typeface and title size are applied after normalModuleSetData, as for
                        // every block style here.
                        view.setYasongTypeFace()
                        view.setTitleSize(18)
                        addView(view)
                    }
                }

                14 -> {
                    if (entityListSize >= 5) {
                        val view = ListenBarCommonBlockView<CommonModuleEntityInfo>(context)
                        view.setAllMargin(dimen9Px, dimen24Px, dimen9Px, 0)
                        BlockLayoutHelper.setMixedRowLayout(view.context, view)
                        normalModuleSetData(
                            view, info, index, itemInfo, modulePageId, pageParam,
                            sourceIndex, onChangeClickListener, adapter
                        )
                        view.setBackgroundColor(HomeBusinessHelper.getPageBackgroundColor())
                        view.setYasongTypeFace()
                        view.setTitleSize(18)
                        addView(view)
                    }
                }

                6 -> {
                    if (entityListSize >= 6) {
                        val view = ListenBarCommonBlockView<CommonModuleEntityInfo>(context)
                        view.setAllMargin(dimen9Px, dimen24Px, dimen9Px, 0)
                        // Cover width scales with screen width through ImageLoader, so card size
                        // follows the device width.
                        val coverWidth = ImageLoader.getWidthByScreenRatio(view.context, 0.277f)
                        BlockLayoutHelper.setCardLayout(
                            view.context, view, coverWidth, 1f, dimen9Px, dimen9Px, 0
                        )
                        // Of the block styles here, only style 6 sets a top margin on the change
                        // layout.
                        view.setChangeLayoutTopMargin(dimen9Px)
                        normalModuleSetData(
                            view, info, index, itemInfo, modulePageId, pageParam,
                            sourceIndex, onChangeClickListener, adapter
                        )
                        view.setBackgroundColor(HomeBusinessHelper.getPageBackgroundColor())
                        view.setYasongTypeFace()
                        view.setTitleSize(18)
                        // changeModuleData finds this view by its tag
                        view.tag = info
                        addView(view)
                    }
                }

                9 -> {
                    if (entityListSize >= 8) {
                        val view = ListenBarCommonBlockView<CommonModuleEntityInfo>(context)
                        view.setAllMargin(dimen9Px, dimen24Px, dimen9Px, 0)
                        BlockLayoutHelper.setGridLayout(view.context, view, true, dimen9Px)
                        normalModuleSetData(
                            view, info, index, itemInfo, modulePageId, pageParam,
                            sourceIndex, onChangeClickListener, adapter
                        )
                        view.setBackgroundColor(HomeBusinessHelper.getPageBackgroundColor())
                        view.setYasongTypeFace()
                        view.setTitleSize(18)
                        addView(view)
                    }
                }

                7 -> {
                    if (entityListSize >= 5) {
                        val view = ListenBarCommonBlockView<CommonModuleEntityInfo>(context)
                        view.setAllMargin(dimen9Px, dimen24Px, dimen9Px, 0)
                        BlockLayoutHelper.setListLayout(view.context, view, true, dimen9Px)
                        normalModuleSetData(
                            view, info, index, itemInfo, modulePageId, pageParam,
                            sourceIndex, onChangeClickListener, adapter
                        )
                        view.setBackgroundColor(HomeBusinessHelper.getPageBackgroundColor())
                        view.setYasongTypeFace()
                        view.setTitleSize(18)
                        addView(view)
                    }
                }

                4 -> {
                    if (entityListSize >= 4) {
                        val view = ListenBarCommonBlockView<CommonModuleEntityInfo>(context)
                        view.setAllMargin(dimen9Px, dimen24Px, dimen9Px, 0)
                        BlockLayoutHelper.setRowLayout(view.context, view, dimen9Px, 0)
                        normalModuleSetData(
                            view, info, index, itemInfo, modulePageId, pageParam,
                            sourceIndex, onChangeClickListener, adapter
                        )
                        view.setBackgroundColor(HomeBusinessHelper.getPageBackgroundColor())
                        view.setYasongTypeFace()
                        view.setTitleSize(18)
                        addView(view)
                    }
                }

                3 -> {
                    if (entityListSize >= 3) {
                        val view = ListenBarCommonBlockView<CommonModuleEntityInfo>(context)
                        view.setAllMargin(dimen9Px, dimen24Px, dimen9Px, 0)
                        BlockLayoutHelper.setItemSpaceLayout(view.context, view, dimen15Px)
                        normalModuleSetData(
                            view, info, index, itemInfo, modulePageId, pageParam,
                            sourceIndex, onChangeClickListener, adapter
                        )
                        view.setBackgroundColor(HomeBusinessHelper.getPageBackgroundColor())
                        view.setYasongTypeFace()
                        view.setTitleSize(18)
                        addView(view)
                    }
                }

                // createMulTiView may return null and then nothing is added; it also prunes
                // info.moduleList in place.
                11, 16, 17 -> {
                    val multiBlockView = createMulTiView(
                        info, index, modulePageId, pageParam,
                        sourceIndex
                    )
                    multiBlockView?.let { addView(it) }
                }

                51 -> {
                    val createNewResourceView = createNewResourceView(
                        info, index, modulePageId, pageParam,
                        sourceIndex
                    )
                    createNewResourceView?.let { addView(it) }
                }

                // Styles 52 and 54 bind the whole group, plus reporting parameters built from
                // pageKey and pageSource.
                52 -> {
                    val view = HorizontalSlideCardView(context)
                    view.setTraceContext(traceContext)
                    view.setData(info, ModuleDtReportTempParam(pageKey, pageSource))
                    addView(view)
                }

                54 -> {
                    val view = HorizontalReadView(context)
                    view.setTraceContext(traceContext)
                    view.setData(info, ModuleDtReportTempParam(pageKey, pageSource))
                    addView(view)
                }

                41 -> {
                    if (entityListSize >= 3) {
                        val view = ListenBarCommonBlockView<CommonModuleEntityInfo>(context)
                        view.setAllMargin(dimen9Px, dimen24Px, dimen9Px, 0)
                        val coverWidth = ImageLoader.getWidthByScreenRatio(view.context, 0.277f)
                        BlockLayoutHelper.setCoverRatio(
                            view.context,
                            view,
                            coverWidth,
                            1.41f,
                            3,
                            false,
                            true,
                            0,
                            0
                        )
                        normalModuleSetData(
                            view, info, index, itemInfo, modulePageId, pageParam,
                            sourceIndex, onChangeClickListener, adapter
                        )
                        view.setBackgroundColor(HomeBusinessHelper.getPageBackgroundColor())
                        view.setYasongTypeFace()
                        view.setTitleSize(18)
                        addView(view)
                    }
                }

                // Builds a separate manager and provider for this rank module and overwrites the
                // provider field; the manager becomes the module's change-click callback.
                46 -> {
                    val moduleChangeManager = ModuleChangeManager(adapter)
                    provider = ModuleProvider(moduleChangeManager)
                    moduleChangeManager.setProvider(provider)
                    moduleChangeManager.setCallback(DefaultChangeCallback())
                    // This module gets MATCH_PARENT width and an 11dp top margin through layout
                    // params rather than setAllMargin.
                    val layoutParams = MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = DensityUtil.dp2px(AppContextHolder.getContext(), 11.0)
                    }
                    val rankRefreshModuleView = RankRefreshModuleView(context)
                    rankRefreshModuleView.setTraceContext(traceContext)
                    rankRefreshModuleView.setDataInfo(
                        index,
                        info,
                        RecommendRankModuleChildView.RankPageType.PAGE_TYPE_NEW_NOVEL,
                        pageKey,
                        pageSource
                    )
                    rankRefreshModuleView.setOnChangeClickCallback(moduleChangeManager)
                    // The more entrance is shown only for a positive pt.
                    if (info.pt > 0) {
                        rankRefreshModuleView.showTvMoreNew(info.pt)
                    }
                    rankRefreshModuleView.hideTitleLayout()
                    rankRefreshModuleView.setCusBackGroundColor(HomeBusinessHelper.getPageBackgroundColor())
                    addView(rankRefreshModuleView, layoutParams)
                }

                53 -> {
                    val view = NovelBigPicView(context)
                    view.setTraceContext(traceContext)
                    view.setIsNestedScrollingEnabled(false)
                    // This is the same item checked at the top of the loop, so first and its
                    // entity list are non-null and non-empty here.
                    val first = info.moduleList.getOrNull(0)
                    val entityList = first?.entityList
                    view.setData(first, entityList, index)
                    addView(view)
                }

                55 -> {
                    val view =
                        PopularTypeModuleView(context)
                    view.setDataInfo(
                        index, info, ModuleDtReportTempParam(pageKey, pageSource)
                    )
                    addView(view)
                }
            }
        }
        // Appended after all groups, so it is always the bottom child, even when no module was
        // added or dataResult is null; it gets 12dp left and 24dp top padding.
        val moduleTitleView = ModuleTitleViewV2(context)
        moduleTitleView.setPadding(
            DensityUtil.dp2px(AppContextHolder.getContext(), 12.0),
            DensityUtil.dp2px(AppContextHolder.getContext(), 24.0),
            0,
            0
        )
        moduleTitleView.setTitle(moduleTitleView.resources.getString(R.string.novel_select_feed_title))
        // The title shows no more-entrance.
        moduleTitleView.hideMoreEntrance()
        addView(moduleTitleView)
    }
}
