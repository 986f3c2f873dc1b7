/*
 * Entry activity that opens the home route through ARouter, handing over its intent extras
 * unchanged, then finishes so it does not remain in the back stack.
 */
package dalsanex.ixrovik.listen.guide.ui.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

import dalsanex.ixrovik.commonlib.baseui.BaseActivity;

/**
 * 启动页：应用从桌面或通知进入时先到这里，随即带着自己的参数（如推送的 uri）转到首页并关闭自己。
 * 停留在此页时不弹投放弹窗（见 TrafficDeliveryDialogHelper.isOnBlockedPage）。
 */
public class LOGOActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().build("/app/home").with(getIntent().getExtras()).navigation(this);
        finish();
    }
}
