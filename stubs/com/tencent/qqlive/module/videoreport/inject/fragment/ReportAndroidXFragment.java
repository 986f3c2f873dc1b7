// Stand-in for the video-report SDK's reporting Fragment base (com.tencent.qqlive.module.videoreport),
// which no registry serves: a plain AndroidX Fragment that hands its created view to the
// fragment collector.
package com.tencent.qqlive.module.videoreport.inject.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class ReportAndroidXFragment extends Fragment {
    public ReportAndroidXFragment() {
        super();
    }

    public ReportAndroidXFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
    }
}
