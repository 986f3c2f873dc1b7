/*
 * Hosts a Hippy page for the home incentive bar inside this FrameLayout, using the view's own id
 * as the fragment container. replaceHippyCommon removes any current fragment and stores the
 * manager and scene. It then puts in a fresh HippyCommonFragment whose bundle carries this view's
 * hashCode and registers the view on EventBus. EventBus events with a matching identifyCode either
 * resize the container or remove the fragment. A resize reports the scene as shown once the height
 * is positive. Detaching from the window removes the fragment and unregisters the view.
 */
package dalsanex.ixrovik.home.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.commonlib.advert.data.IncentiveGuideBarScene
import dalsanex.ixrovik.home.utils.IncentiveGuideBarHelper
import dalsanex.ixrovik.lib.hippy.event.CloseViewComponentEvent
import dalsanex.ixrovik.lib.hippy.event.UpdateHippyViewHeightEvent
import dalsanex.ixrovik.lib.hippy.ui.fragment.HippyCommonFragment
import logging.LogConfig
import logging.LogFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页激励引导条，hippy容器，展示成功时显示
 *
 */
class HomeIncentiveBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * This is set only when replaceHippyCommon receives a non-null manager, and every lookup
     * through it uses this view's id.
     */
    private var fragmentManager: FragmentManager? = null
    /**
     * The height is in pixels; it stays null until a height event arrives and is cleared again by
     * removeHippyCommonFragment.
     */
    private var height:Int? = null
    private var scene: IncentiveGuideBarScene? = null

    /**
     * 是否已经展示
     */
    fun isIncentiveBarShowed(): Boolean{
        fragmentManager?.let { manager ->
            val fragment = manager.findFragmentById(id)
            // The bar counts as shown only when a fragment is present and a positive height has
            // been applied, so a page that never reported a height reads as not shown.
            if (fragment != null && height !=null && height!! >0){
                return true
            }
        }
        return false
    }

    /**
     * 关闭激励引导条hippy容器
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseEvent(closeViewComponentEvent: CloseViewComponentEvent) {
        val viewId = closeViewComponentEvent.identifyCode
        // Matching identifyCode against hashCode limits each instance to reacting only to events
        // from the fragment it created.
        if (viewId != null && viewId == getViewHashCode()) {
            LogFactory.getDebugLogger(LogConfig).d("HOME_INCENTIVE_BAR_AD_TAG", "[HomeIncentiveBarView.onCloseEvent]:hippy端触发关闭激励引导条")
            removeHippyCommonFragment()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogFactory.getDebugLogger(LogConfig).d("HOME_INCENTIVE_BAR_AD_TAG", "[HomeIncentiveBarView.onDetachedFromWindow]:HomeIncentiveBarView被移除")
        removeHippyCommonFragment()
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 移除Fragment
     */
    fun removeHippyCommonFragment(){
        fragmentManager?.let {
            val fragment = it.findFragmentById(id)
            if(fragment !=null){
                LogFactory.getDebugLogger(LogConfig).d("HOME_INCENTIVE_BAR_AD_TAG", "[HomeIncentiveBarView.removeHippyCommonFragment]:移除HippyFragment")
                // The commit allows state loss, so removal can run from onDetachedFromWindow after
                // the host state is saved.
                it.beginTransaction().remove(fragment).commitAllowingStateLoss()
            }
        }
        // The height is cleared even when no fragment was found, so isIncentiveBarShowed returns
        // false after any removal.
        height = null
    }

    /**
     * 替换Fragment，并传入sceneType
     */
    fun replaceHippyCommon(manager: FragmentManager?, moduleType: Int,scene: IncentiveGuideBarScene, splashPageJsonInfo: String, params: Map<String, Any?>? = null): HomeIncentiveBarView{
        // The old fragment is removed first. If manager is null, the scene is still updated and
        // the view registers, but no fragment is added and any earlier fragmentManager is kept.
        removeHippyCommonFragment()
        this.scene = scene
        manager?.let { manager ->
            this.fragmentManager = manager
            val bundle = Bundle().apply {
                putString("pageName", "flyingPage")
                // This code travels to the Hippy page and comes back in events, tying those events
                // to this instance.
                putInt("identifyCode", getViewHashCode())
                putInt("moduleType", moduleType)
                putInt("sceneType", scene.value)
                putString("splashPageInfo", splashPageJsonInfo)
            }
            // The replace call uses the view's id as the container, so the view must have an id
            // for the fragment to attach.
            manager.beginTransaction().replace(id, HippyCommonFragment.getInstance(bundle)).commitAllowingStateLoss()
            LogFactory.getDebugLogger(LogConfig).d("HOME_INCENTIVE_BAR_AD_TAG", "[HomeIncentiveBarView.replaceHippyCommon]:替换新的HippyFragment,params:$bundle")
        }
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        return this
    }

    /**
     * 更新hippy容器的高度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateHippyViewHeightEvent(updateViewToCloseComponentEvent: UpdateHippyViewHeightEvent) {
        val viewId = updateViewToCloseComponentEvent.identifyCode
        if (viewId != null && viewId == getViewHashCode() && updateViewToCloseComponentEvent.height!= null) {
            LogFactory.getDebugLogger(LogConfig).d("HOME_INCENTIVE_BAR_AD_TAG", "[HomeIncentiveBarView.updateHippyViewHeightEvent]:update height:${updateViewToCloseComponentEvent.height}")
            // The event height is treated as dp and converted to pixels with the application
            // context before it is applied.
            updateContainerHeight(DensityUtil.dpToPx(AppContextHolder.getApplication(), updateViewToCloseComponentEvent.height!!))
        }
    }

    /**
     * 获取hashcode
     */
    private fun getViewHashCode(): Int{
        return hashCode()
    }

    /**
     * 设置layoutparams的高度
     */
    private fun updateContainerHeight(height:Int){
        // Reassigning layoutParams makes the view request a new layout. If there are no params
        // yet, only the stored height changes.
        layoutParams?.let {
            it.height = height
            layoutParams = it
        }
        this.height = height
        // The scene is reported with state 1 only for a positive height and a known scene; a zero
        // height is stored but not reported.
        if (this.height!! >0 && scene!=null) {
            IncentiveGuideBarHelper.updateShowState(scene!!,1)
        }
    }
}
