package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.book.controller.helper.BlockLayoutHelper
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo
import dalsanex.ixrovik.listen.book.data.CommonModuleGroupInfo
import dalsanex.ixrovik.listen.book.data.ModuleDtReportTempParam
import trace.TraceContext

/**
 * The base of the novel channel's one-row modules: the group's first module as a
 * [ListenBarCommonBlockView] whose entities scroll sideways, covers [coverRatio] high to a
 * [screenRatio] of the screen wide; its title, and its report under the page's key and source.
 */
abstract class HorizontalModuleBlock(
    context: Context,
    attrs: AttributeSet?,
    private val screenRatio: Float,
    private val coverRatio: Float
) : LinearLayout(context, attrs) {

    protected val block = ListenBarCommonBlockView<CommonModuleEntityInfo>(context)
    private var moduleTraceContext: TraceContext? = null

    init {
        orientation = VERTICAL
        val space = DensityUtil.dp2px(context, 9.0)
        addView(block)
        block.setAllMargin(space, DensityUtil.dp2px(context, 24.0), space, 0)
        BlockLayoutHelper.setCoverRatio(
            context, block, ImageLoader.getWidthByScreenRatio(context, screenRatio), coverRatio,
            Int.MAX_VALUE, true, true, 0, 0
        )
    }

    fun setTraceContext(traceContext: TraceContext?) {
        moduleTraceContext = traceContext
    }

    fun setData(info: CommonModuleGroupInfo, param: ModuleDtReportTempParam?) {
        val item = info.moduleList.firstOrNull()
        block.setData(info.showStyle, item?.focusSquareCover() == true, false, -1, -1, item?.entityList)
            .setTitle(item?.title, item?.subTitle)
            .hideHasMore()
            .setStatisticsData(param?.getModuleId(), info.pt, info.id, item?.title, param?.getModuleName(), 0L, item?.moduleMeta)
            .setYasongTypeFace()
            .setTitleSize(18)
    }
}

/** Style 52: a row of wide cards that slides sideways. */
class HorizontalSlideCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalModuleBlock(context, attrs, 0.6f, 0.56f)

/** Style 54: a row of book covers to read on, sliding sideways. */
class HorizontalReadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalModuleBlock(context, attrs, 0.26f, 1.41f)

/** Style 55: the popular types, three covers a column, the columns sliding sideways. */
class PopularTypeModuleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalModuleBlock(context, attrs, 0.2f, 1f) {

    fun setDataInfo(position: Int, info: CommonModuleGroupInfo, param: ModuleDtReportTempParam?) {
        block.setModulePos(position)
        setData(info, param)
    }
}
