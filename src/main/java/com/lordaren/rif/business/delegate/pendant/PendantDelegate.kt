/*
 * Shows a live room's web pendant and a carousel of native pendants, driven by LiveData from
 * PendantViewModel. onViewCreated binds the views, then registers observers: data changes set
 * visibility through the view model's proxies, and native visibility changes start or stop the
 * carousel. The carousel is a self-rescheduling Rx timer that moves the ViewPager2 forward after
 * each pendant's duration. Native item clicks are routed by type to PendantHandler instances kept
 * in a map. nativeCarouselDisposable is shared state that is disposed before each reschedule and
 * when the view is destroyed.
 */
package com.lordaren.rif.business.delegate.pendant

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.pendant.handler.DefaultPendantHandler
import com.lordaren.rif.business.delegate.pendant.handler.PendantHandler
import com.lordaren.rif.business.module.pendant.model.NativePendantModel
import com.lordaren.rif.business.module.pendant.model.WebPendantModel
import com.lordaren.rif.business.viewmodel.pendant.PendantViewModel
import com.lordaren.rif.common.ui.click
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.RxSchedulers
import com.lordaren.rif.service.webpage.LiveWebPage
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * Web 挂件与原生挂件轮播
 */
class PendantDelegate(fragment: LiveRoomFragment) : BaseDelegate(fragment) {
    /**
     * Needed by CarouselErrorHandler, a nested object that cannot reach the instance's logTag.
     */
    companion object {
        private const val TAG = "PendantDelegate"
    }

