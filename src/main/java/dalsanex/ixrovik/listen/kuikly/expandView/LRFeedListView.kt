/*
 * Hosts a BookShelfFeedsEmptyView fragment inside a Kuikly render view and forwards Kuikly props
 * to it. Attaching to the window calls reloadPage, which removes any fragment under this
 * instance's tag, creates a new one and posts finishFragmentReplace. That method commits the
 * replace synchronously, sets fragmentReady and flushes pendingProps. Until then, setProp stores
 * values in pendingProps, and knownProps keeps every accepted value so that detaching can refill
 * pendingProps for the next attach. Failures show an error layout whose refresh button runs
 * reloadPage again, and a discover click is sent back to Kotlin through the stored reloadClick
 * callback.
 */
package dalsanex.ixrovik.listen.kuikly.expandView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import dalsanex.ixrovik.listen.book.ui.widget.BookShelfFeedsEmptyView
import dalsanex.ixrovik.pro.R

import logging.LogConfig
import logging.LogFactory

import com.tencent.kuikly.core.render.android.KuiklyRenderViewContext
import com.tencent.kuikly.core.render.android.export.IKuiklyRenderViewExport
import com.tencent.qqlive.module.videoreport.collect.EventCollector

import event.EventFactory


/**
 * Acts as a Kuikly export view and as the fragment's discover-click listener, so the fragment's
 * clicks reach onDiscoverClick here.
 */
class LRFeedListView(context: Context) : FrameLayout(context), IKuiklyRenderViewExport, BookShelfFeedsEmptyView.OnDiscoverClickListener
{
    
    // Holds the fragment from the latest reload; it is replaced on every reload and nulled on
    // detach, and every forwarding setter does nothing while it is null.
    var discoverFragment: BookShelfFeedsEmptyView? = null
    // 持有 pageBar 向 kotlin 层返回的事件
    private var pageBarRef: ((Any?)->Unit)? = null
    // Set in reloadPage before the replace is posted, and cleared in finishFragmentReplace's
    // finally block or on detach; while it is set, further reloads are skipped.
    @Volatile private var transactionInProgress = false
    // True from detach until the next attach; the posted replace and showErrorLayout check it so
    // they do not touch a detached view.
    @Volatile private var viewDestroyed = false
    
    // 使用实例ID来区分不同的Fragment实例
    private val instanceId = ++instanceCount
    // Tags are unique per instance, so several of these views in one activity never find each
    // other's fragment; the third view created gets tag LRFeedListView_Fragment_3.
    private val fragmentTag = "LRFeedListView_Fragment_$instanceId"
    
    // Fragment状态管理
    @Volatile private var fragmentReady = false
    // Values waiting for the fragment; applyPendingProps applies them and then empties the map.
    private val pendingProps = mutableMapOf<String, Any>()
    // The last accepted value for each key; it is never cleared, so it is the source that refills
    // pendingProps after a detach.
    private val knownProps = mutableMapOf<String, Any>()
    // The generated id lets each instance find its own container even when several inflated copies
    // of the same layout share one window.
    private val containerId = View.generateViewId()
    
    companion object {
        // Shared by every instance and incremented once per construction, which makes each
        // instanceId distinct.
        private var instanceCount = 0
    }
    
    init {
        // 设置容器属性
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        visibility = View.VISIBLE
        
        // 加载布局并设置唯一ID
        LayoutInflater.from(context).inflate(R.layout.layout_kuikly_expand_view, this, true)
        // The inflated container is given a generated id so every later lookup, and the fragment replace,
        // targets it instead of fragment_container.
        findViewById<ViewGroup>(R.id.fragment_container)?.id = containerId
        
        LogFactory.d(LogConfig.defaultConfig).d("LRFeedListView", "[$instanceId] Container ID set to: $containerId")
    }
    
    // Brackets the reload between EventCollector's before-click and after-click calls, so click
    // reporting wraps the whole reload.
    private fun onRefreshClick(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        LogFactory.d(LogConfig.defaultConfig).d("LRFeedListView", "[$instanceId] Refresh button clicked, re-attaching window...")
        this.reloadPage()
        EventCollector.getInstance().onViewClicked(view)
    }
    
