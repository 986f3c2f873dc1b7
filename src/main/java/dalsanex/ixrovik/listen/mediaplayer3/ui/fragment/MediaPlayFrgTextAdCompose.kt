/*
 * Runs a bottom strip on the player screen, a DrawerHeadView holding a free-mode entrance, book
 * info and ad text, as one piece of MediaPlayerFragment3. onComposeViewCreated finds the strip and
 * installs its contents hidden. onViewCreated observes the shared ad state and free-mode state and
 * registers for bus events, and onDestroyView undoes the bus part. Each new ad state rebinds book
 * info, then requests ad texts whose callback rebinds only the ad text piece. While free mode is
 * off, "AudioAdStateChange" events replay a slide animation whenever the playing flag flips, and
 * most rebinds or resets tell the optional layout listener.
 */
package dalsanex.ixrovik.listen.mediaplayer3.ui.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.createViewModelLazy
import dalsanex.ixrovik.commonlib.account.LoginSucceedEvent
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.DimenUtils
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.detail.widget.DrawerHeadContent
import dalsanex.ixrovik.listen.book.detail.widget.DrawerHeadView
import dalsanex.ixrovik.listen.book.utils.AdRequestManager
import dalsanex.ixrovik.listen.freemode.FreeModeManager
import dalsanex.ixrovik.listen.freemode.FreeModeObservers
import dalsanex.ixrovik.listen.mediaplayer3.ui.widget.MediaDrawerHeadAdText
import dalsanex.ixrovik.listen.mediaplayer3.ui.widget.MediaDrawerHeadBookInfo
import dalsanex.ixrovik.listen.mediaplayer3.ui.widget.MediaDrawerHeadFreeModeEntrance
import dalsanex.ixrovik.listen.mediaplayer3.viewmodel.MediaPlayAdState
import dalsanex.ixrovik.listen.mediaplayer3.viewmodel.MediaShareViewModel
import dalsanex.ixrovik.mediaplayer.MediaPlayerManager
import dalsanex.ixrovik.pro.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import r5.PlayStates
import tb.NetUtils
import u1.ComposeFragment
import u1.ComposeKeyBase
import u1.ComposeManager
import z1.PlayerAdEvent

class MediaPlayFrgTextAdCompose(private val fragment: MediaPlayerFragment3) : ComposeFragment {
    override fun composeName() = KEY.getName()

    override fun attachComposeManager(manager: ComposeManager) {
        composeManager = manager
        // The key registered here must match the one tested in onComposeEvent, or state changes
        // are never seen.
        manager.addListener("AudioAdStateChange", this)
    }

    companion object KEY : ComposeKeyBase<MediaPlayFrgTextAdCompose> {
        override fun getName(): String = "MediaPlayFrgTextAdCompose"
    }

    /**
     * The view model comes from the activity's store, so anything else asking the same activity
     * for MediaShareViewModel gets this instance and its adState.
     */
    private val viewModelLazy =
        this@MediaPlayFrgTextAdCompose.fragment.createViewModelLazy(
            MediaShareViewModel::class, {
                this@MediaPlayFrgTextAdCompose.fragment.requireActivity().viewModelStore
            }, {
                this@MediaPlayFrgTextAdCompose.fragment.requireActivity().defaultViewModelProviderFactory
            }
        )

    private val shareViewModel: MediaShareViewModel by viewModelLazy

    private lateinit var bottomAdLayout: DrawerHeadView

    private var composeManager: ComposeManager? = null
    /**
     * Stays 0 until the first non-null ad state; the bus handlers do nothing while it is 0.
     */
    private var resourceId = 0L
    /**
     * The last seen "loaded and playing" value, so the animation runs only when that value
     * changes, not on every event.
     */
    private var isAdPlaying = false

    private var layoutListener: ((MediaPlayFrgTextAdCompose) -> Unit)? = null

    fun setOnLayoutListener(listener: ((MediaPlayFrgTextAdCompose) -> Unit)?) {
        layoutListener = listener
    }

