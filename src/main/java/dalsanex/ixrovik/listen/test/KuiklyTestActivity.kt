/*
 * Hosts a developer test screen for launching Kuikly pages and changing the switches those pages
 * depend on. onCreate binds views, seeds data, attaches listeners and then restores stored values,
 * in that order. Most button and switch handlers persist their choice through SpHelper and push it
 * into HotReloadConfig, ShiplySwitch or the RDelivery instance from ShiplyManager. The
 * dynamic-resource handlers share the pageName field: fetching a config with its switch on writes
 * pageName, and the jump button launches whatever pageName holds. Every listener, touch dispatch
 * and configuration change is bracketed by EventCollector before/after reports.
 */
package dalsanex.ixrovik.listen.test

import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.listen.kuikly.KuiklyContainerActivity
import dalsanex.ixrovik.listen.kuikly.KuiklyContainerFragment
import dalsanex.ixrovik.listen.kuikly.utils.openDownloadDialog
import dalsanex.ixrovik.pro.R

import log.LogFactory
import log.errorLogger
import log.infoLogger

import com.google.android.material.switchmaterial.SwitchMaterial
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.rdelivery.RDelivery
import com.tencent.rdelivery.data.RDeliveryData
import com.tencent.rdelivery.listener.SingleReqResultListener

import hotreload.HotReloadConfig

import java.net.HttpURLConnection
import java.net.URL

import shiply.ShiplyManager
import shiply.ShiplySwitch

import prefs.SpHelper

/**
 * One Activity holds all the state; each handler reads the current EditText contents when it
 * fires, not a copy taken at startup.
 */
class KuiklyTestActivity : BaseActivity() {

    /**
     * Seeded by initData, replaced by applyConfigData, read by the delete toast and the jump
     * button.
     */
    private var pageName: String? = null
    /**
     * Only initData passes this to setUid; the dynamic-resource button sends its own text and
     * never changes this field.
     */
    private var uid: String = "111"

    // 原有控件引用
    private lateinit var ivBack: ImageView
    private lateinit var etHalfScreenRoute: EditText
    private lateinit var btnGoHalfScreen: Button
    private lateinit var etFullScreenRoute: EditText
    private lateinit var btnGoFullScreen: Button
    private lateinit var etInterstitialRoute: EditText
    private lateinit var btnGoInterstitial: Button
    private lateinit var switchGlobalHotReload: SwitchMaterial
    private lateinit var etHotReloadIp: EditText
    private lateinit var btnSetIp: Button
    private lateinit var tvConnectivityTest: TextView
    private lateinit var switchDynamicTest: SwitchMaterial
    private lateinit var switchGlobalShiply: SwitchMaterial
    private lateinit var tvDeleteDynamicRes: TextView
    private lateinit var autoUpdateDynamicRes: Button
    private lateinit var requestUpdateDynamicRes: Button
    private lateinit var jumpDynamicResPage: TextView
    private lateinit var dynamicRes1: EditText
    private lateinit var btnGoDynamicRes1: Button
    private lateinit var switchDebugLog: SwitchMaterial
    private lateinit var switchCrashOnException: SwitchMaterial
    private lateinit var spinnerForceStartMode: Spinner

