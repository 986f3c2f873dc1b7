/*
 * Shows the progress screen for building a share video. On view creation it wires the close button
 * and starts collecting the view model's flows. It then checks the audio file through the
 * activity-scoped view model's checker while a blocking dialog is shown. If the check succeeds, it
 * stores the file and starts one of two generation engines, chosen by the video type argument. A
 * non-null output path opens the preview. An error returns to subtitle selection or finishes the
 * activity. The fragment owns the dialog reference and clears it, along with the binding, in
 * onDestroyView.
 */
package dalsanex.ixrovik.listen.mediaplayer.videoshare.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.listen.databinding.FragmentVideoGeneratingBinding
import dalsanex.ixrovik.listen.mediaplayer.videoshare.model.AudioFileChecker
import dalsanex.ixrovik.listen.mediaplayer.videoshare.model.VideoShareViewModel
import dalsanex.ixrovik.pro.R
import logging.LogConfig
import logging.LogFactory
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import java.io.File
import java.io.Serializable
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * 视频生成中 Fragment
 *
 * 所在 Activity：VideoShareActivity，生成完成后跳转 VideoPreviewFragment。
 * 功能：展示生成进度、处理退出确认与完成跳转预览。
 */
class VideoGeneratingFragment : BaseFragment() {

  /**
   * Indices are stored as a Serializable under "selected_indices". startGenerate reads them back
   * with a cast, and a null or missing array becomes an empty one.
   */
  companion object {
    /**
     * 创建 Fragment 实例
     *
     * @param selectedIndices 选中的字幕索引列表（Serializable 方式传递）
     * @param videoType 视频类型
     * @return VideoGeneratingFragment 实例
     */
    @JvmStatic
    fun newInstance(selectedIndices: IntArray?, videoType: Int): VideoGeneratingFragment {
      return VideoGeneratingFragment().apply {
        arguments = Bundle().apply {
          putSerializable("selected_indices", selectedIndices as Serializable?)
          putInt("video_type", videoType)
        }
      }
    }
  }

  /**
   * Non-null only between onCreateView and onDestroyView. Reading binding outside that window
   * throws, so late callbacks must not touch it.
   */
  private var _binding: FragmentVideoGeneratingBinding? = null
  private val binding: FragmentVideoGeneratingBinding
    get() = _binding!!
  /**
   * Holds at most one dialog, the one from showLoadingDialog, and is null when none is shown.
   */
  private var loadingDialog: Dialog? = null

  /**
   * The view model is shared with the hosting activity, so cachedAudioFile and the generation
   * flows outlive this fragment.
   */
  private val shareViewModel: VideoShareViewModel by activityViewModels()

