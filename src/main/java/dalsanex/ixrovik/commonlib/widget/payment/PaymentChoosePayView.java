/*
 * Lists payment methods in a vertical RecyclerView and lets the user pick one, greying out
 * non-coin methods when the fee is below the configured minimum. setupPayList must run before the
 * list is shown. It computes the coin balance and the funds flags, chooses the list (the caller's
 * list in VIP mode, the configured list otherwise) and marks the previously chosen method as
 * selected. The view holder reads those flags when it binds each row. A click on an enabled,
 * unselected row moves the selection, saves it, posts a PaymentSelectPayInfo event with
 * fromPageHashCode and openMode, and then calls onPayClickListener.
 */
package dalsanex.ixrovik.commonlib.widget.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.basedata.payment.PaymentType;
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter;
import dalsanex.ixrovik.commonlib.eventbus.PaymentSelectPayInfo;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.TextViewUtil;

import common.NumberFormatUtil;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pay.PaymentConfig;

/**
 * 选择支付方式列表
 */
public class PaymentChoosePayView extends LinearLayout {

    public PayAdapter payAdapter;
    public View.OnClickListener onPayClickListener;

    /**
     * Set by setupPayList: always true in VIP mode, otherwise true when the fee reaches the
     * minimum pay price. Non-coin rows are greyed out when it is false.
     */
    public boolean enoughFunds;            // 金额满足非币支付方式的最低支付金额
    /**
     * Derived as fcoin / 10 * 1000; for example, fcoin 25 gives 2.5 * 1000 = 2500.
     */
    public long coinBalance;               // 币可用余额
    /**
     * Holds the configured minimum pay price, not a balance; it is only set outside VIP mode, so
     * it stays 0 there unless set earlier.
     */
    public int userBalance;                // 单次最低支付金额
    /**
     * Only set outside VIP mode: true when coinBalance is at least ten times the fee, so a fee of
     * 300 needs a balance of 3000.
     */
    public boolean coinEnough;             // 币余额充足
    /**
     * Sent back in PaymentSelectPayInfo so that listeners know which mode made the choice.
     */
    public int openMode;

    // 点击事件来源页面
    public int fromPageHashCode;

    public PaymentChoosePayView(Context context) {
        this(context, null);
    }

