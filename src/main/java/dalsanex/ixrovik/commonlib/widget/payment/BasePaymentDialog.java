/*
 * A bottom-anchored purchase dialog that subclasses specialise through abstract hooks. The
 * constructor builds panel and order parameters from the entity, looks up the shared views and
 * lets subclasses fill the title, buy-content and price areas. It then loads buy info (served from
 * a three-hour preference cache) and usable tickets. The chosen payment type decides how the
 * commit button behaves: coin orders go to LRCoinPay, and other types go through
 * PayButtonClickListener to goToPay and PayRequest. Results come back through the IPayListener
 * methods and through EventBus, where WeChat SDK responses trigger server polling. The dialog
 * registers with EventBus on window attach and unregisters on detach, and it ignores events whose
 * page key is not dialogPageHashCode.
 */
package dalsanex.ixrovik.commonlib.widget.payment;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.basedata.payment.PaymentAttach;
import dalsanex.ixrovik.commonlib.basedata.payment.PaymentType;
import dalsanex.ixrovik.commonlib.eventbus.PaymentAnimEvent;
import dalsanex.ixrovik.commonlib.eventbus.PaymentDialogCloseEvent;
import dalsanex.ixrovik.commonlib.eventbus.PaymentSelectGoodsInfo;
import dalsanex.ixrovik.commonlib.eventbus.PaymentSelectPayInfo;
import dalsanex.ixrovik.commonlib.eventbus.PaymentSelectTicketInfo;
import dalsanex.ixrovik.commonlib.utils.VipPaymentHelper;
import dalsanex.ixrovik.commonlib.widget.CommonVipBtnView;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;
import dalsanex.ixrovik.paylib.data.DataResult;
import dalsanex.ixrovik.paylib.data.OrderCallback;
import dalsanex.ixrovik.paylib.data.OrderResult;
import dalsanex.ixrovik.paylib.data.PayCallbackSet;
import dalsanex.ixrovik.paylib.data.PayNormalBuyInfo;
import dalsanex.ixrovik.paylib.data.UseTicketListInfo;
import dalsanex.ixrovik.paylib.exception.PayFailException;
import dalsanex.ixrovik.paylib.server.OrderServerManager;
import dalsanex.ixrovik.paylib.trade.IPayListener;
import dalsanex.ixrovik.paylib.trade.LRCoinPay;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import core.app.analytics.stat.StatisticsHelper;
import core.app.common.ui.CommonDialog;
import core.app.common.ui.LoadingDialog;
import core.app.common.ui.price.PriceUtil;
import core.app.common.device.PadUtils;
import core.app.common.account.AccountUtil;
import core.app.common.data.payment.PaymentOrderParams;
import core.app.common.data.payment.PaymentPanelParams;
import core.app.common.base.BaseDialog;
import core.app.common.event.OrderFinishEvent;
import core.app.common.event.PaymentRefreshEvent;
import core.app.common.event.PriceUpdateEvent;
import core.app.common.event.ChapterUnlockEvent;
import core.app.common.event.YoungModeAuthEvent;
import core.app.common.font.FontUtil;
import core.app.common.api.UseTicketApi;
import core.app.common.utils.ListUtil;
import core.app.common.utils.AppContext;
import core.app.common.utils.OrderTypeUtil;
import core.app.common.utils.PayStateManager;
import core.app.common.utils.PreferenceHelper;
import core.app.common.utils.StringUtil;
import core.app.common.utils.ToastUtil;
import core.app.common.utils.DisplayUtil;
import core.app.common.utils.NetworkUtil;
import core.app.common.utils.pay.PayRequest;
import core.app.common.utils.pay.PaymentViewUtil;
import core.app.platform.track.TrackHelper;
import core.app.platform.track.util.JsonUtil;
import core.app.platform.track.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付对话框基类，提供通用的处理
 */
public abstract class BasePaymentDialog<D, T> extends BaseDialog implements IPayListener {
    public static final int MIN_COPIES = 1;
    public static final int MAX_COPIES = 20;
    public static final String KEY_TOP_DES = "top_des";
    public static final String KEY_RESOURCE_FREE_END_TIME = "key_resource_free_end_time";
    public static final String KEY_RESOURCE_SHOW_FREE_END_TIME = "key_resource_show_free_end_time";

    public int buyCount = 1;
    /**
     * Applied to the commit button's enabled state only inside updateCommitButton, and only in the
     * coin-with-balance branch and the non-coin branch, so a change through setCanBuy shows up on
     * the next button update.
     */
    public boolean canBuy = true;
    /**
     * Set when a young-mode password event of type 11 arrives, and cleared by dismiss. It is
     * package-private so PayButtonClickListener can read it and skip the pad password route on the
     * click that follows.
     */
    boolean isYoungModeBuyAuth;
    /**
     * Page key handed to the price view and the VIP container. The EventBus handlers for payment,
     * goods, ticket, animation and close events act only when the event's fromPageKey equals this
     * value, so several open dialogs do not react to each other's selections.
     */
    private int dialogPageHashCode = this.hashCode();
    private CountDownTimer mCountDownTimer;
    /**
     * Shared with the recharge-activity bubble animation and cancelled in onDetachedFromWindow.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    private LoadingDialog mCommonProgressDialog;
    public String pagePt;

    /**
     * Read later by needFocusNewPage, getWxNpTips and callback. It becomes null when the price
     * view reports a null selection.
     */
    private PaymentType mPaymentType; // 当前选择的支付方式
    /**
     * Result of paymentPriceView.canQuickPay for the current type. It is recomputed each time the
     * type changes, using whatever mPayNormalBuyInfo holds at that moment.
     */
    private boolean mCanQuickPay;
    /**
     * Stays null until loadNormalDataComplete runs, and stays null if loading fails or the cached
     * response has a non-zero status.
     */
    private PayNormalBuyInfo mPayNormalBuyInfo;
    /**
     * Filled by getOrderResult, then consumed and reset to "" by the BaseResp type-26 branch when
     * it starts polling the server.
     */
    private String mOrderNo;
    /**
     * Filled by getOrderResult. The value 4 makes callback show the no-password toast, after which
     * the field is set to -1 so the toast appears only once.
     */
    private int mOrderType;
    /**
     * Created in the constructor before initNormalData and initTicketData add to it, and disposed
     * in dismiss. In RxJava, anything added after disposal is disposed at once.
     */
    private CompositeDisposable compositeDisposable;

    public View contentLayout; // 内容的根布局
    private ViewGroup titleContainer;
    private ViewGroup buyContentContainer;
    private ViewGroup priceContainer;
    private View normalInnerGapV;
    private View vipInnerGapV;
    /**
     * Result of VipPaymentHelper.getShowType; needShowVipBtn treats 1 as VIP mode.
     */
    private int showType;

    public PaymentUnlockChapterView mPaymentUnlockChapterView;
    public View mOrderPriceContainerLl;   // 价格和按钮布局
    public PaymentPriceView paymentPriceView;      // 支付选择和支付相关

