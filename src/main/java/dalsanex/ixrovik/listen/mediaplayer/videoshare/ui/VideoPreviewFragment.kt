/*
 * Plays a generated video on a SurfaceView and offers ways to save or share it. The
 * activity-scoped shareVM supplies the video path, first frame, entry mode and share target. The
 * fragment-scoped previewVM owns the player and the saved position. A path that arrives before the
 * surface exists is parked in pendingVideoPath until surfaceCreated consumes it, and a polling
 * coroutine drives the progress bar while playback runs. The share UI is either a full platform
 * list or a single target button, and both send numeric ids to onPlatformClick.
 */
package dalsanex.ixrovik.listen.mediaplayer.videoshare.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.tme.model.lr.page.LrPageInfo
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.listen.common.MediaGalleryHelp
import dalsanex.ixrovik.listen.databinding.FragmentVideoPreviewBinding
import dalsanex.ixrovik.listen.download.helper.PermissionDialogHelper
import dalsanex.ixrovik.listen.mediaplayer.videoshare.adapter.SharePlatformAdapter
import dalsanex.ixrovik.listen.mediaplayer.videoshare.model.PreviewUiViewModel
import dalsanex.ixrovik.listen.mediaplayer.videoshare.model.VideoShareViewModel
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.social.share.model.ClientExtra
import dalsanex.ixrovik.social.share.model.ClientPanel
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import dialog.CustomDialog
import dialog.DialogButton
import exposure.ExposureReporter
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import launcher.LaunchIntentUtil
import logging.LogConfig
import logging.LogFactory
import permission.PermissionRequester
import player.PlayerManager
import share.ShareHelper

// 预览界面Fragment，展示生成视频的预览并支持分享操作
class VideoPreviewFragment : BaseFragment() {

    /**
     * Backing field for binding. It is non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentVideoPreviewBinding? = null
    /**
     * Follows the SurfaceHolder callbacks. It decides whether an incoming path starts the player
     * now or is deferred.
     */
    private var surfaceReady = false
    /**
     * Holds a video path that arrived while no surface existed. surfaceCreated uses it once and
     * then clears it.
     */
    private var pendingVideoPath: String? = null

    // 跟进播放进度任务
    private var progressJob: Job? = null

