/*
 * Hosts a Hippy fragment inside a floating page and drives the page's visibility from EventBus
 * events tagged with this view's hash code. addHippyPage replaces any earlier fragment with a new
 * HippyCommonFragment that is added without a container. A one-shot lifecycle callback then moves
 * the fragment's view into fl_container_flying_page once that view is created. Height events
 * resize the container and, for moduleType 2, show or dismiss the page. Close events dismiss it.
 * Detaching unregisters the EventBus subscription and calls release, which drops the pending
 * callback and removes the fragment. Touches go to flyingPageEventHelper first.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.lib.hippy.event.CloseFlyingPageEvent
import dalsanex.ixrovik.lib.hippy.event.UpdateHippyViewHeightEvent
import dalsanex.ixrovik.lib.hippy.ui.fragment.HippyCommonFragment
import dalsanex.ixrovik.listen.common.utils.FlyingPageEventHelper
import dalsanex.ixrovik.listen.databinding.AccountFlyingPageHippyBinding
import dalsanex.ixrovik.listen.tmepush.FlyingPageShowUtil
import dalsanex.ixrovik.listen.usercenternew.data.FlyHippyPageParam
import dalsanex.ixrovik.pro.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FlyingPageHippyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewBinding: AccountFlyingPageHippyBinding

    var flyingPageEventHelper: FlyingPageEventHelper? = null

    /**
     * Kept so release can undo the transaction on the same manager. It stays null when
     * addHippyPage got no manager.
     */
    private var mFragmentManager: FragmentManager? = null

    /**
     * Fallback for findFragmentByTag, which cannot see a fragment whose commit has not run yet,
     * because commitAllowingStateLoss executes asynchronously.
     */
    private var currentFragment: Fragment? = null

    /**
     * Non-null only between registration and the moment the new fragment's view is created, or
     * until it is cleaned up.
     */
    private var fragmentLifecycleCallbacks: FragmentManager.FragmentLifecycleCallbacks? = null

    private val FLYING_PAGE_TAG = "flying_page_tag"

    /**
     * Only moduleType 2 reacts. A height of 0 dismisses the page. Any other height marks the
     * record for key 3 as shown and then shows the page. Every other type ignores height changes.
     */
    private fun handleModuleType(height: Float) {
        when (moduleType) {
            2 -> {
                if (height == 0f) {
                    flyingPageEventHelper?.dismiss()
                } else {
                    FlyingPageShowUtil.markRecordShown(FlyingPageShowUtil.getOrCreateRecord(3))
                    flyingPageEventHelper?.show(this)
                }
            }
        }
    }

    private fun removeFlyingPageFragmentIfNeed(manager: FragmentManager) {
        if (manager.isDestroyed) return
        // Tries the tag first and falls back to the remembered fragment. currentFragment is
        // cleared even when nothing is found.
        val flyingPageFragmentReal = manager.findFragmentByTag(FLYING_PAGE_TAG) ?: currentFragment
        currentFragment = null
        flyingPageFragmentReal?.let { realFragment ->
            manager.beginTransaction()
                .remove(realFragment)
                .commitAllowingStateLoss()
        }
    }

    private fun unregisterFragmentLifecycleCallbacksIfNeed(manager: FragmentManager) {
        val callback = fragmentLifecycleCallbacks ?: return
        // On a destroyed manager the field is left set, because nothing can be unregistered there.
        if (manager.isDestroyed) {
            return
        }
        try {
            manager.unregisterFragmentLifecycleCallbacks(callback)
        } catch (e: Exception) {
            // 注销失败时忽略异常
        }
        fragmentLifecycleCallbacks = null
    }

    private fun updateContainerHeight(height: Int) {
        // Does nothing before layout params exist. Reassigning the params makes the container lay
        // out again at the new height.
        viewBinding.hippyContainer.layoutParams?.let { lp ->
            lp.height = height

            viewBinding.hippyContainer.layoutParams = lp
        }
    }

    /**
     * Set at the end of addHippyPage and read by handleModuleType when height events arrive.
     */
    var moduleType: Int = 0

    fun addHippyPage(
        fragmentManager: FragmentManager?,
        jsonInfo: String,
        hippyParam: FlyHippyPageParam?
    ): FlyingPageHippyView {
        // Stored even when null, so that release later takes its reference-clearing path.
        this.mFragmentManager = fragmentManager
        // Without the container, no fragment is added, but moduleType and the EventBus
        // registration below still take effect.
        if (fragmentManager != null && isContainerExist()) {
            val hippyCommonBundle = Bundle().apply {
                putString(
                    "pageName", "flyingPage"
                )
                // The Hippy side sends this code back in its events. handleEvent compares it to
                // route events to this view only.
                putInt("identifyCode", getViewHashCode())
                putString(
                    "splashPageInfo", jsonInfo
                )
                putInt("moduleType", hippyParam?.moduleType ?: 0)
                putInt("bizType", hippyParam?.bizType ?: 2)
            }
            try {
                // After the state is saved, nothing is added, which avoids a transaction on a
                // manager that is no longer usable.
                if (!fragmentManager.isDestroyed && !fragmentManager.isStateSaved) {
                    // Drops a callback still waiting from an earlier call, so it cannot attach a
                    // fragment that is about to be replaced.
                    unregisterFragmentLifecycleCallbacksIfNeed(fragmentManager)
                    val existingFragment = fragmentManager.findFragmentByTag(FLYING_PAGE_TAG)
                        ?: currentFragment?.takeIf { it.fragmentManager == fragmentManager }
                    val fragmentTransaction = fragmentManager.beginTransaction()
                        .setReorderingAllowed(true)
                    existingFragment?.let { fragment ->
                        fragmentTransaction.remove(fragment)
                    }
                    val newFragment = HippyCommonFragment.getInstance(hippyCommonBundle)
                    currentFragment = newFragment
                    // Added with a tag and no container id, so the fragment's view gets no parent
                    // from the manager. The callback below places it.
                    fragmentTransaction.add(newFragment, FLYING_PAGE_TAG)
                    fragmentTransaction.commitAllowingStateLoss()

                    val callback = object : FragmentManager.FragmentLifecycleCallbacks() {
                        override fun onFragmentViewCreated(
                            fm: FragmentManager,
                            f: Fragment,
                            v: View,
                            savedInstanceState: Bundle?
                        ) {
                            // When the container is missing or the view already has a parent, the
                            // fragment is removed instead of being left without a visible view.
                            // Either way the callback unregisters itself, so it runs once.
                            if (f == newFragment) {
                                val container =
                                    this@FlyingPageHippyView.findViewById<ViewGroup>(R.id.fl_container_flying_page)
                                if (container != null && v.parent == null) {
                                    container.addView(v)
                                } else {
                                    fm.beginTransaction().remove(f).commitAllowingStateLoss()
                                }
                                fm.unregisterFragmentLifecycleCallbacks(this)
                                this@FlyingPageHippyView.fragmentLifecycleCallbacks = null
                            }
                        }
                    }
                    fragmentLifecycleCallbacks = callback
                    // Registered after the commit, which is safe because the commit runs later on
                    // the main thread. With false, only fragments directly in this manager are
                    // observed.
                    fragmentManager.registerFragmentLifecycleCallbacks(callback, false)
                }
            } catch (e: Exception) {
                // Failures are only printed, and the method continues to set moduleType and
                // register for events.
                e.printStackTrace()
            }
        }
        moduleType = hippyParam?.moduleType ?: 0
        // addHippyPage may be called again on the same view. The check prevents a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return this
    }

    init {
        viewBinding = AccountFlyingPageHippyBinding.inflate(LayoutInflater.from(context), this, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: CloseFlyingPageEvent) {
        val identifyCode = event.identifyCode
        // Only events carrying this view's hash code close it. The manual-close flag is forwarded
        // after dismissing.
        if (identifyCode == getViewHashCode()) {
            flyingPageEventHelper?.dismiss()
            FlyingPageShowUtil.onFlyingPageClosed(event.manualClose)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Runs after the EventBus unregistration, so no height or close event can reach a view
        // that is being torn down.
        release()
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (flyingPageEventHelper?.interceptTouchEvent(event) == true) {
            return true
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (flyingPageEventHelper?.handleTouchEvent(this, event) == true) {
            return true
        }
        return super.onTouchEvent(event)
    }

    fun release() {
        // Without a manager, only the references are dropped, and any fragment is left as it is.
        val fragmentManager = mFragmentManager ?: run {
            currentFragment = null
            fragmentLifecycleCallbacks = null
            return@release
        }
        try {
            // The callback is removed before the fragment, so a late view creation cannot attach
            // it to this view.
            unregisterFragmentLifecycleCallbacksIfNeed(fragmentManager)
            removeFlyingPageFragmentIfNeed(fragmentManager)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: UpdateHippyViewHeightEvent) {
        if (event.identifyCode == getViewHashCode() && event.height != null) {
            // The height arrives in dp and is converted to px for the container. The raw dp value
            // drives handleModuleType, so a height of 0 both collapses the container and, for
            // moduleType 2, dismisses the page.
            updateContainerHeight(DensityUtil.dpToPx(AppContextHolder.getApplication(), event.height!!))
            handleModuleType(event.height!!)
        }
    }

    private fun getViewHashCode(): Int {
        // View does not override hashCode, so this is the object's identity hash and differs
        // between live instances in practice.
        return hashCode()
    }

    fun isContainerExist(): Boolean {
        return findViewById<View>(R.id.fl_container_flying_page) != null
    }

}
