/*
 * Shows a bottom sheet warning that a book is about to be taken off the shelf, and offers ways to
 * download it before then. When the view is created, and again on each login or VIP refresh event,
 * the resource is read from the arguments. The download right is then fetched with a 5 second
 * timeout, cached in DownloadRightManager, and the views are rendered; any failure shows a toast
 * and dismisses the sheet. Rendering picks one of two button layouts: VIP users or holders of a
 * right get selective and whole-book download, while everyone else gets an ad-download button and
 * a VIP purchase button. Whole-book download passes an optional high-quality deletion prompt, the
 * storage permission, storage-space checks and network-type checks before handing off to
 * DownloadHelper.
 */
package dalsanex.ixrovik.listen.download.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import dalsanex.ixrovik.analytic.tme.model.lr.page.LrPageInfo
import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.FileUtils
import dalsanex.ixrovik.baseutil.utils.FreeFlowUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.NetworkUtils
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.BaseDialogFragment2
import dalsanex.ixrovik.commonlib.baseui.widget.payment.PriceFormatter
import dalsanex.ixrovik.commonlib.utils.VipReportParams
import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.detail.activity.BatchDownloadActivity
import dalsanex.ixrovik.listen.book.utils.BookUtils
import dalsanex.ixrovik.listen.book.utils.VipSuiteManager
import dalsanex.ixrovik.listen.databinding.DialogDownloadOffLineBinding
import dalsanex.ixrovik.listen.download.dialog.DownloadLoadingDialogFragment
import dalsanex.ixrovik.listen.download.helper.DownloadChapterConfigHelper
import dalsanex.ixrovik.listen.download.helper.DownloadDialogHelper
import dalsanex.ixrovik.listen.download.helper.DownloadHelper
import dalsanex.ixrovik.listen.download.manager.DownloadRightManager
import dalsanex.ixrovik.listen.download.repo.DownloadRepository
import dalsanex.ixrovik.pro.R
import event.VipRefreshEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import log.LogConfig
import log.LogFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permission.PermissionHelper
import popup.CommonDialogFactory
import popup.LoadingDialog
import report.ExposureReporter
import router.RouterFacade
import text.StringUtils
import time.ServerTime
import java.util.UUID

/**
 * The dialog keeps no saved state of its own. Every render re-reads the arguments and re-fetches
 * the right, so calling loadArguments repeatedly is the intended way to refresh it.
 */
class DownloadOffLineDialogFragment : BaseDialogFragment2() {
    companion object {
        /**
         * Only the resource is put into the arguments under the key "resourceDetail". publishType
         * is not put here, so loadArguments falls back to its default of 0 for dialogs built this
         * way.
         */
        fun newInstance(resourceDetailInfo: ResourceDetail) = DownloadOffLineDialogFragment().apply {
            arguments = Bundle().apply {
                putSerializable("resourceDetail", resourceDetailInfo)
            }
        }
    }

    /**
     * Assigned in onCreateView. Any access before that point, such as from an event delivered
     * before the view exists, would throw because the property is lateinit.
     */
    private lateinit var viewBinding: DialogDownloadOffLineBinding
    /**
     * Null until loadArguments runs. A null value after loading makes
     * loadBookWholeDownloadProgress dismiss the dialog, so the render and click paths assume it is
     * present.
     */
    private var resourceDetail: ResourceDetail? = null
    /**
     * Forwarded unchanged to BatchDownloadActivity together with the resource when the
     * selective-download button is tapped.
     */
    private var publishType: Int = 0
    private lateinit var downloadDialogHelper: DownloadDialogHelper
    /**
     * Holds the progress dialog shown while high-quality records are deleted. A new one replaces
     * any previous one, which is dismissed first, so at most one is kept.
     */
    private var loadingDialog: DownloadLoadingDialogFragment? = null
    /**
     * Regenerated on every exposure report. It is only sent with the VIP entrance element, which
     * means each render produces a new trace id.
     */
    private var traceId: String? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_download_off_line
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun isFullWidth(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is inflated directly instead of through getLayoutResId. The helper is built
        // here, so it exists before any click handler can use it.
        viewBinding = DialogDownloadOffLineBinding.inflate(LayoutInflater.from(context), container, false)
        downloadDialogHelper = DownloadDialogHelper(context)
        return viewBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in onViewCreated. Without it, the bus would keep
        // delivering LoginEvent and VipRefreshEvent to a destroyed fragment.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        // After a login, the download right may differ, so the whole load-and-render cycle runs
        // again. This also re-binds the click listeners.
        loadArguments()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registration happens only once the view exists. Both event handlers touch viewBinding,
        // so they must not fire earlier.
        EventBus.getDefault().register(this)
        loadArguments()
    }

