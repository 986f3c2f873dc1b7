// Stand-in for the video-report SDK's reporting DialogFragment base
// (com.tencent.qqlive.module.videoreport), which no registry serves: a plain AndroidX
// DialogFragment that hands its created view to the fragment collector.
package com.tencent.qqlive.module.videoreport.inject.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class ReportAndroidXDialogFragment extends DialogFragment {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
    }
}
