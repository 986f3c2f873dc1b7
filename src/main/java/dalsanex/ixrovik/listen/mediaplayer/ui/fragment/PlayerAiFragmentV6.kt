/*
 * Shows the player's subtitle view (aiView) and keeps it in step with an activity-scoped
 * MediaAIViewModel6. onCreateView inflates the binding, subscribes to the view model's LiveData
 * and wires aiView listeners, and every observer is bound to viewLifecycleOwner. Observers also
 * set isFullAi and adShowing, which decide what a tap on blank space does. Page reports send b15
 * once the view exists and switch between b15 and b16 whenever the pause LiveData changes.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.baseutil.utils.ActivityUtils
import dalsanex.ixrovik.baseutil.utils.MagicColorUtil
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.listen.databinding.FragmentPlayerAiV6Binding
import dalsanex.ixrovik.listen.mediaplayer.CurrentMediaHolder
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivityV6
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.MediaAIViewModel6
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.xlog.Xloger
import dalsanex.ixrovik.xlog.XlogerWrapper
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector

/**
 * 播放器 V6 字幕页 Fragment
 */
class PlayerAiFragmentV6: BaseFragment() {

    /**
     * Set only by the pause LiveData. A blank tap turns the toggle off only while this is true and
     * no ad is showing.
     */
    private var isFullAi: Boolean = false
    /**
     * Mirrors the visible LiveData. While true, aiView is hidden and a blank tap cannot turn the
     * toggle off.
     */
    private var adShowing: Boolean = false
    private lateinit var viewBinding: FragmentPlayerAiV6Binding
    /**
     * activityViewModels gives this fragment the same instance as its host activity and that
     * activity's other fragments.
     */
    private val viewModel: MediaAIViewModel6 by activityViewModels()

    companion object {
        fun getInstance(): PlayerAiFragmentV6 {
            return PlayerAiFragmentV6()
        }
    }

    private fun initListeners() {
        // If aiView is expanded, a blank tap only collapses it. Otherwise, in full mode with no
        // ad, it collapses and calls setToggle(false). In every other case the tap does nothing.
        viewBinding.aiView.setOnBlankSpaceClickListener {
            if (viewBinding.aiView.isExpanded()) {
                viewBinding.aiView.collapse()
            } else if (isFullAi && !adShowing) {
                viewBinding.aiView.collapse()
                viewModel.setToggle(false)
            }
        }

        viewBinding.aiView.setFontChangeListener {
            // The font choice goes through the view model, and the mode observer then applies it
            // with setFontPos.
            viewModel.setMode(it)
        }
    }

    /**
     * With forceReport, the current logical page on root is ended before the new page code is set.
     * A null chapter gives null id and name and lr_media_type 0; parentType 2 gives 1.
     */
    private fun reportPageView(pageCode: String, forceReport: Boolean = false) {
        if (forceReport) {
            EventReport.reporter().pageLogicDestroy(viewBinding.root)
        }

        val chapterItem = CurrentMediaHolder.getCurrentChapter()
        EventReport.reporter().setPageReport(
            viewBinding.root,
            pageCode,
            "",
            mutableMapOf(
                "lr_media_id" to chapterItem?.parentId,
                "lr_media_name" to chapterItem?.parentName,
                "lr_is_new_player" to 1,
                "lr_media_type" to if (chapterItem?.parentType == 2) 1 else 0,
            )
        )
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run before observeViewModel and initListeners, because both read the lateinit
        // viewBinding.
        viewBinding = FragmentPlayerAiV6Binding.inflate(inflater, container, false)
        observeViewModel()
        initListeners()
        val root = viewBinding.root
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root)
        return root
    }

    override fun onResume() {
        super.onResume()
        viewBinding.aiView.onPageResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reportPageView("b15")
    }

    /**
     * This is null when the context does not resolve to a MediaPlayerActivityV6, and then the
     * touch observer is never registered.
     */
    private val mediaPlayerActivity: MediaPlayerActivityV6?
        get() = ActivityUtils.findActivity(context) as? MediaPlayerActivityV6

    private fun observeViewModel() {

        viewModel.getLrcLiveData().observe(viewLifecycleOwner) {
            viewBinding.aiView.setDataList(it)
        }

        viewModel.getModeLiveData().observe(viewLifecycleOwner) {
            viewBinding.aiView.setFontPos(it)
        }

        viewModel.getStatusLiveData().observe(viewLifecycleOwner) {
            // A status whose first value is -100 is ignored. Any other value updates the UI.
            if(it.first != -100) {
                updateAiUiState(it.first)
            }
        }

        // Each tick reads the live position from the controller. The playing flag is true only
        // when the play state equals 3. Without a controller, the tick is dropped.
        viewModel.getTickLiveData().observe(viewLifecycleOwner) { isAutoScroll ->
            PlayerManager.getInstance().getController()?.let { controller ->
                viewBinding.aiView.updatePlayState(
                    isAutoScroll,
                    controller.getCurrentPosition(),
                    controller.getPlayState() == 3
                )
            }
        }

        viewModel.getProgressLiveData().observe(viewLifecycleOwner) {
            val startColor = Color.parseColor("#99ffffff")
            val endColor = Color.parseColor("#e6ffffff")
            val magicColor = MagicColorUtil
            // The start and end colors are fixed. The other three are computed from the second
            // value of the progress pair.
            viewBinding.aiView.setColors(
                startColor,
                endColor,
                magicColor.adjustColorInRange(1.0f, it.second, 0.4f, 1.0f, 15.0f),
                magicColor.adjustColor(0.2f, it.second, 0.1f, 1.0f),
                magicColor.adjustColor(1.0f, it.second, 0.4f, 1.0f)
            )
        }

        viewModel.getPauseLiveData().observe(viewLifecycleOwner) {
            isFullAi = it
            // true means full mode and reports b16, and false reports b15. Both are forced, so the
            // previous page report ends first.
            reportPageView(if(it) "b16" else "b15", true)
        }

        viewModel.getVisibleLiveData().observe(viewLifecycleOwner) {
            XlogerWrapper.getLogger(Xloger).d("PlayerAiFragmentV6", "mAiPageViewVisibleByAdLiveData:isAdShow=$it")
            adShowing = it
            // INVISIBLE hides the view but keeps its layout space.
            viewBinding.aiView.visibility = if (it) View.INVISIBLE else View.VISIBLE
        }

        viewModel.getResetLiveData().observe(viewLifecycleOwner) {
            viewBinding.aiView.resetView()
        }

        viewModel.getFinishLiveData().observe(viewLifecycleOwner) {
            viewBinding.aiView.collapse()
        }

        mediaPlayerActivity?.mDispatchTouchEventLiveData?.observe(viewLifecycleOwner) {
            XlogerWrapper.getLogger(Xloger).d("PlayerAiFragmentV6", "字幕页触摸屏幕事件分发")
            viewBinding.aiView.onScreenTouched()
        }
    }

    /**
     * 更新字幕页UI状态
     */
    private fun updateAiUiState(status: Int) {
        // aiView reports a code back to this callback. -103 asks the view model for the current
        // chapter's subtitles again, but only if a chapter exists. -101 calls setIndex(5). Other
        // codes are ignored.
        viewBinding.aiView.updateStatus(status) {
            when (it) {
                // 重新加载当前章节字幕
                -103 -> {
                    CurrentMediaHolder.getCurrentChapter()?.let { chapter -> viewModel.urgeLrc(chapter)}
                }
                -101 -> {
                    viewModel.setIndex(5)
                }
            }
        }
    }

}