    private fun loadArguments() {
        resourceDetail = arguments?.getSerializable("resourceDetail") as? ResourceDetail
        // A missing key or missing arguments both resolve to 0.
        publishType = arguments?.getInt("publishType", 0) ?: 0
        loadBookWholeDownloadProgress()
    }

    /**
     * 拉取整本下载权益并更新UI显示
     * 1. 先检查资源与网络可用性
     * 2. 显示加载状态
     * 3. 调用接口获取下载权益数据
     * 4. 根据数据更新下载按钮状态
     */
    private fun loadBookWholeDownloadProgress() {
        // 检查资源是否存在
        if (resourceDetail == null) {
            ToastUtil.showToast("资源异常，请稍后重试")
            // The dialog closes at once when there is nothing to show. A toast comes first so the
            // user sees why.
            dismissSafely()
            return
        }

        // 检查网络是否可用
        if (!NetWorkUtil.isConnected()) {
            ToastUtil.showToast("网络异常，请稍后重试")
            dismissSafely()
            return
        }

        // The loading view is hidden again either at the end of updateInfoViews or in the finally
        // block, whichever path is taken.
        showLoading()
        // The coroutine is tied to the fragment's lifecycle, so closing the fragment cancels the
        // request. That cancellation is rethrown below rather than treated as a load failure.
        lifecycleScope.launch {
            try {
                // 设置超时时间5秒
                val result = withTimeout(5000L) {
                    // If the call takes longer than 5000 ms, withTimeout throws a
                    // TimeoutCancellationException, which the catch below handles.
                    DownloadRepository.getDownloadRight()
                }
                // Only status 0 with non-null data counts as success. A null result, any other
                // status, or missing data all take the server-error path.
                if (result != null && result.status == 0 && result.data != null) {
                    val downloadRightBean = result.data!!

                    // 更新本地下载权益缓存
                    DownloadRightManager.updateRight(downloadRightBean)

                    try {
                        // 渲染弹窗内容
                        updateInfoViews()
                    } catch (e: Exception) {
                        // 渲染异常时显示错误提示并关闭弹窗
                        ToastUtil.showToast("渲染异常，请稍后重试")
                        dismissSafely()
                    }
                } else {
                    ToastUtil.showToast("服务端返回异常，请稍后重试")
                    dismissSafely()
                }
            } catch (e: TimeoutCancellationException) {
                // 超时处理：提示用户并关闭弹窗
                ToastUtil.showToast("网络较慢，加载超时，请稍后重试")
                dismissSafely()
            } catch (e: CancellationException) {
                // Lifecycle cancellation is rethrown so the coroutine ends normally. Without this,
                // it would be caught by the generic Exception branch, which would show a toast and
                // try to dismiss a closing fragment.
                throw e
            } catch (e: Exception) {
                ToastUtil.showToast("加载失败，请稍后重试")
                dismissSafely()
            } finally {
                // 请求结束后隐藏加载状态
                runCatching { hideLoading() }
            }
        }
    }

    /**
     * Dismissing may be attempted from async callbacks after the fragment has left its host. Each
     * route is therefore guarded, and the last one falls back to dismissing the raw dialog.
     */
    private fun dismissSafely() {
        try {
            if (isAdded) {
                // The state-loss variant avoids the IllegalStateException that a plain dismiss
                // throws once the host's state has been saved.
                dismissAllowingStateLoss()
            } else {
                dialog?.dismiss()
            }
        } catch (e: Exception) {
            // Anything thrown by this last fallback is ignored, so dismissSafely itself never
            // throws.
            try { dialog?.dismiss() } catch (_: Throwable) {}
        }
    }

