/*
 * Shows a bottom sheet that slides up over the calling page and hosts either a payment-method
 * picker or a ticket picker, chosen by the open mode in the intent. onCreate reads the intent
 * extras, sizes and animates the container, then builds the matching view and keeps it in
 * mPaymentView so onDestroy can release it. Closing goes through customFinish, which plays an exit
 * animation before finishing. Each slide animation is paired with a PaymentAnimEvent carrying the
 * opening page's hash code, so subscribers can tell which page it concerns. Leaving the screen by
 * any route finishes it, because onPause calls finish.
 */
package dalsanex.ixrovik.commonlib.widget.payment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.basedata.payment.PaymentType;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.eventbus.PaymentAnimEvent;
import dalsanex.ixrovik.commonlib.eventbus.PaymentSelectTicketInfo;
import dalsanex.ixrovik.commonlib.utils.DimenUtils;
import dalsanex.ixrovik.commonlib.utils.AnimationEndListener;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import common.Destroyable;

/**
 * 支付附加页面
 */
@Route(path = "/commonlib/widget/additional_dialog")
public class PaymentAdditionalDialogActivity extends BaseActivity {

    // 跳转的主要模式
    public static String OPEN_MODE = "open_mode";
    /**
     * Pay and VIP modes both build the payment-method picker; mode 2, compared as a literal in
     * onCreate, builds the ticket picker.
     */
    public static int OPEN_MODE_PAY = 1;
    public static int OPEN_MODE_VIP = 3;

    /**
     * Intent extra holding the sheet height in pixels; onCreate falls back to 380dp converted to
     * pixels when it is absent.
     */
    public static String WINDOW_HEIGHT = "window_height";
    /**
     * Hash code of the page that opened the sheet; it is passed on in events and to the child
     * views so they can be matched to that page.
     */
    public static String FROM_PAGE_HASHCODE = "from_page_hashcode";

    // 支付相关参数
    public static String SELECT_PAYMENT_INFO = "select_payment_info";
    public static String OUT_PAYMENT_LIST = "out_payment_list";
    public static String ENTITY_FINAL_TOTAL_FEE = "final_total_fee";
    public static String ENTITY_TYPE = "entity_type";
    public static String ENTITY_ID = "entity_id";

    // 选择优惠券所需
    public static String SELECT_TICKET_INFO = "select_ticket_info";
    public static String ENTITY_TOTAL_FEE = "totalFee";
    public static String LIMIT_TICKET = "limitTicket";

    /**
     * The height of this container is set from the intent, every slide animation runs on it, and
     * the chosen picker is added to it.
     */
    public LinearLayout mBaseContainer;
    /**
     * Holds the picker built in onCreate; it stays null for an unknown mode, which is why
     * onDestroy checks it.
     */
    public Destroyable mPaymentView;

