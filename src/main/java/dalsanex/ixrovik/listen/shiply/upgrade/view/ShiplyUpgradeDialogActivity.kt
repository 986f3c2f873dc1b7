/*
 * Shows the upgrade prompt as a no-title activity reached by its route. It reads an
 * UpgradeStrategy passed in the intent under KEY_STRATEGY and fills the title, description and
 * button from its client info. The upgrade button drives a two-state flow held in dialogStatus: on
 * Wi-Fi the first tap starts the download; otherwise the first tap swaps the texts to a
 * mobile-data warning and a second tap starts it. Cancel and download each report to ReportManager
 * and then finish the activity, and touch, click and configuration events are also forwarded to
 * EventCollector.
 */
package dalsanex.ixrovik.listen.shiply.upgrade.view

import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.Window

import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.listen.databinding.ActivityShiplyUpgradeDialogBinding
import dalsanex.ixrovik.pro.R

import log.LogConfig
import log.LogFactory

import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.upgrade.bean.ClientInfo
import com.tencent.upgrade.bean.UpgradeStrategy
import com.tencent.upgrade.core.ReportManager
import com.tencent.upgrade.core.UpgradeManager
import com.tencent.upgrade.util.NetworkTypeUtil

/**
 * 描述:升级弹窗页面
 */
@Route(path = "/shiply/upgrade/view")
class ShiplyUpgradeDialogActivity : BaseActivity(), View.OnClickListener {
    //升级策略
    private var strategy: UpgradeStrategy? = null

    //弹窗引用
    private lateinit var upgradeDialogBinding: ActivityShiplyUpgradeDialogBinding

    //弹窗按钮状态
    private var dialogStatus = STATUS_DOWNLOAD
    /**
     * Button label for each dialogStatus value. It is filled in initData and looked up again
     * whenever the status changes, so a status with no entry would give a null label.
     */
    private var upgradeTextMap: MutableMap<Int, String> = HashMap()

    companion object {
        const val TAG = "ShiplyUpgradeDialogActivity"

        // 页面状态值：检测网络环境
        const val STATUS_NETWORK_CHECK = 2

        // 页面状态值：可升级下载
        const val STATUS_DOWNLOAD = 0

        //页面传参的Key，UpgradeStrategy：升级策略
        const val KEY_STRATEGY = "key_strategy"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature has to be requested before content is added, so this runs ahead of
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val sdkInitialed = UpgradeManager.getInstance().hasInitialedOrNot()
        LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "onCreate sdkInitialed = $sdkInitialed")
        // Only a recreated activity (saved state present) is closed when the SDK is not
        // initialised; a fresh launch goes on whatever the SDK state.
        if (savedInstanceState != null && !sdkInitialed) {
            //页面被重建但 sdk 尚未初始化，直接关闭页面
            finish()
            return
        }
        upgradeDialogBinding = ActivityShiplyUpgradeDialogBinding.inflate(layoutInflater)
        setContentView(upgradeDialogBinding.root)
        initData()
        initClick()
        // Exposure is reported after the views are bound and the click listeners are set.
        ReportManager.reportPopupExposure()
    }


    private fun initData() {
        upgradeTextMap[STATUS_DOWNLOAD] = "立即更新"
        upgradeTextMap[STATUS_NETWORK_CHECK] = "确认"
        val intent = intent
        if (intent != null) {
            // as? yields null both for a missing extra and for an extra of another type, and both
            // cases end in finish() below.
            strategy =
                intent.getSerializableExtra(KEY_STRATEGY) as? UpgradeStrategy
        }
        if (strategy == null) {
            finish()
            return
        }
        // Every display starts in the download state, so the first upgrade tap always goes through
        // the network check.
        dialogStatus = STATUS_DOWNLOAD
        // 根据需要，可在这儿更新界面上的文案。
        // 获取升级策略中带来的 描述信息
        val clientInfo: ClientInfo? = strategy?.clientInfo
        upgradeDialogBinding.upgradeTitle.setText(clientInfo?.title)
        upgradeDialogBinding.upgradeDescription.setText(clientInfo?.description)
        upgradeDialogBinding.immediateUpgrade.setText(
            upgradeTextMap[dialogStatus]
        )
    }


    private fun initClick() {
        upgradeDialogBinding.immediateUpgrade.setOnClickListener(this)
        upgradeDialogBinding.closeUpgrade.setOnClickListener(
            this,
        )
    }

    override fun onClick(view: View?) {
        EventCollector.getInstance().onViewClickedBefore(view)
        // Clicks that arrive after finish() has been called, or with a null view, are ignored; the
        // EventCollector calls around this block still run in every case.
        if (isFinishing || view == null) {
            LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "activity is Finishing,onClick return")
        } else {
            when (view.id) {
                // Example: on mobile data, the first tap (STATUS_DOWNLOAD) shows the warning and
                // sets STATUS_NETWORK_CHECK; the second tap then calls startDownload.
                R.id.immediate_upgrade -> when (dialogStatus) {
                    STATUS_DOWNLOAD -> checkNetWorkTypeAndUpgrade()
                    STATUS_NETWORK_CHECK -> startDownload()
                }

                R.id.close_upgrade -> cancelUpgrade()
            }
        }
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun cancelUpgrade() {
        // 上报点击取消事件，并关闭弹窗。
        ReportManager.reportClickCancel()
        finish()
    }

    private fun checkNetWorkTypeAndUpgrade() {
        //检测当前网络 wifi or 4g
        if (NetworkTypeUtil.isConnectWifi()) {
            startDownload()
        } else {
            upgradeDialogBinding.upgradeTitle.text = "检测到当前在非Wifi环境"
            upgradeDialogBinding.upgradeDescription.text = "非Wifi环境下载需要消耗流量,是否继续下载?"
            dialogStatus = STATUS_NETWORK_CHECK
            upgradeDialogBinding.immediateUpgrade.text = upgradeTextMap[dialogStatus]
        }
    }

    private fun startDownload() {
        LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "startDownload 开始下载")
        ToastUtil.showToast("开始后台下载安装包...")
        // 上报升级下载并关闭弹窗。
        ReportManager.reportClickDownload()
        UpgradeManager.getInstance().startDownload()
        finish()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // EventCollector sees each touch twice: first before dispatch with a false result, then
        // after dispatch with the real result from super.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true)
        val result = super.dispatchTouchEvent(ev)
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false)
        return result
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig)
    }
}
