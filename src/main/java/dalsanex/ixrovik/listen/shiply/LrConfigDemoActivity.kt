/*
 * Lets a user set age and gender custom parameters on the client returned by
 * RDeliveryHolder.delivery(), then fetch or read remote config values. onCreate inflates the
 * binding and sends the default age and gender through setCustomParams. It then wires three
 * buttons: one opens an edit dialog that updates the shared age and gender fields and sends them
 * again, one calls requestDemoConfig for a fixed key, and one calls queryConfigValues for the key
 * typed into editView. Touches, clicks and configuration changes are reported to EventCollector
 * around the normal handling.
 */
package dalsanex.ixrovik.listen.shiply

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import dalsanex.ixrovik.listen.databinding.ActivityLrConfigDemoBinding
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.rdelivery.data.RDeliveryData
import com.tencent.rdelivery.listener.SingleReqResultListener
import td.RDeliveryHolder

class LrConfigDemoActivity : AppCompatActivity() {
    
    /**
     * Assigned in onCreate, and every other method reads it, so none of them may run before
     * onCreate.
     */
    lateinit var binding: ActivityLrConfigDemoBinding
    
    val TAG = "LrConfigDemoActivity"
    
    /**
     * After the edit dialog is confirmed, these hold the values last passed to setCustomParams;
     * before that they hold the defaults that initData sends.
     */
    var age = "30"
    var gender = "男"
    
    /**
     * Reports each touch twice, once before dispatch and once after; the second call passes the
     * real result from super, which is returned unchanged.
     */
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
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLrConfigDemoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The parameters are set before any button listener exists, so the first request already
        // carries the default age "30" and gender.
        initData()
        bindClickListeners()
    }
    
    fun initData() {
        setCustomParams(age, gender)
    }
    
    fun bindClickListeners() {
        binding.buttonSet.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            showEditDialog()
            EventCollector.getInstance().onViewClicked(view)
        }
        binding.buttonUpPlan.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            requestDemoConfig()
            EventCollector.getInstance().onViewClicked(view)
        }
        binding.buttonUp.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            queryConfigValues()
            EventCollector.getInstance().onViewClicked(view)
        }
    }
    
    // 设置人群
    fun setCustomParams(age: String, gender: String) {
        // delivery() is called once per line and may return null, in which case the parameter is
        // skipped without error.
        RDeliveryHolder.delivery()?.setCustomParam("age", age)
        RDeliveryHolder.delivery()?.setCustomParam("gender", gender)
    }
    
    // 显示编辑弹窗
    fun showEditDialog() {
        // Inflated with a null parent because the AlertDialog attaches the view through setView.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_multi_edit, null)
        val ageEdit = dialogView.findViewById<EditText>(R.id.edit_age)
        val genderEdit = dialogView.findViewById<EditText>(R.id.edit_gender)
        
        // 设置初始值
        ageEdit.setText(age)
        // Pre-fills the fields with the current values, so confirming without edits resends the
        // same parameters.
        genderEdit.setText(gender)
        
        AlertDialog.Builder(this)
            .setTitle("编辑个人信息")
            .setView(dialogView)
            .setPositiveButton("确定") { _, _ ->
                age = ageEdit.text.toString()
                // The text is taken as typed; an empty field becomes an empty parameter value.
                gender = genderEdit.text.toString()
                binding.genderText.text = "性别：$gender"
                binding.ageText.text = "年龄：$age"
                // The labels are updated before the parameters are sent, so the screen shows the
                // new values even when delivery() is null.
                setCustomParams(age, gender)
            }
            .setNegativeButton("取消", null)
            .show()
    }
    
    // 请求示例配置项
    fun requestDemoConfig() {
        val path = "lanren_shiply_demo"
        // Both callbacks overwrite resultTextView; a successful response with null data or a null
        // configValue shows an empty value instead of failing.
        RDeliveryHolder.delivery()?.requestSingleRemoteDataByKey(path, object : SingleReqResultListener {
                override fun onFail(reason: String) {
                    binding.resultTextView.text = "拉取失败！\n失败原因：${reason}\n配置KEY：$path"
                }
                
                override fun onSuccess(data: RDeliveryData?) {
                    val configValue = data?.configValue ?: ""
                    binding.resultTextView.text = "拉取成功！\n配置KEY：$path\n配置VALUE：$configValue\n"
                }
            })
    }
    
    fun queryConfigValues() {
        // The key comes straight from editView, and an empty string is passed on as is.
        val path = binding.editView.text.toString()
        
        // Local lookups supply their own defaults (an empty string, false, null) for when the key
        // is absent. Their results are only logged, never shown on screen.
        val configValue = RDeliveryHolder.delivery()?.getStringByKey(path, "")
        Log.d(TAG, "configValue: $configValue")
        
        val switchValue = RDeliveryHolder.delivery()?.isOnByKey(path, false, true)
        Log.d(TAG, "switchValue: $switchValue")
        
        val configSwitchData = RDeliveryHolder.delivery()
            ?.getRDeliveryDataByKey(path, null, true)
        Log.d(TAG, "configSwitchData: $configSwitchData")
        
        RDeliveryHolder.delivery()?.getRDeliveryDataByKeyFromDisc(path)
        
        val all = RDeliveryHolder.delivery()?.getAllRDeliveryData()
        Log.d(TAG, "result: $all")
        
        // Ends with a remote fetch for the same key, and its result replaces whatever
        // resultTextView showed before.
        RDeliveryHolder.delivery()?.requestSingleRemoteDataByKey(path, object : SingleReqResultListener {
                override fun onFail(reason: String) {
                    binding.resultTextView.text = "拉取失败！\n失败原因：${reason}\n配置KEY：$path"
                }
                
                override fun onSuccess(data: RDeliveryData?) {
                    val configValue = data?.configValue ?: ""
                    binding.resultTextView.text = "拉取成功！\n配置KEY：$path \n配置VALUE：$configValue\n"
                }
            })
    }
    
}