    public CommonVipBtnView mVipBtnContainerView;
    public TextView tvCommitButton;         // 立即购买按钮
    public FrameLayout mHeaderLayout;     // 顶部的布局
    public View mPriceTopLine;       // 价格部分的上边分割线
    public TextView mOfflineTips;           // 无网或弱网提示
    public LinearLayout mAutoBuyLayout;     // 自动购买开关布局
    public SwitchButton mCheckBox;        // 自动购买开关

    private FrameLayout mPopContainer; // 活动容器
    private TextView mPopActivityTv;        // 气泡活动文案

    public View loadingView;               // loading 布局
    public TextView mLoadingTextView;        // loading 布局
    private TextView finalPayFeeLeft;      // 立即购买按钮左边的按钮价格
    private TextView finalPayFee;          // 立即购买按钮价格
    public LinearLayout tvStatementDescContainer; // 付费声明容器，付费声明
    private TextView tvStatementDesc0;      // 付费声明填充内容
    public PaymentPanelParams<D> paymentPanelParams; // 面板的支付参数对象
    public PaymentOrderParams paymentOrderParams;   // 当前下单的参数对象

    /**
     * Handles coin payments and reports back to this dialog as its IPayListener. It is disposed in
     * dismiss.
     */
    private LRCoinPay coinPay;
    /**
     * Observes the host activity only when getBaseContext resolves to a ComponentActivity; for any
     * other context no dismiss-on-destroy hook is installed.
     */
    private void addContextLifecycleObserver() {
        Context baseContext = getBaseContext();
        if (baseContext instanceof ComponentActivity) {
            ComponentActivity activity = (ComponentActivity) baseContext;
            activity.getLifecycle().addObserver(lifecycleEventObserver);
        }
    }

    /**
     * Removal only matches if the same lifecycleEventObserver instance that was added is passed
     * here.
     */
    private void removeContextLifecycleObserver() {
        Context baseContext = getBaseContext();
        if (baseContext instanceof ComponentActivity) {
            ComponentActivity activity = (ComponentActivity) baseContext;
            activity.getLifecycle().removeObserver(lifecycleEventObserver);
        }
    }

