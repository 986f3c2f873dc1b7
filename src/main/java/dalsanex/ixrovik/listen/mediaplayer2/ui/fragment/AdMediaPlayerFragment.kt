/*
 * Adds adverts to the media player fragment: a patch video ad bound to the shared patch video
 * controller, image and video ads placed in adContainer, a scrolling text advert bar, and a
 * live-room header with an optional recommendation line. requestPatchAd sends a MediaPlayerAdInfo
 * to the ad loader with this fragment as the callback. onAdIntercepted and onAdvertLoaded then
 * pass the result by type to showImageAd, showVideoAd, showThirdAd or showFancyAd. Player state
 * reaches the fragment both through onPlayStateChanged and through a local broadcast receiver, and
 * it drives showing, dismissing and re-requesting ads. onActivityCreated must run before
 * everything else, because it creates the presenter, the receiver registration and the loader that
 * later calls use, and onDestroyView releases them.
 */
package dalsanex.ixrovik.listen.mediaplayer2.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.core.NumberParser
import app.core.analytics.report.AnalyticsReporter
import app.core.common.account.AccountHelper
import app.core.common.advert.AdvertVipHelper
import app.core.common.advert.ThirdAdvertChecker
import app.core.common.advert.manager.AdvertCacheManager
import app.core.common.advert.media.AdMediaInfo
import app.core.common.advert.text.TextAdvertHelper
import app.core.common.event.PaymentVipSucceedEvent
import app.core.common.router.ActionRouter
import app.core.common.router.ReportKeys
import app.core.common.utils.AppContext
import app.core.common.utils.DisplayUtil
import app.core.common.utils.FileNameUtil
import app.core.common.utils.FileUtil
import app.core.common.utils.ListUtil
import app.core.common.utils.LogUtil
import app.core.common.utils.PlayPauseClickListener
import app.core.common.utils.PreferenceHelper
import app.core.common.utils.StringUtil
import app.core.common.utils.TextChecker
import app.core.listen.ads.loader.PlayerAdvertRepository
import app.core.listen.media.ad.AdInterceptorChain
import app.core.listen.media.ad.AdLoader
import app.core.listen.media.ad.MediaAdHelper
import app.core.listen.media.ad.MediaPlayerAdLoader
import app.core.listen.media.event.CountDownTimerEndEvent
import app.core.listen.media.interceptor.ExposureAdInterceptor
import app.core.listen.media.interceptor.PatchAdInterceptor
import app.core.listen.media.interceptor.QueueAdInterceptor
import app.core.listen.media.interceptor.SdkAdInterceptor
import app.core.listen.media.interceptor.UserAdInterceptor
import app.core.listen.media.interceptor.VideoAdInterceptor
import app.core.listen.media.interceptor.WeightAdInterceptor
import app.core.listen.media.presenter.impl.MediaPlayerAdPresenterImpl
import app.core.listen.media.view.contract.IMediaPlayerAdView
import app.core.listen.play.event.PatchAdvertPlayResult
import app.core.listen.play.helper.ChapterPlayHelper
import app.core.listen.play.helper.PatchAdvertChecker
import app.core.params.online.OnlineParams
import app.core.player.MediaPlayerManager
import app.core.player.broadcast.PlayerStateBroadcast
import app.core.storage.cache.CacheDirs

import dalsanex.ixrovik.commonlib.account.LoginSucceedEvent
import dalsanex.ixrovik.commonlib.advert.fancy.FancyAdvertInfo
import dalsanex.ixrovik.commonlib.advert.text.AdvertTextLayout
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert
import dalsanex.ixrovik.commonlib.basedata.ThirdAdAdvert
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.mediaplayer2.ui.widget.BaseMediaAdView
import dalsanex.ixrovik.listen.mediaplayer2.ui.widget.MediaImageAdView
import dalsanex.ixrovik.listen.mediaplayer2.ui.widget.MediaSdkView
import dalsanex.ixrovik.listen.mediaplayer2.ui.widget.MediaVideoAdView
import dalsanex.ixrovik.listen.mediaplayer2.ui.widget.PatchVideoAdView
import dalsanex.ixrovik.listen.mediaplayer2.utils.AdInterceptorCallback
import dalsanex.ixrovik.listen.mediaplayer2.utils.MediaPlayerAdInfo
import dalsanex.ixrovik.mediaplayer.base.MusicItem

import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.umeng.analytics.MobclickAgent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.random.Random

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves both as the view for MediaPlayerAdPresenterImpl and as the callback the ad loader reports
 * to. Every method below treats the first child of adContainer as the ad currently shown.
 */
class AdMediaPlayerFragment : MediaPlayerFragment2(), IMediaPlayerAdView, AdInterceptorCallback {

    /**
     * Assigned only in setupPatchVideoDelegate, which onActivityCreated calls.
     * onPlayingPatchState, startPresenter and onDestroyView read it, so reaching any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mMediaPlayerAdPresenterImpl: MediaPlayerAdPresenterImpl<IMediaPlayerAdView> // 播放器广告业务
    private var mediaVideoAdView: MediaVideoAdView? = null
    /**
     * Created once by showPatchAd and reused on later calls. onDestroyView detaches its player.
     */
    private var patchVideoAdView: PatchVideoAdView? = null // 播放器贴片广告

    // 广告加载
    private var advertPresenter: AdLoader? = null
    /**
     * Only requestPatchAd sets it to true. resetAdLoading clears it after an ad is shown or
     * dropped, and only handleAdCountDown reads it.
     */
    private var isAdLoading: Boolean = false // 防止重复请求广告
    /**
     * Becomes true on the first showPatchAd call. It goes back to false when the receiver sees
     * state 1 while it is set, or in onDestroyView.
     */
    private var isPatchAdShowing = false
    /**
     * Holds the live ad picked at random by showLiveHeaderOrRecommend. showRecommendDesc reads its
     * recommendDesc, and the value stays when a later list has no live ads.
     */
    private var recommendAdvert: ClientAdvert? = null // 直播间推荐广告
    /**
     * Copy of the last non-null list from loadAdvertList. onFirstInitChanged swaps its head entry,
     * and onResume checks whether it is empty.
     */
    private var advertList: ArrayList<ClientAdvert> = arrayListOf()

