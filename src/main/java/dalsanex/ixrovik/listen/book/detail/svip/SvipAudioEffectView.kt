/*
 * Shows a membership audio-quality card with two preview buttons that stream a normal and an
 * exclusive sample through ExoPlayer, plus an unlock button that either opens a purchase panel or
 * switches a player quality effect. bind stores the data, restyles the card from a theme color,
 * tears down any running preview and reports exposure. The host then drives pause, resume and
 * release as the page leaves or returns. Only one player exists at a time, its side tracked by
 * currentSide, and transient audio focus is held only while a preview plays.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.book.data.ExclusiveDetail
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.data.SoundView
import dalsanex.ixrovik.listen.mediaplayer.PlayerEffectManager
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectConfigManager
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectUtils
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.round.RoundFrameLayout
import dalsanex.ixrovik.widget.round.RoundTextView
import cl.LogConfig
import cl.LogFactory
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import eg.PlayerRenderersFactory
import f0.ExposureReporter
import fg.SimplePlayerEventListener
import j7.DetailPlayHelper
import java.util.UUID
import wl.RouterFacade

class SvipAudioEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Random per-instance id sent as lr_trace_id with each vip_entrance exposure, so those reports
     * from one card share a value.
     */
    private val traceId = UUID.randomUUID().toString()

    /**
     * Ties a playback to its button and URL: NORMAL is the left view and soundView.normal,
     * EXCLUSIVE the right view and soundView.exclusive.
     */
    enum class AudioSide {
        NORMAL,
        EXCLUSIVE
    }

    private val cardBackground: RoundFrameLayout
    private val unlockButton: RoundTextView
    private val leftCtaView: ImageView
    private val rightCtaView: ImageView
    /**
     * Main-thread handler for deferred refreshes; release clears every callback it holds.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var player: SimpleExoPlayer? = null
    private var focusListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * True only between a granted request and abandonAudioFocus; both methods check it, so a
     * second request or abandon returns at once.
     */
    private var hasAudioFocus = false
    /**
     * Side whose preview is set to play; null when nothing plays.
     */
    private var currentSide: AudioSide? = null
    /**
     * Side stopped by pause, to be restarted by resume; bind and resume clear it.
     */
    private var pausedSide: AudioSide? = null

    private var soundView: SoundView? = null
    private var colorString: String? = null
    private var exclusiveDetail: ExclusiveDetail? = null
    private var resourceDetail: ResourceDetail? = null
    private var resourceType = 0
    private var vipType = 0
    /**
     * Rebuilt from vipType on each bind; while null, the label and button type fall to their
     * locked values.
     */
    private var svipState: AccessContext? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_svip_privilege_audio_effect, this, true)
        cardBackground = findViewById(R.id.view_audio_effect_card_bg)
        unlockButton = findViewById(R.id.tv_audio_effect_unlock)
        leftCtaView = findViewById(R.id.iv_audio_effect_left_cta)
        rightCtaView = findViewById(R.id.iv_audio_effect_right_cta)
        bindClickListeners()
    }

    /**
     * Fields are set before anything else because the styling reads colorString and the label
     * reads svipState.
     */
    fun bind(
        soundView: SoundView?,
        colorString: String?,
        exclusiveDetail: ExclusiveDetail?,
        resourceDetail: ResourceDetail?,
        resourceType: Int,
        vipType: Int
    ) {
        this.soundView = soundView
        this.colorString = colorString
        this.exclusiveDetail = exclusiveDetail
        this.resourceDetail = resourceDetail
        this.resourceType = resourceType
        this.vipType = vipType
        this.svipState = AccessContext(vipType)
        applyCardBackground()
        applyUnlockStyle()
        // The player, audio focus and any paused side are dropped, and the icons are reset.
        releasePlayer()
        abandonAudioFocus()
        pausedSide = null
        stopAllPreviews()
        refreshUnlockText()
        // The sound view's id is reported as the element id, and only on the left button.
        trackExposure(resourceDetail, soundView?.id)
    }

    /**
     * Three label states: locked when svipState is missing or invalid, in-use when valid and a
     * quality tag of 3 or 4 is active, else the open prompt. Each call also re-reports exposure,
     * so it runs on every bind and resume.
     */
    fun refreshUnlockText() {
        unlockButton.text = if (svipState?.isVipValid() == true) {
            if (isQualityOpen()) "使用中" else "开启超会专属音质"
        } else "解锁超会专属音质"
        reportVipEntrance()
    }

    /**
     * Called by the player listener on end or error; unlike stopPreview it destroys the player, so
     * a later resume finds player null and does nothing.
     */
    fun onPlaybackEnded(side: AudioSide) {
        updateIcon(side, false)
        releasePlayer()
        abandonAudioFocus()
    }

    fun release() {
        releasePlayer()
        abandonAudioFocus()
        stopAllPreviews()
        // Removing all callbacks also cancels the delayed replay posted by openQualityEffect.
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun reportVipEntrance() {
        // Logged-out users, or a state whose canUsePreview is false, get a vip_rights_button
        // report. A null svipState takes the second path, because null == false is false.
        if (!AccountManager.isLogin() || svipState?.canUsePreview() == false) {
            ExposureReporter.reporter().report(unlockButton, "vip_rights_button", unlockButton.hashCode(), mapOf(
                "vip_rights_type" to 1, "btn_type" to getDtBtnType(), "btn_title" to unlockButton.text.toString()
            ))
            return
        }
        ExposureReporter.reporter().markVipEntrance(unlockButton, true)
        ExposureReporter.reporter().report(unlockButton, "vip_entrance", unlockButton.hashCode(), mapOf(
            "lr_vip_scene_id" to "B103", "lr_vip_resource_intercept" to 0,
            "lr_trace_id" to traceId, "is_svip" to 1
        ))
    }

    /**
     * Media type is 1 only when resourceType is 2, else 0; a missing detail id or sound id is sent
     * as 0.
     */
    private fun trackExposure(resourceDetail: ResourceDetail?, flowerId: Long?) {
        ExposureReporter.reporter().report(leftCtaView, "preview_button", leftCtaView.hashCode(), mapOf(
            "lr_media_id" to (resourceDetail?.id ?: 0L),
            "lr_media_type" to (if (resourceType == 2) 1 else 0),
            "btn_type" to 1,
            "lr_element_id" to (flowerId ?: 0L)
        ))
        ExposureReporter.reporter().report(rightCtaView, "preview_button", rightCtaView.hashCode(), mapOf(
            "lr_media_id" to (resourceDetail?.id ?: 0L),
            "lr_media_type" to (if (resourceType == 2) 1 else 0),
            "btn_type" to 2
        ))
    }

    /**
     * A blank URL is ignored; a tap on the side already set to play stops it; any other tap stops
     * the current side, then plays the new one if focus is granted. Example: NORMAL playing, tap
     * EXCLUSIVE: stopPreview resets the left icon and drops focus, focus is requested again, and
     * startPlayer replaces the player.
     */
    private fun togglePreview(side: AudioSide, url: String) {
        if (url.isBlank()) { LogFactory.getLogger(LogConfig.INSTANCE).d("SvipAudioEffectView", "toggleAudioPreview: url is blank"); return }
        if (currentSide == side && player?.playWhenReady == true) { stopPreview(); return }
        stopPreview()
        // Without focus nothing plays, and both icons go back to their play state.
        if (!requestAudioFocus()) { stopAllPreviews(); return }
        startPlayer(side, url)
    }

    /**
     * Builds a fresh progressive-stream player for the URL. The listener captures side, so this
     * player's events refer to the side it was built for even after currentSide changes.
     */
    private fun startPlayer(side: AudioSide, url: String) {
        // Releasing first keeps at most one player alive; it also clears currentSide, which is why
        // the side is set afterwards.
        releasePlayer()
        currentSide = side

        val bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
        val trackSelector = DefaultTrackSelector(context, AdaptiveTrackSelection.Factory())
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "Ixrovik"), bandwidthMeter)
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(url)))

        val newPlayer = SimpleExoPlayer.Builder(context, PlayerRenderersFactory(context)).setTrackSelector(trackSelector).setLoadControl(DefaultLoadControl()).build()
        newPlayer.addListener(object : SimplePlayerEventListener() {
            override fun onPlayerStateChanged(playing: Boolean, state: Int) {
                when (state) {
                    com.google.android.exoplayer2.Player.STATE_ENDED -> onPlaybackEnded(side)
                    // In READY the icon follows the playing flag passed with the event.
                    com.google.android.exoplayer2.Player.STATE_READY -> updateIcon(side, playing)
                }
            }
            // Errors are treated like the end of playback: icon reset, player released, focus
            // dropped.
            override fun onPlayerError(error: ExoPlaybackException?) { onPlaybackEnded(side) }
        })
        newPlayer.prepare(mediaSource)
        newPlayer.playWhenReady = true
        player = newPlayer
        // The pause icon shows at once, before buffering reaches READY.
        updateIcon(side, true)
    }

    /**
     * Pauses but keeps the player, so resume can restart it; only the icon, currentSide and focus
     * are reset.
     */
    private fun stopPreview() {
        val side = currentSide
        player?.playWhenReady = false
        if (side != null) updateIcon(side, false)
        currentSide = null
        abandonAudioFocus()
    }

    private fun releasePlayer() { player?.release(); player = null; currentSide = null }

    private fun requestAudioFocus(): Boolean {
        if (hasAudioFocus) return true
        val am = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false
        // The preview stops on permanent or transient loss; other focus changes are ignored.
        val l = AudioManager.OnAudioFocusChangeListener { if (it == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || it == AudioManager.AUDIOFOCUS_LOSS) stopPreview() }
        focusListener = l
        // Transient focus on the music stream; hasAudioFocus becomes true only when the request is
        // granted.
        hasAudioFocus = am.requestAudioFocus(l, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        return hasAudioFocus
    }

    private fun abandonAudioFocus() {
        if (!hasAudioFocus) return
        val am = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        focusListener?.let { am.abandonAudioFocus(it) }
        focusListener = null; hasAudioFocus = false
    }

    /**
     * Resets both icons only; the player and focus are untouched.
     */
    private fun stopAllPreviews() { updateIcon(AudioSide.NORMAL, false); updateIcon(AudioSide.EXCLUSIVE, false) }

    private fun applyCardBackground() {
        // Theme color at 5% alpha fading to 10% from top to bottom, with 8 dp corners.
        cardBackground.background = createGradientDrawable(adjustAlpha(getThemeColor(), 0.05f), adjustAlpha(getThemeColor(), 0.1f), dpToPx(8))
    }

    private fun applyUnlockStyle() {
        unlockButton.setBackgroundResource(R.drawable.icon_svip_privilege_button_bg)
        ViewCompat.setBackgroundTintList(unlockButton, ColorStateList.valueOf(getThemeColor()))
        unlockButton.setTextColor(getThemeColor())
    }

    private fun adjustAlpha(color: Int, alpha: Float): Int {
        // Keeps RGB and replaces alpha: 0.05f gives (255 * 0.05).toInt() = 12, 0.1f gives 25; the
        // clamp holds factors outside 0..1 to 0..255.
        return Color.argb((255 * alpha).toInt().coerceIn(0, 255), Color.red(color), Color.green(color), Color.blue(color))
    }

    private fun createGradientDrawable(start: Int, end: Int, radius: Int): GradientDrawable {
        return GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(start, end)).apply { cornerRadius = radius.toFloat() }
    }

    private fun dpToPx(dp: Int): Int = DensityUtil.dp2px(context, dp)
    /**
     * Stops the preview without touching pausedSide.
     */
    fun resetPreview() = stopPreview()

    /** The page left the screen: the playing preview stops, kept to go on in [resume]. */
    fun pause() {
        // With no side playing nothing is recorded, so a later resume only refreshes the label.
        val side = currentSide ?: return
        stopPreview()
        pausedSide = side
    }

    /** The page is back (or a membership was bought): the label shows the state, and a preview [pause] stopped plays on. */
    fun resume() {
        refreshUnlockText()
        val side = pausedSide ?: return
        pausedSide = null
        // A player released by end, error or bind can't be resumed, and refused focus leaves the
        // preview stopped with pausedSide already cleared.
        if (player == null || !requestAudioFocus()) return
        currentSide = side
        player?.playWhenReady = true
        updateIcon(side, true)
    }

    /**
     * Falls back to the default color when colorString is null or Color.parseColor rejects it.
     */
    private fun getThemeColor(): Int = try { Color.parseColor(colorString ?: "#D9FEBE") } catch (_: Throwable) { Color.parseColor("#D9FEBE") }

    private fun getPreviewUrl(side: AudioSide): String = when (side) {
        // Missing or blank URLs become empty, which togglePreview then ignores.
        AudioSide.NORMAL -> soundView?.normal?.takeIf { it.isNotBlank() } ?: ""
        AudioSide.EXCLUSIVE -> soundView?.exclusive?.takeIf { it.isNotBlank() } ?: ""
    }

    private fun updateIcon(side: AudioSide, playing: Boolean) {
        when (side) {
            AudioSide.NORMAL -> leftCtaView.setImageResource(if (playing) R.drawable.icon_svip_detail_try_to_pause_nomal else R.drawable.icon_svip_detail_try_to_play_nomal)
            AudioSide.EXCLUSIVE -> rightCtaView.setImageResource(if (playing) R.drawable.icon_svip_detail_try_to_pause else R.drawable.icon_svip_detail_try_to_play)
        }
    }

    fun isSvipQualityActive(): Boolean = svipState?.isVipValid() == true && isQualityOpen()

    /**
     * Applies or clears the player effect, then takes one of two paths. If this album is playing,
     * the effect is switched in place and the current item is replayed 500 ms later, followed by a
     * label refresh; configs are cleared first when the item is not downloaded. Otherwise the
     * label refresh is posted and the resource is played through DetailPlayHelper. Both paths open
     * the media player screen; with no bound detail nothing happens.
     */
    fun openQualityEffect(isOpen: Boolean) {
        val detail = resourceDetail ?: return
        val item = buildQualityItem(isOpen)
        recordQualityChoice(isOpen, item)
        if (isPlayingCurrentAlbum()) {
            val treasureItem = PlayingChapterHolder.playingItem()
            if (!QualityEffectUtils.isItemDownloaded(treasureItem)) {
                QualityEffectConfigManager.clearAllConfigs()
            }
            QualityEffectUtils.switchAndApplyQualityEffect(item, context)
            mainHandler.postDelayed({
                PlayerEffectManager.playItem(treasureItem)
                refreshUnlockText()
            }, 500)
        } else {
            mainHandler.post { refreshUnlockText() }
            DetailPlayHelper.playResource(detail, resourceType) { }
        }
        RouterFacade.getInstance().build("/listen/media_player").navigation()
    }

    fun handleSvipPurchase() {
        // publishType is overwritten with resourceType so the cache lookup and purchase panel
        // below see it.
        resourceDetail?.let { it.publishType = resourceType }
        val json = exclusiveDetail?.json
        SvipPurchaseHelper.resolveEntityType(resourceDetail?.publishType)
        val entityId = resourceDetail?.id ?: 0L
        // With no bound detail, both the entity id and the publish type fall back to 0.
        val cachedSvipOnly = SvipCacheHelper.getSvipOnly(entityId, resourceDetail?.publishType ?: 0)
        LogFactory.getLogger(LogConfig.INSTANCE).d("SvipPurchaseHelper", "withSvipAccess json=$json svipOnly=$cachedSvipOnly")
        // Logged out: only a panel event is reported. Cached state passing canUsePreview: purchase
        // panel. Otherwise the quality effect is turned on if not active, else a toast is shown.
        if (!AccountManager.isLogin()) {
            SvipPurchaseHelper.reportPanelEvent()
        } else if (AccessContext(cachedSvipOnly).canUsePreview()) {
            SvipPurchaseHelper.openSvipPurchasePanel(json, resourceDetail, null)
        } else {
            if (!isSvipQualityActive()) {
                openQualityEffect(!isSvipQualityActive())
            } else {
                ToastUtil.showToast("超会音质已开启")
            }
        }
    }

    private fun buildQualityItem(isOpen: Boolean): QualityEffectItem {
        // Open uses quality type 4 and effect type 3, closed uses 1 and 0; isQualityOpen counts
        // tags 3 and 4 as open.
        val qualityType = if (isOpen) 4 else 1
        val effectType = if (isOpen) 3 else 0
        return QualityEffectItem(1001, qualityType, QualityEffectItem.getQualityNameByType(qualityType), 0, 0L, "", effectType, 0, 0, false, false, false, null)
    }

    private fun recordQualityChoice(isOpen: Boolean, item: QualityEffectItem) {
        if (isOpen) PlayerEffectManager.applyEffect(item.type, item.tag) else PlayerEffectManager.clearEffect()
    }

    private fun isQualityOpen(): Boolean {
        val tag = PlayerEffectManager.currentQualityTag()
        LogFactory.getLogger(LogConfig.INSTANCE).d("SvipAudioEffectView", "hasOpenQuality qualityTag=$tag")
        return tag == 3 || tag == 4
    }

    /**
     * Mirrors the label's three states: 1 valid with quality off, 2 valid with quality on, 3
     * otherwise.
     */
    private fun getDtBtnType(): Int = if (svipState?.isVipValid() == true) { if (isQualityOpen()) 2 else 1 } else 3

    /**
     * Matches when the playing chapter's parent is this album and it has no radio info. With no
     * chapter playing, parentId is null, so it matches only when albumId is also null.
     */
    private fun isPlayingCurrentAlbum(albumId: Long? = resourceDetail?.id): Boolean {
        val playingChapterItem = PlayingChapterHolder.playingChapter()
        return playingChapterItem?.parentId == albumId && playingChapterItem?.childrenRadioExoInfo == null
    }

    private fun bindClickListeners() {
        // Each handler runs its work between the collector's before and after calls.
        leftCtaView.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            togglePreview(AudioSide.NORMAL, getPreviewUrl(AudioSide.NORMAL))
            EventCollector.getInstance().onViewClicked(v)
        }
        rightCtaView.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            togglePreview(AudioSide.EXCLUSIVE, getPreviewUrl(AudioSide.EXCLUSIVE))
            EventCollector.getInstance().onViewClicked(v)
        }
        unlockButton.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            // Ignore repeated taps within 800 ms
            if (!DensityUtil.isFastClick(800L)) {
                handleSvipPurchase()
            }
            EventCollector.getInstance().onViewClicked(v)
        }
    }

    /**
     * Releasing before super stops sound, drops focus and clears pending callbacks once the view
     * leaves the window.
     */
    override fun onDetachedFromWindow() {
        release()
        super.onDetachedFromWindow()
    }
}