    override fun onComposeViewCreated(
        view: View?,
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        // Returning here leaves bottomAdLayout unset, and any later use of it throws
        // UninitializedPropertyAccessException.
        if (view == null) return
        bottomAdLayout = view.findViewById(R.id.bottom_ad_layout)
        // Not hiding on empty, together with GONE, keeps the strip out of sight until showBottomAd
        // turns both around.
        bottomAdLayout.hideWhenEmpty = false
        bottomAdLayout.visibility = View.GONE
        bottomAdLayout.setContents(createContents())
    }

    override fun onComposeEvent(key: String, result: Any?) {
        if (key == "AudioAdStateChange") {
            if (isFreeModeInactive()) {
                // Example: flag false and the player loaded and playing sets it true and animates;
                // a repeat event with the same state does nothing; a pause sets it false and runs
                // the same animation again.
                if (PlayStates.isLoaded(MediaPlayerManager.getInstance()) && PlayStates.isPlaying(MediaPlayerManager.getInstance())) {
                    if (!isAdPlaying) {
                        isAdPlaying = true
                        playBottomAdAnimator()
                    }
                } else {
                    if (isAdPlaying) {
                        isAdPlaying = false
                        playBottomAdAnimator()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this@MediaPlayFrgTextAdCompose)
        // Cleared so the next view starts from "not playing" and its first playing event animates.
        isAdPlaying = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // These observers follow viewLifecycleOwner and stop by themselves, while the EventBus
        // registration below must be undone by hand in onDestroyView.
        shareViewModel.adState.observe(this@MediaPlayFrgTextAdCompose.fragment.viewLifecycleOwner) {
            onResourceChanged(it)
        }

        FreeModeObservers.observe(FreeModeManager, this@MediaPlayFrgTextAdCompose.fragment.viewLifecycleOwner) {
            onFreeModeChanged(it)
        }
        EventBus.getDefault().register(this@MediaPlayFrgTextAdCompose)
    }

    private fun isFreeModeInactive(): Boolean = !FreeModeManager.isFreeModeActive()

    private fun onResourceChanged(data: MediaPlayAdState?) {
        if (data == null) {
            return
        }
        // refreshAds reads adState.value itself rather than data, and resourceId is set only after
        // that call.
        refreshAds()
        resourceId = data.resourceDetail.id
    }

    private fun onFreeModeChanged(data: Boolean?) {
        // The Boolean is ignored; the strip just re-renders against the current free-mode state.
        bottomAdLayout.update(null)
        layoutListener?.invoke(this)
    }

    private fun bindContents(resourceDetail: ResourceDetail?, parentType: Int?, adText: List<ClientAdvert>?) {
        val contents = bottomAdLayout.contents
        for (content in contents) {
            when (content) {
                is MediaDrawerHeadBookInfo -> content.bindInfo(resourceDetail, parentType)

                is MediaDrawerHeadAdText -> content.bindAds(adText)

                is MediaDrawerHeadFreeModeEntrance -> content.bindResource(resourceDetail)
            }
        }
        // Re-renders every piece and then tells the listener, since the strip's size may have
        // changed.
        bottomAdLayout.update(null)
        layoutListener?.invoke(this)
    }

    private fun bindAdTexts(adText: List<ClientAdvert>?) {
        val contents = bottomAdLayout.contents
        for (content in contents) {
            when (content) {
                is MediaDrawerHeadAdText -> content.bindAds(adText)
            }
        }
        // Unlike bindContents, this does not call the layout listener.
        bottomAdLayout.update(null)
    }

    private fun createContents(): MutableList<DrawerHeadContent> {
        val contents = mutableListOf<DrawerHeadContent>()
        // bindContents and canShowAd visit the pieces in this list order.
        contents.add(MediaDrawerHeadFreeModeEntrance())
        contents.add(MediaDrawerHeadBookInfo())
        contents.add(MediaDrawerHeadAdText())
        return contents
    }

    private fun playBottomAdAnimator() {
        var hideAnimator: ObjectAnimator? = null
        // Example: a visible, showing strip 120 px tall slides down 0→120 over 500 ms, waits 500
        // ms, then slides up 120→0 over 500 ms. A GONE strip has height 0, starts 36 dp down and
        // only slides up. A visible strip with height that is not showing also only slides up,
        // from its height.
        var alreadyHeight = if (bottomAdLayout.visibility == View.VISIBLE) bottomAdLayout.height else 0
        if (alreadyHeight > 0 && bottomAdLayout.isShowing) {
            val holders = PropertyValuesHolder.ofFloat("translationY", 0f, alreadyHeight.toFloat())
            hideAnimator = ObjectAnimator.ofPropertyValuesHolder(bottomAdLayout, holders)
            hideAnimator.interpolator = AccelerateInterpolator()
        } else if (alreadyHeight == 0) {
            alreadyHeight = DimenUtils.dp2px(AppContextUtils.getAppContext(), 36.0)
        }

        val holders = PropertyValuesHolder.ofFloat("translationY", alreadyHeight.toFloat(), 0f)
        val showAnimator = ObjectAnimator.ofPropertyValuesHolder(bottomAdLayout, holders)
        showAnimator.interpolator = DecelerateInterpolator()

        val animatorSet = AnimatorSet()
        if (hideAnimator != null) {
            showAnimator.startDelay = 500
            hideAnimator.duration = 500
            showAnimator.duration = 500
            // With before(), the show's 500 ms start delay counts from the end of the hide.
            animatorSet.play(hideAnimator).before(showAnimator)
        } else {
            showAnimator.duration = 500
            animatorSet.play(showAnimator)
        }
        showAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                // 恢复回原位置
                bottomAdLayout.reset()
                // The listener is told when the slide-in begins, so the host can lay out around
                // the strip before it reaches place.
                layoutListener?.invoke(this@MediaPlayFrgTextAdCompose)
            }
        })
        animatorSet.start()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PlayerAdEvent) {
        // Only after a resource has arrived and while no ad is marked as playing.
        if (resourceId > 0 && !isAdPlaying) {
            // 恢复回原位置
            bottomAdLayout.reset()
            layoutListener?.invoke(this@MediaPlayFrgTextAdCompose)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginSucceedEvent) {
        // Only for login type 1, with the same resource and playing guards as the ad event.
        if (event.loginType == 1 && !isAdPlaying && resourceId > 0) {
            // 恢复回原位置
            bottomAdLayout.reset()
            layoutListener?.invoke(this@MediaPlayFrgTextAdCompose)
        }
    }

    fun canShowAd(): Boolean {
        var canShowBook = false
        val contents = bottomAdLayout.contents
        for (content in contents) {
            when (content) {
                is MediaDrawerHeadBookInfo -> canShowBook = content.isInfoVisible()
            }
        }
        // True only when the strip has content, the book info piece reports itself visible, and no
        // network is available.
        return !bottomAdLayout.isEmptyContent && canShowBook && !NetUtils.isNetworkAvailable()
    }

    private fun refreshAds() {
        val adState = shareViewModel.adState.value
        // Passing null for the ad texts clears old ads while the new request is pending.
        bindContents(adState?.resourceDetail, adState?.parentType, null)
        // The callback sets isAdPlaying from the player without animating, so the next
        // "AudioAdStateChange" compares against this value.
        AdRequestManager.getInstance().requestAds(257) { data ->
            isAdPlaying = PlayStates.isLoaded(MediaPlayerManager.getInstance())
                    && PlayStates.isPlaying(MediaPlayerManager.getInstance())
            bindAdTexts(data)
        }
    }

    fun showBottomAd() {
        // From here on the strip hides itself whenever its contents are empty.
        bottomAdLayout.visibility = View.VISIBLE
        bottomAdLayout.hideWhenEmpty = true
    }
}