    public PaymentChoosePayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentChoosePayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view and attaches the adapter, so payAdapter exists before
     * setupPayList is called.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_payment_choose_pay, this, true);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(payAdapter = new PayAdapter());
    }

    public PaymentChoosePayView setupPayList(PaymentType detailPaymentType, int finalTotalFee, int openMode, List<PaymentType> detailPaymentTypeList) {
        this.openMode = openMode;
        List<PaymentType> paymentTypeList;
        // 用户可用余额
        long balance = (long) (new BigDecimal(String.valueOf(AccountManager.getInt("fcoin", 0)))
                .divide(new BigDecimal(10)).floatValue() * 1000.0F);
        coinBalance = balance;

        if (openMode == PaymentAdditionalDialogActivity.OPEN_MODE_VIP) {
            paymentTypeList = detailPaymentTypeList;
            enoughFunds = true;
        } else {
            userBalance = PaymentConfig.getMinPayPrice(getContext());
            // An equal fee counts as enough; both values are compared exactly as PaymentConfig and
            // the caller supply them.
            enoughFunds = finalTotalFee >= userBalance;
            coinEnough = coinBalance >= finalTotalFee * 10;
            paymentTypeList = PaymentConfig.getPaymentTypeList(getContext(), "pay_type_payment_dialog");
        }
        // detailPaymentType 是否在列表中，选中它
        if (!ListUtils.isEmpty(paymentTypeList) && detailPaymentType != null) {
            for (PaymentType item : paymentTypeList) {
                if (detailPaymentType.getPayNameEN() != null
                        && detailPaymentType.getPayNameEN().endsWith(item.getPayNameEN())) {
                    item.setSelected(true);
                }
            }
        }
        // Hands the same item objects to the adapter, whose clicks then change their selected
        // flags in place.
        payAdapter.setDataList(paymentTypeList);
        return this;
    }

    public void setOnPayClickListener(View.OnClickListener listener) {
        this.onPayClickListener = listener;
    }

    /**
     * 金额不满足最低支付金额且币余额不足
     */
    public boolean isInsufficientBalance() {
        // Always false in VIP mode, because enoughFunds is forced to true there.
        return !enoughFunds && !coinEnough;
    }

    public PaymentChoosePayView setFromPageHashCode(int fromPageHashCode) {
        this.fromPageHashCode = fromPageHashCode;
        return this;
    }

    public class PayAdapter extends BaseSimpleRecyclerAdapter<PaymentType> {

        public PayAdapter() {
            super(false);
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
            return new PayItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_payment_choose_pay_item, parent, false));
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((PayItemViewHolder) holder).bind(mDataList.get(position), position);
        }

        public class PayItemViewHolder extends RecyclerView.ViewHolder {
            public ImageView payIcon;
            public TextView nameText;
            public TextView activityText;
            public ImageView selectIcon;
            public TextView balanceText;
            public View bottomLine;

            public PayItemViewHolder(@NonNull View itemView) {
                super(itemView);
                payIcon = itemView.findViewById(R.id.icon_pay_iv);
                nameText = itemView.findViewById(R.id.name_tv);
                activityText = itemView.findViewById(R.id.activity_tv);
                selectIcon = itemView.findViewById(R.id.icon_select_iv);
                balanceText = itemView.findViewById(R.id.account_balance_tv);
                bottomLine = itemView.findViewById(R.id.bottom_line);
            }

            /**
             * Clears the flag on every item in the adapter's list, so exactly one item is selected
             * once the click sets its own flag.
             */
            public final void clearSelection() {
                for (PaymentType paymentType : mDataList) {
                    paymentType.setSelected(false);
                }
            }

            public void bind(PaymentType payType, int position) {
                // Only the last row hides its divider; the else branch restores the divider on
                // recycled holders.
                if (mDataList.size() - 1 == position) {
                    bottomLine.setVisibility(GONE);
                } else {
                    bottomLine.setVisibility(VISIBLE);
                }

                // The coin method stays enabled even when the fee is below the minimum; every
                // other row shows the minimum-price note, grey text and its disabled icon.
                if (!enoughFunds && !"coin".equals(payType.getPayNameEN())) {
                    activityText.setVisibility(VISIBLE);
                    activityText.setText(getResources().getString(R.string.common_pay_dialog_must_pay_min_price,
                            NumberFormatUtil.formatPrice(userBalance)));
                    nameText.setTextColor(ContextCompat.getColor(nameText.getContext(), R.color.color_ababab));
                    payIcon.setImageResource(payType.getDisIcon());
                } else {
                    // INVISIBLE rather than GONE keeps the row height unchanged. This visibility
                    // also serves as the enabled flag that onClick checks.
                    activityText.setVisibility(INVISIBLE);
                    nameText.setTextColor(ContextCompat.getColor(nameText.getContext(), R.color.color_333332));
                    payIcon.setImageResource(payType.getIcon());
                }
                if ("coin".equals(payType.getPayNameEN())) {
                    balanceText.setText(getResources().getString(R.string.common_pay_balance_num,
                            NumberFormatUtil.formatCoinBalance(coinBalance)));
                } else {
                    // Cleared for non-coin rows because a recycled holder may still show a coin
                    // balance.
                    balanceText.setText("");
                }
                TextViewUtil.setText(nameText, payType.getPayName());
                selectIcon.setSelected(payType.isSelected());

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        // Clicking a disabled row or the row that is already selected does nothing
                        // apart from the EventCollector calls.
                        if (activityText.getVisibility() != VISIBLE && !payType.isSelected()) {
                            clearSelection();
                            payType.setSelected(true);
                            PaymentConfig.saveSelectPayType(payType.getPayNameEN());// 保存上次使用支付方式
                            // Rebinds every row so the previously selected row's icon is cleared
                            // too.
                            notifyDataSetChanged();
                            EventBus.getDefault().post(new PaymentSelectPayInfo(fromPageHashCode, payType, openMode));

                            // Runs after the event is posted; in the dialog activity this listener
                            // closes the sheet.
                            if (onPayClickListener != null) {
                                onPayClickListener.onClick(v);
                            }
                        }
                        EventCollector.getInstance().onViewClicked(v);
                    }
                });
            }
        }

    }
}
