// Stand-in for the video-report SDK's ReportDialog: a plain Dialog (the SDK only adds exposure
// reporting, which this build does not have).
package com.tencent.qqlive.module.videoreport.inject.dialog;

import android.app.Dialog;
import android.content.Context;

public class ReportDialog extends Dialog {
    public ReportDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