    /**
     * Cleared only by hideAdvertLayout. While it is true, onFirstInitChanged called with
     * isFirstAttach does nothing.
     */
    private var isFirstInit = true
    /**
     * One-shot flag, so only the first PatchAdvertPlayResult with isPlayed false starts an ad
     * request.
     */
    private var canPlayPatchAd = true

    /**
     * Uses parentId when it is non-zero and playParentId otherwise; for example, parentId 0 and
     * playParentId 42 give 42. setupPatchVideoDelegate applies the same fallback.
     */
    private fun getAdResourceId(): Long {
        return if (parentId != 0L) parentId else playParentId
    }

    private fun resetAdLoading() {
        isAdLoading = false
    }

    /**
     * 显示图片广告
     */
    private fun showImageAd(
        isVideoAd: Boolean, clientAdvert: ClientAdvert?, mThirdAdAdvert: ThirdAdAdvert?, fancyAdvert: FancyAdvertInfo.FancyAdvert?,
        isVideoCountDownTime: Boolean, showAdId: Int, width: Int, height: Int, info: MediaPlayerAdInfo?
    ) {
        // Sets format to 0 on the shared ClientAdvert itself, so later readers of that advert also
        // see the image format.
        if (isVideoAd) {
            clientAdvert?.features?.format = 0
        }
        // A new image view is built on every call. Its size is set before the advert data, and it
        // is added to adContainer, replacing the previous ad, before showAd runs.
        val mediaImageAdView = MediaImageAdView(mContext)
        setImageAdSize(width, height, mediaImageAdView)
        mediaImageAdView.setMediaPlayerAdInfo(info)
        mediaImageAdView.setAdvert(
            clientAdvert, mThirdAdAdvert, isVideoCountDownTime,
            parentType, showAdId, fancyAdvert
        )
        mediaImageAdView.setAdTitle()
        mediaImageAdView.setAdContent()
        mediaImageAdView.setAdTagAndCountdownView()
        mediaImageAdView.setImageAdCover()
        addAdView(mediaImageAdView)
        mediaImageAdView.setMediaCoverView(mediaCoverView)

        mediaImageAdView.showAd()

        // 小广告处理
        mediaCoverView.setSmallViewData(
            clientAdvert, mThirdAdAdvert, fancyAdvert,
            showAdId, parentType
        )
        // Loading ends as soon as the image view is shown. Video views instead wait for their
        // load-finish listener.
        resetAdLoading()
    }

    /**
     * 显示贴片广告
     */
    private fun showPatchAd() {
        // This event is logged on every call, before the showing flag is checked.
        MobclickAgent.onEvent(AppContext.getApplication(), "integral_task_tt_patch_video", "mediaPlayer onAdShow：")
        if (!isPatchAdShowing) {
            isPatchAdShowing = true
            patchVideoAdView = PatchVideoAdView(mContext)
            val ctrl = MediaPlayerManager.getInstance().patchVideoController
            // When the controller is null, the view is created but never added, and
            // isPatchAdShowing stays true. The next call therefore takes the reuse branch with
            // this view.
            if (ctrl != null) {
                // While the patch video plays, the small ad is hidden and the cover is fully
                // transparent. onPlayingPatchState restores the alpha only for ads that are not
                // patch videos.
                mediaCoverView.mediaImageSmallAdView.visibility = View.INVISIBLE
                mediaCoverView.alpha = 0f
                patchVideoAdView?.also {
                    it.setMediaCoverView(mediaCoverView)
                    addAdView(it)
                    ctrl.setPlayerView(it.playView)
                    it.initView()
                    it.setAdTagAndCountdownView()
                    it.initAdvertData()
                    // Passes true when the controller's volume is exactly 0.
                    it.setSoundState(ctrl.volume == 0f)
                    it.startPlay()
                }
            } else {
                MobclickAgent.onEvent(AppContext.getApplication(), "integral_task_tt_patch_video", "patchVideoController is null")
            }
        } else {
            // If the flag is set but the view is gone, the flag is cleared and the method calls
            // itself. That second call takes the creation branch, so the recursion goes only one
            // level deep.
            if (null == patchVideoAdView) {
                isPatchAdShowing = false
                showPatchAd()
            } else {
                mediaCoverView.mediaImageSmallAdView.visibility = View.INVISIBLE
                mediaCoverView.alpha = 0f
                // If the controller has disappeared, the method returns after the small ad and
                // cover have already been hidden, and no ad view is added.
                val ctrl = MediaPlayerManager.getInstance().patchVideoController ?: return
                patchVideoAdView?.setSoundState(ctrl.volume == 0f)
                addAdView(patchVideoAdView!!)
                patchVideoAdView?.also {
                    it.setMediaCoverView(mediaCoverView)
                    // Clears any player held by the reused playView before the controller binds it
                    // again. Unlike the creation branch, this path does not call initAdvertData.
                    it.playView.player = null
                    ctrl.setPlayerView(it.playView)
                    it.initView()
                    it.setAdTagAndCountdownView()
                    it.startPlay()
                }
            }
        }
    }