    // Returns true for each key it handles; any other key falls through to the interface's default
    // setProp.
    override fun setProp(propKey: String, propValue: Any): Boolean {
        when (propKey) {
            "reloadClick" -> {
                // The callback lives on the view rather than the fragment, so it is neither cached
                // nor replayed; onDiscoverClick invokes it.
                pageBarRef = propValue as (Any?) -> Unit
                return true
            }
            "hideTipsView", "inTabBar", "pageTopHeight" -> {
                // Recorded before the readiness check so that the value survives a detach and is
                // reapplied on the next attach.
                knownProps[propKey] = propValue
                // fragmentReady stays false until the first posted replace finishes, so props sent
                // before attach land in pendingProps.
                if (fragmentReady) {
                    // Fragment已就绪，直接设置
                    when(propKey) {
                        "hideTipsView" -> applyHideTipsView(propValue as Boolean)
                        "inTabBar" -> applyInTabBar(propValue as Boolean)
                        "pageTopHeight" -> applyPageTopHeight(propValue as Float)
                    }
                } else {
                    // Fragment尚未就绪，缓存属性值
                    pendingProps[propKey] = propValue
                }
                return true
            }
            "text", "moduleText", "buttonText" -> {
                knownProps[propKey] = propValue
                if (fragmentReady) {
                    // Fragment已就绪，直接设置
                    when(propKey) {
                        "text" -> setHintText(propValue as String)
                        "moduleText" -> setModuleText(propValue as String)
                        "buttonText" -> setDiscoverButtonText(propValue as String)
                    }
                } else {
                    // Fragment尚未就绪，缓存属性值
                    pendingProps[propKey] = propValue
                    LogFactory.d(LogConfig.defaultConfig).d("LRFeedListView", "[$instanceId] Cached prop: $propKey (fragment not ready)")
                }
                return true
            }
            "dtParams" -> {
                try {
                    // Normalises the value to Map<String, String>: a JSON string goes through
                    // Gson, a map has its entries stringified, and anything else is parsed from
                    // its toString. For example, {"a" to 1, null to "x"} becomes {"a" to "1", ""
                    // to "x"}, and when two keys stringify the same, associate keeps the last one.
                    val paramsMap: Map<String, String> = when (propValue) {
                        is String -> {
                            // 将JSON字符串解析为Map<String, String>
                            com.google.gson.Gson().fromJson<Map<String, String>>(propValue, object : com.google.gson.reflect.TypeToken<Map<String, String>>() {}.type) ?: mapOf()
                        }
                        is Map<*, *> -> {
                            // 安全地将Map<*, *>转换为Map<String, String>
                            propValue.entries.associate { (key, value) ->
                                (key?.toString() ?: "") to (value?.toString() ?: "")
                            }
                        }
                        else -> {
                            // 如果不是String或Map，尝试将其转换为JSON字符串后再解析
                            try {
                                val jsonString = propValue.toString()
                                com.google.gson.Gson().fromJson<Map<String, String>>(jsonString, object : com.google.gson.reflect.TypeToken<Map<String, String>>() {}.type) ?: mapOf()
                            } catch (e: Exception) {
                                LogFactory.d(LogConfig.defaultConfig).w("LRFeedListView", "Cannot parse propValue as JSON: ${e.message}")
                                mapOf()
                            }
                        }
                    }
                    // An empty result is dropped without being stored anywhere, so an earlier
                    // known dtParams value stays in effect.
                    if (paramsMap.isNotEmpty()) {
                        knownProps[propKey] = paramsMap
                        if (fragmentReady) {
                            setDtParams(paramsMap)
                        } else {
                            // Fragment尚未就绪，缓存解析后的参数
                            pendingProps[propKey] = paramsMap
                            LogFactory.d(LogConfig.defaultConfig).d("LRFeedListView", "[$instanceId] Cached prop: $propKey (fragment not ready)")
                        }
                    }
                } catch (e: Exception) {
                    // Parse failures are logged and swallowed, and the key still reports as
                    // handled.
                    LogFactory.d(LogConfig.defaultConfig).e("LRFeedListView", "Failed to set dtParams: ${e.message}")
                }
                return true
            }
        }
        return super<IKuiklyRenderViewExport>.setProp(propKey, propValue)
    }
    
