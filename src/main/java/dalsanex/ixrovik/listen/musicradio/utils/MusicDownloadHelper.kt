/*
 * Starts the download of one music radio song and reports the outcome through an optional
 * callback. The public entry first checks the activity, the free play-time state and the song id,
 * and then the storage permission. A coroutine looks up any existing download record and checks
 * login. A second coroutine fetches the media URL and probes the file size with a HEAD request. On
 * the main thread the helper fills the bean's URL, DNS data and key, and a network-policy step
 * then queues the bean with DownloadTaskService. The same DownloadAudioBean is mutated at each
 * stage, and fillDnsData must run before pathMeta and fileSize are written, because it replaces
 * bean.dnsExtData.
 */
package dalsanex.ixrovik.listen.musicradio.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DeviceIdUtil
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.NetworkUtils
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.TrafficUtil
import dalsanex.ixrovik.baseutil.utils.globalScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.commonlib.speed.player.ResourceDnsSpeedHelper
import dalsanex.ixrovik.dns.DnsExtData
import dalsanex.ixrovik.lib.download.entity.DownloadAudioBean
import dalsanex.ixrovik.listen.download.helper.DownloadChapterConfigHelper
import dalsanex.ixrovik.listen.download.helper.DownloadDialogHelper
import dalsanex.ixrovik.listen.mediaplayer.utils.GlobalFreeUtils
import dalsanex.ixrovik.listen.musicradio.mediaconfig.MusicRadioPlayDataSource
import dalsanex.ixrovik.listen.musicradio.model.TmeMediaUrlModel
import dalsanex.ixrovik.listen.usercenter.server.DownloadTaskService
import dalsanex.ixrovik.pro.R
import dnsdata.DnsExtDataFactory
import downloadlib.DownloadDatabase
import downloadlib.DownloadLog
import freeflow.FreeFlowHelper
import json.JsonSerializer
import keycodec.KeyCodec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logger.LogConfig
import logger.LogFactory
import mediaurl.MediaUrlRecorder
import musicapi.MusicUrlRepository
import okhttp3.OkHttpClient
import okhttp3.Request
import permissionhelper.PermissionRequester
import permissionmodel.PermissionResult
import router.RouterFacade
import servertime.ServerTime

object MusicDownloadHelper {

