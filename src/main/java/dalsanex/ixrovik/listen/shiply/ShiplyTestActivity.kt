/*
 * Entry screen that sets up ResHubHolder and RDeliveryHolder with the application context and
 * opens the config or resource demo screens. Setup runs in the init block, which runs when the
 * activity object is constructed. That is before onCreate, so both holders are already set up
 * before this screen's buttons can open the demo screens that read them. onCreate also shows the
 * manufacturer, model and system version from DeviceInfo.
 */
package dalsanex.ixrovik.listen.shiply

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.listen.databinding.ActivityShiplyTestBinding
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import td.RDeliveryHolder
import td.ResHubHolder
import ud.DeviceInfo

class ShiplyTestActivity : AppCompatActivity() {
    
    lateinit var binding: ActivityShiplyTestBinding
    // 页面创建时初始化 ResHub 与 RDelivery
    init {
        // Uses the application context from AppContextHolder, because during construction the
        // activity's own base context is not yet attached.
        ResHubHolder.setup(AppContextHolder.provide())
        RDeliveryHolder.setup(AppContextHolder.provide())
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShiplyTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Each button starts its demo screen with a plain explicit Intent and no extras; the demo
        // screens take their input from their own fields.
        binding.tvConfig.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            startActivity(Intent(this, LrConfigDemoActivity::class.java))
            EventCollector.getInstance().onViewClicked(view)
        }
        binding.tvRes.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            startActivity(Intent(this, LrResDemoActivity::class.java))
            EventCollector.getInstance().onViewClicked(view)
        }
        showDeviceInfo()
    }
    
    /**
     * Suppresses the lint warning about building displayed text by string concatenation.
     */
    @SuppressLint("SetTextI18n")
    fun showDeviceInfo() {
        val m1 = DeviceInfo.manufacturer()
        val m2 = DeviceInfo.model()
        val m3 = DeviceInfo.systemVersion()
        // The API version shown is a fixed literal in the string and is not read from the device.
        binding.tvDevice.text = "厂商: $m1\n机型: $m2\n系统版本: $m3\nApi版本: 8803 "
    }
    
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true)
        val dispatched = super.dispatchTouchEvent(ev)
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, dispatched, false)
        return dispatched
    }
    
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig)
    }
}
