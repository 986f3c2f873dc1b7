/*
 * Connects the home screen to a ComposeManager and passes the host's lifecycle, tab changes and
 * EventBus events on to startup, ad, free-listen, floating-lyric and birthday helpers. The host is
 * found through composeManager.getHost() cast to HomeActivity, so calls that need the host are
 * skipped until setComposeManager has run. The EventBus subscription made in onRegisterEvents is
 * removed in onDestroy, which also clears delayed handler work. TME ads are loaded and hidden only
 * for global-free users.
 */
package dalsanex.ixrovik.home.ui

import android.os.Bundle
import android.os.Handler

import androidx.lifecycle.ViewModelProvider

import dalsanex.ixrovik.ad.combination.platform.tme.TmeAdPlatform
import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.baseutil.utils.DisposableHelper
import dalsanex.ixrovik.baseutil.utils.backgroundScope
import dalsanex.ixrovik.baseutil.utils.launchCoroutine
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.home.utils.HomeStartHelper
import dalsanex.ixrovik.home.view.HomeTabLayout
import dalsanex.ixrovik.lib.hippy.event.HippyUserUpdateBirthdayEvent
import dalsanex.ixrovik.listen.account.server.AccountServer
import dalsanex.ixrovik.listen.ad.TmeAdPreloadHelp
import dalsanex.ixrovik.listen.common.utils.FreeListenHelp
import dalsanex.ixrovik.listen.freeglobal.FreeGlobalHelp
import dalsanex.ixrovik.listen.mediaplayer.floatlrc.FloatLrcController
import dalsanex.ixrovik.listen.mediaplayer.utils.ExtraRewardAdHelper
import dalsanex.ixrovik.listen.usercenternew.utils.BirthdayInfoLocalStorage
import dalsanex.ixrovik.listen.usercenternew.viewmodel.MineBirthdayViewModel
import dalsanex.ixrovik.pro.R

import log.LogKit
import log.logger

import compose.ComposeKey
import compose.ComposeManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import startup.StartupTasks

class HomeActivityCompose : ICompose {

    private lateinit var composeManager: ComposeManager
    private val helper = DisposableHelper()
    /**
     * The no-argument Handler uses the looper of the thread that builds this object; it holds the
     * delayed birthday refresh, which onDestroy removes.
     */
    private val handler = Handler()
    private var tabLayout: HomeTabLayout? = null
    /**
     * Kotlin's lazy keeps the first result it computes, including null. If this runs before a
     * HomeActivity host is available, it returns null from then on.
     */
    private val viewModelLazy = lazy {
        getHomeActivity()?.let { ViewModelProvider(it).get(MineBirthdayViewModel::class.java) }
    }

    companion object : ComposeKey<HomeActivityCompose> {
        override fun getName(): String {
            return "HomeActivityCompose"
        }
    }

    override fun getComposeName(): String {
        return Companion.getName()
    }

    override fun setComposeManager(composeManager: ComposeManager) {
        this.composeManager = composeManager
    }

    fun getHomeActivity(): HomeActivity? {
        // Reading composeManager before it is set would throw
        // UninitializedPropertyAccessException, so this guard returns null instead.
        if (!::composeManager.isInitialized) return null
        return (composeManager.getHost() as? HomeActivity)
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        refreshFreeListen()
        getHomeActivity()?.let {
            tabLayout = it.findViewById(R.id.home_tabs)
        }
        StartupTasks.onHomeReady()

        updateGlobalFree()
        ExtraRewardAdHelper.init()
        getBirthdayViewModel()?.refreshBirthdayInfo(true)

        TmeAdPreloadHelp.onHomeActivityCreated()
    }

    override fun onShow() {
        super.onShow()
    }

    override fun onForeground() {
        getHomeActivity()?.let {
            FloatLrcController.onActivityForeground(it)
        }
    }

    fun onHide() {
        // Ads are never shown to users who are not global-free, so there is nothing to hide for
        // them.
        if (!FreeGlobalManager.isGlobalFreeUser()) return
        getHomeActivity()?.let {
            TmeAdPlatform.hideAd(it.applicationContext)
        }
    }

