/*
 * Shows hot search keywords in one of two layouts picked by setData: a horizontal strip of tabs
 * fed to HotKeyTabAdapter, or a titled vertical keyword list fed to HotKeyAdapter3. Both lists are
 * set up once in init, and keyword and report data go to both adapters whichever is visible.
 * Clicks from either list end at the one listener stored by setHotKeyClickListener.
 */
package dalsanex.ixrovik.listen.search.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.databinding.SearchFragNormalRecommendTwoBinding
import dalsanex.ixrovik.listen.search.data.HotKeyTypeSearchInfo
import dalsanex.ixrovik.listen.search.data.HotSearchInfo
import dalsanex.ixrovik.listen.search.ui.adapter.HotKeyAdapter3
import dalsanex.ixrovik.listen.search.ui.adapter.HotKeyTabAdapter

class SearchHotKeyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var tabAdapter: HotKeyTabAdapter? = null
    private var hotKeyAdapter: HotKeyAdapter3? = null

    /**
     * Shared target for both click paths; while it is null, clicks are dropped.
     */
    private var clickListener: HotKeyTabAdapter.OnHotKeyClickListener? = null

    private val binding = SearchFragNormalRecommendTwoBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    init {
        initRecyclerView()
    }

    private fun initRecyclerView() {

        tabAdapter = HotKeyTabAdapter(false).apply {
            setOnHotKeyClickListener(object : HotKeyTabAdapter.OnHotKeyClickListener {
                override fun onItemClick(item: HotKeyTabAdapter.HotKeyClickItem?) {
                    // Read at click time rather than captured, so a listener set after init still
                    // receives tab clicks.
                    clickListener?.onItemClick(item)
                }
            })
        }

        binding.rvMultiList.apply {

            setHasFixedSize(true)
            isNestedScrollingEnabled = false

            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            // RecommendTabAdapter
            val paddingStartEnd = DensityUtil.dp2px(context, 15.0)
            val paddingBottom = DensityUtil.dp2px(context, 9.0)
            val padding = DensityUtil.dp2px(context, 7.0)
            // With three tabs, position 0 gets 15dp left and 7dp right, position 1 gets 7dp on
            // both sides, and position 2 gets 7dp left and 15dp right, so neighbours sit 14dp
            // apart and both ends get 15dp; every tab also gets 9dp below. A single tab takes the
            // first branch and gets only 7dp on its right.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)

                    val position = parent.getChildAdapterPosition(view)
                    // Size is read only from a BaseSimpleRecyclerAdapter; for any other adapter it
                    // is 0, so no tab reaches the last-item branch and the trailing tab keeps 7dp
                    // on the right.
                    val size = if (adapter is BaseSimpleRecyclerAdapter<*>) {
                        (adapter as BaseSimpleRecyclerAdapter<*>).data.size
                    } else 0
                    outRect.bottom = paddingBottom
                    if (position == 0) {
                        outRect.left = paddingStartEnd
                        outRect.right = padding
                    } else if (position == size - 1) {
                        outRect.left = padding
                        outRect.right = paddingStartEnd
                    } else {
                        outRect.right = padding
                        outRect.left = padding
                    }
                }
            })
            adapter = tabAdapter

        }

        // keyAdapter
        hotKeyAdapter = HotKeyAdapter3(false, context)
        binding.hotKeyLayout.rvHotKey.apply {

            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = hotKeyAdapter

            // Every row except the last gets 12dp below it, so spacing appears only between rows,
            // never after the final one.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    val size = parent.adapter?.itemCount ?: 0
                    if (position == size - 1) {
                        outRect.set(0, 0, 0, 0)
                    } else {
                        outRect.set(0, 0, 0, DensityUtil.dp2px(parent.context, 12.0))
                    }
                }
            })
        }


    }

    /**
     * Both adapters get the keyword regardless of which list is showing.
     */
    fun filterByKeyword(keyWord: String?) {
        tabAdapter?.setKeyword(keyWord)
        hotKeyAdapter?.setKeyword(keyWord)
    }

    fun setHotKeyClickListener(listener: HotKeyTabAdapter.OnHotKeyClickListener) {
        this.clickListener = listener
    }

    fun setReportData(trackId: String?, atomId: String?, cSubType: String?) {
        tabAdapter?.setReportData(trackId, atomId, cSubType)
        hotKeyAdapter?.setReportData(trackId, atomId, cSubType = cSubType)
    }

    /**
     * Null and empty input hide both lists; otherwise only the first entry decides which layout is
     * shown.
     */
    fun setData(dataList: List<HotKeyTypeSearchInfo>?) {

        val recommendData = dataList ?: emptyList()

        if (recommendData.isEmpty()) {
            // 无数据隐藏所有
            binding.hotKeyLayout.root.visibility = GONE
            binding.rvMultiList.visibility = GONE
            return
        }

        // When the first entry's type is 106, only that entry's title, id and data fill the
        // vertical list and the other entries are not shown; any other type hands the whole list
        // to the tab strip.
        if (recommendData[0].type == 106) {

            binding.hotKeyLayout.root.visibility = VISIBLE
            binding.rvMultiList.visibility = GONE

            binding.hotKeyLayout.tvTitle.text = recommendData[0].moduleTitle
            hotKeyAdapter?.apply {
                setShowTitle(false)
                setModuleId(recommendData[0].id)
                setModuleTitle(recommendData[0].moduleTitle)
                // A new ClickHandler is built on each call with this call's list, so clicks report
                // the current module title.
                setOnHotSearchClickListener(ClickHandler(recommendData, this@SearchHotKeyView))
                setDataList(recommendData[0].data ?: emptyList())
            }

        } else {

            binding.hotKeyLayout.root.visibility = GONE
            binding.rvMultiList.visibility = VISIBLE
            tabAdapter?.setDataList(recommendData)
        }


    }

    /**
     * Turns HotKeyAdapter3's click callback into the tab listener's HotKeyClickItem; setData
     * builds it only after its empty check, so list[0] exists.
     */
    class ClickHandler(private val list: List<HotKeyTypeSearchInfo>, private val view: SearchHotKeyView) : HotKeyAdapter3.OnHotSearchClickListener {
        override fun onHotKeyClick(info: HotSearchInfo?, cSubType: String?, position: Int) {
            // A null info becomes a fresh HotSearchInfo, and the module title fills both title
            // arguments.
            view.clickListener?.onItemClick(HotKeyTabAdapter.HotKeyClickItem(
                info ?: HotSearchInfo(),
                cSubType,
                list[0].moduleTitle,
                list[0].moduleTitle,
                position
            ))
        }
    }
}