    /**
     * Scoped to the host activity, so its state outlives this fragment's view.
     */
    private val shareVM: VideoShareViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so the player and saved position survive view recreation.
     */
    private val previewVM: PreviewUiViewModel by viewModels()
    /**
     * Throws a NullPointerException if used outside the view lifecycle, because _binding is null
     * there.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVideoPreviewBinding.inflate(inflater, container, false)
        val view = binding.root
        // Registers the inflated root with the click and exposure collector before it is returned.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the polling loop and drops its reference before the binding is nulled, because
        // updateProgress reads the binding.
        stopProgressUpdate()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Runs only while playing: it pauses, stores the position, stops polling and shows the
        // play icon. Playback is not resumed automatically afterwards.
        if (previewVM.isPlaying) {
            previewVM.pauseAndSavePosition()
            stopProgressUpdate()
            binding.playPauseButton.setImageResource(R.drawable.ic_play_20dp)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        reportExposure(view)
        // Called last. Its collectors only start once the view lifecycle reaches STARTED, and by
        // then the surface callback is already registered.
        observeState()
    }

    // 设置分享平台列表
    private fun setupSharePlatforms() {
        // The third argument is the id that onPlatformClick switches on. List order is display
        // order, and index 0 saves the video with id 100.
        val platforms = listOf(
            ClientPanel("保存视频", R.drawable.icon_save_video, 100),
            ClientPanel("小红书", R.drawable.icon_xhs_without_bg, 11),
            ClientPanel("抖音", R.drawable.icon_douyin_without_bg, 10),
            ClientPanel("朋友圈", R.drawable.icon_pyq_without_bg, 1),
            ClientPanel("快手", R.drawable.icon_kuaishou_without_bg, 12),
            ClientPanel("微信好友", R.drawable.icon_wx_without_bg, 0),
            ClientPanel("QQ好友", R.drawable.icon_qq_without_bg, 2)
        )

        val adapter = SharePlatformAdapter(
            platforms,
            buildShareTrackingParams()
        ) { onPlatformClick(it) }
        binding.sharePlatformsList.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.sharePlatformsList.adapter = adapter

        // 添加平台间距
        binding.sharePlatformsList.addItemDecoration(
            ShareItemDecoration(platforms.size)
        )
    }

    // 绑定目标平台分享按钮
    private fun bindTargetPlatform(platform: Int) {
        // Maps target codes 7, 8 and 9 to panel ids 10, 11 and 12. Any other code falls back to
        // the save panel with id 100.
        val clientPanel = createClientPanel(platform)
        binding.targetPlatformIcon.setImageResource(clientPanel.flagIcon)
        binding.targetShareText.text = "分享到${clientPanel.flagName}"
        binding.targetShareButtonLayout.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            // Routes through the same switch as the list. For example, target 8 yields id 11,
            // which saves the video and then offers to open the app.
            onPlatformClick(clientPanel.flagId)
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    // 上报曝光数据
    private fun reportExposure(rootView: View) {
        // The title and the back button share one element id and key because both do the same
        // navigation.
        ExposureReporter.getPageReporter().bindPage(LrPageInfo(rootView, "c22"))
        ExposureReporter.getElementReporter()
            .bindElement(binding.backButton, "return_button", -124618293, null)
        ExposureReporter.getElementReporter()
            .bindElement(binding.titleText, "return_button", -124618293, null)
        ExposureReporter.getElementReporter()
            .bindElement(binding.closeButton, "close_button", -571858435, null)
        // Binds the initial play-button exposure with lr_btn_type 1.
        reportPlayButton()
    }

    // 初始化预览界面的各个视图与交互
    private fun setupViews() {

        binding.titleText.text = "编辑修改"
        binding.titleText.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            // Stops any running generation before navigating back. The as? cast makes the
            // navigation a no-op under any other host activity.
            shareVM.abortGeneration()
            (requireActivity() as? VideoShareActivity)?.backToSubtitleSelect()
            EventCollector.getInstance().onViewClicked(it)
        }

        binding.backButton.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            shareVM.abortGeneration()
            (requireActivity() as? VideoShareActivity)?.backToSubtitleSelect()
            EventCollector.getInstance().onViewClicked(it)
        }

        // 根据入口模式显示编辑修改按钮
        if (shareVM.entryMode == "generate_directly") {
            binding.titleText.visibility = View.GONE
            binding.backButton.visibility = View.GONE
        } else {
            binding.titleText.visibility = View.VISIBLE
            binding.backButton.visibility = View.VISIBLE
        }

        // 关闭按钮
        binding.closeButton.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            (requireActivity() as? VideoShareActivity)?.showExitConfirmDialog(
                getString(R.string.video_share_exit_confirm_preview)
            )
            EventCollector.getInstance().onViewClicked(it)
        }


        // 播放/暂停按钮
        binding.playPauseButton.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            togglePlayback()
            EventCollector.getInstance().onViewClicked(it)
        }

        // SurfaceView回调
        binding.surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                // Attaches the new surface and then uses a pending path if there is one.
                // Otherwise, if a player already exists, for example after the app returns from
                // the background, it seeks to the saved position.
                surfaceReady = true
                previewVM.setSurface(holder.surface)
                pendingVideoPath?.let {
                    setupPlayerWithPath(it)
                    pendingVideoPath = null
                } ?: run {
                    previewVM.mediaPlayer?.let { previewVM.seekToSavedPosition() }
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // Clears the flag so that later paths are parked instead of being set up against a
                // missing surface.
                surfaceReady = false
                previewVM.setSurface(null)
            }
        })

        // Must run after shareVM is available, because its targetPlatform chooses between the list
        // and the single button.
        updatePlatformView()
    }

    // 跳转第三方分享
    private fun onPlatformClick(platformId: Int) {
        // Ids come from the panels' third argument, and unknown ids do nothing. Ids 0 and 1 go to
        // the same app. Ids 10 and 12 map to ShareHelper platforms 7 and 9.
        when (platformId) {
            // 保存视频到相册
            100 -> saveVideo()

            // 使用 shareToApp
            11 -> shareToApp("小红书", "com.xingin.xhs")

            // 抖音和快手走平台分享
            10 -> shareToPlatform(7)
            12 -> shareToPlatform(9)

            // 保存视频后打开对应应用
            0, 1 -> shareToApp("微信", "com.tencent.mm")
            2 -> shareToApp("QQ", "com.tencent.mobileqq")
        }
    }

    // 保存视频，Android 10以上直接保存，低版本先请求存储权限
    private fun saveVideo() {
        // A null or empty path means generation has not finished, so the user only gets a toast.
        val videoPath = shareVM.videoPath.value
        if (videoPath.isNullOrEmpty()) {
            ToastUtil.show("视频未就绪，请稍后重试")
            return
        }
        when {
            // From Android Q on, no storage permission is checked. Below Q, the code saves when
            // the permission is granted and requests it otherwise.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                saveVideoToGallery(videoPath)
            }

            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED -> {
                saveVideoToGallery(videoPath)
            }

            else -> {
                requestStoragePermission(videoPath)
            }
        }
    }

    // 保存当前视频到系统相册
    private fun saveVideoToGallery(videoPath: String, afterSave: (() -> Unit)? = null) {
        try {
            // The millisecond timestamp keeps file names distinct across repeated saves.
            val name = "share_video_${System.currentTimeMillis()}.mp4"
            val uri = MediaGalleryHelp().saveVideoToAlbum(videoPath, name)
            // A null URI counts as failure. afterSave runs only on success, so the app-open dialog
            // never follows a failed save.
            if (uri != null) {
                ToastUtil.show("已保存到相册")
                afterSave?.invoke()
            } else {
                ToastUtil.show("保存失败，请重试")
            }
        } catch (e: Exception) {
            // Exceptions get the same failure toast as a null URI, and afterSave is skipped.
            LogFactory.createDummyLogger(LogConfig.LOG_TAG).e("PreviewFrag", "[doSaveVideo]: 保存视频失败, ${e.message}")
            ToastUtil.show("保存失败，请重试")
        }
    }

    // 申请存储权限后保存视频
    private fun requestStoragePermission(videoPath: String, afterSave: (() -> Unit)? = null) {
        // If granted, it saves with the same afterSave. If denied, a dialog explains the
        // permission and afterSave is dropped.
        PermissionRequester.getInstance().request(requireActivity(), { response ->
            if (response.granted) {
                saveVideoToGallery(videoPath, afterSave)
            } else {
                PermissionDialogHelper(requireContext()).showPermissionDialog(
                    requireContext(),
                    requireContext().getString(R.string.request_storage_permission),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }, false, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    // 保存视频后引导打开第三方应用分享
    private fun shareToApp(appName: String, packageName: String) {
        // Same gating as saveVideo, but every branch chains showInstallDialog after a successful
        // save.
        val videoPath = shareVM.videoPath.value
        if (videoPath.isNullOrEmpty()) {
            ToastUtil.show("视频未就绪，请稍后重试")
            return
        }
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                saveVideoToGallery(videoPath) {
                    showInstallDialog(appName, packageName)
                }
            }

            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED -> {
                saveVideoToGallery(videoPath) {
                    showInstallDialog(appName, packageName)
                }
            }

            else -> {
                requestStoragePermission(videoPath) {
                    showInstallDialog(appName, packageName)
                }
            }
        }
    }

    // 视频路径加载完成后初始化播放器
    private fun onVideoPathReceived(videoPath: String) {
        // The path and the surface can arrive in either order. If several paths arrive while the
        // surface is down, only the last one is kept.
        if (surfaceReady) {
            setupPlayerWithPath(videoPath)
        } else {
            pendingVideoPath = videoPath
        }
    }

    // 使用封装的播放器设置播放源与回调
    private fun setupPlayerWithPath(videoPath: String) {
        val holder = binding.surfaceView.holder
        // The three callbacks handle prepared, completed and error, in that order.
        previewVM.setupPlayer(
            videoPath,
            holder.surface,
            { onPlayerPrepared() },
            { onPlaybackCompleted() },
            { msg -> onPlayerError(msg) }
        )
    }

    // 上报播放按钮状态
    private fun reportPlayButton(isPlay: Int = 1) {
        // The params hashCode is used as the element key, so play (1) and pause (0) bind under
        // different keys.
        val params = buildTrackingParams()
        params["lr_btn_type"] = isPlay
        ExposureReporter.getElementReporter()
            .bindElement(
                binding.playPauseButton,
                "play_switch_button",
                params.hashCode(),
                params
            )
    }

    // 播放器准备就绪后启动进度条更新
    private fun onPlayerPrepared() {
        // A duration of 0 or less leaves the bar's max unchanged, but polling still starts.
        val duration = previewVM.getDuration()
        if (duration > 0) {
            binding.progressBar.max = duration
        }
        startProgressUpdate()
    }

    // 播放完成后恢复按钮状态
    private fun onPlaybackCompleted() {
        // Only the icon is reset here. Polling stops on pause, onPause or onDestroyView.
        binding.playPauseButton.setImageResource(R.drawable.ic_play_20dp)
    }

    // 播放出错时记录日志
    private fun onPlayerError(msg: String) {
        LogFactory.createDummyLogger(LogConfig.LOG_TAG).e("PreviewFrag", "[setupPlayerWithPath]: 播放器初始化失败: $msg")
    }

    // 根据是否定向平台显示不同分享界面
    private fun updatePlatformView() {
        // -1 means there is no fixed target, so the full list is shown. Any other value shows one
        // button for that target.
        val targetPlatform = shareVM.targetPlatform
        if (targetPlatform == -1) {
            binding.sharePanelLayout.visibility = View.VISIBLE
            binding.targetShareButtonLayout.visibility = View.GONE
            setupSharePlatforms()
        } else {
            binding.sharePanelLayout.visibility = View.GONE
            binding.targetShareButtonLayout.visibility = View.VISIBLE
            bindTargetPlatform(targetPlatform)
        }
    }

    // 分享面板的埋点参数
    private fun buildShareTrackingParams(): MutableMap<String, Any> {
        return buildTrackingParams().also {
            // Adds lr_src_id, which falls back to 0 when clientContent or its id is null.
            it["lr_src_id"] = shareVM.clientContent?.mediaShareSrcId ?: 0
        }
    }

    // 构造埋点所需的公共参数信息
    private fun buildTrackingParams(): MutableMap<String, Any> {
        return mutableMapOf<String, Any>().apply {
            val item = shareVM.chapterItem
            // Media type is checked in order: 6 if the current music item is either radio type, 1
            // if the chapter's parentType is 2, and 0 otherwise.
            val controller = PlayerManager.getInstance().getPlayerController()
            val musicItem = controller?.getCurrentMusicItem()
            val isMusicRadio =
                musicItem?.isMusicRadioType == true || musicItem?.isNewMusicRadioType == true
            this["lr_media_type"] = when {
                isMusicRadio -> 6
                item?.parentType == 2 -> 1
                else -> 0
            }
            // Radio items report musicRadioId and other items report parentId. A null id leaves
            // lr_media_id out of the map.
            val mediaId = when {
                isMusicRadio -> item?.musicRadioId
                else -> item?.parentId
            }
            mediaId?.let { put("lr_media_id", it.toLong()) }
            item?.chapterSection?.let { put("lr_entity_son_id", it) }
        }
    }

    // 跳转单个平台的分享流程
    private fun shareToPlatform(platform: Int) {
        // Mutates the object returned by clientContent: it gets the current path (empty if not
        // ready), the video action type and share platform type 4. If clientContent is null,
        // ShareHelper receives null.
        val packName = shareVM.clientContent?.also {
            it.videoPath = shareVM.videoPath.value.orEmpty()
        }?.also {
            it.extraData?.actionType = ClientExtra.Type.SHARE_VIDEO
        }?.also {
            it.sharePlatformType = 4
        }
        val shareHelper = ShareHelper.create(requireActivity(), platform, packName)
        // No listener is set, so the fragment ignores the share result.
        shareHelper.setListener(null)
        shareHelper.share()
    }

    // 观察视频路径与首帧数据
    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled below STARTED and restarted when the view starts
            // again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    shareVM.videoPath.collect { path ->
                        path?.let { onVideoPathReceived(it) }
                    }
                }
                launch {
                    // Null frames are ignored. The cover stays visible until the first play hides
                    // it.
                    shareVM.firstFrame.collect { bitmap ->
                        bitmap?.let { binding.cover.setImageBitmap(it) }
                    }
                }
            }
        }
    }

    // 播放/暂停按钮
    private fun togglePlayback() {
        // togglePlay returns the new state. Playing hides the cover, pauses the app's audio player
        // and starts polling; pausing stops polling and stores the position.
        val isPlay = previewVM.togglePlay()
        binding.playPauseButton.setImageResource(if (isPlay) R.drawable.ic_pause_20dp else R.drawable.ic_play_20dp)
        if (isPlay) {
            // 预览前暂停音频播放
            binding.cover.visibility = View.GONE
            LogFactory.createLogger(LogConfig.LOG_TAG).d("LrLog_Play_Trace", "播放分享视频, 暂停播放")
            PlayerManager.getInstance().getPlayerController()?.pause()

            startProgressUpdate()
        } else {
            stopProgressUpdate()
            previewVM.savePosition()
        }
        reportPlayButton(if (isPlay) 1 else 0)
    }

    // 开启进度条定时更新
    private fun startProgressUpdate() {
        // Cancelling first guarantees at most one polling loop. The loop also ends when the view
        // lifecycle scope is destroyed.
        stopProgressUpdate()
        progressJob = viewLifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                updateProgress()
                delay(PROGRESS_INTERVAL_MS)
            }
        }
    }

    // 停止进度条定时更新
    private fun stopProgressUpdate() {
        progressJob?.cancel()
        progressJob = null
    }

    // 更新进度条
    private fun updateProgress() {
        try {
            // Any error from the player is ignored and the bar is left as it was. The position is
            // clamped: a position of 10200 with a duration of 10000 shows 10000.
            val currentPosition = previewVM.getCurrentPosition()
            val duration = previewVM.getDuration()
            if (duration > 0) {
                binding.progressBar.progress = currentPosition.coerceAtMost(
                    duration
                )
            }
        } catch (_: Exception) {
        }
    }

    // 定向平台对应的分享入口
    private fun createClientPanel(platform: Int): ClientPanel = when (platform) {
        // These ids match the list panels, so onPlatformClick handles both sources the same way.
        7 -> ClientPanel("抖音", R.drawable.icon_douyin_rect, 10)
        8 -> ClientPanel("小红书", R.drawable.icon_xhs_rect, 11)
        9 -> ClientPanel("快手", R.drawable.icon_kuaishou_rect, 12)
        else -> ClientPanel("其他", R.drawable.icon_save_video, 100)
    }

    /**
     * 提示从本地相册选择视频，并可直接打开第三方应用
     */
    private fun showInstallDialog(appName: String, packName: String) {
        // Two buttons: cancel only dismisses, while open dismisses and then launches the app.
        val builder = CustomDialog.Builder(requireContext())
            .setMessage(
                "打开${appName}后，请从本地相册选择视频分享", 17
            )
            // 取消按钮
            .addButton(
                DialogButton("取消", R.color.color_000000) { it?.dismiss() }
            )
        // 打开应用按钮
        val openButton = DialogButton("打开${appName}", R.color.color_000000)
        openButton.setColorRes(R.color.color_fe6c35)
        openButton.setClickListener {
            it?.dismiss()
            launchApp(appName, packName)
        }
        builder.addButton(openButton).setButtonStyle(0).build().show()
    }