    /**
     * Only logs when the lifecycle is already DESTROYED at construction; construction continues
     * either way.
     */
    init {
        // [viewModels] memory leak happened !
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.d(logTag, "[viewModels] memory leak happened !")
        }
    }

    //region Fields

    private val vmPendant: PendantViewModel by ViewModelFactory.lazyViewModel(PendantViewModel::class.java, fragment)

    /**
     * The lazy delegate makes sure the ViewStub is inflated at most once. If the stub id is not
     * found, this is null and so is every child view below.
     */
    private val vsPendant: View? by lazy {
        findViewById<ViewStub>(R.id.rif_business_fragment_pendant)?.inflate()
    }

    private val nativeCl: ConstraintLayout? by lazy {
        vsPendant?.findViewById<ConstraintLayout>(R.id.rif_business_fragment_pendant_native_container)
    }

    private val nativeVp2: ViewPager2? by lazy {
        vsPendant?.findViewById<ViewPager2>(R.id.rif_business_fragment_pendant_native)
    }

    private val nativeTl: TabLayout? by lazy {
        vsPendant?.findViewById<TabLayout>(R.id.rif_business_fragment_pendant_native_indicator)
    }

    private val webCl: ConstraintLayout? by lazy {
        vsPendant?.findViewById<ConstraintLayout>(R.id.rif_business_fragment_pendant_web)
    }

    private val webIvClose: ImageView? by lazy {
        vsPendant?.findViewById<ImageView>(R.id.rif_business_fragment_pendant_web_close)
    }

    private val webGroup: Group? by lazy {
        vsPendant?.findViewById<Group>(R.id.rif_business_fragment_pendant_web_group)
    }

    /**
     * Force-unwraps the tab layout and pager, so first access throws if the stub or those views
     * are missing. First access happens in initView.
     */
    private val nativeAdapter: NativePendantAdapter by lazy {
        NativePendantAdapter(activity, nativeTl!!, nativeVp2!!)
    }

    private var nativeCarouselDisposable: Disposable? = null

    //endregion

    //region Widget Callback

    private val nativeItemClickListener by lazy {
        // Clicks are dispatched by item.type to handlers stored by registerHandlers. Types with no
        // registered handler do nothing.
        object : NativePendantAdapter.OnItemClickListener {
            override fun onItemClick(item: NativePendantModel) {
                // 触发监听
                val listener = nativePendantHandlers[item.type]
                listener?.bindModel(item)
            }
        }
    }

    private val nativePageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            /**
             * Fires for carousel page changes made with setCurrentItem as well as user swipes, so
             * each automatic advance reports an exposure.
             */
            override fun onPageSelected(position: Int) {
                nativeAdapter.getItem(position)?.let {
                    vmPendant.reportOnExposureNativeModel(it)
                }
            }
        }
    }

    //endregion

    //region ViewModel Observer

    private val onWebPendantChangedObserver by lazy {
        Observer<Boolean> { onWebPendantChanged() }
    }

    private val onNativePendantChangedObserver by lazy {
        Observer<Boolean> { onNativePendantChanged() }
    }

    private val onNativePendantUpdatedObserver by lazy {
        Observer<Boolean> { onNativePendantUpdated() }
    }

    private val nativePendantVisibilityObserver by lazy {
        Observer<Int> { onNativePendantVisibilityChanged(it) }
    }

    //endregion

    //region Native Pendant Handlers

    private val nativePendantHandlers: HashMap<Int, PendantHandler> by lazy { HashMap<Int, PendantHandler>() }

    /**
     * Only type 0 gets a handler. Any other type returns null, and registerHandlers skips it.
     */
    private fun generateHandler(item: NativePendantModel): PendantHandler? {
        return when (item.type) {
            0 -> DefaultPendantHandler(fragment)
            else -> null
        }
    }

    //endregion

    //region Widget Methods

    private fun initView() {
        nativeVp2?.apply {
            // -1 is ViewPager2's default offscreen page limit, so the pager keeps its default
            // behaviour.
            offscreenPageLimit = -1
            adapter = nativeAdapter
            registerOnPageChangeCallback(nativePageChangeCallback)
        }
        nativeAdapter.setItemClickListener(nativeItemClickListener)

        webIvClose?.click {
            // The close button hides through the same web proxy as the data path, but with the
            // "close" reason instead of "data".
            vmPendant.updateVisibility("close", View.GONE, vmPendant.webVisibilityProxy)
        }
    }

    private fun onWebPendantChanged() {
        // A null pendant or an empty url hides the web area, so showWebPendant is only reached
        // with a non-empty url.
        val pendant = vmPendant.webPendant
            ?: kotlin.run {
                vmPendant.updateVisibility("data", View.GONE, vmPendant.webVisibilityProxy)
                return
            }

        if (pendant.url.isNullOrEmpty()) {
            vmPendant.updateVisibility("data", View.GONE, vmPendant.webVisibilityProxy)
            return
        }

        vmPendant.updateVisibility("data", View.VISIBLE, vmPendant.webVisibilityProxy)

        // 显示 Web 挂件
        showWebPendant(pendant)
    }

    /**
     * onNativePendantChanged
     * 刷新 Native 全部的 PendantModel
     */
    private fun onNativePendantChanged() {
        // A null or empty list hides the native area. The carousel then stops through the observer
        // registered with observeVisibility.
        val pendants = vmPendant.nativePendants
            ?.takeIf { it.isNotEmpty() }
            ?: kotlin.run {
                vmPendant.updateVisibility("data", View.GONE, vmPendant.nativeVisibilityProxy)
                return
            }

        vmPendant.updateVisibility("data", View.VISIBLE, vmPendant.nativeVisibilityProxy)

        // 显示原生挂件
        showNativePendants(pendants)
    }

    /**
     * onNativePendantUpdated
     * 刷新 Native 单独的 PendantModel
     */
    private fun onNativePendantUpdated() {
        // Only replaces existing items in the adapter; it does not register handlers or restart
        // the carousel.
        val pendants = vmPendant.updatedNativePendants
            ?.takeIf { it.isNotEmpty() }?: return

        // 显示原生挂件
        for (pendant in pendants) {
            nativeAdapter.updateItem(pendant)
        }
    }

    private fun onNativePendantVisibilityChanged(visibility: Int) {
        // Repeated posts of the same visibility return here, so a second VISIBLE does not reset
        // the pager to page 0.
        if (nativeCl?.visibility == visibility) {
            return
        }

        nativeCl?.visibility = visibility

        if (visibility == View.VISIBLE) {
            // 从头到尾轮播一次
            nativeVp2?.setCurrentItem(0)

            scheduleNativeCarousel()
        } else {
            // Any value other than VISIBLE, such as GONE or INVISIBLE, stops the carousel timer.
            nativeCarouselDisposable?.dispose()
        }
    }

    //endregion

    //region Lifecycle

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)

        vmPendant.onCreate()
    }

    override fun onViewCreated() {
        super.onViewCreated()

        initView()

        // The web proxy drives the Group directly. The native proxy goes through an observer so it
        // can also start and stop the carousel.
        vmPendant.observeVisibility(viewLifecycleOwner, webGroup, vmPendant.webVisibilityProxy)
        vmPendant.observeVisibility(viewLifecycleOwner, nativePendantVisibilityObserver, vmPendant.nativeVisibilityProxy)

        // Tied to viewLifecycleOwner, so these observers are removed when the view is destroyed.
        vmPendant.onWebPendantChanged.observe(viewLifecycleOwner, onWebPendantChangedObserver)
        vmPendant.onNativePendantChanged.observe(viewLifecycleOwner, onNativePendantChangedObserver)
        vmPendant.onNativePendantUpdated.observe(viewLifecycleOwner, onNativePendantUpdatedObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaches the adapter and disposes the timer so no scheduled page change runs against a
        // destroyed view.
        nativeVp2?.adapter = null

        nativeCarouselDisposable?.dispose()
    }

    //endregion

    //region Methods

    private fun registerHandlers(pendants: List<NativePendantModel>) {
        // 注册PendantHandler
        val listenerList = arrayListOf<PendantHandler>()

        // step1: 注册所有PendantHandler
        for (pendant in pendants) {
            generateHandler(pendant)?.let { listener -> listenerList.add(listener) }
        }

        // step2: 绑定PendantVh以及事件分发回调
        for (listener in listenerList) {
            // The map key is the handler's own type. The first handler of each type is kept; later
            // duplicates, including ones made for repeated pendants, are released. For example,
            // types [0, 0, 5] create two DefaultPendantHandlers: the first is stored if type 0 is
            // not already mapped, the second gets onRelease, and 5 creates none.
            if (!nativePendantHandlers.containsKey(listener.type)) {
                nativePendantHandlers[listener.type] = listener
                // 绑定PendantVh以及事件分发回调
                listener.getListener()?.apply {
                    nativeAdapter.setTypeListener(listener.type, this)
                }
            } else {
                listener.onRelease()
            }
        }
    }

    /**
     * scheduleNativeCarousel
     * 开始轮播，根据时间轴 来进行PendantModel的切换。
     */
    private fun scheduleNativeCarousel() {
        // Disposing first keeps at most one timer chain active.
        nativeCarouselDisposable?.dispose()

        // The duration is read from the view model's list at the pager's current index. If that
        // list is null, nothing is scheduled.
        nativeVp2?.let { curVp2 ->
            val curItem = curVp2.currentItem
            // 轮播PendantModel
            val curPendant = vmPendant.nativePendants?.get(curItem) ?: return@let
            // 定时切换, 轮播今后第一个的PendantModel
            val targetItem = kotlin.run {
                // Wraps to the start. With 3 items, index 2 gives 3 > 2, so the target is 0; index
                // 0 gives 1. With one item, the target is 0 again.
                if (curItem + 1 > nativeAdapter.itemCount - 1) {
                    0
                } else {
                    curItem + 1
                }
            }
            // For example, a duration of 5 fires after 5 seconds on the main thread, moves to the
            // target page, and reschedules from it, so each page waits for its own duration.
            nativeCarouselDisposable = Observable.timer(curPendant.duration.toLong(), TimeUnit.SECONDS)
                .observeOn(RxSchedulers.mainThreadScheduler)
                .subscribe(Consumer {
                    nativeVp2?.setCurrentItem(targetItem)
                    scheduleNativeCarousel()
                }, CarouselErrorHandler)
        }
    }

    /**
     * Errors are only logged. Because nothing reschedules after an error, the carousel stops until
     * it is scheduled again.
     */
    private object CarouselErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable?) {
            Logger.d(TAG, "[scheduleNativeCarousel] $throwable")
        }
    }

    private fun showNativePendants(pendants: List<NativePendantModel>) {
        // 取消之前的轮播
        nativeCarouselDisposable?.dispose()

        // 注册PendantHandler
        registerHandlers(pendants)

        // Handlers are registered before the data update so the adapter already has its type
        // listeners when it binds the new items.
        nativeAdapter.updateData(pendants)

        // 从头到尾轮播一次
        nativeVp2?.setCurrentItem(0)

        // Checks the pager's own visibility. When the container becomes visible later,
        // onNativePendantVisibilityChanged starts the carousel instead.
        if (nativeVp2?.visibility == View.VISIBLE) {
            scheduleNativeCarousel()
        }
    }

    private fun showWebPendant(pendant: WebPendantModel) {
        Logger.i(TAG, "[showWebPendant] model:$pendant")

        // The web container is sized from the model's width and height before the page is loaded
        // into it.
        var params = webCl?.layoutParams
        if (params != null) {
            params.width = pendant.width
            params.height = pendant.height

        }
        webCl?.layoutParams = params

        // The url was checked as non-empty in onWebPendantChanged. commitAllowingStateLoss lets
        // the replace go ahead even after state is saved, at the cost of losing it on restore.
        val webFragment = LiveWebPage.getWebFragment(activity, pendant.url!!)

        fragment.childFragmentManager.beginTransaction()
            .replace(R.id.rif_business_fragment_pendant_web, webFragment)
            .commitAllowingStateLoss()
    }

    //endregion

}