    /**
     * This runs on the main thread from the load coroutine, after the right has been cached.
     */
    private fun updateInfoViews() {
        // 上报曝光
        reportDownloadExposure()

        // A missing offlineTime is treated as 0. That makes days negative, so the title falls
        // through to the date-based or generic wording.
        val dayText = StringUtils.formatDate(resourceDetail?.offlineTime ?: 0L)
        val offlineMillis = resourceDetail?.offlineTime ?: 0L
        val days = BookUtils.daysBetween(ServerTime.currentTime(), offlineMillis)
        val sizeText = StringUtils.formatSize(resourceDetail?.totalStdSize ?: 0L)

        // The conditions are tested in order. A held right always wins. Otherwise, a day count
        // from 0 to 7 gives a countdown: days = 3 gives "delisted in 3 days", and days = 0 gives
        // "within 1 day". Outside that range, the formatted date is used, or a generic "soon" text
        // when the date string is empty.
        viewBinding.tvTitle.text = when {
            hasDownloadRight() -> "任务完成！享整书下载"
            days in 0L..7L -> if (days == 0L) "该书籍将在1天内下架" else "该书籍将在${days}天后下架"
            dayText.isNullOrEmpty() -> "本书即将下架"
            else -> "本书将在${dayText}下架"
        }

        viewBinding.tvTip.text = "下架后无法收听，建议下载到本地"

        when {
            (resourceDetail?.totalStdSize == 0L) || (resourceDetail?.totalStdSize == -1L) -> {
                viewBinding.tvSpace.visibility = View.GONE
            }

            else -> {
                viewBinding.tvSpace.visibility = View.VISIBLE
            }

        }
        viewBinding.tvSpace.text = "预估所需空间${sizeText}"

        ImageLoader.loadCover(viewBinding.ivCover, resourceDetail?.cover)
        // This condition matches the bidType choice in reportDownloadExposure. Values 1 and 3
        // correspond to the download-buttons layout, and 2 to the ad layout.
        if (ServerTime.isVip() || hasDownloadRight()) {
            // 可直接下载时显示下载按钮
            showDownloadButtonsLayout()
        } else {
            showAdDownloadLayout()
        }
        hideLoading()
    }

    // 资源已过下架时间则提示并关闭弹窗
    private fun isOnShelf(): Boolean {
        if ((resourceDetail?.offlineTime ?: 0L) < ServerTime.currentTime()) {
            ToastUtil.showToast("资源已下架")
            dismissSafely()
            return false
        }
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VipRefreshEvent) {
        // 执行刷新逻辑
        loadArguments()
    }

    /**
     * This is reached only after the storage permission has been granted. The coroutine runs on
     * the lifecycle scope's main dispatcher, so the dialogs below are shown on the main thread.
     */
    private fun onDownloadClick() {
        // 校验sd卡
        lifecycleScope.launch {
            // A removed external storage is reported with the same no-SD-card message used for
            // zero free space.
            val isStorageRemoved = Environment.getExternalStorageState() == Environment.MEDIA_REMOVED
            if (isStorageRemoved) {
                LogFactory.get(LogConfig).d("LrLog_Download_Trace", "[DownloadOffShelfDialogFragment.onDownloadClick]:SD卡异常或已满")
                val msg =
                    AppContextHolder.getAppContext()
                        .getString(R.string.listen_chapter_download_txt_no_sdcard)
                showErrorDialog(msg)
                return@launch
            }
            val availableSpace = FileUtils.getAvailableSpace(null)

            if (availableSpace == 0L) {
                LogFactory.get(LogConfig).d("LrLog_Download_Trace", "[DownloadOffShelfDialogFragment.onDownloadClick]:SD卡异常或已满")
                val msg =
                    AppContextHolder.getAppContext()
                        .getString(R.string.listen_chapter_download_txt_no_sdcard)
                showErrorDialog(msg)
                return@launch
            }

            // 100 shl 20 is 104,857,600 bytes, which is 100 MiB. For example, 80 MiB free shows
            // the warning dialog, and its action button can still call goToDownload directly.
            if (availableSpace < (100 shl 20)) {
                LogFactory.get(LogConfig).d("LrLog_Download_Trace", "[DownloadOffShelfDialogFragment.onDownloadClick]:当前手机存储空间已不足100M")
                showSpaceInsufficientDialog()
                return@launch
            }
            goToDownload()
        }
    }