  /**
   * 加载弹窗 按键监听
   *
   * 逻辑：拦截 KEY_BACK UP 事件，弹出退出确认弹窗
   *
   * @return true 表示拦截，false 表示正常处理
   */
  private fun onLoadingDialogKey(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
    // Only ACTION_UP of the back key is consumed here. The DOWN event returns false, but it cannot
    // close the dialog because setCancelable(false) is set.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
      // The dialog is closed before the exit confirmation appears, so the two never stack.
      dismissLoadingDialog()
      // 返回键退出走统一确认逻辑
      (activity as? VideoShareActivity)?.showExitConfirmDialog(getString(R.string.video_share_exit_confirm_generating))
      return true
    }
    return false
  }

  /**
   * 准备完整音频文件
   *
   * 前置条件：onViewCreated 已调用，setupViews/observeState 已初始化
   * 处理流程：
   *   1. 从 ViewModel 获取 playUrl，为空则跳过并提示
   *   2. 显示检测弹窗 → 启动完整性检测
   *   3. 检测通过 → 赋值 ViewModel.cachedAudioFile，关闭弹窗，startGenerate()
   *   4. 检测失败 → 关闭弹窗，Toast 提示，不进行生成
   */
  private fun checkAudioFile() {
    val playUrl = shareViewModel.playUrl
    // With a null or empty URL, no dialog is shown and no generation starts, so the screen stays
    // at 0%.
    if (playUrl.isNullOrEmpty()) {
      LogFactory.getLogger(LogConfig.DEFAULT).e("VideoGeneratingFrag", "[checkAudioFile]: playUrl 为空，跳过音频完整性检查")
      ToastUtil.showToast("音频异常，请退出页面重试")
      return
    }

    showLoadingDialog()
    // Results may arrive after the fragment is removed. The isAdded guard then skips everything,
    // including starting an engine.
    shareViewModel.audioFileChecker.checkFileExists(playUrl, shareViewModel.chapterItem ,shareViewModel.eKey, object : AudioFileChecker.FileCheckListener {
      override fun onSuccess(file: File) {
        // Fragment 已移除时不再处理回调
        if (!isAdded) return
        // The file is stored in the shared view model before startGenerate runs.
        shareViewModel.cachedAudioFile = file
        // 关闭检测弹窗后开始生成
        dismissLoadingDialog()
        startGenerate()
      }

      override fun onFailure(e: Exception) {
        if (!isAdded) return
        dismissLoadingDialog()
        ToastUtil.showToast("音频准备失败，请重试")
        LogFactory.getLogger(LogConfig.DEFAULT).e("VideoGeneratingFrag", "[checkAudioFile]: 音频完整性检查失败, ${e.message}")
      }
    })
  }

  /**
   * 关闭、重置检测弹窗
   */
  private fun dismissLoadingDialog() {
    loadingDialog?.run {
      if (isShowing) dismiss()
    }
    // The reference is cleared even if the dialog was not showing, so the next show starts fresh.
    loadingDialog = null
  }

  /**
   * 初始化界面
   *
   * 功能：设置关闭按钮和进度文字。
   */
  private fun setupViews() {
    // The close button and the dialog's back key lead to the same exit confirmation.
    binding.closeButton.setOnClickListener {
      onCloseClicked(it)
    }

    // 设置初始进度文字
    binding.progressText.text = "0%"
  }

  /**
   * 跳转到预览页面（视频生成完成后调用）
   */
  private fun openPreview() {
    val activity = requireActivity() as? VideoShareActivity
    // Runs for each non-null videoPath emission seen while the view is at least STARTED.
    activity?.addFragment(VideoPreviewFragment.newInstance(), "preview", true)
  }

  /**
   * 更新进度显示
   *
   * @param progress 进度百分比（0-100）
   */
  private fun updateProgress(progress: Int) {
    // The value is used as-is for both the text and the bar; for example, 42 shows "42%" and sets
    // the bar to 42.
    binding.progressText.text = "$progress%"
    binding.progress.progress = progress
  }

  /**
   * 显示检测弹窗
   *
   * 逻辑：通过 Dialog 展示检测加载状态，
   * 不可取消（点击外部无效），返回键弹出退出确认。
   */
  private fun showLoadingDialog() {
    // Without a context no dialog appears, but the file check still runs and the later dismiss
    // does nothing.
    val ctx = context ?: return
    // Calling this again replaces the current dialog instead of leaving the old one on screen.
    dismissLoadingDialog() // 防止重复弹窗
    val dialog = ReportDialog(ctx, R.style.Dialog_FullScreen_Transparent).apply {
      // 不可取消，返回键由按键监听处理
      setContentView(R.layout.dialog_audio_check_loading)
      setCancelable(false)
      setCanceledOnTouchOutside(false)
      setOnKeyListener { di, keyCode, event -> onLoadingDialogKey(di, keyCode, event) }
    }
    loadingDialog = dialog
    dialog.show()
  }

  /**
   * 开始生成视频
   *
   * 从 arguments 获取选中的字幕索引列表和视频类型，
   * 调用 ViewModel.getSubtitles() 获取完整字幕列表，
   * 根据 videoType 启动对应的生成引擎。
   */
  private fun startGenerate() {
    // A missing argument yields an empty array, which getSubtitles receives unchanged.
    val selectedIndices = arguments?.getSerializable("selected_indices") as IntArray? ?: intArrayOf()
    val subtitles = shareViewModel.getSubtitles(selectedIndices)
    // The 2 applies only when arguments is null; a bundle lacking the key gives getInt's default
    // of 0.
    val videoType = arguments?.getInt("video_type") ?: 2
    // Type 2 ignores subtitles. Any other type needs a non-empty list; for example, type 1 with no
    // subtitles logs a warning and returns, leaving progress at 0%.
    if (videoType == 2) {
      shareViewModel.startPlainGenerateEngine()
    } else if (subtitles.isNullOrEmpty()) {
      LogFactory.getLogger(LogConfig.DEFAULT).w("VideoGeneratingFrag", "[startGenerate]: 未选择任何字幕，无法生成视频")
      return
    }else {
      shareViewModel.startAnimGenerateEngine(subtitles)
    }
  }

  /**
   * 关闭按钮点击处理
   *
   * 弹出退出确认弹窗。
   */
  private fun onCloseClicked(view: View?) {
    // Click-tracking calls wrap the handler, one before and one after it.
    EventCollector.getInstance().onViewClickedBefore(view)

    (requireActivity() as? VideoShareActivity)?.showExitConfirmDialog(getString(R.string.video_share_exit_confirm_generating))

    EventCollector.getInstance().onViewClicked(view)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    _binding = FragmentVideoGeneratingBinding.inflate(inflater, container, false)
    val root = binding.root
    AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root)
    return root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The dialog is dismissed here so it does not outlive the view it belongs to.
    dismissLoadingDialog()
    _binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupViews()
    observeState()

    // 先检查音频文件完整，再开始生成
    checkAudioFile()
  }

  /**
   * 监听 ViewModel 状态变化
   *
   * generateProgress 非负 → 更新进度；
   * firstFrame 非空 → 加载到 ImageView；
   * videoPath 非空 → 跳转到预览页；
   * generationError 非空 → 提示并返回。
   */
  private fun observeState() {
    // repeatOnLifecycle cancels these collectors below STARTED and restarts them when the view
    // returns. Each flow gets its own launch, so one collector never blocks another.
    viewLifecycleOwner.lifecycleScope.launch {
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch {
          // Negative progress values are ignored.
          shareViewModel.generateProgress.collect { progress ->
            if (progress >= 0) updateProgress(progress)
          }
        }

        launch {
          shareViewModel.firstFrame.collect { bitmap ->
            bitmap?.let { binding.cover.setImageBitmap(it) }
          }
        }

        launch {
          shareViewModel.videoPath.collect { path ->
            if (path != null) {
              openPreview()
            }
          }
        }

        launch {
          shareViewModel.generationError.collect { error ->
            if (error != null) {
              LogFactory.getLogger(LogConfig.DEFAULT).w("VideoGeneratingFrag", "[observeState]: 视频生成失败, error=${error.message}")

              // A CancellationException skips the toast, but the navigation below still runs.
              if (error !is CancellationException) {
                ToastUtil.showToast("视频生成失败，请重试")
              }

              // 字幕选择页在回退栈中则回到该页，否则直接退出页面
              val activity = requireActivity() as? VideoShareActivity
              // The check finds the fragment by tag, while the pop uses a back stack name. Flag 0
              // removes entries above that name and keeps the named entry itself.
              val isBack = activity?.supportFragmentManager
                ?.findFragmentByTag("SubtitleSelectFrag") != null
              if (isBack) {
                activity?.supportFragmentManager?.popBackStack("SubtitleSelectFrag", 0)
              } else {
                // With no subtitle selection fragment present, the whole activity closes.
                activity?.finish()
              }
            }
          }
        }
      }
    }
  }
}