    /**
     * 显示视频广告
     */
    private fun showVideoAd(
        clientAdvert: ClientAdvert?, mThirdAdAdvert: ThirdAdAdvert?, fancyAdvert: FancyAdvertInfo.FancyAdvert?,
        isVideoCountDownTime: Boolean, showAdId: Int, info: MediaPlayerAdInfo?
    ) {
        // Builds a 16:9 box from the screen width with integer division; for example, 1080 gives
        // 607.
        val width = DisplayUtil.getScreenWidth(mContext)
        val height = width * 9 / 16
        setContainerSize(width, height)
        mediaVideoAdView = MediaVideoAdView(mContext)
        mediaVideoAdView?.also {
            it.setMediaPlayerAdInfo(info)
            it.setAdvert(clientAdvert, mThirdAdAdvert, isVideoCountDownTime, parentType, showAdId, fancyAdvert)
            it.setAdTitle()
            it.setAdContent()
            it.setAdTagAndCountdownView()
            it.setMediaCoverView(mediaCoverView)
            addAdView(it)
            // isAdLoading stays true until the video view reports that loading has finished.
            it.setOnAdLoadFinishListener { resetAdLoading() }
        } ?: let { resetAdLoading() }
    }

    /**
     * Keeps at most one ad view in adContainer, and hides the recommendation line whenever an ad
     * is placed.
     */
    private fun addAdView(view: View) {
        recommendDescLayout.visibility = View.GONE
        if (adContainer.childCount > 0) {
            // Returns without changes when this view is already the current ad.
            if (adContainer.getChildAt(0) == view) return
            adContainer.removeAllViews()
        }
        // Android throws IllegalStateException when adding a view that still has a parent, so a
        // reused view such as patchVideoAdView is detached first.
        view.parent?.also { (it as? ViewGroup)?.removeView(view) }
        adContainer.addView(view)
    }

    private fun setupPlayPauseListener() {
        playControlView.setClickPlayPauseListener(object : PlayPauseClickListener {
            override fun onViewClick(v: View) {
                // Null when the container is empty or its first child is not a BaseMediaAdView.
                val adView = adContainer.getChildAt(0) as? BaseMediaAdView
                if (v.tag == "pause") {
                    // A new ad is requested only while the patch video controller is idle. A null
                    // controller also prevents the request.
                    if (MediaPlayerManager.getInstance().patchVideoController?.isIdle == true) {
                        handleAdCountDown(adView)
                    }
                } else if (v.tag == "play") {
                    handleAdCountDownHidden(adView)
                }
            }
        })
    }

    /**
     * Runs for state 3: hides the small ad, then hands the playing item to the presenter.
     */
    private fun onPlayingPatchState(item: MusicItem<*>?, baseMediaAdView: BaseMediaAdView?) {
        if (mediaCoverView.mediaImageSmallAdView.visibility == View.VISIBLE) {
            mediaCoverView.mediaImageSmallAdView.visibility = View.INVISIBLE
        }
        // Clears image and video ads and restores the cover's opacity, undoing the alpha 0 set by
        // showPatchAd. A patch video is left in place.
        if (!isPatchVideoView(baseMediaAdView)) {
            baseMediaAdView?.clearAd()
            mediaCoverView.alpha = 1f
            mediaCoverView.cover.alpha = 1f
        }
        mMediaPlayerAdPresenterImpl.onPlaying(item)
    }

    /**
     * State 3 goes to the playing path. State 1 dismisses the ad unless the small ad is visible or
     * the current ad is a patch video. Every state updates the speed dialog.
     */
    override fun onPlayStateChanged(oldState: Int, item: MusicItem<*>?) {
        super.onPlayStateChanged(oldState, item)
        val view = adContainer.getChildAt(0)
        val baseMediaAdView = view as? BaseMediaAdView
        when (oldState) {
            3 -> onPlayingPatchState(item, baseMediaAdView)
            1 -> {
                if (mediaCoverView.mediaImageSmallAdView.visibility != View.VISIBLE && !isPatchVideoView(baseMediaAdView)) {
                    baseMediaAdView?.dismiss(true)
                }
            }
        }
        speedDialog?.updateItemTextColor(oldState)
    }