    /**
     * 重新加载页面
     */
    private fun reloadPage() {
        // Guards against a second reload while a replace is queued, and against rebuilding after
        // detach.
        if (transactionInProgress || viewDestroyed) {
            LogFactory.d(LogConfig.defaultConfig).w("LRFeedListView", "[$instanceId] Fragment transaction already in progress or view destroyed, skipping reload")
            return
        }
        
        val container = findViewById<ViewGroup>(containerId)
        if (container == null) {
            LogFactory.d(LogConfig.defaultConfig).e("LRFeedListView", "[$instanceId] Cannot reload, container is null.")
            return
        }
        
        // 检查容器是否仍然有效
        if (container.parent == null) {
            LogFactory.d(LogConfig.defaultConfig).e("LRFeedListView", "[$instanceId] Container has no parent, view may be detached")
            return
        }
        
        // 清除任何现有内容，包括错误布局
        container.setPadding(0, 0, 0, 0)
        // Clears whatever the container holds, including an error layout left by showErrorLayout,
        // before the fragment is placed.
        container.removeAllViews()
        
        // BookShelfFeedsEmptyView 依赖 Activity，这里从 Context 获取
        val context = this.context
        // The view's context is a KuiklyRenderViewContext wrapper, and only a FragmentActivity
        // underneath it can host the fragment; any other base context leads to the error layout.
        val activity = (context as? KuiklyRenderViewContext)?.baseContext
        if (activity is FragmentActivity) {
            LogFactory.d(LogConfig.defaultConfig).d("LRFeedListView", "[$instanceId] Reloading page: Found FragmentActivity.")
            // Set before posting, so a reload request that arrives before the posted replace runs
            // is skipped.
            transactionInProgress = true
            
            // 首先尝试清理已存在的Fragment
            val existingFragment = activity.supportFragmentManager.findFragmentByTag(fragmentTag)
            if (existingFragment != null) {
                try {
                    // This removal is asynchronous, but the later replace uses the same container
                    // and tag, so whatever is attached there is swapped out anyway.
                    activity.supportFragmentManager.beginTransaction()
                        .remove(existingFragment)
                        .commitAllowingStateLoss()
                    LogFactory.d(LogConfig.defaultConfig).d("LRFeedListView", "[$instanceId] Removed existing fragment with tag: $fragmentTag")
                } catch (e: Exception) {
                    LogFactory.d(LogConfig.defaultConfig).e("LRFeedListView", "[$instanceId] Failed to remove existing fragment: ${e.message}")
                }
            }
            
            // 创建新的Fragment实例
            discoverFragment = BookShelfFeedsEmptyView.newInstance(135, 0L, "推荐")
            // A fresh fragment is made on every reload, and its listener is this view so that its
            // discover clicks reach onDiscoverClick.
            discoverFragment?.setOnDiscoverClickListener(this)
            
            // 确保在UI线程中执行Fragment事务
            post {
                // post runs the replace in a later main-thread message rather than inside the
                // current call.
                finishFragmentReplace(activity)
            }
        } else {
            LogFactory.d(LogConfig.defaultConfig).w("LRFeedListView", "[$instanceId] Reloading page: Failed to get FragmentActivity.")
            showErrorLayout()
            // No replace was queued on this path, so the flag is left cleared and the next attach
            // or refresh can try again.
            transactionInProgress = false
        }
    }
    