    /**
     * On ON_DESTROY the observer first removes itself from the source lifecycle, then dismisses
     * the dialog if it is still showing. Exceptions from dismiss are printed rather than thrown,
     * so the destroy callback always returns.
     */
    public LifecycleEventObserver lifecycleEventObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
                if (isShowing()) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * The steps run in a fixed order: parameters are built first, then views are looked up, then
     * the subclass view hooks run, and the data loads start last. The subclass hooks called here
     * run before the subclass's own field initializers, as Java requires for calls made from a
     * superclass constructor.
     */
    public BasePaymentDialog(Context context, D entity, T fullDiscountInfo, String pt) {
        super(context, R.style.style_dialog_bottom);
        pagePt = pt;
        // Pins the window to the bottom edge at full width, with a height that wraps its content.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        this.compositeDisposable = new CompositeDisposable();

        // Full-discount info is handed over before the parameters are built. updateShowType needs
        // both paymentPanelParams and paymentOrderParams, so it must come after both.
        initFullDiscuntInfo(fullDiscountInfo);
        this.paymentPanelParams = buildPanelParams(entity);
        this.paymentOrderParams = buildOrderParams(entity);
        updateShowType();

        contentLayout = findViewById(R.id.content_layout);
        titleContainer = findViewById(R.id.fl_title_container);
        buyContentContainer = findViewById(R.id.fl_buy_content_container);
        priceContainer = findViewById(R.id.fl_price_container);
        normalInnerGapV = findViewById(R.id.normal_inner_gap_v);
        vipInnerGapV = findViewById(R.id.vip_inner_gap_v);

        mVipBtnContainerView = findViewById(R.id.common_vip_btn_view);
        mOrderPriceContainerLl = findViewById(R.id.order_price_container_ll);
        tvCommitButton = findViewById(R.id.bt_commit); // 立即购买按钮
        mPaymentUnlockChapterView = findViewById(R.id.unlock_chapter_layout);// 解锁章节布局
        mHeaderLayout = findViewById(R.id.header_layout);// 顶部的布局
        mOfflineTips = findViewById(R.id.tv_offline_tips);// 无网或弱网提示
        mAutoBuyLayout = findViewById(R.id.layout_autobuy); // 自动购买开关布局
        mCheckBox = findViewById(R.id.cb_auto);  // 自动购买开关
        // Consumes every touch, so dragging never toggles the switch directly. Lifting the touch
        // is turned into a single click, and the click handler is the only place the state
        // changes.
        mCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCheckBox.performClick();
                }
                return true;
            }
        });
        // Not being logged in closes the dialog and opens the login route. Otherwise the tip text
        // and page source are chosen by order type, checking book, then program, then read.
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AccountUtil.isLogin()) {
                    dismiss();
                    ARouter.getInstance().build("/account/login").navigation();
                } else {
                    // These defaults apply to any other order type: an empty tip and page source
                    // 21. The page source is used only in the open_auto_buy track event.
                    String autoBuyTipsStr = "";
                    int pageSource = 21;
                    if (OrderTypeUtil.isBook(paymentOrderParams.getType())) {
                        autoBuyTipsStr = getContext().getString(R.string.common_pay_autobuy_dialog_book_desc);
                        pageSource = 31;
                    } else if (OrderTypeUtil.isProgram(paymentOrderParams.getType())) {
                        autoBuyTipsStr = getContext().getString(R.string.common_pay_autobuy_dialog_program_desc);
                        pageSource = 32;
                    } else if (OrderTypeUtil.isRead(paymentOrderParams.getType())) {
                        autoBuyTipsStr = getContext().getString(R.string.common_pay_autobuy_dialog_read_desc);
                        pageSource = 33;
                    }
                    // A checked state here means the user is trying to turn auto-buy on. The
                    // switch is set back off and stays off unless the user confirms in the dialog.
                    if (mCheckBox.isChecked()) {
                        mCheckBox.setChecked(false);
                        // The anonymous confirm listener can only capture an effectively final
                        // copy of pageSource.
                        final int finalPageSource = pageSource;
                        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
                        builder.setTitle(R.string.common_pay_autobuy);
                        builder.setMessage(autoBuyTipsStr);
                        builder.setNegativeButton(R.string.common_pay_autobuy_dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton(R.string.common_pay_autobuy_dialog_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Only the confirm button turns the switch on, records open=true
                                // and sends the statistics and track events; cancel leaves it off
                                // with nothing recorded.
                                mCheckBox.setChecked(true);
                                ToastUtil.showToast(getContext().getString(R.string.common_pay_autobuy_open,
                                        getResourceName()));
                                updateAutoPayRecord(paymentOrderParams.getEntityId(),
                                        paymentOrderParams.getType(), AccountUtil.getUserId(), true);

                                if (OrderTypeUtil.isRead(paymentOrderParams.getType())) {
                                    StatisticsHelper.onEvent(AppContext.get(), "阅读开通自动购买");
                                } else {
                                    StatisticsHelper.onEvent(AppContext.get(), "有声开通自动购买");
                                }

                                TrackHelper.trackEvent(getContext(), new EventParam("open_auto_buy", finalPageSource, String.valueOf(paymentOrderParams.getEntityId())));
                            }
                        });
                        builder.create().show();
                    } else {
                        // Turning auto-buy off needs no confirmation: the record is updated with
                        // open=false straight away.
                        mCheckBox.setChecked(false);
                        ToastUtil.showToast(getContext().getString(R.string.common_pay_autobuy_close, getResourceName()));
                        updateAutoPayRecord(paymentOrderParams.getEntityId(), paymentOrderParams.getType(), AccountUtil.getUserId(), false);

                        if (OrderTypeUtil.isRead(paymentOrderParams.getType())) {
                            StatisticsHelper.onEvent(AppContext.get(), "阅读取消自动购买");
                        } else {
                            StatisticsHelper.onEvent(AppContext.get(), "有声取消自动购买");
                        }
                    }
                }
                // Runs for every click, including the not-logged-in path that has already
                // dismissed the dialog.
                EventCollector.getInstance().onViewClicked(view);
            }
        });

        mPriceTopLine = findViewById(R.id.order_price_top_line); // 价格部分的上边分割线
        mPopContainer = findViewById(R.id.pop_activity_fl);
        // Tapping the recharge-activity bubble opens the recharge route without closing the
        // dialog.
        mPopContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/account/payment/recharge").navigation();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
        mPopActivityTv = findViewById(R.id.pop_activity_tv);
        loadingView = findViewById(R.id.loading_layout);
        mLoadingTextView = findViewById(R.id.loadingTextView);
        finalPayFeeLeft = findViewById(R.id.final_price_left_btn_tv);
        finalPayFee = findViewById(R.id.final_price_tv);
        FontUtil.applyTypeface(getContext(), finalPayFeeLeft);
        FontUtil.applyTypeface(getContext(), finalPayFee);

        tvStatementDescContainer = findViewById(R.id.desc_zero_container);
        tvStatementDesc0 = findViewById(R.id.desc_zero);
        // Looked up through loadingView, so it resolves the loading text inside that layout. That
        // text stays on screen whenever loadingView is visible, both during the initial data load
        // and after a coin submit.
        TextView loadingTextView = loadingView.findViewById(R.id.loadingTextView);
        loadingTextView.setText("支付中...");

        // The subclass hooks run only after every base view reference is set. createHeaderView
        // hides the unlock-chapter view when a subclass supplies a header, and onCreatePriceView
        // creates paymentPriceView, which later steps use.
        onCreateTitleView(titleContainer);
        createHeaderView(mHeaderLayout);
        onCreateBuyContentView(buyContentContainer);
        onCreatePriceView(priceContainer);
        if (mVipBtnContainerView != null && context != null) {
            mVipBtnContainerView.setCusContext(context);
        }

        coinPay = new LRCoinPay();
        addContextLifecycleObserver();

        // The paying flag is set as soon as the dialog exists. onMessageEvent(BaseResp) ignores
        // responses while this flag is false.
        PayStateManager.getInstance().setPaying(true);

        // Both loads are asynchronous and report back on the main thread. initNormalData hides
        // loadingView when it finishes; initTicketData runs only for orders that are neither VIP
        // nor recharge.
        initNormalData();
        updateTickeData();

    }

    /**
     * A header that already has a parent is not added again, but a non-null header still hides the
     * unlock-chapter view; a null header leaves everything as it is.
     */
    private void createHeaderView(ViewGroup headerContainer) {
        View headerView = onCreateHeaderView(headerContainer);
        if (headerView == null) {
            return;
        }
        if (headerView.getParent() == null) {
            headerContainer.addView(headerView);
        }
        // 有自定义头部布局组件，那么解锁组件就不显示
        mPaymentUnlockChapterView.setVisibility(View.GONE);
    }

    /**
     * Unwraps exactly one ContextThemeWrapper layer, and only when the context is not itself a
     * ComponentActivity. For example, a themed wrapper around an activity yields that activity,
     * which addContextLifecycleObserver can then observe.
     */
    private Context getBaseContext() {
        Context context = getContext();
        if (context instanceof android.view.ContextThemeWrapper && !(context instanceof ComponentActivity)) {
            return ((android.view.ContextThemeWrapper) context).getBaseContext();
        }
        return context;
    }

    /**
     * Returning null keeps the default layout with the unlock-chapter view visible.
     */
    public View onCreateHeaderView(ViewGroup headerContainer) {
        return null;
    }

    /**
     * Called from the constructor, after initFullDiscuntInfo and before any view lookup, so
     * implementations must not touch views or rely on subclass field initializers.
     */
    public abstract PaymentOrderParams buildOrderParams(D entity);

    public abstract PaymentPanelParams<D> buildPanelParams(D entity);

    public abstract void initFullDiscuntInfo(T fulldiscountInfo);

    public abstract void onCreateTitleView(ViewGroup titleContainer);

    public abstract void onCreateBuyContentView(ViewGroup buyContentContainer);

    /**
     * 价格相关
     */
    public void onCreatePriceView(ViewGroup priceContainer) {
        // The price view receives the content layout and the same page key that the event handlers
        // filter on, and it is added to the container at the end of this method.
        paymentPriceView = new PaymentPriceView(priceContainer.getContext());
        paymentPriceView.setContentLayout(contentLayout);
        paymentPriceView.setDialogPageKey(dialogPageHashCode);
        paymentPriceView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
        paymentPriceView.setOnPaymentChangeListener(new PaymentPriceView.OnPaymentChangeListener() {
            @Override
            public void onPaymentTypeChanged(PaymentType paymentType) {
                mPaymentType = paymentType;
                if (paymentType != null) { // 当前选择了支付方式，做其它的处理
                    // Quick pay is judged against the buy info loaded so far, so a change that
                    // happens before the load finishes is evaluated with null.
                    mCanQuickPay = paymentPriceView.canQuickPay(paymentType, mPayNormalBuyInfo);
                    updateDescription();
                    updateCommitButton(paymentType, mCanQuickPay);
                }
            }

            @Override
            public void onPriceChanged(int newPrice) {
                finalPayFee.setText(PriceUtil.formatPrice(newPrice));
                paymentPriceView.selectPaymentType(PaymentViewUtil.getDefaultPaymentType(getContext(), newPrice),
                        paymentOrderParams.getActivityText());
            }
        });
        priceContainer.addView(paymentPriceView);
    }

    /*-------------------------各种事件处理--------------------------*/
    /**
     * 解锁成功后通知页面处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChapterUnlockEvent event) {
        if (mPaymentUnlockChapterView != null) {
            mPaymentUnlockChapterView.updateChapterInfo(event.bookId, event.startChapter, event.endChapter);
        }
        if (mVipBtnContainerView != null) {
            mVipBtnContainerView.updateUnlockState(event.bookId, event.startChapter, event.endChapter);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderFinishEvent event) {
        // Only state 1 closes the dialog; other states are ignored.
        if (event.state == 1) {
            dismiss();
        }
    }

    /**
     * 青少年模式密码验证结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYoungModeAuthEvent(YoungModeAuthEvent event) {
        int pwdType = event.pwdType;
        // Type 11 is the value both commit handlers send to the young-mode password route. Setting
        // the flag and then clicking the commit button resumes the purchase past the pad check.
        // Type 22 starts the VIP payment instead.
        if (pwdType == 11) {
            isYoungModeBuyAuth = true;
            tvCommitButton.performClick();
        } else if (pwdType == 22) {
            mVipBtnContainerView.performVipPay();
        }
    }

    /**
     * 选择支付方式后修改支付方式
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentSelectPayInfo paymentSelectPayInfo) {
        if (paymentSelectPayInfo.getFromPageKey() == dialogPageHashCode && paymentOrderParams != null) {
            // The VIP open mode sends the selection to the VIP container; every other mode sends
            // it to the price view.
            if (paymentSelectPayInfo.getOpenType() == PaymentAdditionalDialogActivity.OPEN_MODE_VIP) {
                mVipBtnContainerView.selectPayType(paymentSelectPayInfo.getPaymentType());// 选择支付方式后看付款方式对话框
            } else {
                paymentPriceView.selectPaymentType(paymentSelectPayInfo.getPaymentType(),
                        paymentOrderParams.getActivityText());// 选择支付方式后看付款方式对话框
            }
        }
    }

    /**
     * 选择会员档位
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentSelectGoodsInfo paymentSelectGoodsInfo) {
        if (paymentSelectGoodsInfo.getFromPageKey() == dialogPageHashCode && paymentOrderParams != null) {
            if (mVipBtnContainerView != null) {
                mVipBtnContainerView.selectGoodsSuit(paymentSelectGoodsInfo.getVipGoodsSuitsInfo());// 选择会员档位后看付款方式对话框
            }
        }
    }

    /**
     * 刷新数据后设置价格
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentRefreshEvent paymentRefreshEvent) {
        // The show type is recomputed before the subclass refreshes prices, so the price update
        // sees the current VIP mode.
        updateShowType();
        updateEntityPrice(true);
    }

    /**
     * 价格变化后刷新价格和券
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PriceUpdateEvent priceUpdateEvent) {
        // Ticket data reloads after a price change, subject to updateTickeData's order-type check.
        updateEntityPrice(false);
        updateTickeData();
    }

    /**
     * 选择了某张券，更新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentSelectTicketInfo paymentSelectTicketInfo) {
        if (paymentSelectTicketInfo.getFromPageKey() == dialogPageHashCode && paymentOrderParams != null) {
            // The selected ticket is stored on the order parameters first, so the subclass's
            // updatePriceView sees it.
            paymentOrderParams.setSelectTicketInfo(paymentSelectTicketInfo);
            updatePriceView();
        }
    }

    /**
     * dialog关闭事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentDialogCloseEvent paymentCloseEvent) {
        // closeAll dismisses every open payment dialog whatever its page key; otherwise only the
        // dialog whose key matches closes.
        if (paymentCloseEvent.closeAll || paymentCloseEvent.getFromPageKey() == dialogPageHashCode) {
            dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentAnimEvent paymentAnimEvent) {
        if (paymentAnimEvent.getFromPageKey() == dialogPageHashCode) {
            if (contentLayout != null) {
                contentLayout.startAnimation(AnimationUtils.loadAnimation(contentLayout.getContext(),
                        paymentAnimEvent.getAnimResId()));
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // 注册
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // 注销
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            // Stops the bubble animation, which would otherwise keep running on a detached view.
            animatorSet.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*-------------------------各种刷新--------------------------*/

    /**
     * 更新显示类型，0=走原来普通逻辑，1=走vip逻辑
     */
    private void updateShowType() {
        // The result is 0 for the normal layout and 1 for the VIP layout, and needShowVipBtn
        // checks for 1.
        this.showType = VipPaymentHelper.getShowType(paymentPanelParams, paymentOrderParams);
    }

    public abstract void updatePriceView();

    public abstract void updateEntityPrice(boolean fromRefresh);

    /**
     * 支付声明的展示
     */
    public abstract void updateDescription();

    /**
     * 非会员和非充值类订单才加载可用券
     */
    private void updateTickeData() {
        // VIP and recharge orders never request tickets, so the price view gets no ticket info for
        // them.
        if (!OrderTypeUtil.isVip(paymentOrderParams.getType()) && !OrderTypeUtil.isRecharge(paymentOrderParams.getType())) {
            initTicketData();
        }
    }

    /**
     * Numbers each entry, separating entries with a semicolon and a newline and ending the last
     * one with a full stop. For example, ["A","B"] becomes the title, then "1.A；", a newline, then
     * "2.B。". A null or empty list hides only tvStatementDesc0, leaving its container untouched.
     */
    private void updateStatementDescription(List<String> statementDescription) {
        if (statementDescription != null && statementDescription.size() > 0) {
            tvStatementDesc0.setVisibility(View.VISIBLE);
            StringBuilder statement = new StringBuilder();
            statement.append(getContext().getString(R.string.common_pay_dialog_statement_title));
            for (int i = 0, len = statementDescription.size(); i < len; i++) {
                statement.append(i + 1).append(".").append(statementDescription.get(i));
                if (i == len - 1) {
                    statement.append("。");
                } else {
                    statement.append("；");
                    statement.append("\n");
                }
            }

            tvStatementDesc0.setText(statement);
        } else {
            tvStatementDesc0.setVisibility(View.GONE);
        }
    }

    /**
     * Entries that StringUtil.isEmpty rejects are dropped before numbering, so ("A", "", "B")
     * numbers as 1.A and 2.B. If every entry is dropped, the list is empty and the text is hidden.
     */
    public void updateStatementDescription(String... statementDescription) {
        if (statementDescription != null && statementDescription.length > 0) {
            List<String> statementList = new ArrayList<>();
            for (String statement : statementDescription) {
                if (!StringUtil.isEmpty(statement)) {
                    statementList.add(statement);
                }
            }
            updateStatementDescription(statementList);
        } else {
            tvStatementDesc0.setVisibility(View.GONE);
        }
    }

    public void updateCommitButton(final PaymentType paymentType, final boolean canQuickPay) {
        // The bubble is hidden first, so the insufficient-balance branch is the only one that can
        // show it again.
        setPopActivityVisibility(View.GONE);
        // A null payNameEN fails this test and falls into the non-coin branch, where the
        // empty-name check returns after restyling. In that case the button keeps whatever click
        // listener it had before.
        if ("coin".equals(paymentType.getPayNameEN())) {
            // There are three coin cases. Coin pay with enough balance submits directly; coin pay
            // without enough balance leads to recharge; if the panel does not allow coin pay, the
            // button becomes a login entry.
            if (paymentPanelParams.isCoinPay() && isBalanceEnough()) {
                tvCommitButton.setText(getContext().getString(R.string.common_pay_confirm));
                tvCommitButton.setEnabled(canBuy);
                tvCommitButton.setBackgroundResource(R.drawable.common_shape_pay_button_confirm_orange);
                tvCommitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The checks run in this order: network, bound phone for member orders,
                        // receiver phone for member orders, then the young-mode password on pads.
                        // This is the same order PayButtonClickListener uses, minus its login
                        // check.
                        if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
                            ToastUtil.showToast(R.string.common_pay_network_error_tip);
                        } else if (OrderTypeUtil.isMember(paymentOrderParams.getType()) &&
                                StringUtil.isBlank(AccountUtil.getString("phone", ""))) {
                            ARouter.getInstance().build("/account/phone").withInt("type", 0).navigation();
                        } else if (OrderTypeUtil.isMember(paymentOrderParams.getType()) &&
                                StringUtil.isEmpty(paymentOrderParams.getReceiverPhone())) { // 需要提供手机号
                            ARouter.getInstance().build("/account/security/auth/handsel").navigation();
                        } else if (!isYoungModeBuyAuth && PadUtils.isPad()) {
                            ARouter.getInstance().build("/account/young/mode/pwd").withInt("pwd_type_key", 11).navigation();
                        } else {
                            umengStatistic();
                            // The loading view is shown before the request is sent. The outcome
                            // arrives through this dialog's IPayListener methods, since the dialog
                            // is passed as the listener.
                            loadingView.setVisibility(View.VISIBLE); // 立即显示loading
                            coinPay.submit(view.getContext(),
                                    String.valueOf(paymentOrderParams.getType()),
                                    String.valueOf(paymentOrderParams.getEntityId()),
                                    paymentOrderParams.getPriceType(),
                                    paymentOrderParams.getSections(),
                                    paymentOrderParams.getBuyCount(),
                                    paymentOrderParams.getDiscountType(),
                                    paymentOrderParams.getTotalFee(),
                                    paymentOrderParams.getAttach(),
                                    paymentOrderParams.getTicketIds(),
                                    paymentOrderParams.getExtInfo(),
                                    BasePaymentDialog.this);
                        }
                        EventCollector.getInstance().onViewClicked(view);
                    }
                });
            } else if (paymentPanelParams.isCoinPay()) {
                tvCommitButton.setBackgroundResource(R.drawable.common_shape_pay_button_confirm_red);
                tvCommitButton.setText(getContext().getString(R.string.common_pay_balance_insufficient));
                tvCommitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatisticsHelper.onEvent(AppContext.get(), "余额不足，去充值");
                        dismiss();
                        // On a pad the password route is opened with type 12 instead of going to
                        // recharge.
                        if (PadUtils.isPad()) {
                            ARouter.getInstance().build("/account/young/mode/pwd").withInt("pwd_type_key", 12).navigation();
                        } else {
                            // The shortfall passed to recharge is the order total minus the coin
                            // balance. For example, a total of 500 against a balance of 320 sends
                            // order_difference 180.
                            int dif = paymentOrderParams.getTotalFee() - PriceUtil.getCoinBalance(paymentPanelParams.getAccount());
                            ARouter.getInstance().build("/account/payment/recharge")
                                    .withInt("publish_type", 42)
                                    .withInt("recharge_entrance", 103)
                                    .withInt("order_difference", dif).navigation();// 充值
                        }
                        EventCollector.getInstance().onViewClicked(view);
                    }
                });
                setPopActivityVisibility(View.VISIBLE);
            } else {
                // Reached when the panel does not allow coin pay. This button closes the dialog
                // and opens login.
                tvCommitButton.setText(getContext().getString(R.string.common_buy_login));
                tvCommitButton.setBackgroundResource(R.drawable.common_shape_pay_button_confirm_orange);
                tvCommitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        ARouter.getInstance().build("/account/login").navigation();
                        EventCollector.getInstance().onViewClicked(view);
                    }
                });
            }
        } else {
            tvCommitButton.setEnabled(canBuy);
            tvCommitButton.setText(getContext().getString(R.string.common_pay_confirm));
            tvCommitButton.setBackgroundResource(R.drawable.common_shape_pay_button_confirm_orange);
            if (StringUtil.isEmpty(paymentType.getPayNameEN())) {
                return;
            }
            // The listener captures this payment type and quick-pay flag at creation time.
            // onPaymentTypeChanged calls this method again to replace it whenever the selection
            // changes.
            tvCommitButton.setOnClickListener(new PayButtonClickListener(this, paymentType, canQuickPay));
        }
    }

    /**
     * 根据活动文案显示或隐藏充值活动气泡
     */
    private void setPopActivityVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            // Even when asked to show the bubble, it stays hidden when there is no activity text.
            if (StringUtil.isEmpty(paymentOrderParams.getActivityText())) {
                mPopContainer.setVisibility(View.GONE);
            } else {
                mPopContainer.setVisibility(View.VISIBLE);
                PaymentViewUtil.showPopAnimation(animatorSet, mPopContainer, mPopActivityTv);
            }
        } else {
            mPopContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The server is called only when the stored insert time is more than 3 hours (10,800,000 ms)
     * away from now. Any other case reads the cached JSON. A stored time of 0, written by callback
     * and by the type-26 handler, forces a fresh fetch on the next load.
     */
    private void initNormalData() {
        compositeDisposable.add(Observable.create(new ObservableOnSubscribe<DataResult<PayNormalBuyInfo>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<DataResult<PayNormalBuyInfo>> e) throws Exception {
                DataResult<PayNormalBuyInfo> dataResult = null;
                long inertTime = System.currentTimeMillis();
                String prefJsonKey = "base_payment_dialog_data_json";
                String insertKey = "base_payment_dialog_data_json_insert_time";
                // Math.abs also forces a fetch when the clock has moved back by more than 3 hours
                // since the last store.
                boolean isRe = (Math.abs(inertTime - PreferenceHelper.getInstance().getLong(insertKey, 0)) > 3 * 60 * 60 * 1000L);
                if (isRe) {
                    dataResult = OrderServerManager.getBuyInfo();
                }
                // A null result or a non-zero status falls back to the cached JSON. Only a
                // status-0 response refreshes the cache and its timestamp.
                if (dataResult == null || dataResult.status != 0) {
                    String responseJsonStr = PreferenceHelper.getInstance().getString(prefJsonKey, "");
                    dataResult = (DataResult<PayNormalBuyInfo>) new JsonUtil().fromJson(responseJsonStr,
                            new TypeToken<DataResult<PayNormalBuyInfo>>() {
                            }.getType());
                } else {
                    PreferenceHelper.getInstance().putLong(insertKey, inertTime);
                    PreferenceHelper.getInstance().putString(prefJsonKey, new JsonUtil().toJson(dataResult));
                }
                e.onNext(dataResult);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Function<DataResult<PayNormalBuyInfo>, PayNormalBuyInfo>() {
            @Override
            public PayNormalBuyInfo apply(DataResult<PayNormalBuyInfo> dataResult) throws Exception {
                // Returning null from an RxJava 2 map raises a NullPointerException downstream. As
                // a result, a failed or missing response reaches onError, and an exception thrown
                // inside create also ends there.
                if (dataResult != null && dataResult.status == 0) {
                    return dataResult.data;
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<PayNormalBuyInfo>() {
            @Override
            public void onNext(PayNormalBuyInfo payNormalBuyInfo) {
                loadNormalDataComplete(payNormalBuyInfo);
            }

            @Override
            public void onError(Throwable e) {
                // Errors and successes both end in loadNormalDataComplete, so the loading view is
                // hidden either way.
                loadNormalDataComplete(null);
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    private void loadNormalDataComplete(PayNormalBuyInfo payNormalBuyInfo) {
        // The buy info is stored before the view null check, so quick-pay and focus checks see it
        // even if the views are gone.
        this.mPayNormalBuyInfo = payNormalBuyInfo;
        if (loadingView == null || mVipBtnContainerView == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        updatePriceView();
        if (payNormalBuyInfo != null) {
            mVipBtnContainerView.setGoodsSuits(payNormalBuyInfo.getGoodsSuits());
        } else {
            mVipBtnContainerView.setGoodsSuits(null);
        }
        // The height is recalculated last, after the goods suits may have changed the VIP
        // container's content.
        reCalcuteBoardHeigth();
    }

    private void initTicketData() {
        // Maps read to 3, program to 2 and book to 1, and sends 0 for any other type.
        int bizType = 0;
        if (OrderTypeUtil.isRead(paymentOrderParams.getType())) {
            bizType = 3;
        } else if (OrderTypeUtil.isProgram(paymentOrderParams.getType())) {
            bizType = 2;
        } else if (OrderTypeUtil.isBook(paymentOrderParams.getType())) {
            bizType = 1;
        }

        compositeDisposable.add(UseTicketApi.instance.getUseTicketList(bizType, paymentOrderParams.getEntityId(), -1)
                .map(new Function<List<UseTicketListInfo>, List<UseTicketListInfo>>() {
                    @Override
                    public List<UseTicketListInfo> apply(@NonNull List<UseTicketListInfo> useTicketListInfos) throws Exception {
                        // For each group, VIP and non-VIP, this keeps the ticket with the lowest
                        // limitAmount, and on a tie the first one seen wins. For example, non-VIP
                        // limits 3000 and 1000 with a single VIP ticket at 5000 give [the 1000
                        // ticket, the 5000 ticket]. The list always holds two entries in that
                        // order, and either entry may be null.
                        List<UseTicketListInfo> list = new ArrayList<>(); //最终需要的
                        UseTicketListInfo vipFullTicket = null; //vip门槛最低的券
                        UseTicketListInfo nVipFullTicket = null;
                        if (!ListUtil.isEmpty(useTicketListInfos)) {
                            for (UseTicketListInfo item : useTicketListInfos) {
                                if (item.isVipTicket() && (vipFullTicket == null || vipFullTicket.getLimitAmount() > item.getLimitAmount())) {
                                    vipFullTicket = item;
                                } else if (!item.isVipTicket() && (nVipFullTicket == null || nVipFullTicket.getLimitAmount() > item.getLimitAmount())) {
                                    nVipFullTicket = item;
                                }
                            }
                        }
                        if (nVipFullTicket == null && vipFullTicket == null) {
                            // When neither group has a ticket, map returns null. RxJava 2 turns
                            // that into onError, which does nothing, so the price view keeps its
                            // previous ticket info.
                            return null;
                        }
                        list.add(nVipFullTicket);
                        list.add(vipFullTicket);
                        return list;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<List<UseTicketListInfo>>() {
                    @Override
                    public void onNext(@NonNull List<UseTicketListInfo> useTicketListInfos) {
                        paymentPriceView.setReceivableTicketsInfos(paymentOrderParams, useTicketListInfos);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * 订单金额是否不超过余额
     */
    private boolean isBalanceEnough() {
        // A total exactly equal to the balance counts as enough.
        return paymentOrderParams.getTotalFee() <= PriceUtil.getCoinBalance(paymentPanelParams.getAccount());
    }

    /**
     * 获取账户余额
     */
    public long getAccountBalance() {
        // Divides the stored fcoin by 10 and scales the result by 1000 through a float. For
        // example, fcoin 25 gives 2.5, which gives 2500.
        return (long) (new BigDecimal(String.valueOf(AccountUtil.getInt("fcoin", 0))).divide(new BigDecimal(10)).floatValue()
                * 1000);
    }

    /**
     * 调整面板高度
     */
    private void reCalcuteBoardHeigth() {
        // Posted so the heights are read after a layout pass rather than while views are still
        // unmeasured.
        contentLayout.post(new Runnable() { // 重新计算面板高度
            @Override
            public void run() {
                if (normalInnerGapV == null || vipInnerGapV == null || contentLayout == null) {
                    return;
                }
                int normalInnerGapVHeight = normalInnerGapV.getHeight();
                int vipInnerGapVHeight = vipInnerGapV.getHeight();
                int contentLayoutHeight = contentLayout.getHeight();
                mVipBtnContainerView.refreshHeight();
                ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                // In VIP mode the smaller of the two gap heights is subtracted; otherwise the
                // normal gap is subtracted. For example, a content height of 900 with gaps of 120
                // and 80 gives 820 in VIP mode and 780 otherwise. Either result is raised to the
                // minimum content height when it falls below it.
                if (needShowVipBtn()) {
                    layoutParams.height = contentLayoutHeight - Math.min(normalInnerGapVHeight, vipInnerGapVHeight);
                } else {
                    layoutParams.height = contentLayoutHeight - normalInnerGapVHeight;
                }
                int minContentHeight = DisplayUtil.getMinContentHeight(contentLayout.getContext());
                if (layoutParams.height < minContentHeight) {
                    layoutParams.height = minContentHeight;
                }
                contentLayout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * 是否需要显示VIP容器
     */
    public boolean needShowVipBtn() {
        return showType == 1;
    }

    /**
     * 懒人币支付且余额低于固定充值的提醒额度时需要引导到新页面
     */
    public boolean needFocusNewPage() {
        // The coin value used here is fcoin multiplied by 10. The method returns true only when
        // coin pay is selected and the fixed-charge remind value is positive and above that
        // figure; for example, fcoin 30 gives 300, and a remind value of 500 returns true.
        boolean needFocus = false;
        float coin = AccountUtil.getInt("fcoin", 0) * 10.0F;
        if (mPaymentType != null && "coin".equals(mPaymentType.getPayNameEN())) {
            if (mPayNormalBuyInfo != null && mPayNormalBuyInfo.getFixedCharge() != null
                    && mPayNormalBuyInfo.getFixedCharge().getRemindCoin() > 0
                    && mPayNormalBuyInfo.getFixedCharge().getRemindCoin() > coin) {
                needFocus = true;
            }
        }
        return needFocus;
    }

    /**
     * Only stores the flag; it is applied by the next updateCommitButton call.
     */
    public void setCanBuy(boolean canBuy) {
        this.canBuy = canBuy;
    }

    public void showVipContainerView() {
        mVipBtnContainerView.setVisibility(View.VISIBLE);
    }

    public void hideVipContainerView() {
        // INVISIBLE keeps the container's layout space, unlike GONE, so the panel height does not
        // change.
        mVipBtnContainerView.setVisibility(View.INVISIBLE);
    }

    public void bindBuyContentViewToVipPage(View buyContentView) {
        // This mapping differs from initTicketData: book maps to 0 here, and any other type maps
        // to -1.
        int bizType = -1;
        if (OrderTypeUtil.isRead(paymentOrderParams.getType())) {
            bizType = 3;
        } else if (OrderTypeUtil.isProgram(paymentOrderParams.getType())) {
            bizType = 2;
        } else if (OrderTypeUtil.isBook(paymentOrderParams.getType())) {
            bizType = 0;
        }
        mVipBtnContainerView.setContentLayout(contentLayout);
        // The VIP container gets the same page key, so goods and payment selections made from it
        // pass this dialog's key filters.
        mVipBtnContainerView.setPageKey(dialogPageHashCode);
        mVipBtnContainerView.setBookInfo(paymentOrderParams.getEntityId(), bizType);// 开通会员需要的参数
        mVipBtnContainerView.setVipPayInfo(VipPaymentHelper.getVipPayInfo(getContext(), paymentPanelParams, paymentOrderParams));// 会员档位列表
        mVipBtnContainerView.setBuyContentView(buyContentView);
        mVipBtnContainerView.setVipHint(VipPaymentHelper.getVipHint(getContext(), paymentPanelParams, paymentOrderParams));// 会员底部提示文案
        mVipBtnContainerView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    public void showProgressDialog(String content) {
        // Each call creates a new non-cancellable dialog and replaces the stored reference, so
        // hideProgressDialog dismisses only the most recent one.
        LoadingDialog.Builder builder = new LoadingDialog.Builder(getContext());
        builder.setMessage(content);
        builder.setCancelable(false);
        mCommonProgressDialog = builder.create();
        mCommonProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mCommonProgressDialog != null && mCommonProgressDialog.isShowing()) {
            mCommonProgressDialog.dismiss();
        }
    }

    /**
     * The previous timer is cancelled and a new one started on each call. It runs 62 minutes and ticks each minute,
     * with the first tick at start. Each tick works from discountEndTime rather than the timer,
     * and clears the text once that time has passed.
     */
    private void startFreeTimer(final String tipMessage, final long discountEndTime, final int showType) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
            mCountDownTimer = new CountDownTimer(62 * 60 * 1000L, 1000 * 60 * 1) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The remaining time is computed from discountEndTime on every tick, so an
                    // early start or a late tick does not skew the text.
                    long diffTime = discountEndTime - System.currentTimeMillis();
                    if (diffTime > 0) {
                        setFreeTime(tipMessage, DisplayUtil.formatCountdown(diffTime), showType);
                    } else {
                        // Once the end time passes, the extra info is cleared and the timer stops,
                        // so it never reaches onFinish.
                        paymentPriceView.setOtherInfo(null);
                        stopFreeTimer();
                    }
                }

                @Override
                public void onFinish() {
                }
            };
        mCountDownTimer.start();
    }

    public void stopFreeTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void updateDiscountEndTime(final String price, final long disCountEndTime, final int type) {
        // More than an hour left shows a fixed, non-ticking text and stops the timer. An hour or
        // less, including a time already passed, starts the timer, whose first tick shows or
        // clears the text. For example, 90 minutes left gives a fixed text, while 30 minutes left
        // ticks every minute. An end time of 0 or less only stops the timer and leaves the current
        // text in place.
        if (disCountEndTime > 0) {
            long diffTime = disCountEndTime - System.currentTimeMillis();
            if (diffTime > DateUtils.HOUR_IN_MILLIS) {
                setFreeTime(price, DisplayUtil.formatCountdown(diffTime), type);
                stopFreeTimer();
            } else {
                startFreeTimer(price, disCountEndTime, type);
            }
        } else {
            stopFreeTimer();
        }
    }

    private void setFreeTime(String tipMessage, String time, int type) {
        // Type 1 uses the format that includes the countdown string; any other type uses the
        // format with only the tip message.
        if (type == 1) {
            paymentPriceView.setOtherInfo(getContext().getString(R.string.common_pay_dialog_discount_time, tipMessage, time));
        } else {
            paymentPriceView.setOtherInfo(getContext().getString(R.string.common_pay_dialog_discount_time_ing, tipMessage));
        }
    }

    /**
     * 更新自动购买记录
     */
    public abstract void updateAutoPayRecord(long resId, int payProdType, long userId, boolean open);

    /**
     * 是否显示自动购买按钮
     */
    public abstract boolean showAutoPayView();

    /**
     * 友盟购买统计
     */
    public abstract void umengStatistic();

    public float getFullDiscount() {
        return paymentOrderParams.getFullDiscount();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.common_dig_pay_view;
    }

    @Override
    public void show() {
        // The page track is recorded before the dialog is actually shown, and a null entity id is
        // passed when order parameters are missing.
        startRecordTrack(true, paymentOrderParams == null ? null : paymentOrderParams.getEntityId());
        super.show();
    }

    /**
     * 统计 c10页面
     */
    public void startRecordTrack(boolean isStart, Object trackId) {
        // A false isStart does nothing. The log is written at error level even on success, and
        // failures are caught so show still goes ahead.
        if (isStart) {
            try {
                String className = BasePaymentDialog.class.getSimpleName();
                String trackKey = "c10";
                TrackHelper.trackPage(trackKey, trackId);

                LogUtil.log(Log.ERROR, null, "track_class = " + className + " | trackId = " + trackKey + " | param = " + (trackId != null ? trackId.toString() : ""));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.log(Log.ERROR, null, "track_error = " + e.getMessage());
            }
        }
    }

    public String getWxNpTips() {
        // Returns the tip only for WeChat pay when quick pay is possible or the price view's
        // quick-pay area is visible; otherwise it returns an empty string.
        if (mPaymentType != null && "wxpay".equals(mPaymentType.getPayNameEN())
                && (mCanQuickPay || isQuickPayContainerVisible()))
            return getContext().getString(R.string.common_pay_des_8);
        return "";
    }

    public abstract String getResourceName();

    @Override
    public void dismiss() {
        // After the window closes, the timer, the progress dialog, the coin payment and every load
        // subscription are released. Because the young-mode flag is cleared, the next purchase
        // asks for the password again.
        super.dismiss();
        stopFreeTimer();
        hideProgressDialog();
        if (coinPay != null) {
            coinPay.dispose();
        }
        if(compositeDisposable != null){
            compositeDisposable.dispose();
        }
        this.isYoungModeBuyAuth = false;
    }

    private boolean isQuickPayContainerVisible(){
        return paymentPriceView != null && paymentPriceView.isQuickPayVisible();
    }
    /*-----------------------微信和支付宝相关--------------------------*/

    /**
     * 下单成功获取到订单号后回调
     */
    @Override
    public void getOrderResult(String orderNo, int orderType) {
        // Kept for the type-26 BaseResp branch and for callback's order-type check.
        mOrderNo = orderNo;
        mOrderType = orderType;
    }

    /**
     * Package-private final entry point used by PayButtonClickListener and NoPwdBuyCallback. A
     * progress dialog is shown only for quick pay, and it is hidden straight away if submit
     * returns false.
     */
    final void goToPay(PaymentType paymentType, boolean canQuickPay) {
        boolean needPriceNp = paymentPriceView.isNpChecked();
        if (canQuickPay) {
            showProgressDialog(getContext().getString(R.string.payment_progress_loading));
        }
        PayStateManager.getInstance().setPaying(true);
        boolean result = new PayRequest().submit(DisplayUtil.getDeviceId(getContext()),
                paymentType.getPayNameEN(),
                String.valueOf(paymentOrderParams.getType()),
                String.valueOf(paymentOrderParams.getEntityId()),
                paymentOrderParams.getPriceType(),
                paymentOrderParams.getSections(),
                paymentOrderParams.getBuyCount(),
                paymentOrderParams.getDiscountType(),
                (canQuickPay || needPriceNp) ? PaymentAttach.updateAttachByNp(paymentOrderParams.getAttach(), 1) : paymentOrderParams.getAttach(),
                paymentOrderParams.getTicketIds(),
                paymentOrderParams.getExtInfo(),
                paymentOrderParams.getTotalFee(),
                canQuickPay,
                needPriceNp,
                this);

        if (!result) {
            hideProgressDialog();
        }
    }

    /**
     * 微信支付结果回调
     */
    private void wxPayCallback(final String orderNo) {
        // Polls the server up to three times, sleeping 2 s before each request, and stops early
        // once the order state is 1, so the wait is at least 2 s and roughly 6 s at most plus
        // request time. A status-0 reply still finishes as pending (status 3) unless its state is
        // 1. A non-zero status or no reply at all ends as a failure with status 4.
        showProgressDialog(getContext().getString(R.string.payment_progress_loading));
        compositeDisposable.add(Observable.create(new ObservableOnSubscribe<PayCallbackSet>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<PayCallbackSet> e) throws Exception {
                PayCallbackSet callbackSet = null;
                for (int i = 0; i < 3; i++) {
                    Thread.sleep(2000);
                    callbackSet = OrderServerManager.payCallback(orderNo, 71, "");
                    if (callbackSet != null && callbackSet.getPayCallback() != null && callbackSet.getPayCallback().getOrderState() == 1) {
                        break;
                    }
                }
                if (callbackSet != null && callbackSet.getStatus() == 0) {
                    e.onNext(callbackSet);
                } else if (callbackSet != null) {
                    e.onError(new PayFailException(callbackSet.getStatus(), callbackSet.getMsg()));
                } else {
                    e.onError(new PayFailException(-10001, "微信支付回调懒人服务器未知错误"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<PayCallbackSet>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull PayCallbackSet payCallbackSet) {
                hideProgressDialog();
                if (payCallbackSet != null && payCallbackSet.getPayCallback() != null && payCallbackSet.getPayCallback().getOrderState() == 1) {
                    callback(new OrderCallback<String>(0, "支付成功", orderNo));
                } else {
                    callback(new OrderCallback<String>(3, "正在处理中"));
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                hideProgressDialog();
                callback(new OrderCallback<String>(4, "支付失败"));
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseResp resp) {
        // Responses are ignored unless the paying flag is set, which happens in the constructor
        // and in goToPay.
        if (!PayStateManager.getInstance().isPaying()) {
            return;
        }

        hideProgressDialog();
        // A successful WeChat payment starts polling with the response's extData as the order
        // number. A cancel reports status 1, and any other code reports status 4.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                wxPayCallback(((PayResp) resp).extData);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                callback(new OrderCallback<String>(1, "支付已取消"));
            } else {
                callback(new OrderCallback<String>(4, "支付失败"));
            }
        } else if (resp.getType() == 26) {
            if (resp.errCode == 0) {
                // With a pending order number, polling starts and the number is cleared. Without
                // one, only the success toast is shown and the cache time is reset, so the buy
                // info is fetched again next time.
                if (StringUtil.isNotEmpty(mOrderNo)) {
                    wxPayCallback(mOrderNo);
                    mOrderNo = "";
                } else {
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.tips_payment_no_pwd_open_success));
                    PreferenceHelper.getInstance().putLong("base_payment_dialog_data_json_insert_time", 0);
                }
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                // Even a cancel polls the server when an order number is pending, so that order's
                // final state comes from the server rather than from the cancel.
                if (StringUtil.isNotEmpty(mOrderNo)) {
                    wxPayCallback(mOrderNo);
                    mOrderNo = "";
                } else {
                    callback(new OrderCallback<String>(1, "支付已取消"));
                }
            } else {
                callback(new OrderCallback<String>(4, "支付失败"));
            }
        }
    }

    @Override
    public void callback(OrderCallback callback) {
        hideProgressDialog();
        if (callback.status == 0) {
            if (mPaymentType != null) { // 上次成功的支付方式记录
                String preKey = "pref_key_last_succeed_payment_type";
                // The previously stored type is copied into PayStateManager before any new one is
                // written, so PayStateManager holds the type from the success before this one. The
                // key is suffixed with the user id, and only wxpay and alipay are saved.
                String lastPayTypeName = PreferenceHelper.getInstance().getString(preKey + AccountUtil.getUserIdText(), "");
                PayStateManager.getInstance().setLastPayType(lastPayTypeName);
                if ("wxpay".equals(mPaymentType.getPayNameEN()) || "alipay".equals(mPaymentType.getPayNameEN())) {
                    PreferenceHelper.getInstance().putString(preKey + AccountUtil.getUserIdText(), mPaymentType.getPayNameEN());
                }
            }
            if (mOrderType == 4) { // 免密订单
                mOrderType = -1;
                ToastUtil.showToast(getContext(), getContext().getString(R.string.tips_payment_no_pwd_open_success));
                PreferenceHelper.getInstance().putLong("base_payment_dialog_data_json_insert_time", 0);
            }
            // When the result carries an OrderResult with data, the returned coin value overwrites
            // the locally stored fcoin balance.
            if (callback.data instanceof OrderResult && ((OrderResult) (callback.data)).data != null) {
                AccountUtil.putValue("fcoin", ((OrderResult) (callback.data)).data.coin);
            }
        } else {
            // Any failure resets the cache time, so the next dialog fetches buy info again. A
            // caller status of -10001 shows a fixed resource message; every other failure shows
            // callback.msg.
            PreferenceHelper.getInstance().putLong("base_payment_dialog_data_json_insert_time", 0);
            if (callback.status == -10001) {
                ToastUtil.showToast(R.string.tips_buy_failed_by_server_40604);
            } else {
                ToastUtil.showToast(callback.msg);
            }
        }
    }

    public String getPurchaseMethod() {
        String method = "";
        // Null order parameters give an empty string. Otherwise coin plus ticket, then ticket
        // alone, is checked, and the coin label is returned in every remaining case, including
        // when neither coin nor ticket is used.
        if (paymentOrderParams == null) {
            return method;
        }

        if (paymentOrderParams.isUseCoin() && paymentOrderParams.isUseTicket()) {
            return "懒人币+听读券";
        } else if (paymentOrderParams.isUseTicket()) {
            return "听读券";
        }

        return "懒人币";
    }

    public String getPurchaseType(int purchaseType, boolean isPresent) {

        // A gift overrides the purchase type. Types 1 to 5 map to fixed labels, and any other
        // value gets the free label.
        if (isPresent) {
            return "赠送";
        }

        String purchaseName;
        switch (purchaseType) {
            case 1:
                purchaseName = "整本";
                break;
            case 2:
                purchaseName = "分章";
                break;
            case 3:
                purchaseName = "订阅";
                break;
            case 4:
                purchaseName = "千字";
                break;
            case 5:
                purchaseName = "合辑";
                break;
            default:
                purchaseName = "免费";
                break;
        }

        return purchaseName;
    }

}
