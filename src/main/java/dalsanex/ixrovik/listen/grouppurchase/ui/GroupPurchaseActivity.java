/*
 * Hosts a stack of fragments in container_id, starting with either the list fragment or the pay
 * fragment depending on the launch intent. showFragment and popFragment pass the current fragment
 * list to FragmentUtils. onNewIntent pushes another pay fragment when the intent is flagged as
 * coming from detail. Back either pops the top fragment or, with one fragment left, slides the
 * container out and only then finishes. Touch and configuration events are reported to
 * EventCollector around the normal handling.
 */
package dalsanex.ixrovik.listen.grouppurchase.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import dalsanex.ixrovik.baseutil.utils.FragmentUtils;
import dalsanex.ixrovik.commonlib.utils.StatusBarUtils;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.listen.grouppurchase.ui.fragment.FragmentGroupPurchaseList;
import dalsanex.ixrovik.listen.grouppurchase.ui.fragment.FragmentGroupPurchasePay;
import dalsanex.ixrovik.pro.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

/**
 * 拼团主页面，包含拼团列表页 + 支付成功页面
 */
@Route(path = "/listen/group_purchase/group_purchase_activity")
public class GroupPurchaseActivity extends BaseActivity {
    /**
     * Boolean intent extra; when true, the pay fragment is shown instead of the list.
     */
    public static final String FROM_DETAIL = "is_from_detail";

    public FrameLayout containerLayout;
    public RelativeLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_act_group_purchase);
        StatusBarUtils.setTransparentStatusBar(this, false, true);
        // The window transition is turned off because the content enters through the fragment's
        // slide_buttom_in animation instead.
        overridePendingTransition(0, 0);
        rootLayout = findViewById(R.id.rl_base_container);
        containerLayout = findViewById(R.id.container_id);
        // The extras check protects getExtras(), which would otherwise be null when the bundle
        // gets "no_back" added.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getBooleanExtra(FROM_DETAIL, false)) {
            Bundle bundle = getIntent().getExtras();
            // "no_back" is added only on this first-launch path, never for pay fragments pushed
            // from onNewIntent.
            bundle.putBoolean("no_back", true);
            showFragment(BaseFragment.newInstance(FragmentGroupPurchasePay.class, bundle), R.anim.slide_buttom_in, 0);
        } else {
            // Extras are forwarded unchanged, so the list fragment may receive null arguments.
            showFragment(BaseFragment.newInstance(FragmentGroupPurchaseList.class, getIntent().getExtras()), R.anim.slide_buttom_in, 0);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without FROM_DETAIL are ignored here and leave the current stack unchanged.
        if (intent != null && intent.getBooleanExtra(FROM_DETAIL, false)) {
            showFragment(BaseFragment.newInstance(FragmentGroupPurchasePay.class, intent.getExtras()), R.anim.slide_enter, R.anim.slide_exit);
        }
    }

    @Override
    public void onBackPressed() {
        // With a single fragment left, popping would empty the container, so the whole activity
        // exits with animation instead.
        if (FragmentUtils.hasOnlyOneFragment(getSupportFragmentManager())) {
            exitWithAnimation();
        } else {
            popFragment(R.anim.slide_exit_leave, R.anim.slide_enter_leave);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // EventCollector is called before dispatch with a placeholder result and again afterwards
        // with the real one.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    public final void showFragment(BaseFragment fragment, int enterAnimId, int popAnimId) {
        FragmentUtils.addFragment(getSupportFragmentManager(), R.id.container_id,
                fragment, getSupportFragmentManager().getFragments(), enterAnimId, popAnimId);
    }

    public final void popFragment(int enterAnim, int popAnim) {
        FragmentUtils.popFragment(getSupportFragmentManager(),
                getSupportFragmentManager().getFragments(), enterAnim, popAnim);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    public final void exitWithAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_buttom_out);
        // finish() runs only in onAnimationEnd, so the activity stays open until the slide-out has
        // completed.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The root background becomes transparent as the slide begins.
                rootLayout.setBackgroundColor(getResources().getColor(R.color.color_00000000));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        containerLayout.startAnimation(anim);
    }

    @Override
    public void finish() {
        super.finish();
        // The zero transition here suppresses the default window exit animation after the
        // slide-out.
        overridePendingTransition(0, 0);
    }
}
