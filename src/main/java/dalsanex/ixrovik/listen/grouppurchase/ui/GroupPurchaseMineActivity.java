/*
 * Hosts FragmentGroupPurchaseMine in container_ll and forwards the launch extras as the fragment's
 * arguments. onCreate sets the page-track entry and reports the page, and onResume records
 * tracking before resuming. Touch and configuration events pass through EventCollector around the
 * default handling, and the activity reports "A1" as its track id.
 */
package dalsanex.ixrovik.listen.grouppurchase.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import dalsanex.ixrovik.baseutil.utils.FragmentUtils;
import dalsanex.ixrovik.commonlib.utils.StatusBarUtils;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.listen.grouppurchase.ui.fragment.FragmentGroupPurchaseMine;
import dalsanex.ixrovik.pro.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import pagetrack.PageTrackConfig;

/**
 * @Description :"我的拼团"
 */

@Route(path = "/listen/group_purchase/mine")
public class GroupPurchaseMineActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_act_group_purchase_mine);
        StatusBarUtils.setLightStatusBar(this, true);
        Fragment f = new FragmentGroupPurchaseMine();
        // When the intent carries no extras, the fragment receives null arguments.
        f.setArguments(getIntent().getExtras());
        FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.container_ll, f);
        // 上报
        pagePT = PageTrackConfig.pageMap.get(123);
        pageDtReport();

    }

    @Override
    public void onResume() {
        // Tracking is recorded ahead of super.onResume(), following the same order as the detail
        // activity.
        super.onRecordTrack(true, null);
        super.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector sees the event before dispatch with a placeholder result and afterwards
        // with the real one.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public String getTrackId() {
        return "A1";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