    /**
     * Registered in onActivityCreated and unregistered in onDestroyView. A missing extra is read
     * as 1, which also ends a showing patch ad.
     */
    private val playerStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val playState = intent.getIntExtra("player_state", 1)
            when (playState) {
                1, 4 -> // 暂停播放
                    playStateView.setImageDrawable(idleStateDrawable)
                3 -> { // 开始播放
                    playStateView.setImageDrawable(playingStateDrawable)
                    // Every state-3 broadcast calls showPatchAd, which after the first call reuses
                    // the existing view.
                    showPatchAd()
                }
            }
            // When state 1 arrives during a patch ad, the ad is dismissed and the flag cleared.
            // The countdown-end handler is then called directly so the recommendation line is
            // checked again.
            if (isPatchAdShowing && playState == 1) {
                patchVideoAdView?.dismiss(true)
                isPatchAdShowing = false
                onEventMainThread(CountDownTimerEndEvent())
            }
        }
    }

    /**
     * 播放器图片广告尺寸
     */
    private fun setImageAdSize(adWidth: Int, adHeight: Int, mediaImageAdView: MediaImageAdView) {
        // A square ad gets a fixed 230dp box. A rectangular ad gets a 16:9 box that is at most the
        // screen width. A zero or negative width or height leaves the container as it is.
        if (adWidth == adHeight && adWidth > 0 && adHeight > 0) {
            // 1.1、正方形
            setContainerSize(
                DisplayUtil.dp2px(context, 230.0),
                DisplayUtil.dp2px(context, 230.0)
            )
            mediaCoverView.setSmallAdViewWidth(DisplayUtil.dp2px(context, 37.0))
            mediaImageAdView.setRoundedCornerRadius(DisplayUtil.dp2px(context, 4.0))
        } else if (adWidth > 0 && adHeight > 0) {
            // 1.2、长方形
            val realWidth = DisplayUtil.getScreenWidth(context)
            val realHeight = realWidth * 9 / 16
            // For example, screen width 1080 gives height 607. A 600x400 ad then gets 600*607/400
            // = 910. A 1600x400 ad would compute 2428, which is capped at 1080.
            val canvasWidth = (adWidth * realHeight / adHeight).coerceAtMost(realWidth)
            setContainerSize(canvasWidth, realHeight)
            val allHeight = DisplayUtil.dp2px(context, 65.0).toDouble()
            // Scales 65dp by the ratio of canvas width to screen width. At 3x density, a 910
            // canvas gives 910/1080*195 = 164.
            val heightPadding = (canvasWidth.toDouble() * 1.0 / realWidth.toDouble() * allHeight).toInt()
            mediaCoverView.setSmallAdViewWidth(heightPadding)
            // The corners are square when the ad fills the full width, and rounded by 4dp
            // otherwise.
            mediaImageAdView.setRoundedCornerRadius(
                if (canvasWidth >= realWidth) 0 else DisplayUtil.dp2px(context, 4.0)
            )
        }
    }

    /**
     * True while the audio advert player's controller is loading or playing. False when there is
     * no controller.
     */
    private fun isPlayingAudio(): Boolean {
        val media = MediaPlayerManager.getInstance().playerController?.audioAdvertPlayer?.controller
        return (media != null && media.isLoading)
                || (media?.isPlaying == true)
    }

    /**
     * 点击暂停按钮
     */
    private fun handleAdCountDown(adView: BaseMediaAdView?) {
        // Skips the request while an earlier request is still pending.
        if (isAdLoading) return
        if (adView != null) {
            val countDownVisibility = adView.adCountDownView.tag as? String
            // 没有倒计时显示时，继续发起广告请求
            if (TextUtils.isEmpty(countDownVisibility)) {
                // A null or empty countdown tag counts as no countdown. In that case the old ad is
                // cleared and a new request is sent without a countdown.
                adView.clearAd()
                requestPatchAd(false)
            }
        } else {
            // With no ad view in the container, the request goes out directly.
            requestPatchAd(false)
        }
    }

    /**
     * 点击播放按钮
     */
    private fun handleAdCountDownHidden(adView: BaseMediaAdView?) {
        // When adView is null the tag is also null, so with the small ad invisible the dismiss
        // call on null does nothing.
        val countDownVisibility = adView?.adCountDownView?.tag as? String
        if (TextUtils.isEmpty(countDownVisibility) && mediaCoverView.mediaImageSmallAdView.visibility == View.INVISIBLE) {
            adView?.dismiss(false)
        }
    }

    /**
     * Null and non-patch views both give false.
     */
    private fun isPatchVideoView(view: BaseMediaAdView?) = if (view == null) false else view is PatchVideoAdView

    /**
     * While an audio advert is loading or playing, every type except 0 is dropped. isAdLoading is
     * cleared after every branch, including a null info and unknown types.
     */
    override fun onAdIntercepted(type: Int, mediaPlayerAdInfo: MediaPlayerAdInfo?) {
        if (isPlayingAudio() && type != 0) {
            resetAdLoading()
            return
        }
        mediaPlayerAdInfo?.also {
            // Maps parentType 0 to 36 and every other parentType to 37.
            val showAdId = if (it.parentType == 0) 36 else 37
            when (type) {
                // Types 0 and 4 both go through onAdvertLoaded. They differ only in the
                // isDefaultAd flag.
                0 -> {
                    onAdvertLoaded(
                        true, it.clientAdvert, it.thirdAdAdvert, showAdId,
                        it.isNeedCountDownTime, it.width, it.height, it
                    )
                }
                3 -> { // 三方贴片广告
                    showThirdAd(
                        it.thirdAdAdvert, it.clientAdvert, it.isNeedCountDownTime,
                        showAdId, it.width, it.height, it
                    )
                }
                4 -> {
                    onAdvertLoaded(
                        false, it.clientAdvert, it.thirdAdAdvert, showAdId,
                        it.isNeedCountDownTime, it.width, it.height, it
                    )
                }
                6 -> { // 显示直播间推荐
                    // Type 6 only checks the recommendation line again, using the recommendAdvert
                    // already stored.
                    getLiveShowSwitch().also { switchArray ->
                        showRecommendDesc(switchArray)
                    }
                }
                7 -> { // 展示FANCY广告
                    showFancyAd(
                        it.fancyAdvert, it.clientAdvert, it.isNeedCountDownTime,
                        showAdId, it.width, it.height, it
                    )
                }
                else -> {
                }
            }
        }
        resetAdLoading()
    }

    /**
     * Does nothing once the fragment has no activity. Otherwise ThirdAdvertChecker decides between
     * the third-party path and the regular path.
     */
    override fun onAdvertLoaded(
        isDefaultAd: Boolean, clientAdvert: ClientAdvert?, mThirdAdAdvert: ThirdAdAdvert?, showAdId: Int,
        isVideoCountDownTime: Boolean, width: Int, height: Int, info: MediaPlayerAdInfo?
    ) {
        if (activity != null) {
            if (ThirdAdvertChecker.isThirdAdvert(clientAdvert)) {
                showThirdAd(mThirdAdAdvert, clientAdvert, isVideoCountDownTime, showAdId, width, height, info)
            } else {
                showAdvert(clientAdvert, mThirdAdAdvert, isVideoCountDownTime, showAdId, width, height, info)
            }
        }
    }

    /**
     * Must run before startPresenter. It chooses the resource id with the same parentId fallback
     * as getAdResourceId.
     */
    private fun setupPatchVideoDelegate(parentType: Int, parentId: Long) {
        mMediaPlayerAdPresenterImpl = if (parentId != 0L) {
            MediaPlayerAdPresenterImpl<IMediaPlayerAdView>(activity, this, parentType, parentId)
        } else {
            MediaPlayerAdPresenterImpl<IMediaPlayerAdView>(activity, this, parentType, playParentId)
        }
    }

    private fun startPresenter() {
        mMediaPlayerAdPresenterImpl.start()
    }

    /**
     * 请求贴片广告
     */
    private fun requestPatchAd(canCountDown: Boolean) {
        // Hides the small ad and marks loading before the request is sent. The result comes back
        // through onAdIntercepted on this fragment.
        mediaCoverView.mediaImageSmallAdView.visibility = View.INVISIBLE
        isAdLoading = true
        MediaPlayerAdInfo().also {
            it.setNeedCountDownTime(canCountDown)
            it.setPriority(1)
            it.setParentType(parentType)
            it.setId(getAdResourceId())
            it.setMediaContext(activity)
            // The tme id is set only after the resource detail has loaded.
            resourceDetail?.also { detail -> it.setTmeId(detail.tmeId) }
            it.setResourceData(currentChapter)
            advertPresenter?.load(it, this)
        }
    }

    /**
     * 获取直播间广告。开关如下：
     *      开关1：直播间广告
     *      开关2：直播间通知
     *      开关3：直播间推荐广告
     */
    private fun getLiveShowSwitch(): IntArray {
        // For example, "1,0,1,5" gives [1,0,1] and "1,0" gives [1,0,0]. A missing value, an empty
        // value, or a value without a comma gives [0,0,0].
        val liveShowSwitch = OnlineParams.getParam(AppContext.getApplication(), "param_media_player_live_show_switch")
        if (TextChecker.isNotEmpty(liveShowSwitch) && liveShowSwitch.contains(",")) {
            liveShowSwitch.split(",".toRegex()).also { array ->
                when {
                    array.size >= 3 -> {
                        val switchArray = array.subList(0, 3)
                        return intArrayOf(
                            NumberParser.toInt(switchArray[0]),
                            NumberParser.toInt(switchArray[1]),
                            NumberParser.toInt(switchArray[2])
                        )
                    }
                    array.size == 2 -> {
                        return intArrayOf(NumberParser.toInt(array[0]), NumberParser.toInt(array[1]), 0)
                    }
                    else -> {
                        return intArrayOf(NumberParser.toInt(array[0]), 0, 0)
                    }
                }
            }
        }
        // Callers show the notice and the recommendation when their slots are 0, and keep live ads
        // in the text bar when slot 0 is 0. The all-zero default therefore enables all three.
        return intArrayOf(0, 0, 0)
    }

    /**
     * 显示广告
     */
    private fun showAdvert(
        clientAdvert: ClientAdvert?, mThirdAdAdvert: ThirdAdAdvert?,
        isVideoCountDownTime: Boolean, showAdId: Int, width: Int, height: Int,
        info: MediaPlayerAdInfo?
    ) {
        clientAdvert?.also {
            val isVideoAd = it.features.isAdVideo
            // Checks the cache for the advert's video URL before it is known whether the advert is
            // a video.
            val checkVideoCached = it.features.video.run {
                FileUtil.isFileExist(CacheDirs.getVideoDir(), FileNameUtil.toFileName(DisplayUtil.formatVideoUrl(this)))
            }
            // A video view is used only when the advert is flagged as video, has a URL, and its
            // file is cached. Otherwise the image view is used, and a flagged video has its format
            // reset to 0.
            if (isVideoAd && !StringUtil.isEmpty(it.features.video) && checkVideoCached) {
                showVideoAd(clientAdvert, mThirdAdAdvert, null, isVideoCountDownTime, showAdId, info)
            } else {
                showImageAd(isVideoAd, clientAdvert, mThirdAdAdvert, null, isVideoCountDownTime, showAdId, width, height, info)
            }
        }
                ?: let { resetAdLoading() }
    }

    /**
     * 显示三方广告
     */
    private fun showThirdAd(
        mThirdAdAdvert: ThirdAdAdvert?, advert: ClientAdvert?, isVideoCountDownTime: Boolean,
        showAdId: Int, width: Int, height: Int, info: MediaPlayerAdInfo?
    ) {
        // A third-party ad that is neither image nor video shows nothing. onAdIntercepted then
        // clears the loading flag.
        mThirdAdAdvert?.also {
            when {
                it.isMateImageAd -> showImageAd(false, advert, it, null, isVideoCountDownTime, showAdId, width, height, info)
                it.isMateVideoAd -> showVideoAd(advert, it, null, isVideoCountDownTime, showAdId, info)
                else -> {
                }
            }
        }
                ?: let { resetAdLoading() }
    }

    /**
     * 显示fancy广告
     * fancyAdvertType = 0, 图片
     * fancyAdvertType = 1, 视频
     */
    private fun showFancyAd(
        fancyAdvert: FancyAdvertInfo.FancyAdvert?, clientAdvert: ClientAdvert?, isVideoCountDownTime: Boolean,
        showAdId: Int, width: Int, height: Int, info: MediaPlayerAdInfo?
    ) {
        // The type is the client advert's format when both adverts are present. Otherwise
        // resetAdLoading runs, its Unit result matches neither 0 nor 1, and no view is shown.
        val fancyAdvertType = fancyAdvert?.let {
            clientAdvert?.features?.format ?: let { resetAdLoading() }
        } ?: let { resetAdLoading() }
        when (fancyAdvertType) {
            0 -> showImageAd(false, clientAdvert, null, fancyAdvert, isVideoCountDownTime, showAdId, width, height, info)
            1 -> showVideoAd(clientAdvert, null, fancyAdvert, isVideoCountDownTime, showAdId, info)
            else -> {
            }
        }
    }

    /**
     * The patch-and-advert check runs on the io scheduler and its result arrives on the main
     * thread. The text bar is then loaded with hasLivingAd true.
     */
    override fun onResourceDetailLoaded(resourceDetail: ResourceDetail?) {
        super.onResourceDetailLoaded(resourceDetail)
        disposables.b(
            Observable.create<Boolean> {
                LogUtil.log(3, "AdMediaPlayerFragment", "check if supportPatchAndHasAdvert")
                it.onNext(PatchAdvertChecker().supportPatchAndHasAdvert(currentChapter, entityPrice))
                it.onComplete()
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { supportPatchAndHasAdvert ->
                            LogUtil.log(3, "AdMediaPlayerFragment", "supportPatchAndHasAdvert:$supportPatchAndHasAdvert")
                            // Requests an ad with a countdown only when the check returns false
                            // and the network type is at least 1.
                            if (!supportPatchAndHasAdvert && DisplayUtil.getNetworkType(mContext) >= 1) {
                                requestPatchAd(true)
                            }
                        },
                        { it.printStackTrace() })
        )
        loadAdvertList(257, true)
    }

    /**
     * 广告文字条设置
     */
    private fun setAdTextLayoutData(data: List<ClientAdvert>?, hasLivingAd: Boolean, switchArray: IntArray) {
        // slot 0 of switchArray controls whether live ads stay in the text bar. bottomLayoutHeight
        // from updateAdvertLayout then sizes the cover.
        var dataNew: List<ClientAdvert>? = data
        // 隐藏广告条开关
        if (switchArray[0] != 0 && data != null) {
            // When slot 0 is non-zero, live ads are removed from a new list and the input list is
            // left unchanged. For example, [live, plain] becomes [plain].
            dataNew = arrayListOf<ClientAdvert>().also { new ->
                data.forEach {
                    if (!it.isLiveAd) {
                        new.add(it)
                    }
                }
            }
        }
        // If nothing is left after filtering, the original unfiltered list is passed to
        // hideAdvertLayout.
        if (ListUtil.isEmpty(dataNew)) {
            hideAdvertLayout(data)
            return
        }

        val bottomLayoutHeight = updateAdvertLayout(dataNew)
        advertTextContainer.visibility = View.VISIBLE
        val advertTextLayout: AdvertTextLayout = advertTextContainer.advertTextLayout
        advertTextLayout.setLeftMargin(DisplayUtil.dp2px(mContext, 8.0))
        advertTextLayout.setTopMargin(DisplayUtil.dp2px(mContext, 5.0))
        advertTextLayout.setRightMargin(DisplayUtil.dp2px(mContext, 8.0))
        advertTextLayout.viewFlipper.also {
            it.setItemHeight(DisplayUtil.dp2px(mContext, 36.0))
            it.setColors("#ffffff", "#66ffffff", "#1feeeeee")
            it.setTextColor("#ffffff")
            it.setItemReporter(AdvertClickReporter())
            // Each item is reported through AdvertClickReporter, and item clicks go to
            // onItemClickCallback.
            it.setData(TextAdvertHelper.getInstance().transAdvertList(dataNew), true, this::onItemClickCallback)
        }

        // With a living ad, the layout is placed under the cover. Otherwise a non-zero height
        // shrinks the cover to a square at 87% of it; for example, 400 gives 348.
        if (hasLivingAd) {
            advertTextLayout.showWithCover(mediaCoverView, bottomLayoutHeight, mediaCoverView.width - bottomLayoutHeight)
        } else if (bottomLayoutHeight != 0) {
            mediaCoverView.layoutParams.also {
                it.width = (bottomLayoutHeight * 0.87f).toInt()
                it.height = it.width
                mediaCoverView.layoutParams = it
            }
            advertTextLayout.y = 0f
            advertTextLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Index 0 opens the advert's action with its room id and URL. Index 1 opens the VIP route.
     * Both report a click whose page name depends on whether parentType is 0.
     */
    private fun onItemClickCallback(index: Int, data: ClientAdvert?) {
        when (index) {
            0 -> { // 跳转直播间
                data?.let { advert ->
                    ActionRouter.getInstance().build(advert.getAction()).also {
                        it.withString("room_id", advert.roomId)
                        it.withString("url", advert.getUrl())
                        it.withBoolean("need_share", false)
                        it.navigate()
                    }
                    // When currentChapter is null, the safe call gives a null Long, and its
                    // toString() yields the text "null".
                    val pageName = ReportKeys.PAGE_NAMES.get(if (parentType != 0) 85 else 84)
                    AnalyticsReporter.reportClick(
                        AppContext.getApplication(),
                        pageName,
                        "播放器文字广告入口",
                        currentChapter?.parentName,
                        currentChapter?.parentId.toString(),
                        currentChapter?.chapterName,
                        currentChapter?.chapterId.toString(),
                        "",
                        "",
                        "",
                        ""
                    )
                }
            }
            1 -> { // 跳转开通会员
                ARouter.getInstance().build("/account/vip").navigation()
                val pageName = ReportKeys.PAGE_NAMES.get(if (parentType != 0) 85 else 84)
                AnalyticsReporter.reportClick(
                    AppContext.getApplication(),
                    pageName,
                    "点击了开通会员入口的人",
                    currentChapter?.parentName,
                    currentChapter?.parentId.toString(),
                    currentChapter?.chapterName,
                    currentChapter?.chapterId.toString(),
                    "",
                    "",
                    "",
                    ""
                )
            }
        }
    }

    /**
     * 隐藏广告展位
     */
    private fun hideAdvertLayout(data: List<ClientAdvert>?) {
        // Also ends the first-init state and hides the live header, the notice and the
        // recommendation line.
        updateAdvertLayout(data)
        advertTextContainer.visibility = View.INVISIBLE
        isFirstInit = false
        liveHeaderLayout.setLiveHeaderVisibility(View.GONE)
        liveHeaderLayout.setNoticeVisibility(View.GONE)
        recommendDescLayout.visibility = View.GONE
    }

    /**
     * Returns early when an ad view occupies the container and the small ad is not visible.
     * Otherwise the text bar is reloaded without a living ad.
     */
    override fun onPlayerIdle() {
        val smallAdView = mediaCoverView.mediaImageSmallAdView
        val adView = adContainer.getChildAt(0)
        if (adView is BaseMediaAdView && smallAdView.visibility != View.VISIBLE) return
        loadAdvertList(257, false)
    }

    /**
     * 加载直播间广告
     */
    private fun loadAdvertList(adType: Int, hasLivingAd: Boolean) {
        val isHasLivingAd = hasLivingAd
        PlayerAdvertRepository.getInstance().requestAdvertList(adType) {
            // A null result hides the layout. A non-null empty list still replaces advertList, and
            // setAdTextLayoutData then hides the bar.
            if (it != null) {
                advertList.clear()
                advertList.addAll(it)
                val switchArray = getLiveShowSwitch()
                setAdTextLayoutData(it, isHasLivingAd, switchArray)
                showLiveHeaderOrRecommend(it, switchArray, isHasLivingAd)
            } else {
                hideAdvertLayout(it)
            }
        }
    }

    /**
     * 显示直播间提示
     */
    private fun showLiveHeader(clientAdvert: ClientAdvert?) {
        liveHeaderLayout.setLiveHeaderView(clientAdvert)
        liveHeaderLayout.setLiveHeaderVisibility(View.VISIBLE)
        liveHeaderLayout.playShowAnimation()
    }

    /**
     * 距离上次关闭直播间通知是否已超过间隔
     */
    private fun isLiveHeaderNoticeDue(): Boolean {
        // A stored time of 0 means the notice was never closed, which counts as due.
        val time = PreferenceHelper.getInstance().getLong("player_living_header_close_time", 0L)
        if (time > 0) {
            val mInterval = NumberParser.toIntOrDefault(
                OnlineParams.getParam(AppContext.getApplication(), "param_live_header_notice_show_interval"), 15
            )
            // The interval is in minutes, and the default 15 becomes 900000 ms. A close 10 minutes
            // ago is not due yet.
            if (System.currentTimeMillis() - time < mInterval * 60 * 1000) {
                return false
            }
        }
        return true
    }

    private fun showLiveHeaderOrRecommend(data: List<ClientAdvert>?, switchArray: IntArray, hasLivingAd: Boolean) {
        // 直播间通知开关为0且距离上次关闭已超过间隔
        if (switchArray[1] == 0 && isLiveHeaderNoticeDue()) {
            // Runs only when slot 1 is 0 and the interval has passed. It collects the live ads
            // from the list.
            val liveList = arrayListOf<ClientAdvert>().also { new ->
                data?.forEach {
                    if (it.isLiveAd) {
                        new.add(it)
                    }
                }
            }
            if (liveList.isNotEmpty()) {
                // Picks a random index in the list, so a single live ad is always chosen.
                recommendAdvert = liveList[liveList.indices.random(Random.Default)]
                showLiveHeader(recommendAdvert)
                // With hasLivingAd false, the recommendation line is also offered for this advert.
                if (!hasLivingAd) {
                    showRecommendDesc(switchArray)
                }
            }
        }
    }

    /**
     * 直播间推荐广告
     */
    private fun showRecommendDesc(switchArray: IntArray) {
        // When the notice is switched off or not yet due, the visibility is left as it is.
        // Otherwise, slot 2 at 0 and a non-empty desc show the line, and anything else hides it.
        if (switchArray[1] == 0 && isLiveHeaderNoticeDue()) {
            if (switchArray[2] == 0 && TextChecker.isNotEmpty(recommendAdvert?.recommendDesc)) {
                recommendDescLayout.visibility = View.VISIBLE
                recommendDescView.text = recommendAdvert?.recommendDesc
                // Removes every pending callback on uiHandler, so an earlier hide timer cannot cut
                // this 20-second display short.
                uiHandler.removeCallbacksAndMessages(null)
                uiHandler.postDelayed({ recommendDescLayout.visibility = View.GONE }, 20 * 1000)
            } else recommendDescLayout.visibility = View.GONE
        }
    }

    private fun setContainerSize(width: Int, height: Int) {
        adContainer.layoutParams.also {
            it.width = width
            it.height = height
            adContainer.layoutParams = it
        }
    }

    /**
     * 开通VIP删广告
     */
    private fun onVipSucceed() {
        // Acts only for a VIP user while an ad view is shown. Image and video ads must also pass
        // canRemoveByVip.
        val adView = adContainer.getChildAt(0)
        val baseMediaAdView = adView as? BaseMediaAdView
        if (baseMediaAdView != null && AccountHelper.isVip()) {
            if ((baseMediaAdView is MediaVideoAdView || baseMediaAdView is MediaImageAdView) &&
                AdvertVipHelper.canRemoveByVip(baseMediaAdView.advert)
            ) {
                // Vip 去除广告
                baseMediaAdView.dismiss(true)
                if (AdvertVipHelper.canRemoveByVip(baseMediaAdView.advert)) {
                    hideSmallAdView(baseMediaAdView)
                }
            } else if (baseMediaAdView is MediaSdkView) {
                // SDK views are dismissed without the canRemoveByVip check.
                baseMediaAdView.dismiss(true)
                hideSmallAdView(baseMediaAdView)
            }
        }
    }

    /**
     * 小图广告隐藏逻辑
     */
    private fun hideSmallAdView(baseMediaAdView: BaseMediaAdView) {
        // Hides the small ad that belongs to the dismissed view's own cover reference.
        val smallAdView = baseMediaAdView.getMediaCoverViews()?.mediaImageSmallAdView
        if (smallAdView?.visibility == View.VISIBLE) {
            smallAdView.visibility = View.INVISIBLE
        }
    }

    override fun onFirstInitChanged(isFirstAttach: Boolean) {
        super.onFirstInitChanged(isFirstAttach)
        if (isFirstInit && isFirstAttach) return
        // Replaces the head entry with the repository's first advert; for example, [A,B] with X
        // becomes [X,B]. When the repository has none, the result is [B].
        if (advertList.size > 0) advertList.removeAt(0)
        PlayerAdvertRepository.getInstance().getFirstAdvert()?.also { advertList.add(0, it) }
        getLiveShowSwitch().also {
            setAdTextLayoutData(advertList, false, it)
        }
    }

    /**
     * Order matters: the presenter is created before it is started, and the receiver is registered
     * before any broadcast can call showPatchAd.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupPatchVideoDelegate(parentType, parentId)
        LocalBroadcastManager.getInstance(mContext).registerReceiver(playerStateReceiver, PlayerStateBroadcast.getIntentFilter())
        startPresenter()

        // 广告相关
        AdInterceptorChain.Builder().also {
            // The interceptors are added in this order, and the loader is created only after the
            // chain is built.
            it.addInterceptor(PatchAdInterceptor())
            it.addInterceptor(VideoAdInterceptor())
            it.addInterceptor(ExposureAdInterceptor())
            it.addInterceptor(SdkAdInterceptor())
            it.addInterceptor(QueueAdInterceptor())
            it.addInterceptor(WeightAdInterceptor())
            it.addInterceptor(UserAdInterceptor())
            it.build()
            advertPresenter = MediaPlayerAdLoader() // 初始化广告
        }

        // A running patch video is shown again when this fragment has no resource id, when nothing
        // is playing, or when the playing chapter belongs to this resource.
        val playChapter = ChapterPlayHelper.getInstance().playingChapter
        MediaPlayerManager.getInstance().patchVideoController?.also {
            val canAutoPlayChange = getAdResourceId() == 0L
            val isFilterChange = playChapter == null || playChapter.parentId == getAdResourceId()
            if (!it.isIdle && (canAutoPlayChange || isFilterChange)) showPatchAd()
        }
        setupPlayPauseListener()
    }

    /**
     * Passes lifecycle code 1 to the video ad. The live header is shown again only when there is
     * no ad view or the small ad is visible.
     */
    override fun onResume() {
        super.onResume()
        mediaVideoAdView?.also { it.onLifecycleChange(1) }
        playerAdLayout.startAdAnim(false)
        val adView = adContainer.getChildAt(0)
        val baseMediaAdView = adView as? BaseMediaAdView
        val smallAdView = mediaCoverView.mediaImageSmallAdView
        if (advertList.isNotEmpty() && (baseMediaAdView == null || smallAdView.visibility == View.VISIBLE)) {
            showLiveHeaderOrRecommend(advertList, getLiveShowSwitch(), false)
        }
    }

    override fun onPause() {
        super.onPause()
        mediaVideoAdView?.also {
            // Passes lifecycle code 2 to the video ad when the fragment pauses.
            it.onLifecycleChange(2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Registration is needed for the @Subscribe handlers below to receive events.
        registerEventBus()
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(playerStateReceiver)
        // Detaches the player from the patch view and clears the showing flag before the ads and
        // loaders are released.
        patchVideoAdView?.playView?.player = null
        isPatchAdShowing = false
        adContainer.removeAllViews()
        mMediaPlayerAdPresenterImpl.onDestroy()
        MediaAdHelper.getInstance().release()
        advertPresenter?.onDestroy()
        AdvertCacheManager.getInstance().clear()
    }

    override fun onAdRequest(mediaPlayerAdInfo: MediaPlayerAdInfo) {
        /* no-op */
    }

    override fun onAdSizeChange(timePlayed: Int, timeTotal: Int, code: Int, width: Int) {
        // Forwards the size and progress values unchanged to playerAdLayout.
        playerAdLayout.onSizeChange(timePlayed, timeTotal, code, width)
    }

    override fun onShowAdvert(mClientAdvert: ClientAdvert?, isCountFinishedOrSkip: Int, mediaType: AdMediaInfo?) {
        // Forwards the advert and its values unchanged to playerAdLayout.
        playerAdLayout.showAdvert(mClientAdvert, isCountFinishedOrSkip, mediaType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(paymentVIPSucceedEvent: PaymentVipSucceedEvent) {
        onVipSucceed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(loginSucceedEvent: LoginSucceedEvent) {
        // Only login events of type 1 run the VIP removal.
        if (loginSucceedEvent.type == 1) {
            onVipSucceed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(countDownTimerEndEvent: CountDownTimerEndEvent) {
        // Reads the switches again, then checks the recommendation line again.
        showRecommendDesc(getLiveShowSwitch())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(patchAdvertPlayResult: PatchAdvertPlayResult) {
        LogUtil.log(3, "AdMediaPlayerFragment", "patchAdvertPlayResult:${patchAdvertPlayResult.isPlayed}")
        // Requests a countdown ad only once per fragment, on the first result that reports the
        // patch advert was not played.
        if (canPlayPatchAd && !patchAdvertPlayResult.isPlayed) {
            requestPatchAd(true)
            canPlayPatchAd = false
        }
    }

    companion object {
        /**
         * Stores the arguments under the keys parent_type, parent_id, play_section, auto_play and
         * chapter_type.
         */
        fun newInstance(parentType: Int, parentId: Long, sectionId: Long, autoPlay: Boolean, chapterType: Int): AdMediaPlayerFragment {
            val fragment = AdMediaPlayerFragment()
            val bundle = Bundle()
            bundle.putInt("parent_type", parentType)
            bundle.putLong("parent_id", parentId)
            bundle.putLong("play_section", sectionId)
            bundle.putBoolean("auto_play", autoPlay)
            bundle.putInt("chapter_type", chapterType)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Sets only auto_play and chapter_type, leaving the parent and section keys unset.
         */
        fun newInstanceAutoPlay(autoPlay: Boolean, chapterType: Int): AdMediaPlayerFragment {
            val fragment = AdMediaPlayerFragment()
            val bundle = Bundle()
            bundle.putBoolean("auto_play", autoPlay)
            bundle.putInt("chapter_type", chapterType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
