/*
 * Shows a host's subtitle lines as a selectable list, works out the time span the user has picked,
 * and hands the sorted line indices to the generating screen. On view creation it wires the close
 * and confirm buttons, reports exposure, decodes a background image off the main thread, starts
 * collecting the view model's subtitle flow and then asks the view model to load the lines. The
 * first non-empty list builds the adapter once, preselects the line at the current play position
 * and centres it. Selection changes flow back through the adapter callback to update the time hint
 * and the confirm button. The binding and adapter live only as long as the fragment's view.
 */
package dalsanex.ixrovik.listen.mediaplayer.videoshare.ui

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import dalsanex.ixrovik.analytic.tme.model.lr.page.LrPageInfo
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.listen.databinding.FragmentSubtitleSelectBinding
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcInfo
import dalsanex.ixrovik.listen.mediaplayer.videoshare.adapter.SubtitleSelectAdapter
import dalsanex.ixrovik.listen.mediaplayer.videoshare.model.VideoShareViewModel
import cl.LogConfig
import cl.LogFactory
import f0.ExposureReporter
import g2.AnimPathConfig
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 视频字幕段落选择页
 */
class SubtitleSelectFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the `!!` uses below rely on being
     * called inside that window.
     */
    private var binding: FragmentSubtitleSelectBinding? = null
    /**
     * Built from the first non-empty subtitle list and cleared with the view, so a recreated view
     * builds a fresh adapter.
     */
    private var adapter: SubtitleSelectAdapter? = null

    /**
     * Scoped to the host activity, so the subtitle list and content info are shared with the other
     * fragments of that activity.
     */
    private val viewModel: VideoShareViewModel by activityViewModels()

    companion object {
        fun newInstance(): SubtitleSelectFragment = SubtitleSelectFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSubtitleSelectBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        reportViewExposure(view)

        // 加载背景图
        loadBackgroundBitmap()

        // 收集字幕列表
        observeSubtitles()

        // 触发加载字幕，完成后由 Flow 推送并更新下方 RecyclerView
        viewModel.loadQrcSubtitles()
    }

    private fun initViews() {
        binding!!.apply {
            btnClose.setOnClickListener {
                requireActivity().finish()
            }

            tvPageTitle.text = "选择段落分享"

            btnConfirm.setOnClickListener {
                confirmSelection()
            }
        }
    }

    private fun observeSubtitles() {
        // repeatOnLifecycle restarts collection each time the view reaches STARTED; the guard in
        // bindSubtitles keeps those repeats from rebuilding the list.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.subtitles.collect { list ->
                    if (list.isEmpty()) return@collect
                    bindSubtitles(list)
                }
            }
        }
    }

    private fun bindSubtitles(list: List<LrcInfo>) {
        // 已经设置过适配器则不再重复设置
        if (adapter != null) return
        // The adapter reports its full set of selected positions on each change.
        adapter = SubtitleSelectAdapter(list) { selected ->
            updateSelectionUi(selected)
        }
        binding!!.rvSegments.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SubtitleSelectFragment.adapter
        }
        // 字幕加载完成后，使用播放位置重新定位选中
        selectCurrentPlayPosition()
    }

    /**
     * 从视频的播放位置重新选择默认选中的段落
     */
    private fun selectCurrentPlayPosition() {
        try {
            // Without client content the time falls back to 0, so selection is made against the
            // start.
            val curPlayPos = viewModel.getClientContent()?.curPlayPos ?: 0L
            // A non-negative result is used as the row to scroll to; -1 means nothing to scroll.
            val selectedIndex = adapter?.selectByTime(curPlayPos) ?: -1
            // 更新 UI 选中计数
            refreshSelectionUi()
            // 滑动到选中项
            if (selectedIndex >= 0) {
                scrollToIndex(selectedIndex)
            }
        } catch (e: Exception) {
            // On failure the list stays shown without the preselection scroll.
            LogFactory.getLogger(LogConfig).w("SubtitleSelectFrag", "[selectCurrentPlayPosition]: 获取播放位置失败, $e")
        }
    }

    private fun scrollToIndex(index: Int) {
        val lm = binding!!.rvSegments.layoutManager as? LinearLayoutManager ?: return
        // Posted so the RecyclerView has been measured and its first child laid out before heights
        // are read.
        binding!!.rvSegments.post {
            val rvHeight = binding!!.rvSegments.height
            val itemHeight = binding!!.rvSegments.getChildAt(0)?.height ?: 0
            // Centres the row: with a list 800 px high and rows of 100 px the offset is 400 - 50 =
            // 350; before any child exists the offset is just 400, putting the row's top at the
            // middle.
            val offset = rvHeight / 2 - (if (itemHeight > 0) itemHeight / 2 else 0)
            lm.scrollToPositionWithOffset(index, offset)
        }
    }

    // ========== 选择 ==========

    private fun updateSelectionUi(selected: Set<Int>) {
        // Durations are indexed against the view model's list, which is the same list the adapter
        // was built from.
        val list = viewModel.subtitles.value
        if (list.isEmpty()) return

        // 按钮可用性
        if (selected.isEmpty()) {
            // Dimming is visual only; the isEnabled line below is what blocks clicks.
            binding!!.btnConfirm.alpha = 0.5f
        } else {
            binding!!.btnConfirm.alpha = 1.0f
        }

        // 已选取总时长
        val totalDurationMs = calcSelectedDuration(list, selected)
        // Integer division truncates, so 2999 ms shows as 2 seconds.
        binding!!.tvTimeHint.text = "已选取：${totalDurationMs / 1000}秒"

        // 按钮可点击
        binding!!.btnConfirm.isEnabled = selected.isNotEmpty()
    }

    /**
     * Used after programmatic selection; it does nothing until an adapter exists and leaves the
     * button alpha unchanged.
     */
    private fun refreshSelectionUi() {
        val list = viewModel.subtitles.value
        val selected = adapter?.getSelectedPositions() ?: return
        if (list.isEmpty()) return

        val totalDurationMs = calcSelectedDuration(list, selected)
        binding!!.tvTimeHint.text = "已选取：${totalDurationMs / 1000}秒"
        binding!!.btnConfirm.isEnabled = selected.isNotEmpty()
    }

    /**
     * 计算选中段落的时长（毫秒）
     * 时长 = 最后一个选中段落的 startTime + sustainTime - 第一个选中段落的 startTime
     */
    private fun calcSelectedDuration(list: List<LrcInfo>, selected: Set<Int>): Long {
        val sortedPositions = selected.toList().sorted()
        if (sortedPositions.isEmpty()) return 0L

        val firstTime = list.getOrNull(sortedPositions.first())?.startTime ?: 0L
        val lastInfo = list.getOrNull(sortedPositions.last())
        val lastTime = (lastInfo?.startTime ?: 0L) + (lastInfo?.sustainTime ?: 0L)

        return lastTime - firstTime
    }

    private fun confirmSelection() {
        val selectedPositions = adapter?.getSelectedPositions()
        // Also covers the case where no adapter has been built yet.
        if (selectedPositions.isNullOrEmpty()) {
            ToastUtil.show("请至少选择一段内容")
            return
        }

        startGeneration(selectedPositions)
    }

    private fun startGeneration(selectedPositions: Set<Int>) {
        // Indices are passed in ascending order whatever order the user tapped them.
        val indices = selectedPositions.sorted().toIntArray()
        val sourceList = viewModel.subtitles.value
        if (sourceList.isEmpty()) return

        // 跳转到生成进度页
        val activity = requireActivity() as? VideoShareActivity
        activity?.addFragment(
            VideoGeneratingFragment.newInstance(indices, 1),
            "generating",
            true
        )
    }

    // ========== 工具 ==========

    private fun loadBackgroundBitmap() {
        viewLifecycleOwner.lifecycleScope.launch {
            // A missing file or a failed decode yields null, which leaves the layout's default
            // background.
            val bmp = withContext(Dispatchers.IO) {
                try {
                    val file = File(AnimPathConfig.backgroundPath())
                    if (!file.exists()) null else BitmapFactory.decodeFile(file.absolutePath)
                } catch (e: Exception) {
                    LogFactory.getLogger(LogConfig).w("SubtitleSelectFrag", "[loadBgBitmap]: 读取背景图失败, $e")
                    null
                }
            }
            // Resumes on the main thread inside the view's lifecycle scope, so the binding is
            // still set here.
            bmp?.let { binding!!.imgBackground.setImageBitmap(it) }
        }
    }

    private fun buildReportParams(): Map<String, Any> = mutableMapOf<String, Any>().also { params ->
        val lrPageContentInfo = viewModel.chapterItem
        // A parentType of 2 is reported as 1, anything else or a missing chapter as 0; absent ids
        // become empty strings.
        params["lr_media_type"] = if (lrPageContentInfo?.parentType == 2) 1 else 0
        params["lr_media_id"] = lrPageContentInfo?.parentId ?: ""
        params["lr_entity_son_id"] = lrPageContentInfo?.chapterSection ?: ""
    }

    private fun reportViewExposure(view: View) {
        // The page is bound first; the confirm button then carries the media parameters while the
        // close button is reported without any.
        ExposureReporter.pageTracker().bindPage(LrPageInfo(view, "c21"))
        val params = buildReportParams()
        ExposureReporter.exposure().reportExposure(binding!!.btnConfirm, "continue_button", 1987579512, params)
        ExposureReporter.exposure().reportExposure(binding!!.btnClose, "close_button", 1184478663, null)
    }
}