    // 跳转并启动第三方应用
    private fun launchApp(appName: String, packName: String) {
        // A null intent means the package has no launch entry, so the user is asked to install the
        // app. FLAG_ACTIVITY_NEW_TASK is added before starting it.
        val intent = LaunchIntentUtil.getLaunchIntent(
            requireContext().packageManager,
            packName
        )
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } else {
            ToastUtil.show("请先安装${appName}")
        }
    }

    // 分享按钮之间的间距处理
    inner class ShareItemDecoration(val itemCount: Int) : RecyclerView.ItemDecoration() {
        /**
         * Converted to pixels once for each decoration instance.
         */
        val edgeSpacing = DensityUtil.dpToPx(AppContextHolder.getContext(), 18.0)
        val innerSpacing = DensityUtil.dpToPx(AppContextHolder.getContext(), 15.0)
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The first item gets edge spacing on its left and every other item gets inner spacing
            // there. Only the last item gets edge spacing on its right. With 7 items: position 0
            // has 18dp left, positions 1 to 6 have 15dp left, and position 6 has 18dp right.
            val position = parent.getChildAdapterPosition(view)
            outRect.set(
                if (position == 0) edgeSpacing else innerSpacing, 0,
                if (position == itemCount - 1) edgeSpacing else 0, 0
            )
        }
    }

    companion object {
        /**
         * Progress bar refresh period in milliseconds.
         */
        private const val PROGRESS_INTERVAL_MS = 500L

        /**
         * Takes no arguments; the fragment reads all its data from the activity-scoped shareVM.
         */
        fun createInstance(): VideoPreviewFragment {
            return VideoPreviewFragment()
        }
    }
}