    // The context passed in is the FragmentActivity that reloadPage found, which is why the cast
    // below holds.
    private fun finishFragmentReplace(context: Context) {
        try {
            // 检查是否已经销毁
            if (viewDestroyed) {
                LogFactory.d(LogConfig.defaultConfig).w("LRFeedListView", "[$instanceId] View destroyed during fragment transaction, aborting")
                return
            }
            
            // The container is looked up again because the view may have been detached between the
            // post and this run.
            val container = findViewById<ViewGroup>(containerId)
            // Replace targets container.id, which init set to containerId.
            // commitNow attaches the fragment synchronously, so the setters that applyPendingProps
            // calls reach a live fragment.
            if (container != null && container.parent != null) {
                // Fragment已创建，可以在这里处理需要Fragment就绪后进行的操作
                discoverFragment?.let { fragment ->
                    (context as FragmentActivity).supportFragmentManager
                        .beginTransaction()
                        .replace(container.id, fragment, fragmentTag)
                        .commitNowAllowingStateLoss()
                    
                    LogFactory.d(LogConfig.defaultConfig).d("LRFeedListView", "[$instanceId] Fragment replaced successfully with tag: $fragmentTag")
                    
                    // 标记Fragment就绪并应用缓存的属性
                    fragmentReady = true
                    // fragmentReady is set first because applyPendingProps returns early unless it
                    // is true.
                    applyPendingProps()
                }
            } else {
                LogFactory.d(LogConfig.defaultConfig).e("LRFeedListView", "[$instanceId] Container invalid during fragment transaction")
                showErrorLayout()
            }
        } catch (e: Exception) {
            LogFactory.d(LogConfig.defaultConfig).e("LRFeedListView", "[$instanceId] Fragment transaction failed: ${e.message}")

            showErrorLayout()
        } finally {
            // The flag is cleared on every exit, including the destroyed-view abort and
            // exceptions, so a later reload is never blocked.
            transactionInProgress = false
        }
    }
    
    // Replaces the container's content with the error state; its refresh button goes through
    // onRefreshClick into reloadPage.
    private fun showErrorLayout() {
        if (viewDestroyed) return // 如果视图已销毁，直接返回
        
        val container = findViewById<ViewGroup>(containerId)
        if (container == null) {
            LogFactory.d(LogConfig.defaultConfig).e("LRFeedListView", "[$instanceId] Cannot show error layout, container is null.")
            return
        }
        container.removeAllViews()
        
        val errorLayout = LayoutInflater.from(context).inflate(R.layout.state_error_layout, container, false)
        val refreshBt = errorLayout.findViewById<Button>(R.id.error_refresh_bt)
        val errorTips = errorLayout.findViewById<View>(R.id.error_tips_tv) as? TextView
        val errorRemark = errorLayout.findViewById<View>(R.id.error_remark_tv) as? TextView
        
        errorTips?.text = resources.getText(R.string.error_title)
        errorRemark?.text = resources.getText(R.string.error_tips)
        // Each click starts a full reload, which clears this error layout from the container.
        refreshBt.setOnClickListener { view ->
            onRefreshClick(view)
        }
        container.addView(errorLayout)
    }
    
    // Each attach clears the destroyed flag and rebuilds the fragment, and props that the previous
    // detach put back into pendingProps are applied once the replace finishes.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewDestroyed = false
        reloadPage()
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Marked first so that a replace still queued by post aborts instead of committing into a
        // detached view.
        viewDestroyed = true
        // Cleared so that the reload on the next attach is not skipped.
        transactionInProgress = false
        
        // 清理Fragment
        val context = this.context
        val activity = (context as? KuiklyRenderViewContext)?.baseContext
        if (activity is FragmentActivity) {
            try {
                val fragment = activity
                    .supportFragmentManager
                    .findFragmentByTag(fragmentTag)
                
                if (fragment != null) {
                    // 检查Fragment是否仍然被Activity管理
                    if (fragment.isAdded && !activity.isDestroyed && !activity.isFinishing) {
                        activity
                            .supportFragmentManager
                            .beginTransaction()
                            .remove(fragment)
                            .commitAllowingStateLoss()
                        LogFactory.d(LogConfig.defaultConfig).d("LRFeedListView", "[$instanceId] Fragment removed successfully with tag: $fragmentTag")
                    } else {
                        LogFactory.d(LogConfig.defaultConfig).d("LRFeedListView", "[$instanceId] Fragment not added or activity destroyed, skipping removal")
                    }
                } else {
                    LogFactory.d(LogConfig.defaultConfig).d("LRFeedListView", "[$instanceId] No fragment found with tag: $fragmentTag")
                }
            } catch (e: Exception) {
                LogFactory.d(LogConfig.defaultConfig).e("LRFeedListView", "[$instanceId] Failed to remove fragment: ${e.message}")
                e.printStackTrace()
            }
        } else {
            // 如果无法获取FragmentActivity，尝试手动清理Fragment
            try {
                // When no FragmentActivity can be found, the lifecycle methods of an added
                // fragment are called directly in teardown order.
                discoverFragment?.let { fragment ->
                    if (fragment.isAdded) {
                        // 手动调用Fragment生命周期
                        fragment.onPause()
                        fragment.onStop()
                        fragment.onDestroyView()
                        fragment.onDestroy()
                        fragment.onDetach()
                        LogFactory.d(LogConfig.defaultConfig).d("LRFeedListView", "[$instanceId] Fragment cleaned up manually")
                    }
                }
            } catch (e: Exception) {
                LogFactory.d(LogConfig.defaultConfig).e("LRFeedListView", "[$instanceId] Failed to cleanup fragment manually: ${e.message}")
                e.printStackTrace()
            }
        }
        