    override fun onHidden() {
        super.onHidden()
    }

    override fun onTabSelected(index: Int) {
        // Any ad that is showing is hidden first. Selecting tab 0 or the account tab then loads a
        // new one. For example, index 0 hides and then loads, while any other index only hides.
        // The preload helper is told about every index.
        onHide()
        when (index) {
            0 -> {
                loadTmeAd()
            }
            HomeActivity.HOME_TAB_INDEX_ACCOUNT -> {
                loadTmeAd()
            }
        }
        TmeAdPreloadHelp.onHomeTabChanged(index)
    }

    override fun onRegisterEvents(savedInstanceState: Bundle?) {
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when it is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStart() {
        super.onStart()

        HomeStartHelper.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        helper.dispose()
        // Passing null removes all pending callbacks, including the 10-second birthday refresh, so
        // it cannot run after destroy.
        handler.removeCallbacksAndMessages(null)
        FreeListenHelp.release()
    }

    override fun onEvent(eventName: String, extra: Any?) {
        super.onEvent(eventName, extra)
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(loginEvent: LoginEvent) {
        // A login change can alter free-listen status and birthday data, so both are refreshed.
        refreshFreeListen()

        refreshBirthdayInfo()
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserUpdateBirthdayEvent(event: HippyUserUpdateBirthdayEvent) {
        LogKit.logger().d("BIRTHDAY_TAG", "收到更新生日信息事件，event=$event")
        // A missing or non-string birthday value ends handling here; an empty string is ignored on
        // the next line.
        val birthday = event.paramMap["birthday"] as? String ?: return
        if (birthday.isEmpty()) return
        getBirthdayViewModel()?.updateBirthday(birthday)
        LogKit.logger().d("BIRTHDAY_TAG", "延迟10s后从服务器刷新生日信息")
        // 延迟10秒从服务器请求生日信息
        handler.postDelayed({
            // The local value is set at once, and the server copy is fetched 10000 ms later,
            // followed by a theme update.
            getBirthdayViewModel()?.requestBirthdayInfo(true)
            getBirthdayViewModel()?.applyScreenSizeTheme()
        }, 10000L)
    }

    private fun refreshFreeListen() {
        FreeListenHelp.refresh()
    }


    /// tme 广告

    /**
     * 加载tme 广告
     */
    private fun loadTmeAd(): Unit {
        // Non-global-free users never get a TME ad loaded.
        if (!FreeGlobalManager.isGlobalFreeUser()) return
        getHomeActivity()?.let {
            TmeAdPlatform.loadAd(it.applicationContext)
        }
    }

    /**
     * 重新加载tme 广告
     */
    fun reloadTmeAd() {
        loadTmeAd()
    }


    /// birthday

    private fun getBirthdayViewModel(): MineBirthdayViewModel? {
        return viewModelLazy.value
    }

    private fun refreshBirthdayInfo() {
        BirthdayInfoLocalStorage.updateMemoryCache()
        // The memory cache is refreshed first. Logged-in users get a server request, logged-out
        // users get null posted to clear the data, and the theme is applied in both cases.
        if (AccountManager.isLogin()) {
            getBirthdayViewModel()?.requestBirthdayInfo(true)
        } else {
            getBirthdayViewModel()?.postBirthdayInfo(null)
        }
        getBirthdayViewModel()?.applyScreenSizeTheme()
    }


    /// global free

    private fun updateGlobalFree() {
        if (AccountManager.getAccount().token.isNullOrEmpty()) {
            // without a token, fetch one in the background first, then continue on the main thread
            backgroundScope().launchCoroutine {
                AccountServer.requestToken()
                withContext(Dispatchers.Main) {
                    FreeGlobalHelp.requestFreeGlobal("launch")
                }
            }
        } else {
            // When a token already exists, the request goes out right away on the calling thread
            // with the same "launch" tag.
            FreeGlobalHelp.requestFreeGlobal("launch")
        }
    }


}
