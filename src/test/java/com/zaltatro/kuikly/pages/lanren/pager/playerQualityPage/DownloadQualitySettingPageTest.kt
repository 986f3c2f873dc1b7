package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.tencent.kuikly.core.base.DeclarativeBaseView
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.manager.BridgeManager
import com.tencent.kuikly.core.manager.PagerManager
import com.tencent.kuikly.core.nvi.NativeBridge
import com.tencent.kuikly.core.render.android.expand.module.KRNotifyModule
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule
import com.tencent.kuikly.core.render.android.export.KuiklyRenderCallback
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.view.ResQualityItemView
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.listen.kuikly.module.LRBridgeModuleExport
import dalsanex.ixrovik.start.AppStart
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The download quality page, built by its registered name, with its module calls answered by the
 * app's side (LRBridgeModuleExport, the renderer's notify module) as the container does.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadQualitySettingPageTest {

    private fun open(pagerId: String): DownloadQualitySettingPage {
        val app = RuntimeEnvironment.getApplication()
        val modules = mapOf<String, KuiklyRenderBaseModule>(
            LRBridgeModuleExport.MODULE_NAME to LRBridgeModuleExport(),
            "KRNotifyModule" to KRNotifyModule(),
        ).onEach { it.value.context = app }
        BridgeManager.registerPageRouter("DownloadQualitySettingPage") { DownloadQualitySettingPage() }
        BridgeManager.registerNativeBridge(pagerId, NativeBridge().apply {
            setDelegate(object : NativeBridge.NativeBridgeDelegate {
                @Suppress("UNCHECKED_CAST")
                override fun callNative(methodId: Int, delegateCallback: Any?, arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?): Any? =
                    if (methodId == BridgeManager.CALL_MODULE_METHOD) {
                        modules[arg1]?.call(arg2 as String, arg3, delegateCallback as KuiklyRenderCallback?)
                    } else null
            })
        })
        BridgeManager.callKotlinMethod(BridgeManager.CREATE_INSTANCE, pagerId, "DownloadQualitySettingPage", "{}", null, null, null)
        AppStart.idle()
        return PagerManager.getPager(pagerId) as DownloadQualitySettingPage
    }

    private fun rows(view: ViewContainer<*, *>): List<ResQualityItemView> = view.renderChildren().flatMap { child: DeclarativeBaseView<*, *> ->
        when (child) {
            is ResQualityItemView -> listOf(child)
            is ViewContainer<*, *> -> rows(child)
            else -> emptyList()
        }
    }

    /** The device is on Wi-Fi. */
    private fun onWifi() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun signIn(vipUntil: Long) {
        onWifi()
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", JSONObject().put("userId", 7).put("account", "listener7").put("token", "t7").put("vipExpireTime", vipUntil).toString()).commit()
    }

    @Test
    fun choosingAQualityMakesItTheDownloadQuality() {
        signIn(System.currentTimeMillis() + 86_400_000L)
        KeyValueStore.putInt(LRBridgeModuleExport.KEY_DOWNLOAD_QUALITY, 1)
        val page = open("dq1")
        val shown = rows(page)
        assertEquals(listOf(true, false, false), shown.map { it.attr.isSelected })

        BridgeManager.callKotlinMethod(BridgeManager.FIRE_VIEW_EVENT, "dq1", shown[1].nativeRef, "click", null, null, null)
        AppStart.idle()

        assertEquals(2, KeyValueStore.getInt(LRBridgeModuleExport.KEY_DOWNLOAD_QUALITY, 0))
        assertEquals(listOf(false, true, false), rows(page).map { it.attr.isSelected })
        BridgeManager.callKotlinMethod(BridgeManager.DESTROY_INSTANCE, "dq1", null, null, null, null, null)
    }

    @Test
    fun aVipQualityStaysUnchosenWithoutMembership() {
        signIn(0L)
        KeyValueStore.putInt(LRBridgeModuleExport.KEY_DOWNLOAD_QUALITY, 1)
        val page = open("dq2")

        BridgeManager.callKotlinMethod(BridgeManager.FIRE_VIEW_EVENT, "dq2", rows(page)[1].nativeRef, "click", null, null, null)
        AppStart.idle()

        assertEquals(1, KeyValueStore.getInt(LRBridgeModuleExport.KEY_DOWNLOAD_QUALITY, 0))
        assertEquals(listOf(true, false, false), rows(page).map { it.attr.isSelected })
        BridgeManager.callKotlinMethod(BridgeManager.DESTROY_INSTANCE, "dq2", null, null, null, null, null)
    }
}
