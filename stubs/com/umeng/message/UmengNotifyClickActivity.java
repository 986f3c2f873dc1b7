// Stand-in for the Umeng push SDK's notification-click activity, which no registry serves: the
// intent that opened the activity (or a new one) is handed to onMessage once the activity is
// created.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onMessage(intent);
    }

    /** The push that was clicked; its payload is in the "body" extra. */
    public void onMessage(Intent intent) {
    }
}