    /**
     * This can be called straight from the low-space dialog, which skips the storage checks. It
     * re-checks connectivity itself for that reason.
     */
    private fun goToDownload() {
        // 当前无网络情况
        if (!NetWorkUtil.isConnected()) {
            ToastUtil.showToastRes(R.string.listen_tips_cannot_download_without_internet)
            LogFactory.get(LogConfig).d("LrLog_Download_Trace", "[DownloadOffShelfDialogFragment.goToDownload]:无网络，不能下载")
            return
        }
        //是否允许使用流量下载开关状态
        val isDownloadWithMobileData =
            KeyValueStore.getInstance().getBoolean(KeyValueStore.SpKeys.ALLOW_MOBILE_DOWNLOAD, true)
        // Free-flow on a non-Wi-Fi network downloads regardless of the mobile-data switch. This
        // branch is checked first so that the switch below is never consulted in that case.
        if (FreeFlowUtil.isFreeFlow() && !NetworkUtils.isWifi(context)) {
            //当前为免流且非wifi,走下载
            LogFactory.get(LogConfig).d("LrLog_Download_Trace", "[DownloadOffShelfDialogFragment.goToDownload]:免流并且非wifi，执行下载")
            DownloadHelper.downloadWholeBook(resourceDetail, parentFragmentManager)
            dismissSafely()
            return
        } else if (isDownloadWithMobileData || NetworkUtils.isWifi(context)) {
            // 设置允许或者wifi状态走下载

            if (NetworkUtils.isWifi(context)) {
                // wifi ,允许下载
                LogFactory.get(LogConfig).d("LrLog_Download_Trace", "[DownloadOffShelfDialogFragment.goToDownload]:wifi打开，执行下载")
                DownloadHelper.downloadWholeBook(resourceDetail, parentFragmentManager)
                dismissSafely()
            } else {
                // 移动网络
                val isDownloadWithMobileDataWarnTip =
                    DownloadChapterConfigHelper.isMobileDownloadAllowed()
                // Both outcomes go on to download. The only difference is that the tip is shown
                // first when mobile download is not marked as allowed.
                if (isDownloadWithMobileDataWarnTip) {
                    LogFactory.get(LogConfig).d("LrLog_Download_Trace", "[DownloadOffShelfDialogFragment.goToDownload]:允许流量下载，执行下载")
                }else{
                    LogFactory.get(LogConfig).d("LrLog_Download_Trace", "[DownloadOffShelfDialogFragment.goToDownload]:使用流量，执行下载")
                    // 先显示流量提示再执行下载
                    downloadDialogHelper.showMobileDownloadTip()
                }

                DownloadHelper.downloadWholeBook(resourceDetail, parentFragmentManager)
                dismissSafely()
            }
        } else {
            // 不允许使用流量下载,弹窗
            LogFactory.get(LogConfig).d("LrLog_Download_Trace", "[DownloadOffShelfDialogFragment.goToDownload]:允许使用流量下载开关没打开，弹窗")
            // No download is started and the sheet stays open, so the user can change the setting
            // and tap again.
            downloadDialogHelper.showMobileDownloadClosedDialog()
        }
    }

    private fun showLoading() {
        viewBinding.loadingView.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        viewBinding.loadingView.visibility = View.GONE
    }