        // 清理状态
        fragmentReady = false
        pendingProps.clear()
        // Refills pendingProps with every known value. For example, text "A" set before attach and
        // hideTipsView true set afterwards are both reapplied after the next attach.
        pendingProps.putAll(knownProps)
        // Dropping the reference makes the setters no-ops until reloadPage creates the next
        // fragment.
        discoverFragment = null
    }
    
    // Forwards to the fragment and does nothing while none exists; setProp only calls it once
    // fragmentReady is true.
    fun setHintText(text: String) {
        discoverFragment?.setHintText(text)
    }
    
    fun setModuleText(text: String) {
       // The moduleText prop ends up as the fragment's guess title.
       discoverFragment?.setGuessTitle(text)
    }
    fun setDiscoverButtonText(text: String) {
        discoverFragment?.setDiscoverButtonText(text)
    }

    private fun applyHideTipsView(hide: Boolean){
        discoverFragment?.hideTipsView(hide)
    }
    private fun applyInTabBar(inTabBar: Boolean){
        discoverFragment?.inTabBar(inTabBar)
    }

    private fun applyPageTopHeight(pageTopHeight: Float){
        discoverFragment?.pageTopHeight(pageTopHeight)
    }


    
    // Sends an event built from 0, an empty string and an empty map to the reloadClick callback;
    // nothing happens if that prop was never set.
    override fun onDiscoverClick() {
        pageBarRef?.invoke(EventFactory.instance.create(0, "", mapOf()))
    }
    
    /**
     * 设置打点参数
     * @param dtParams 打点参数
     */
    fun setDtParams(dtParams: Map<String, String>) {
        discoverFragment?.setDtParams(dtParams)
    }
    
    /**
     * 应用缓存的属性
     */
    private fun applyPendingProps() {
        // Runs only once the fragment is ready; each key is applied independently, so one failed
        // cast is logged and skipped without stopping the rest.
        if (!fragmentReady || pendingProps.isEmpty()) return
        
        LogFactory.d(LogConfig.defaultConfig).d("LRFeedListView", "[$instanceId] Applying ${pendingProps.size} pending props")
        
        // Only keys that setProp caches ever land here, and dtParams arrives already normalised to
        // Map<String, String>.
        for ((key, value) in pendingProps) {
            try {
                when (key) {
                    "text" -> setHintText(value as String)
                    "moduleText" -> setModuleText(value as String)
                    "buttonText" -> setDiscoverButtonText(value as String)
                    "hideTipsView" -> applyHideTipsView(value as Boolean)
                    "inTabBar" -> applyInTabBar(value as Boolean)
                    "pageTopHeight" -> applyPageTopHeight(value as Float)
                    "dtParams" -> setDtParams(value as Map<String, String>)
                }
                LogFactory.d(LogConfig.defaultConfig).d("LRFeedListView", "[$instanceId] Applied pending prop: $key")
            } catch (e: Exception) {
                LogFactory.d(LogConfig.defaultConfig).e("LRFeedListView", "[$instanceId] Failed to apply pending prop $key: ${e.message}")
            }
        }
        
        // Only the pending copy is emptied; knownProps still holds every value for the next detach
        // and reattach.
        pendingProps.clear()
    }
}
