/*
 * Handles a push-notification click. The parent activity delivers the message to onMessage, which
 * reads the intent's body extra as JSON, takes the custom string from its nested body object and
 * passes it to PushHelper.handleCustomMessage. The activity then closes itself. Touch dispatch and
 * configuration changes are also reported to EventCollector.
 */
package dalsanex.plugs.push.pipeline;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import dalsanex.plugs.push.R;
import dalsanex.ixrovik.push_base.PushHelper;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONObject;

public class PushPipelineActivity extends UmengNotifyClickActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_push_pipeline);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try {
            // A missing, empty or literal "null" body skips parsing. A body without a nested body
            // object skips the handler, and JSON errors are printed.
            String body = intent.getStringExtra("body");
            if (!isEmptyText(body)) {
                JSONObject jsonObject = new JSONObject(body);
                JSONObject jsonBody = jsonObject.optJSONObject("body");
                if (jsonBody != null) {
                    String custom = jsonBody.optString("custom");
                    PushHelper.handleCustomMessage(PushPipelineActivity.this, custom);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish runs after every message, whether it was parsed or not, so this screen never
        // stays open.
        finish();
    }
    private boolean isEmptyText(String logTxt) {
        // The literal text "null" is treated as empty in any letter case, as well as null and zero
        // length.
        return logTxt == null || logTxt.length() == 0 || "null".equalsIgnoreCase(logTxt);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector is called before dispatch with false as the result, and again after
        // dispatch with the real result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this,  ev, false, true);
        boolean  bool = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this,  ev, bool, false);
        return bool;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