    private fun checkStoragePermission() {
        // Permission is checked against the application context. On grant, the storage and network
        // checks in onDownloadClick follow.
        if (ContextCompat.checkSelfPermission(
                AppContextHolder.getAppContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestStoragePermission()
        } else {
            onDownloadClick()
        }
    }

    private fun requestStoragePermission() {
        // The result callback continues the same flow as the already-granted case. Denial shows
        // the helper's settings prompt instead of retrying.
        PermissionHelper.getInstance().request(activity, { result ->
            if (result.granted) {
                // 校验通过继续
                onDownloadClick()
            } else {
                // 没有文件读写权限
                downloadDialogHelper.showPermissionDialog(context, "开启存储权限", Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }, false, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * This is the layout for users without VIP or a download right. The whole-book button is
     * hidden, and the VIP price button takes its place.
     */
    private fun showAdDownloadLayout() {
        viewBinding.btnDownload.visibility = View.VISIBLE
        viewBinding.btnDownloadWhole.visibility = View.GONE
        // 显示会员价格按钮
        viewBinding.btnVip.visibility = View.VISIBLE
        // The constraints are cloned from the current root, so existing constraints are kept and
        // only btnDownload's end is re-anchored to btnVip with the dimen_10 margin. The root must
        // be a ConstraintLayout for clone to apply.
        ConstraintSet().also {
            it.clone(viewBinding.root)
            it.connect(
                viewBinding.btnDownload.id,
                ConstraintSet.END,
                viewBinding.btnVip.id,
                ConstraintSet.START,
                resources.getDimensionPixelSize(R.dimen.dimen_10)
            )
            it.applyTo(viewBinding.root)
        }

        val adDownloadPrice = VipSuiteManager.getSuitePrice()
            .let { if (it <= 0) 1000 else it }.let { PriceFormatter.formatPrice(it) }
        viewBinding.btnDownload.text = "看广告下载整本"
        val adDownLoadText = "\u00A5\u2009$adDownloadPrice无限下载"
        val spannableString = SpannableStringBuilder(adDownLoadText)
        // Only the character at index 0, the leading currency sign, is drawn at 12 dp. The rest of
        // the label keeps the button's text size.
        spannableString.setSpan(AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        viewBinding.btnVip.text = spannableString

        // Listeners are reassigned on every render, so a re-render after an event replaces the old
        // handlers rather than adding to them.
        viewBinding.btnDownload.setOnClickListener {
            if (!isOnShelf()) {
                return@setOnClickListener
            }
            if (!AccountManager.isLogin()) {
                // Logging in triggers LoginEvent, which re-renders the dialog. The sheet is left
                // open for that reason.
                RouterFacade.getInstance().build("/account/login")
                    .navigation()
            } else {
                if (!NetWorkUtil.isConnected()) {
                    ToastUtil.showToast("网络异常，请检测网络设置")
                    return@setOnClickListener
                }

                resourceDetail?.let {
                    DownloadHelper.startAdDownload(
                        it,
                        parentFragmentManager,
                        false
                    )
                }
                // The sheet is dismissed even if resourceDetail were null and no download started.
                dismissSafely()
            }
        }

        viewBinding.btnVip.setOnClickListener {
            if (!isOnShelf()) {
                return@setOnClickListener
            }
            if (!AccountManager.isLogin()) {
                RouterFacade.getInstance().build("/account/login")
                    .navigation()
            } else {
                // The VIP page is opened with need_login set, although the user is already known
                // to be logged in at this point.
                RouterFacade.getInstance().build("/account/vip")
                    .withBoolean("need_login", true)
                    .navigation()
            }
        }
    }

    /**
     * This layout is used for VIP users or holders of a download right. btnDownload becomes
     * selective download and is re-anchored to btnDownloadWhole in place of btnVip.
     */
    private fun showDownloadButtonsLayout() {
        viewBinding.btnDownload.visibility = View.VISIBLE
        viewBinding.btnDownloadWhole.visibility = View.VISIBLE
        // 隐藏会员价格按钮
        viewBinding.btnVip.visibility = View.GONE
        ConstraintSet().also {
            it.clone(viewBinding.root)
            it.connect(
                viewBinding.btnDownload.id,
                ConstraintSet.END,
                viewBinding.btnDownloadWhole.id,
                ConstraintSet.START,
                resources.getDimensionPixelSize(R.dimen.dimen_10)
            )
            it.applyTo(viewBinding.root)
        }
        viewBinding.btnDownload.text = "选集下载"
        viewBinding.btnDownloadWhole.text = "一键下载整书"

        viewBinding.btnDownload.setOnClickListener {
            if (!isOnShelf()) {
                return@setOnClickListener
            }
            if (!AccountManager.isLogin()) {
                RouterFacade.getInstance().build("/account/login")
                    .navigation()
            } else {
                // The resource and publishType are passed under the same keys this fragment reads
                // from its own arguments.
                val intent =
                    Intent(activity, BatchDownloadActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("resourceDetail", resourceDetail)
                bundle.putInt("publishType", publishType)
                intent.putExtras(bundle)
                startActivity(intent)
                dismissSafely()
            }
        }
        viewBinding.btnDownloadWhole.setOnClickListener {
            if (!isOnShelf()) {
                return@setOnClickListener
            }
            if (!AccountManager.isLogin()) {
                RouterFacade.getInstance().build("/account/login")
                    .navigation()
            } else {
                // 一键下载操作,检测清晰度删除对话框
                val allDownloadAudioList =
                    DownloadHelper.queryHighQualityRecords(resourceDetail?.id, resourceDetail?.albumType)
                if (allDownloadAudioList.isNotEmpty()) {
                    // Both answers lead to checkStoragePermission. Refusal continues at once,
                    // while agreement continues only after deletion completes successfully.
                    showDeleteHighQualityDialog(requireContext(), allDownloadAudioList) {
                        checkStoragePermission()
                    }
                } else {
                    checkStoragePermission()
                }
            }
        }
    }

    /**
     * 是否有下载权益
     * true：有权益
     * false：没权益
     */
    private fun hasDownloadRight(): Boolean {
        // The answer comes from the local cache filled in loadBookWholeDownloadProgress. Without a
        // resource, it is false.
        resourceDetail?.let {
            return DownloadRightManager.hasRight(it.id)
        }
        return false
    }

    private fun reportDownloadExposure() {
        traceId = UUID.randomUUID().toString()

        // The raw suite price is used here. Unlike the button label, it is not replaced by 1000
        // when it is non-positive.
        val price = VipSuiteManager.getSuitePrice().toLong()
        val pageType = 0
        val entityId = resourceDetail?.id ?: 0L
        // albumType 2 maps to 1, and any other value, including null, maps to 0. The same rule is
        // repeated for resdetailIsComic below.
        val isComic =  if (resourceDetail?.albumType == 2) 1 else 0
        val matName = resourceDetail?.name ?: ""
        val ex1 = ""
        val ex2 = ""

        val vipParams = VipReportParams.buildParams(
            pageType,
            price,
            0L,
            entityId,
            isComic,
            matName,
            ex1,
            ex2
        )
        // The order matters because VIP is tested before the right. A VIP user who also holds a
        // right reports 1, not 3.
        val bidType = when {
            ServerTime.isVip() -> 1
            // 有下载权益，则显示下载按钮 其他显示 立即开通 按钮
            hasDownloadRight() -> 3
            else -> 2
        }

        val resdetailEntityId = resourceDetail?.id ?: 0L
        val resdetailIsComic =  if (resourceDetail?.albumType == 2) 1 else 0
        val resdetailMatName = resourceDetail?.name ?: ""

        val lrReporter = ExposureReporter.pageReporter()

        // The page exposure is sent on every render and carries the same bidType as the elements
        // reported below.
        val pageInfo = LrPageInfo(view,"d19")
        pageInfo.setParamMap(mapOf("lr_pgin_type" to bidType))
        lrReporter.reportPage(pageInfo)

        // Element exposures are skipped entirely when there is no resource, although the page
        // exposure above has already been sent.
        resourceDetail?.let {
            when (bidType){
                1 ->{
                    // “选集下载”、“一键下载整书”按钮
                    ExposureReporter.elementReporter().reportElement(viewBinding.btnDownload, "download_button", viewBinding.btnDownload.hashCode(), mapOf(
                        "download_type" to 1,
                        "lr_pgin_type" to 1,
                        "lr_media_id" to resdetailEntityId,
                        "lr_media_type" to resdetailIsComic,
                        "lr_media_name" to resdetailMatName
                    ))

                    ExposureReporter.elementReporter().reportElement(viewBinding.btnDownloadWhole, "download_button", viewBinding.btnDownloadWhole.hashCode(), mapOf(
                        "download_type" to 2,
                        "lr_pgin_type" to 1,
                        "lr_media_id" to resdetailEntityId,
                        "lr_media_type" to resdetailIsComic,
                        "lr_media_name" to resdetailMatName
                    ))
                }
                // Only this case matches the ad layout, where btnVip is visible. It is the only
                // case that sends the VIP parameters and traceId.
                2 -> {
                    // 无权益, 广告下载整本(lr_ad_title), 无限下载(lr_vip_respend)
                    ExposureReporter.elementReporter().reportElement(viewBinding.btnDownload, "go_ad_button", viewBinding.btnDownload.hashCode(), mapOf(
                        "lr_ad_title" to "看广告下整本"
                    ))

                    ExposureReporter.elementReporter().reportElement(viewBinding.btnVip, "vip_entrance", viewBinding.btnVip.hashCode(), mapOf(
                        "lr_vip_respend" to vipParams,
                        "lr_vip_resource_intercept" to 1,
                        "lr_vip_scene_id" to "B74",
                        "lr_trace_id" to (traceId ?: ""),
                        "lr_media_type" to resdetailIsComic,
                        "lr_media_id" to resdetailEntityId
                    ))
                }
                // This mirrors case 1 with lr_pgin_type set to 3, which marks the download buttons
                // as shown because of a held right rather than VIP.
                3 -> {
                    // 任务完成上报
                    ExposureReporter.elementReporter().reportElement(viewBinding.btnDownload, "download_button", viewBinding.btnDownload.hashCode(), mapOf(
                        "download_type" to 1,
                        "lr_pgin_type" to 3,
                        "lr_media_id" to resdetailEntityId,
                        "lr_media_type" to resdetailIsComic,
                        "lr_media_name" to resdetailMatName
                    ))

                    ExposureReporter.elementReporter().reportElement(viewBinding.btnDownloadWhole, "download_button", viewBinding.btnDownloadWhole.hashCode(), mapOf(
                        "download_type" to 2,
                        "lr_pgin_type" to 3,
                        "lr_media_id" to resdetailEntityId,
                        "lr_media_type" to resdetailIsComic,
                        "lr_media_name" to resdetailMatName
                    ))
                }
            }
        }
    }

    private fun showDeleteHighQualityDialog(
        context: Context,
        allDownloadAudioList: List<DownloadAudioRecord>,
        callback: (() -> Unit)?
    ) {
        val builder = CommonDialogFactory.newBuilder(context)
        builder.setTitle(R.string.download_dialog_title)
        builder.setMessage(R.string.download_dialog_delete_high_quality)
        // Refusing keeps the existing records and still continues the download flow through the
        // callback.
        builder.addButton(R.string.download_dialog_delete_high_quality_refuse) {
            // 拒绝需要执行
            callback?.invoke()
        }
        builder.addButton(R.string.download_dialog_delete_high_quality_agree) {
            try {
                // Any loading dialog left from an earlier deletion is closed before a new one is
                // created, so only one is held in loadingDialog.
                loadingDialog?.dismissAllowingStateLoss()

                loadingDialog =
                    DownloadLoadingDialogFragment.newInstance("正在删除非标准音质内容…")
                // The loading dialog cannot be cancelled, so it stays up until the delete stream
                // finishes and closes it.
                loadingDialog?.isCancelable = false
                loadingDialog?.show(childFragmentManager, "DownloadLoadingDialog")

            } catch (e: Throwable) {
            }

            // Deletion runs on the computation scheduler, and results come back on the main thread
            // for the UI updates. The emitted count is not used.
            DownloadHelper.deleteRecords(allDownloadAudioList)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Int>() {
                    override fun onNext(t: Int) {}

                    // On error, the callback is not run, so the download flow stops after the
                    // toast.
                    override fun onError(e: Throwable) {
                        try {
                            loadingDialog?.dismissAllowingStateLoss()
                        } catch (_: Throwable) {}
                        ToastUtil.showToast("删除失败，请稍后重试")
                    }

                    override fun onComplete() {
                        try {
                            loadingDialog?.dismissAllowingStateLoss()
                        } catch (_: Throwable) {}
                        // The download flow continues only once deletion has completed.
                        callback?.invoke()
                    }
                })
        }.markPrimary()
        // The cancel listener is empty, so dismissing the prompt neither deletes nor continues to
        // download.
        builder.setOnCancelListener {
        }
        builder.build().show()
    }

    /**
     * This shows a single confirm button that only closes the dialog. The built dialog is shown
     * through a safe call.
     */
    private fun showErrorDialog(msg: String) {
        val builder = LoadingDialog.Builder(activity)
            .setTitle(R.string.listen_all_download)
            .setMessage(msg)
            .addButton(R.string.confirm)
            .build()
        builder?.show()
    }

    /**
     * The action button calls goToDownload directly, which downloads despite low space and skips
     * the storage checks. The other button only closes the dialog.
     */
    private fun showSpaceInsufficientDialog() {
        val builder = LoadingDialog.Builder(activity)
            .setTitle(R.string.listen_all_download)
            .setMessageRes(R.string.listen_chapter_sdcard_space_message)
            .addButton(R.string.listen_chapter_curr_no_download)
            .addActionButton(
                R.string.listen_chapter_dialog_curr_download
            ) { goToDownload() }
            .build()
        builder?.show()
    }

}
