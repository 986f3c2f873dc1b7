/*
 * Connects the player fragment's views to skin state held in an activity-scoped view model, and
 * starts skin loading. observeSkin subscribes to four LiveData streams (background, cover, colors,
 * style) and pushes each emission into the binding's views, the host activity and the recommend
 * adapter. initSkinView loads a cached skin and refreshSkinFromRemote loads from the network. Both
 * write their result into the same view model, so the observers redraw the views.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.LifecycleOwner
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.listen.book.utils.ColorStringUtils
import dalsanex.ixrovik.listen.databinding.LayoutFragmentPlayerBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.skin.PlayerSkinManager
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivity
import dalsanex.ixrovik.listen.mediaplayer.ui.adapter.PlayerRecommendAdapter
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.SkinViewUtils
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.PlayerSkinViewModel
import logger.LogConfig
import logger.LogFactory
import preference.SpHelper

/**
 * The activity, AI-page flag and adapter are passed as lambdas, so each callback reads their
 * current values when it runs rather than when the delegate is built.
 */
class PlayerSkinDelegate(
    private val fragment: Fragment,
    private val viewBinding: LayoutFragmentPlayerBinding,
    private val getMediaPlayerActivity: () -> MediaPlayerActivity?,
    private val isAiPageProvider: () -> Boolean
) {

    companion object

    /**
     * Resolved from the hosting activity's ViewModelStore, so every fragment in that activity gets
     * the same PlayerSkinViewModel instance. The lazy delegate calls requireActivity on first
     * access, which throws if the fragment is not attached by then.
     */
    private val viewModel: PlayerSkinViewModel by fragment.createViewModelLazy(
        PlayerSkinViewModel::class,
        storeProducer = { fragment.requireActivity().viewModelStore },
        factoryProducer = { fragment.requireActivity().defaultViewModelProviderFactory }
    )

    fun observeSkin(owner: LifecycleOwner, recommendAdapter: () -> PlayerRecommendAdapter?) {
        // Resets the progress view to default colours before any emission, so it never shows a
        // stale skin while waiting for data.
        viewBinding.playerProgress.resetSkinColor()
        viewModel.getSkinBgLiveData().observe(owner, fun (background: PlayerSkinViewModel.SkinBackground?) {
            // If the activity is gone the emission is dropped, and nothing reapplies it until the
            // LiveData emits again.
            val activity = getMediaPlayerActivity.invoke() ?: return
            if (background != null) {
                activity.showSkinBg(background)
                viewBinding.viewBottomControl.applySkinBackground(background)
            } else {
                activity.hideSkinBg()
                viewBinding.viewBottomControl.resetSkin()
            }
        })
        viewModel.getSkinCoverLiveData().observe(owner, fun (background: PlayerSkinViewModel.SkinBackground?) {
            val activity = getMediaPlayerActivity.invoke() ?: return
            // The cover is hidden on the AI page even when the skin provides one.
            if (background != null && !isAiPageProvider.invoke()) {
                activity.showSkinCover(background)
            } else {
                activity.hideSkinCover()
            }
        })
        viewModel.getSkinColorsLiveData().observe(owner, fun (colors: PlayerSkinViewModel.SkinColors?) {
            val mainColorHex = colors?.mainColor
            // This holds a validity flag, not a colour; the hex string itself stays in
            // mainColorHex.
            val mainColor = ColorStringUtils.isValidColor(mainColorHex)
            // Falls back to defaults when there are no colours, no main colour, or an invalid one.
            // For example, colours whose mainColor is not a valid colour string take this branch.
            if (colors == null || mainColorHex == null || !mainColor) {
                val isSkinStyleApplied = viewBinding.playerProgress.isSkinStyleApplied()
                val isValidProgressColor = colors != null && ColorStringUtils.isValidColor(colors.progressTextColor)
                // Even without a main colour, the progress text keeps the skin's progressTextColor
                // if a skin style is already applied and that colour is valid; otherwise the
                // progress view is fully reset.
                if (isSkinStyleApplied && isValidProgressColor) {
                    // The non-null assertion holds because isValidProgressColor is true only when
                    // colors is non-null.
                    viewBinding.playerProgress
                        .setProgressTextColor(colors!!.progressTextColor)
                } else {
                    viewBinding.playerProgress.resetSkinColor()
                }
                viewBinding.playerControls.resetSkinColor()
                viewBinding.viewFunction.resetSkinColor()
                viewBinding.resourceView.resetSkinColor()
                viewBinding.viewTopRes.resetSkinColor()
                viewBinding.draggingProgressView.resetSkinColor()
                viewBinding.viewGlobalEnter.resetSkinColor()
                viewBinding.viewFullAiBottom.resetSkinColor()
                viewBinding.viewFullAiBottom.resetSkinIconColor()
                viewBinding.viewSvipBanner.resetSkinColor()
                viewBinding.viewSvipTheater.resetSkinColor()
                getMediaPlayerActivity.invoke()?.clearSkinBgColor()
                viewBinding.tvMoreAi.backgroundTintList = null
                // -1 is the ARGB int 0xFFFFFFFF, opaque white.
                viewBinding.tvMoreAi.setTextColor(-1)
                // Index 2 is the end drawable
                val endDrawable = viewBinding.tvMoreAi.compoundDrawablesRelative.getOrNull(2)
                // mutate() gives this view its own drawable state, so clearing the tint does not
                // change other views sharing the same drawable.
                endDrawable?.mutate()?.setTintList(null)

                viewBinding.tvProgressTouch.setTextColor(-1)
                viewBinding.tvTotalTouch.setTextColor(-1)
                viewBinding.viewBottomControl.resetSkin()
                val adapter = recommendAdapter.invoke()
                if (adapter != null) {
                    adapter.resetSkinColor()
                }
            } else {
                // In this branch mainColorHex is known to be a non-null, valid colour, and every
                // skinned view receives the same main colour.
                viewBinding.viewFunction.applySkinColor(mainColorHex)
                viewBinding.playerControls.applySkinColor(mainColorHex)
                viewBinding.playerProgress
                    .setProgressTextColor(colors.progressTextColor)
                viewBinding.playerProgress.applySkinColor(mainColorHex)
                viewBinding.resourceView.applySkinColor(mainColorHex)
                viewBinding.viewTopRes.applySkinColor(mainColorHex)
                viewBinding.draggingProgressView.applySkinColor(mainColorHex)
                viewBinding.viewGlobalEnter.applySkinColor(mainColorHex)
                viewBinding.viewFullAiBottom.applySkinColor(mainColorHex)
                viewBinding.viewFullAiBottom.applySkinIconColor(mainColorHex)
                viewBinding.viewSvipBanner.applySkinColor(mainColorHex)
                viewBinding.viewSvipTheater.applySkinColor(mainColorHex)
                // The activity derives its background colouring from both the main colour and the
                // skin's bgColor.
                getMediaPlayerActivity.invoke()?.applySkinBgColor(mainColorHex, colors.bgColor)
                SkinViewUtils.applyBackgroundColor(viewBinding.tvMoreAi, mainColorHex, 26)
                SkinViewUtils.applyTextColor(viewBinding.tvMoreAi, mainColorHex)
                SkinViewUtils.applyDrawableTint(viewBinding.tvMoreAi, mainColorHex)
                SkinViewUtils.applyTextColor(viewBinding.tvProgressTouch, mainColorHex)
                SkinViewUtils.applyTextColor(viewBinding.tvTotalTouch, mainColorHex)
                viewBinding.viewBottomControl.applySkinColor(mainColorHex)
                val adapter = recommendAdapter.invoke()
                if (adapter != null) {
                    adapter.applySkinColor(mainColorHex)
                }
            }
        })
        // A null style is passed straight through, so each view decides what a missing style
        // means.
        viewModel.getSkinStyleLiveData().observe(owner, fun (style: PlayerSkinViewModel.SkinStyle?) {
            viewBinding.playerControls.applySkinStyle(style)
            viewBinding.playerProgress.applySkinStyle(style)
            viewBinding.viewBottomControl.applySkinStyle(style)
        })
    }
    /**
     * Loads the skin from cache. The book id falls back to 0 when no chapter is playing.
     */
    fun initSkinView(
        skinIdFromServer: String?,
        isFavorite: Boolean
    ) {
        val currentPlayItem = PlayingChapterHolder.getPlayingChapter()
        val bookId = currentPlayItem?.parentId ?: 0L
        // With isUseCacheSkin set, the result arrives through the cacheUnauthorized callback.
        PlayerSkinManager.loadSkin(
            skinIdFromServer = skinIdFromServer,
            bookId = bookId,
            isFavorite = isFavorite,
            isUseCacheSkin = true,
            cacheUnauthorized = {
                if (!this@PlayerSkinDelegate.fragment.isAdded) {
                    return@loadSkin
                }

                val cachedSkin = it
                if (cachedSkin != null && cachedSkin.skinId > 0L) {
                    this@PlayerSkinDelegate.viewModel.applySkinCache(cachedSkin, bookId)
                    LogFactory.getLogger(LogConfig.DEFAULT)
                        .d("PlayerSkinDelegate", "initSkinView apply cached skin, bookId=$bookId, skinId=${cachedSkin.skinId}")
                } else if (!isFavorite) {
                    val localSkinId = SpHelper.getLong("key_current_equipped_skin_id", 0L)
                    this@PlayerSkinDelegate.viewModel.applyEquippedSkin(localSkinId, bookId)
                    LogFactory.getLogger(LogConfig.DEFAULT)
                        .d("PlayerSkinDelegate", "initSkinView apply local equipped skin, bookId=$bookId, skinId=$localSkinId")
                }
            }
        )
    }
    /**
     * Fetches the skin from the network and applies the result to the same view model that
     * initSkinView writes to.
     */
    fun refreshSkinFromRemote(
        skinIdFromServer: String?,
        isFavorite: Boolean
    ) {
        // When offline, the current skin is left as it is and no request is made.
        if (!NetWorkUtil.isNetworkAvailable()) {
            LogFactory.getLogger(LogConfig.DEFAULT).d("PlayerSkinDelegate", "refreshSkinFromRemote skip, no internet")
            return
        }

        val currentPlayItem = PlayingChapterHolder.getPlayingChapter()
        val bookId = currentPlayItem?.parentId ?: 0L
        PlayerSkinManager.loadSkin(
            skinIdFromServer = skinIdFromServer,
            bookId = bookId,
            isFavorite = isFavorite,
            fromRemote = true,
            success = {
                if (!this@PlayerSkinDelegate.fragment.isAdded) {
                    return@loadSkin
                }

                val cachedSkin = it
                if (cachedSkin != null && cachedSkin.skinId > 0L) {
                    this@PlayerSkinDelegate.viewModel.applySkinCache(cachedSkin, bookId)
                    LogFactory.getLogger(LogConfig.DEFAULT)
                        .d("PlayerSkinDelegate", "refreshSkinFromRemote apply remote skin, bookId=$bookId, skinId=${cachedSkin.skinId}")
                } else if (!isFavorite) {
                    // A non-favourite book with no usable remote skin falls back to the equipped
                    // skin id from preferences, defaulting to 0.
                    val localSkinId = SpHelper.getLong("key_current_equipped_skin_id", 0L)
                    this@PlayerSkinDelegate.viewModel.applyEquippedSkin(localSkinId, bookId)
                    LogFactory.getLogger(LogConfig.DEFAULT)
                        .d("PlayerSkinDelegate", "refreshSkinFromRemote fallback local equipped skin, bookId=$bookId, skinId=$localSkinId")
                } else {
                    // A favourite book with no usable remote skin clears any skin that is showing,
                    // so a skin from the cache does not stay on screen.
                    this@PlayerSkinDelegate.viewModel.clearSkin()
                    LogFactory.getLogger(LogConfig.DEFAULT)
                        .d("PlayerSkinDelegate", "refreshSkinFromRemote clear skin, bookId=$bookId")
                }
            }
        )
    }
}