    /**
     * 下载入口
     */
    fun download(activity: Activity?, downloadAudioBean: DownloadAudioBean, showToast: Boolean = true, callback: ((resultCode: Int) -> Unit)? = null) {
        // The gate runs before any permission prompt, so a finishing activity, used-up play time
        // or an empty song id stops the flow at once and the callback receives 1.
        if (!canDownloadMusic(activity, downloadAudioBean.musicRadioSongId, showToast)) {
            callback?.invoke(1)
            return
        }

        // 申请权限
        if (ContextCompat.checkSelfPermission(activity ?: AppContextHolder.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            // Without an activity there is none to ask from: the download stops as on a refusal.
            if (activity == null) callback?.invoke(1)
            else PermissionRequester.getInstance().request(activity, { result -> handlePermissionResult(activity, downloadAudioBean, callback, showToast, result) }, false, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            // With permission already held, no prompt is shown and the flow continues exactly as
            // after a granted request.
            launchDownloadAction(activity, downloadAudioBean, callback, showToast)
        }
    }

    /**
     * Reads the stored record off the main thread, then decides on Main in this order: completed,
     * then not logged in, then already queued. A finished song is therefore reported even to a
     * logged-out user. These exits return without invoking the callback.
     */
    private fun launchDownloadAction(activity: Activity?, downloadAudioBean: DownloadAudioBean, callback: ((resultCode: Int) -> Unit)?, showToast: Boolean) {
        globalScope().launchTask {
            // A null record means the song has no download entry, so both flag checks fall through
            // to the URL request.
            val musicRecord = DownloadDatabase.getInstance(AppContextHolder.getContext()).queryMusicRecord(downloadAudioBean.musicRadioSongId)
            withContext(Dispatchers.Main) {
                // 已下载完成
                if (musicRecord != null && musicRecord.flag == 10605) {
                    if (showToast) {
                        ToastUtil.show(R.string.music_download_success)
                    }
                    return@withContext
                }

                if (!AccountManager.isLogin()) {
                    LogFactory.get(LogConfig).d(TAG, "")
                    // Opens the login route and drops this request; the user has to start the
                    // download again after logging in.
                    RouterFacade.getInstance().build("/account/login").navigation()
                    return@withContext
                }

                // 下载任务已经在队列里
                if (musicRecord != null && musicRecord.flag == 10602) {
                    if (showToast) {
                        ToastUtil.show(R.string.music_download_add_queue)
                    }
                    return@withContext
                }

                downloadByRequestUrl(activity, downloadAudioBean, callback, showToast)
            }
        }
    }

    /**
     * Receives the PermissionRequester result. On refusal it reports 1 first, then offers a dialog
     * that leads to the settings for both storage permissions.
     */
    private fun handlePermissionResult(activity: Activity, downloadAudioBean: DownloadAudioBean, callback: ((resultCode: Int) -> Unit)?, showToast: Boolean, result: PermissionResult) {
        if (result.granted) {
            launchDownloadAction(activity, downloadAudioBean, callback, showToast)
        } else {
            callback?.invoke(1)
            LogFactory.get(LogConfig).d(TAG, "download：无存储权限，无法下载")
            DownloadDialogHelper(activity).showPermissionSettingDialog(activity, activity.getString(R.string.request_storage_permission), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * 请求服务器，获取音乐信息
     */
    private fun downloadByRequestUrl(
        activity: Activity?,
        bean: DownloadAudioBean,
        callback: ((resultCode: Int) -> Unit)?,
        showToast: Boolean,
    ) {
        globalScope().launchTask {
            val songId = bean.musicRadioSongId
            // Returns null or a result whose validity isPickMediaUrl-independent; the `!!` below
            // is reached only after isResultValid accepts it.
            val dataResult: DataResult<List<TmeMediaUrlModel>>? = MusicUrlRepository.getMusicEntityInfo(songId, 1)
            LogFactory.get(LogConfig).d(TAG, "downloadByRequestUrl：音乐信息dataResult=" + JsonSerializer().toJson(dataResult))
            var tmeUlr: TmeMediaUrlModel? = null
            if (MusicRadioPlayDataSource.isResultValid(dataResult)) {
                tmeUlr = MusicRadioPlayDataSource.pickMediaUrl(dataResult!!.data!!)
            }
            // A null model and a null URL both become "", which sends the flow to the error branch
            // below.
            val url = tmeUlr?.url ?: ""
            if (StringUtil.isNotEmpty(url)) {
                bean.audioUrl = url
                fillDnsData(bean, tmeUlr)
                MediaUrlRecorder.record(tmeUlr)
                LogFactory.get(LogConfig).d(TAG, "downloadByRequestUrl：下载地址url=$url")
                // A size of 0 means unknown, and the space check runs only when the size is
                // positive. For example, Content-Length 5242880 is checked with hasEnoughSpace for
                // 5242880 bytes, while a missing header gives 0 and skips both the check and
                // fileSize.
                val size = getFileSizeByHeadRequest(url)
                if (size > 0 && !canDownloadMusicWithSize(size)) {
                    withContext(Dispatchers.Main) {
                    }
                    // When space is short, the flow ends with only the log line written in
                    // canDownloadMusicWithSize; no toast is shown and the callback is not invoked.
                    return@launchTask
                }
                withContext(Dispatchers.Main) {
                    bean.audioUrl = url
                    fillDnsData(bean, tmeUlr)
                    // The key is decoded only when it is non-empty; otherwise eKey is set to "".
                    val cgKey = if (!StringUtil.isNotEmpty(tmeUlr?.key)) "" else KeyCodec.decode(tmeUlr?.key)
                    bean.eKey = cgKey
                    // Written after fillDnsData because that call swaps in a fresh dnsExtData
                    // object, and earlier writes to the old object would be lost.
                    bean.dnsExtData.pathMeta = tmeUlr?.pathMeta
                    // 设置下载的文件大小
                    if (size > 0) {
                        bean.dnsExtData.fileSize = size
                        LogFactory.get(LogConfig).d(TAG, "downloadByRequestUrl：设置文件大小fileSize=$size")
                    }
                    // Runs on Main because the network step may show dialogs.
                    downloadWithNetworkCheck(activity, bean, callback, showToast)
                }
            } else {
                withContext(Dispatchers.Main) {
                    LogFactory.get(LogConfig).d(TAG, "downloadByRequestUrl:msg=" + dataResult?.msg)
                    // Offline shows the connection message. Online failures show the server's msg,
                    // or the generic failure string when msg is null or empty.
                    if (!NetWorkUtil.isConnected()) {
                        // 网络错误
                        ToastUtil.show(R.string.net_connect_failure_info)
                    } else {
                        val errMsg = dataResult?.msg ?: ""
                        if (StringUtil.isEmpty(errMsg)) {
                            ToastUtil.show(R.string.music_download_failed)
                        } else {
                            ToastUtil.showText(errMsg)
                        }
                    }
                }
            }
        }
    }

    /**
     * 填充下载所需的DNS数据
     */
    private fun fillDnsData(bean: DownloadAudioBean, tmeUlr: TmeMediaUrlModel?) {
        // A null model leaves the bean's existing dnsExtData untouched.
        if (tmeUlr == null) return

        val tmeUrl = tmeUlr
        // A new DnsExtData is built from the bean's type, parent, audio id and section, then given
        // the domain list from ResourceDnsSpeedHelper.
        val extData: DnsExtData = DnsExtDataFactory.getInstance().create(bean.type, bean.parentId, bean.audioId, bean.audioSection)
        val domainList = ResourceDnsSpeedHelper.getDomainList(1)
        DownloadLog.log("" + domainList)
        bean.dnsExtData = extData
        bean.dnsExtData.domainList = domainList
        // A missing ct counts as 0. The sixth argument is the current time minus ct, so without ct
        // it is the raw current time in milliseconds.
        val httpTime: Long = tmeUrl.ct ?: 0L
        // The URL is passed in two positions and ttl falls back to 0 when absent; every other
        // argument is a fixed value.
        bean.dnsExtData.setAllData(
            tmeUrl.url,
            200,
            "",
            tmeUrl.ttl ?: 0L,
            httpTime,
            System.currentTimeMillis() - httpTime,
            0,
            tmeUrl.pathMeta,
            tmeUrl.url,
            0,
            0,
            "",
            0,
            false
        )
    }

    /**
     * 检测网络状态后加入下载队列
     */
    private fun downloadWithNetworkCheck(
        activity: Activity?,
        bean: DownloadAudioBean,
        callback: ((resultCode: Int) -> Unit)?,
        showToast: Boolean,
    ) {
        // True only on Wi-Fi, so "not available" below means any other connection or none.
        val isNetAvailable = NetworkUtils.isWifi(AppContextHolder.getContext())
        // Free traffic queues the download even off Wi-Fi, bypassing the mobile-network setting,
        // and then notifies FreeFlowHelper.
        if (TrafficUtil.isTrafficFree() && !isNetAvailable) {
            addToDownloadQueue(bean, callback, showToast)
            FreeFlowHelper.notifyDownload(AppContextHolder.getContext())
            return
        }

        // Defaults to true when the setting has never been stored.
        val isAllowedMobile = KeyValueStore.getInstance().getBoolean(KeyValueStore.SpKeys.ALLOW_MOBILE_NETWORK, true)
        // Mobile downloads are disabled here and the device is off Wi-Fi, so the bean is never
        // queued; the dialog appears only for a live activity.
        if (!isAllowedMobile && !isNetAvailable) {
            if (activity != null && !activity.isFinishing) {
                DownloadDialogHelper(activity).showMobileNetworkDisabledDialog()
            }
            return
        }
        if (isNetAvailable) {
            addToDownloadQueue(bean, callback, showToast)
            return
        }
        // 移动数据下已确认过，直接下载
        if (DownloadChapterConfigHelper.isMobileDownloadConfirmed()) {
            addToDownloadQueue(bean, callback, showToast)
            return
        }
        // Without a live activity to show the tip, an unconfirmed mobile download is dropped
        // instead of queued.
        if (activity == null || activity.isFinishing) {
            return
        }
        // The download is queued right after showing the tip, without waiting for an answer, and
        // the confirmation flag means the next mobile download skips it.
        DownloadDialogHelper(activity).showMobileNetworkTipDialog()
        DownloadChapterConfigHelper.setMobileDownloadConfirmed(true)
        addToDownloadQueue(bean, callback, showToast)
    }

    /**
     * This is the only place that reports 0, and it does so before the task is handed to
     * DownloadTaskService.
     */
    private fun addToDownloadQueue(bean: DownloadAudioBean, callback: ((resultCode: Int) -> Unit)?, showToast: Boolean) {
        callback?.invoke(0)
        if (showToast) {
            ToastUtil.show(R.string.music_download_add_queue)
        }
        DownloadTaskService.addDownloadTask(AppContextHolder.getContext(), bean)
    }


    /**
     * Sends a HEAD request whose User-Agent is the device agent, "|" and the user id. Any
     * non-successful response or exception yields 0.
     */
    private suspend fun getFileSizeByHeadRequest(url: String): Long {
        return withContext(Dispatchers.IO) {
            var size = 0L
            try {
                val okHttpClient = FreeFlowHelper.configureClient(OkHttpClient(), url)
                val request: Request = Request.Builder().url(url).head().addHeader("User-Agent", DeviceIdUtil.getUserAgent(AppContextHolder.getContext())
                    .toString() + "|" + AccountManager.getUserId()).build()
                val response = okHttpClient.newCall(request).execute()
                if (response.isSuccessful) {
                    // A missing or non-numeric Content-Length header also gives 0.
                    size = response.header("Content-Length")?.toLongOrNull() ?: 0L
                    LogFactory.get(LogConfig).d(TAG, "getFileSizeByHeadRequest: 获取文件大小成功，size=$size")
                    response.close()
                } else {
                    LogFactory.get(LogConfig).d(TAG, "getFileSizeByHeadRequest: HEAD请求失败")
                    response.close()
                }
            } catch (e: Exception) {
                LogFactory.get(LogConfig).d(TAG, "getFileSizeByHeadRequest: HEAD请求异常，" + e.message)
            }
            size
        }
    }

    /**
     * 检测是否可以下载音乐
     */
    fun canDownloadMusic(activity: Activity?, songId: String?, showToast: Boolean): Boolean {
        // A null activity is allowed through; only an activity that is finishing blocks.
        if (activity != null && activity.isFinishing) {
            LogFactory.get(LogConfig).d(TAG, "canDownloadMusic：当前activity finish")
            return false
        }
        // Blocks only when the remaining free time is exactly 0, global free mode is off and
        // ServerTime.isLimitReached() is false.
        if (FreeGlobalManager.getRemainingFreeTime() == 0L && !FreeGlobalManager.isGlobalFree() && !ServerTime.isLimitReached()) {
            // 播放时长使用完
            playTimeUpVoice()
            // The first element chooses between a direct jump to the second and third values and
            // the retain dialog.
            val result = GlobalFreeUtils.getRetainInfo(true)
            val isDirectlyJump = result.first
            val imgUrl = result.second
            val jumpUrl = result.third
            if (isDirectlyJump) {
                LogFactory.get(LogConfig).d(TAG, "canDownloadMusic：阶段三直跳")
                GlobalFreeUtils.jumpDirectly(imgUrl, jumpUrl)
            } else {
                LogFactory.get(LogConfig).d(TAG, "canDownloadMusic：非全局免模前N天并且无时长")
                GlobalFreeUtils.showRetainDialog(activity, false, 0)
            }
            return false
        }
        // songId校验
        if (StringUtil.isEmpty(songId)) {
            LogFactory.get(LogConfig).d(TAG, "")
            ToastUtil.show(R.string.music_download_failed)
            return false
        }
        return true
    }

    /**
     * The size is the Content-Length byte count obtained from getFileSizeByHeadRequest.
     */
    private fun canDownloadMusicWithSize(fileSize: Long): Boolean {
        if (!DownloadTaskService.hasEnoughSpace(AppContextHolder.getContext(), fileSize)) {
            // 存储空间不足
            LogFactory.get(LogConfig).d(TAG, "canDownloadMusicWithSize：设备存储空间不足，需要${fileSize}")
            return false
        }
        return true
    }

    /*
    * 时长用完时播放提示音
     */
    fun playTimeUpVoice() {
        // The voice plays only while remainingTodayCount is positive; otherwise the method does
        // nothing.
        if (FreeGlobalManager.remainingTodayCount > 0) {
            GlobalFreeUtils.playVoice("asset:///globalfree/voice_time_use_up.ogg")
        }
    }

    private const val TAG = "LrLog_Music"


}