    public int mFromPageHashCode;
    /**
     * Set by the first customFinish call so that a second call skips the animation and finishes at
     * once.
     */
    public boolean finishing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_payment_additional_dialog_activity);

        DimenUtils.setImmersiveStatusBar(this, false);

        int defaultHeight = DimenUtils.dip2px(this, 380.0);
        int windowHeight = getIntent().getIntExtra(WINDOW_HEIGHT, defaultHeight);
        // Defaults to -1 when the extra is missing, which matches neither branch below and leaves
        // the container empty with the title unset.
        int mode = getIntent().getIntExtra(OPEN_MODE, -1);
        mFromPageHashCode = getIntent().getIntExtra(FROM_PAGE_HASHCODE, -1);
        mBaseContainer = findViewById(R.id.base_container_ll);
        mBaseContainer.getLayoutParams().height = windowHeight;

        TextView titleTv = findViewById(R.id.tv_title);

        ImageView backIv = findViewById(R.id.iv_close);
        backIv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        backIv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        backIv.setImageResource(R.drawable.icon_back_popup_bottom);
        findViewById(R.id.ll_close).setOnClickListener(view -> {
            EventCollector.getInstance().onViewClickedBefore(view);
            closeDialog(PaymentAdditionalDialogActivity.this);
            EventCollector.getInstance().onViewClicked(view);
        });

        // Turns off the window transition so the sheet's own slide-in animation is the only
        // motion.
        overridePendingTransition(0, 0);
        Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.pay_slide_enter);
        mBaseContainer.startAnimation(inAnim);
        // Posts the exit-slide animation together with the opening page's hash code as the sheet
        // enters.
        EventBus.getDefault().post(new PaymentAnimEvent(mFromPageHashCode, R.anim.pay_slide_exit));

        if (mode == OPEN_MODE_PAY || mode == OPEN_MODE_VIP) {
            titleTv.setText(R.string.common_pay_dialog_pay_mode_title_select);
            PaymentChoosePayView payView = new PaymentChoosePayView(this);
            PaymentType selectPayInfo = null;
            List<PaymentType> paymentTypeList = null;
            int finalTotalFee = 0;
            // If a read or cast throws, the values read before it are kept and the rest stay at
            // null or 0; the picker is still built with them.
            try {
                selectPayInfo = (PaymentType) getIntent().getSerializableExtra(SELECT_PAYMENT_INFO);
                finalTotalFee = getIntent().getIntExtra(ENTITY_FINAL_TOTAL_FEE, -1);
                paymentTypeList = (List<PaymentType>) getIntent().getSerializableExtra(OUT_PAYMENT_LIST);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setOnPayClickListener returns void, so it has to end the chain; choosing a method
            // then closes the sheet.
            payView.setFromPageHashCode(mFromPageHashCode)
                    .setupPayList(selectPayInfo, finalTotalFee, mode, paymentTypeList)
                    .setOnPayClickListener(view -> {
                        EventCollector.getInstance().onViewClickedBefore(view);
                        closeDialog(PaymentAdditionalDialogActivity.this);
                        EventCollector.getInstance().onViewClicked(view);
                    });
            PaymentChoosePayWithActivityView wrapper = new PaymentChoosePayWithActivityView(this);
            // The wrapper is told whether neither the minimum price nor the coin balance covers
            // the fee, and it gets true for pay mode and false for VIP mode as its third argument.
            wrapper.setContentView(payView, payView.isInsufficientBalance(), (mode != OPEN_MODE_VIP));
            mBaseContainer.addView(wrapper, -1, -1);
            mPaymentView = wrapper;
            // Returning here keeps the ticket branch from also running.
            return;
        }
        // 选择优惠券
        if (mode == 2) {
            titleTv.setText(R.string.common_pay_dialog_can_use_ticket_title);
            int entityType = getIntent().getIntExtra(ENTITY_TYPE, -1);
            long entityId = getIntent().getLongExtra(ENTITY_ID, -1L);
            // Each ticket extra defaults to -1 when absent and is passed to loadTickets unchanged.
            int totalFee = getIntent().getIntExtra(ENTITY_TOTAL_FEE, -1);
            int limitTicket = getIntent().getIntExtra(LIMIT_TICKET, -1);
            PaymentSelectTicketInfo paymentSelectTicketInfo = (PaymentSelectTicketInfo) getIntent().getSerializableExtra(SELECT_TICKET_INFO);
            PaymentChooseTicketView ticketView = new PaymentChooseTicketView(this);
            mBaseContainer.addView(ticketView, -1, -1);
            // The opening page's hash code is given to the ticket view as its source type.
            ticketView.setSourceType(mFromPageHashCode).loadTickets(1, 500, entityType, entityId, totalFee, limitTicket, paymentSelectTicketInfo);
            mPaymentView = ticketView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the picker through its Destroyable interface once the activity is torn down.
        if (mPaymentView != null) {
            mPaymentView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, such as another screen covering this one, ends the sheet instead of leaving
        // it behind in the back stack.
        finish();
    }

    /**
     * 关闭弹窗
     */
    public static void closeDialog(PaymentAdditionalDialogActivity paymentAdditionalDialogActivity) {
        // Static entry point used by the click listeners; it only routes to customFinish.
        paymentAdditionalDialogActivity.customFinish();
    }

    public final void customFinish() {
        overridePendingTransition(0, 0);
        // A second close request while the exit animation is still running, for example back
        // pressed twice, finishes immediately.
        if (finishing) {
            finish();
            return;
        }
        finishing = true;
        EventBus.getDefault().post(new PaymentAnimEvent(mFromPageHashCode, R.anim.pay_slide_enter_leave));
        Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.pay_slide_exit_leave);
        // Keeps the container at its end position so it does not snap back before finish runs.
        outAnim.setFillAfter(true);
        outAnim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // finish is deferred to the end of the animation so that the slide-out can be
                // seen.
                PaymentAdditionalDialogActivity.this.finish();
            }
        });
        mBaseContainer.startAnimation(outAnim);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reports the touch to EventCollector before dispatch, and again afterwards with the
        // dispatch result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the animated close instead of the default immediate finish.
        customFinish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
