/*
 * Looks up a resource by id through ResHubHolder and shows its details, or opens a container
 * screen for a typed id. The fetch button first asks findLatestResource for the latest local copy.
 * Only when that returns null does loadRemoteResource start a load whose LoadCallback writes the
 * outcome back into this activity's result view. The jump button passes its typed id to
 * KuiklyContainerActivity.launch with an empty parameter map. Touches, clicks and configuration
 * changes are reported to EventCollector.
 */
package dalsanex.ixrovik.listen.shiply

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import dalsanex.ixrovik.listen.databinding.ActivityLrResDemoBinding
import dalsanex.ixrovik.listen.kuikly.KuiklyContainerActivity
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.rdelivery.reshub.api.IRes
import com.tencent.rdelivery.reshub.api.IResCallback
import com.tencent.rdelivery.reshub.api.IResLoadError
import td.ResHubHolder

class LrResDemoActivity : AppCompatActivity() {
    
    lateinit var viewBinding: ActivityLrResDemoBinding
    
    val TAG = "LrResDemoActivity"
    
    /**
     * Both buttons overwrite this from their own input field before using it, so the default is
     * replaced on the first click.
     */
    var resId = "ShiplyUserHomePage"
    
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
        
        viewBinding = ActivityLrResDemoBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        
        viewBinding.buttonGitFree.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            resId = viewBinding.shiplyEditView.text.toString()
            val localResult = findLatestResource(resId)
            // A non-null local result skips the network entirely; the remote load runs only when
            // nothing is found locally.
            if (localResult != null) {
                viewBinding.resDemoResult.text = "本地资源加载成功${describeResource(findLatestResource(resId))}"
            } else {
                loadRemoteResource(resId)
            }
            EventCollector.getInstance().onViewClicked(view)
        }
        viewBinding.buttonJump.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            resId = viewBinding.jumpEdit.text.toString()
            // The jump uses a separate input field, so it does not depend on any earlier fetch.
            KuiklyContainerActivity.launch(this, resId, emptyMap())
            EventCollector.getInstance().onViewClicked(view)
        }
    }
    
    /**
     * Holds the activity so that onComplete can reuse its TAG, its describeResource and its view
     * binding.
     */
    class LoadCallback(
        private val resId: String,
        private val activity: LrResDemoActivity
    ) : IResCallback {
        
        override fun onComplete(success: Boolean, res: IRes?, error: IResLoadError) {
            // A failure message adds the error code and message. The resource text is still
            // appended, and it is empty when res is null.
            val prefix = if (success) {
                "资源${resId}拉取成功！\n"
            } else {
                "资源${resId}拉取失败！\n原因：${error.code()} ${error.message()}\n"
            }
            
            Log.i(activity.TAG, prefix + activity.describeResource(res))
            // The same text that is logged is also written to the result view, replacing any
            // earlier result.
            activity.viewBinding.resDemoResult.text =
                prefix + activity.describeResource(res)
        }
    }
    
    /**
     * Returns an empty string for a null resource. Otherwise it builds a multi-line block with the
     * id, version, size, MD5, local path, download URL and file extra.
     */
    fun describeResource(res: IRes?): String {
        return res?.let {
            """资源结果:
 Id: ${it.resId}
 Ver: ${it.version}
 Size: ${it.size}
 MD5: ${it.md5}
 Path: ${it.localPath}
 Url: ${it.downloadUrl}
 FileExtra: ${it.fileExtra}
"""
        }.orEmpty()
    }
    
    fun findLatestResource(resId: String): IRes? {
        return ResHubHolder.resHub().getLatest(resId)
    }
    
    fun loadRemoteResource(resId: String) {
        val callback = LoadCallback(resId, this)
        ResHubHolder.resHub().loadLatest(resId, callback)
    }
}