    /**
     * Kept in step with the spinner and the FORCE_START_MODE_KEY value, both by the selection
     * listener and by restoreSettings.
     */
    private var forceMode: KuiklyContainerFragment.ForceMode = KuiklyContainerFragment.ForceMode.NONE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // restoreSettings must come after bindListeners, so setting a switch's isChecked there
        // fires that switch's listener.
        setContentView(R.layout.activity_kuikly_test)
        initView()
        initData()
        bindListeners()
        restoreSettings()
        setupDialogItems()
        setupPageItems()
    }

    /**
     * All lateinit views are assigned here; a handler or restore step that runs before this would
     * throw on first access.
     */
    private fun initView() {
        ivBack = findViewById(R.id.iv_back)
        etHalfScreenRoute = findViewById(R.id.et_half_screen_route)
        btnGoHalfScreen = findViewById(R.id.btn_go_half_screen)
        etFullScreenRoute = findViewById(R.id.et_full_screen_route)
        btnGoFullScreen = findViewById(R.id.btn_go_full_screen)
        etInterstitialRoute = findViewById(R.id.et_interstitial_route)
        btnGoInterstitial = findViewById(R.id.btn_go_interstitial)
        switchGlobalHotReload = findViewById(R.id.switch_global_hot_reload)
        etHotReloadIp = findViewById(R.id.et_hot_reload_ip)
        btnSetIp = findViewById(R.id.btn_set_ip)
        tvConnectivityTest = findViewById(R.id.tv_connectivity_test)
        switchDynamicTest = findViewById(R.id.switch_dynamic_test)
        switchGlobalShiply = findViewById(R.id.switch_global_shiply)
        tvDeleteDynamicRes = findViewById(R.id.tv_delete_dynamic_res)
        autoUpdateDynamicRes = findViewById(R.id.auto_update_dynamic_res)
        requestUpdateDynamicRes = findViewById(R.id.request_update_dynamic_res)
        jumpDynamicResPage = findViewById(R.id.tv_jump_dynamic_res_page)
        dynamicRes1 = findViewById(R.id.dynamic_res1)
        btnGoDynamicRes1 = findViewById(R.id.btn_go_dynamic_res1)
        switchDebugLog = findViewById(R.id.switch_debug_log)
        switchCrashOnException = findViewById(R.id.switch_crash_on_exception)
        spinnerForceStartMode = findViewById(R.id.spinner_force_start_mode)

        // Spinner adapter 初始化
        val modes = arrayOf("NONE", "SHIPLY", "HOT_RELOAD", "LOCAL")
        // The position of each name in this array is the index the selection listener and
        // restoreSettings use, so all three copies of the mode list must stay in the same order.
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, modes)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerForceStartMode.adapter = adapter
    }

    /**
     * setUid only acts if ShiplyManager.getRDelivery() is non-null at this point.
     */
    private fun initData() {
        pageName = "VipPurchaseSuccessDialog"
        setUid(uid)
    }

    private fun bindListeners() {
        ivBack.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            finish()
            EventCollector.getInstance().onViewClicked(view)
        }
        btnGoInterstitial.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            // Input is trimmed, so text of only spaces counts as empty and shows the toast instead
            // of launching.
            val route = etInterstitialRoute.text.toString().trim()
            if (route.isEmpty()) {
                Toast.makeText(this, "请输入插屏路由", Toast.LENGTH_SHORT).show()
            } else {
                // The route is saved before launching, and restoreSettings puts it back in this
                // field next time.
                SpHelper.putString("KUIKLY_INTERSTITIAL_PAGE_ID", route)
                KuiklyContainerActivity.launch(
                    this@KuiklyTestActivity,
                    route,
                    emptyMap()
                )
            }
            EventCollector.getInstance().onViewClicked(view)
        }
        btnGoHalfScreen.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            val route = etHalfScreenRoute.text.toString().trim()
            if (route.isEmpty()) {
                Toast.makeText(this, "请输入半屏路由", Toast.LENGTH_SHORT).show()
            } else {
                SpHelper.putString("KUIKLY_HALF_PAGE_ID", route)
                // Only the half-screen launch passes true as the fourth argument, the slot
                // openPageWithOptions names useFragment.
                KuiklyContainerActivity.launch(this, route, emptyMap(), true)
            }
            EventCollector.getInstance().onViewClicked(view)
        }
        btnGoFullScreen.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            val route = etFullScreenRoute.text.toString().trim()
            if (route.isEmpty()) {
                Toast.makeText(this, "请输入全屏路由", Toast.LENGTH_SHORT).show()
            } else {
                SpHelper.putString("KUIKLY_FULL_PAGE_ID", route)
                // The full-screen launch uses the three-argument form, the same call the
                // interstitial button makes.
                KuiklyContainerActivity.launch(this, route, emptyMap())
            }
            EventCollector.getInstance().onViewClicked(view)
        }
        // 全局热更开关
        switchGlobalHotReload.setOnCheckedChangeListener { buttonView, isChecked ->
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked)
            // The IP is read from the field at toggle time, so a restore that fills the field
            // first lets this listener see the stored IP.
            val ip = etHotReloadIp.text.toString().trim()
            // The enabled flag is set and saved even when the IP is blank; in that case
            // applyHotReload clears the IP.
            HotReloadConfig.setEnabled(isChecked)
            SpHelper.putBoolean("KUIKLY_GLOBAL_HOT_RELOAD", isChecked)
            applyHotReload(isChecked, ip)
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked)
        }

        // 设置IP按钮
        btnSetIp.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            val ip = etHotReloadIp.text.toString().trim()
            // Setting an IP always applies it as enabled, whatever the hot-reload switch shows,
            // but it does not change the switch or the saved KUIKLY_GLOBAL_HOT_RELOAD flag.
            if (ip.isBlank()) {
                Toast.makeText(this, "请输入IP地址", Toast.LENGTH_SHORT).show()
            } else {
                // 立即应用IP设置
                applyHotReload(true, ip)
            }
            EventCollector.getInstance().onViewClicked(view)
        }

        // 连通性测试按钮
        tvConnectivityTest.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            val ip = etHotReloadIp.text.toString().trim()
            if (ip.isBlank()) {
                Toast.makeText(this, "请输入IP地址", Toast.LENGTH_SHORT).show()
            } else {
                // checkConnectivity calls back on a worker thread, so the toast is posted back to
                // the UI thread before it is shown.
                checkConnectivity(ip) { success ->
                    runOnUiThread {
                        val message = if (success) {
                            "✅ 成功: $ip 可访问"
                        } else {
                            "❌ 失败: $ip 无法访问"
                        }
                        showResultToast(this, message)
                    }
                }
            }
            EventCollector.getInstance().onViewClicked(view)
        }

        // The toast always shows, even if getRDelivery() returns null and the environment switch
        // is skipped.
        switchDynamicTest.setOnCheckedChangeListener { buttonView, isChecked ->
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked)
            // 显示提示消息
            val message = "动态化测试环境: ${if (isChecked) "开启" else "关闭"}"
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            // 切换动态化测试环境
            if (isChecked) {
                // Checked passes the literal "1" and unchecked passes RDelivery.ENV_ID_PRODUCTION;
                // the choice is not saved here and not restored on start.
                ShiplyManager.getRDelivery()?.switchEnvironment("1")
            } else {
                ShiplyManager.getRDelivery()?.switchEnvironment(RDelivery.ENV_ID_PRODUCTION)
            }
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked)
        }
        //全局ShipLy
        switchGlobalShiply.setOnCheckedChangeListener { buttonView, isChecked ->
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked)
            // Both branches write the same flag to ShiplySwitch and to KUIKLY_GLOBAL_SHIPLY; only
            // the boolean differs.
            if (isChecked) {
                ShiplySwitch.setGlobalEnabled(true)
                SpHelper.putBoolean("KUIKLY_GLOBAL_SHIPLY", true)
            } else {
                ShiplySwitch.setGlobalEnabled(false)
                SpHelper.putBoolean("KUIKLY_GLOBAL_SHIPLY", false)
            }
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked)
        }

        // 删除动态化资源
        tvDeleteDynamicRes.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            //删除本地动态化配置
            ShiplyManager.getRDelivery()?.deleteRdeliveryDataByKey(configKey)
            // The toast names configKey and the current pageName whether or not a delete ran.
            Toast.makeText(
                this,
                "删除本地配置${configKey},"+"本地资源${pageName}",
                Toast.LENGTH_SHORT
            ).show()
            EventCollector.getInstance().onViewClicked(view)
        }
        btnGoDynamicRes1.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            // This local uid hides the field, so the entered text goes to setUid and the field
            // keeps its old value.
            val uid = dynamicRes1.text.toString().trim()
            if (uid.isEmpty()) {
                Toast.makeText(this, "请输入动态资源", Toast.LENGTH_SHORT).show()
            } else {
                setUid(uid)
            }
            EventCollector.getInstance().onViewClicked(view)
        }
        // Reads whatever RDelivery already holds for configKey, with no network request, unlike
        // the request button below.
        autoUpdateDynamicRes.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            autoUpdateDynamicResConfig()
            EventCollector.getInstance().onViewClicked(view)
        }

        // 手动更新配置资源（异步请求最新）
        requestUpdateDynamicRes.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            requestRemoteConfig()
            EventCollector.getInstance().onViewClicked(view)
        }
        jumpDynamicResPage.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            jumpToDynamicResPage()
            EventCollector.getInstance().onViewClicked(view)
        }
        // 调试日志开关
        switchDebugLog.setOnCheckedChangeListener { buttonView, isChecked ->
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked)
            // Stores the raw checked state; the crash switch below stores the inverse.
            SpHelper.putBoolean(IS_PRINT_LOG, isChecked)
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked)
        }

        switchCrashOnException.setOnCheckedChangeListener { buttonView, isChecked ->
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked)
            // 开关含义与 IS_CATCH_CRASH 相反，取反保存
            SpHelper.putBoolean(IS_CATCH_CRASH, !isChecked)
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked)
        }

        // Also fires when restoreSettings calls setSelection, which writes the same mode string
        // back.
        spinnerForceStartMode.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes a fresh copy of the mode list, for example position 2 gives
                // "HOT_RELOAD", which maps to ForceMode.HOT_RELOAD.
                val mode = arrayOf("NONE", "SHIPLY", "HOT_RELOAD", "LOCAL")[position]
                forceMode = when (mode) {
                    "SHIPLY" -> KuiklyContainerFragment.ForceMode.SHIPLY
                    "HOT_RELOAD" -> KuiklyContainerFragment.ForceMode.HOT_RELOAD
                    "LOCAL" -> KuiklyContainerFragment.ForceMode.LOCAL
                    else -> KuiklyContainerFragment.ForceMode.NONE
                }
                // The string name is stored, not the enum, so restoreSettings looks it up by
                // indexOf.
                SpHelper.putString(FORCE_START_MODE_KEY, mode)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Values fall back through both the default argument and the elvis operator, so a missing key
     * gives "" for the IP and "ClassifyPage" or "AlertDialogDemo" for the routes.
     */
    private fun restoreSettings() {
        // Filled before the hot-reload switch is set, so its listener, fired by the isChecked
        // change, reads this stored IP.
        val storedIp = SpHelper.getString("KUIKLY_HOT_RELOAD_IP", "") ?: ""
        etHotReloadIp.setText(storedIp)

        val storedHalf = SpHelper.getString("KUIKLY_HALF_PAGE_ID", "ClassifyPage") ?: "ClassifyPage"
        etHalfScreenRoute.setText(storedHalf)

        val storedFull = SpHelper.getString("KUIKLY_FULL_PAGE_ID", "ClassifyPage") ?: "ClassifyPage"
        etFullScreenRoute.setText(storedFull)

        val storedInterstitial = SpHelper.getString("KUIKLY_INTERSTITIAL_PAGE_ID", "AlertDialogDemo") ?: "AlertDialogDemo"
        etInterstitialRoute.setText(storedInterstitial)

        // Switch states come from HotReloadConfig and ShiplySwitch, not from the KUIKLY_GLOBAL_*
        // keys their listeners write.
        val globalHotReloadEnabled = HotReloadConfig.isEnabled()
        switchGlobalHotReload.isChecked = globalHotReloadEnabled
        val globalShiplyEnabled = ShiplySwitch.isGlobalEnabled()
        switchGlobalShiply.isChecked = globalShiplyEnabled

        // 恢复 forceMode
        val modeStr = SpHelper.getString(FORCE_START_MODE_KEY, "NONE") ?: "NONE"
        // A stored value outside the list gives -1, for example "REMOTE", so the spinner and
        // forceMode keep their defaults.
        val index = arrayOf("NONE", "SHIPLY", "HOT_RELOAD", "LOCAL").indexOf(modeStr)
        // For a stored "LOCAL", index is 3, the spinner selects position 3 and forceMode becomes
        // ForceMode.LOCAL.
        if (index >= 0) {
            spinnerForceStartMode.setSelection(index)
            forceMode = when (modeStr) {
                "SHIPLY" -> KuiklyContainerFragment.ForceMode.SHIPLY
                "HOT_RELOAD" -> KuiklyContainerFragment.ForceMode.HOT_RELOAD
                "LOCAL" -> KuiklyContainerFragment.ForceMode.LOCAL
                else -> KuiklyContainerFragment.ForceMode.NONE
            }
        }
    }

    /**
     * 热更启用/禁用统一处理并持久化
     */
    private fun applyHotReload(enable: Boolean, ip: String) {
        // Only an enabled call with a non-blank IP stores the IP; disabling or a blank IP clears
        // HotReloadConfig's IP but leaves the saved KUIKLY_HOT_RELOAD_IP as it was.
        if (enable && ip.isNotBlank()) {
            HotReloadConfig.setIp(ip)
            // 持久化 IP
            SpHelper.putString("KUIKLY_HOT_RELOAD_IP", ip)
        } else {
            // After this reset the saved IP still fills the field on the next start.
            HotReloadConfig.setIp("")
        }
    }

    /**
     * Blocks on network I/O, so it is only called from the thread made in checkConnectivity.
     */
    private fun checkIpReachable(ip: String, callback: (Boolean) -> Unit) {
        var reachable = false
        try {
            if (ip.isNotBlank()) {
                // 尝试访问 http://ip:8899
                val url = URL("http://$ip:8899")
                val conn = (url.openConnection() as HttpURLConnection).apply {
                    requestMethod = "HEAD"
                    // Connect and read each wait up to 3000 ms, so a silent host ends in an
                    // exception after a few seconds instead of hanging the thread.
                    connectTimeout = 3000
                    readTimeout = 3000
                }
                try {
                    conn.connect()
                    // Any status from 200 to 399 counts as reachable, for example 204 or 302; a
                    // 404 or 500 gives false.
                    val code = conn.responseCode
                    // 成功条件: 200-3xx
                    reachable = code in 200..399
                } finally {
                    conn.disconnect()
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a timeout, refused connection or malformed URL, is logged and
            // leaves reachable false.
            LogFactory.errorLogger().e(TAG, "IP check failed ${e}")
        }
        // The callback runs exactly once on every path, including blank input and exceptions, on
        // the calling thread.
        callback(reachable)
    }

    /**
     * Starts one new thread per click, with no limit or cancellation, and returns at once.
     */
    private fun checkConnectivity(ip: String, callback: (Boolean) -> Unit) {
        Thread {
                checkIpReachable(ip, callback)
         }.start()
    }

    private fun showResultToast(activity: KuiklyTestActivity, resultMessage: String) {
        Toast.makeText(activity, resultMessage, Toast.LENGTH_LONG).show()
    }

    /**
     * The third argument passes true; the returned data is used only when its switchValue is
     * exactly true.
     */
    private fun autoUpdateDynamicResConfig() {
        val rDeliveryData = ShiplyManager.getRDelivery()?.getRDeliveryDataByKey(configKey, null, true)
        // A null instance, missing data or a false switch all take the else branch and show the
        // failure toast.
        if (rDeliveryData?.switchValue == true) {
            applyConfigData(rDeliveryData)
            Toast.makeText(
                this,
                "自动更新配置资源成功，pageName为$pageName",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // Logs the JSON config even when the switch is off; with null data this prints "null".
            LogFactory.infoLogger().i(TAG, "配置开关为false${rDeliveryData?.jsonObjectConfigValue}")
            Toast.makeText(
                this,
                "自动更新配置资源失败，失败原因：$(测试账号无权限、环境不对或者配置开关没打开)",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The request is asynchronous; the result arrives in one of the two listener methods, and
     * nothing happens if getRDelivery() returns null.
     */
    private fun requestRemoteConfig() {
        ShiplyManager.getRDelivery()?.requestSingleRemoteDataByKey(configKey, object :
            SingleReqResultListener {
            override fun onFail(msg: String) {
                LogFactory.infoLogger().i(TAG, "拉取失败！\n失败原因：$msg\n配置KEY：${configKey}")
                Toast.makeText(
                    this@KuiklyTestActivity,
                    "远程更新配置资源失败，失败原因：$msg(测试账号无权限或者环境不对)",
                    Toast.LENGTH_SHORT
                ).show()
            }

            // A null result gives "" in the log and then falls to the else branch, which only
            // logs, with no toast.
            override fun onSuccess(o: RDeliveryData?) {
                val value = o?.configValue ?: ""
                LogFactory.infoLogger().i(TAG, "拉取成功！\n配置KEY：${configKey} \n配置VALUE：$value\n")
                val rDeliveryData = o
                // Same switch rule as autoUpdateDynamicResConfig: only true applies the config and
                // updates pageName.
                if (rDeliveryData?.switchValue == true) {
                    applyConfigData(rDeliveryData)
                    Toast.makeText(
                        this@KuiklyTestActivity,
                        "远程更新配置资源成功，pageName为${pageName}",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    LogFactory.infoLogger().i(TAG, "配置开关为false${rDeliveryData?.jsonObjectConfigValue}")
                }
            }
        })
    }

    // =====================
    // 🔧 辅助方法
    // =====================
    /**
     * 应用配置数据到业务状态
     */
    private fun applyConfigData(data: RDeliveryData?) {
        // 在此方法里实现配置更新的业务
        val configJson = data?.jsonObjectConfigValue
        // With null data the log line ends in "null" and pageName becomes "".
        LogFactory.infoLogger().i(TAG, "配置开关为true" + configJson)
        // 更新后将pageName缓存到变量中，用于动态化Kuikly资源展示
        pageName = configJson?.optString("pageName") ?: ""
        // From here on the jump button and the delete toast use this new pageName.
        LogFactory.infoLogger().i(TAG, "页面pageName" + pageName)
    }
    /**
     * 跳转到动态化 Kuikly 页面
     */
    private fun jumpToDynamicResPage() {
        // Copied to a local so the null check applies to a stable value; pageName starts as
        // "VipPurchaseSuccessDialog" from initData.
        val key = pageName
        // After applyConfigData the value is never null but may be "", which is passed to launch
        // as is.
        if (key == null) {
            Toast.makeText(this, "目前pageName为null，请先更新资源", Toast.LENGTH_SHORT).show()
            return
        }
        // 使用缓存好的pageName跳转页面
        KuiklyContainerActivity.launch(
            this@KuiklyTestActivity,
            key,
            emptyMap()
        )
    }

    /**
     * 设置UID
     */
    private fun setUid(uid: String) {
        // Passes the value as the "uid" custom parameter; with no RDelivery instance the call is
        // skipped silently.
        ShiplyManager.getRDelivery()?.setCustomParam("uid", uid)

    }

    /**
     * 设置Dialog列表数据
     */
    private fun setupDialogItems() {
        // Each Triple is the container id in the layout, the title shown, and the page key passed
        // to launch.
        val dialogItems = listOf(
            Triple(R.id.item_style_type_price, "会员解约挽留弹窗", "VipPurchaseSuccessWithBounsDialog"),
            Triple(R.id.item_style_type_vip_next, "会员开通成功弹窗", "VipPurchaseSuccessDialog"),
            Triple(R.id.item_download_dialog, "下载拦阻弹窗", "VipDownloadPopupView"),
            Triple(R.id.item_style_type_pending_order, getString(R.string.text_test_pending_order), "PendingPaymentDialog"),
        )
        dialogItems.forEach { (itemId, title, pageKey) ->
            val container = findViewById<View>(itemId)
            val titleView = container.findViewById<TextView>(R.id.tv_item_title)
            val keyView = container.findViewById<TextView>(R.id.tv_item_key)
            val goButton = container.findViewById<Button>(R.id.go_page)

            titleView.text = title

            // All keys here are non-empty, so the key line shows for each; an empty key would hide
            // it.
            if (StringUtil.isNotEmpty(pageKey)) {
                keyView.text = "key: $pageKey"
                keyView.visibility = View.VISIBLE
            } else {
                keyView.visibility = View.GONE
            }

            goButton.setOnClickListener { view ->
                EventCollector.getInstance().onViewClickedBefore(view)
                // The download item ignores its page key and opens the download dialog with a
                // fixed bookId of 123456 and resType 1.
                if (itemId == R.id.item_download_dialog) {
                    // 传递测试 bookId
                    openDownloadDialog(
                        this,
                        bookId = 123456L,
                        resType = 1
                    )
                } else {
                    openPage(pageKey)
                }
                EventCollector.getInstance().onViewClicked(view)
            }
        }
    }

    /**
     * 设置Page列表数据
     */
    private fun setupPageItems() {
        // Same item layout as the dialog list, but each button opens its page with parameters
        // instead of a plain launch.
        val pageItems = listOf(
            Triple(R.id.item_user_home_page, "个人主页", "UserHomePage"),
            Triple(R.id.item_classify_page, "分类页", "ClassifyPage"),
            Triple(R.id.item_un_pay_order_page, "未支付订单页面", "UnPayOrderPage"),
            Triple(R.id.item_vip_level_page, "会员等级页面", "VipLevelPage")
        )

        pageItems.forEach { (itemId, title, pageKey) ->
            val container = findViewById<View>(itemId)
            val titleView = container.findViewById<TextView>(R.id.tv_item_title)
            val keyView = container.findViewById<TextView>(R.id.tv_item_key)
            val goButton = container.findViewById<Button>(R.id.go_page)
            titleView.text = title

            if (StringUtil.isNotEmpty(pageKey)) {
                keyView.text = "key: $pageKey"
                keyView.visibility = View.VISIBLE
            } else {
                keyView.visibility = View.GONE
            }

            goButton.setOnClickListener { view ->
                EventCollector.getInstance().onViewClickedBefore(view)
                // Uses the default useFragment of false, so every page in this list opens the same
                // way.
                openPageWithOptions(pageKey)
                EventCollector.getInstance().onViewClicked(view)
            }
        }
    }

    /**
     * 打开页面
     */
    private fun openPage(pageKey: String) {
        KuiklyContainerActivity.launch(
            this@KuiklyTestActivity,
            pageKey,
            emptyMap()
        )
    }

    /**
     * 打开页面（带参数）
     */
    private fun openPageWithOptions(pageKey: String, useFragment: Boolean = false) {
        // Every page in the list gets the same single "id" entry as an Int.
        val params = mapOf("id" to 762911014)
        KuiklyContainerActivity.launch(
            this@KuiklyTestActivity,
            pageKey,
            params,
            useFragment
        )
    }

    /**
     * The first three names are keys for SpHelper, TAG labels log lines, and configKey is the key
     * used for every RDelivery lookup, request and delete on this screen.
     */
    companion object {
        const val IS_PRINT_LOG = "IS_PRINT_LOG"
        const val IS_CATCH_CRASH = "IS_CATCH_CRASH"
        const val FORCE_START_MODE_KEY = "FORCE_START_MODE_KEY"
        const val TAG = "KuiklyTestActivity"
        // 动态化测试环境配置信息
        const val configKey = "LrShiplyDemo"
    }

    /**
     * The first report passes false as the result because dispatch has not run yet; the second
     * passes the real result, which is returned unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 触摸事件-前置上报
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true)
        val result = super.dispatchTouchEvent(ev)
        // 触摸事件-后置上报
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false)
        return result
    }

    /**
     * 上报Activity配置变更事件
     *
     * @param newConfig 最新配置
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // The super call runs first, so the report happens after the Activity has handled the new
        // configuration.
        super.onConfigurationChanged(newConfig)
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig)
    }
}
