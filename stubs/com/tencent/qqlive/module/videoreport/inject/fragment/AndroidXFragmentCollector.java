// Stand-in for the video-report SDK's fragment hook (com.tencent.qqlive.module.videoreport),
// which no registry serves: page views are not reported here, so it does nothing.
package com.tencent.qqlive.module.videoreport.inject.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class AndroidXFragmentCollector {
    private AndroidXFragmentCollector() {
    }

    public static void onAndroidXFragmentViewCreated(Fragment fragment, View view) {
    }
}
