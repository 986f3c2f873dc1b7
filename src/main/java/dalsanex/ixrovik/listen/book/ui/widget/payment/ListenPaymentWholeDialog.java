package dalsanex.ixrovik.listen.book.ui.widget.payment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import billing.VipPayStandIn;
import dalsanex.ixrovik.commonlib.baseui.BaseDialog;
import dalsanex.ixrovik.commonlib.basedata.payment.BuyResultAndParams;
import dalsanex.ixrovik.commonlib.utils.ToastUtil;
import dalsanex.ixrovik.listen.book.data.EntityPrice;
import dalsanex.ixrovik.listen.book.data.payment.BuyInfoPre;
import dalsanex.ixrovik.listen.book.data.payment.PaymentListenBuyInfo;
import dalsanex.ixrovik.paylib.data.OrderCallback;
import dalsanex.ixrovik.pro.R;
import numbers.NumberParser;
import params.OrderParams;
import params.PanelParams;

/**
 * The purchase panel of a whole resource (or a number of copies of it): a title, what is bought,
 * the price and what the purchase means, and the button that pays. The subclass builds the
 * order and panel params and the views of what is bought; paying goes through the app's payment
 * stand-in, which answers unpaid, and ends in {@link #callback(OrderCallback)}.
 */
public abstract class ListenPaymentWholeDialog extends BaseDialog {

    public int buyCount = 1;
    public final BuyInfoPre buyInfoPre;
    public final String pagePt;
    public PanelParams<PaymentListenBuyInfo> paymentPanelParams;
    public OrderParams paymentOrderParams;
    /** The marketing discount the purchase gets, or null; the full-discount ticket is not offered here. */
    public MarketingHelper marketingHelper;
    public FullDiscountTicketHelper fullDiscountTicketHelper;
    public String purchaseAmount;

    public View fullDiscountContainerLl;
    public TextView fullDiscountTv;
    public TextView tvTitle;
    public TextView tvCommitButton;
    public PaymentPriceView paymentPriceView;
    private TextView tvDescription;
    private boolean notNeedToast;

    public ListenPaymentWholeDialog(Context context, PaymentListenBuyInfo paymentListenBuyInfo, BuyInfoPre buyInfoPre, String pt) {
        super(context, R.style.Theme_AppCompat_Light_Dialog);
        this.buyInfoPre = buyInfoPre;
        this.pagePt = pt;
        EntityPrice.Discount discount = buyInfoPre != null ? buyInfoPre.getDiscount() : null;
        if (discount != null) {
            marketingHelper = new MarketingHelper(discount);
        }
        paymentPanelParams = buildPanelParams(paymentListenBuyInfo);
        paymentOrderParams = buildOrderParams(paymentListenBuyInfo);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.listen_payment_whole_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvDescription = findViewById(R.id.tv_pay_description);
        tvCommitButton = findViewById(R.id.tv_pay_commit);
        onCreateTitleView(findViewById(R.id.ll_pay_title_container));
        onCreateBuyContentView(findViewById(R.id.ll_pay_content_container));
        onCreatePriceView(findViewById(R.id.ll_pay_price_container));
        updatePriceView();
        tvCommitButton.setOnClickListener(v -> pay());
    }

    public void onCreateTitleView(ViewGroup parent) {
        tvTitle = new TextView(getContext());
        tvTitle.setTextSize(17f);
        parent.addView(tvTitle);
    }

    public abstract void onCreateBuyContentView(ViewGroup parent);

    public void onCreatePriceView(ViewGroup parent) {
        paymentPriceView = new PaymentPriceView(getContext());
        parent.addView(paymentPriceView);
    }

    public abstract OrderParams buildOrderParams(PaymentListenBuyInfo paymentListenBuyInfo);

    public abstract PanelParams<PaymentListenBuyInfo> buildPanelParams(PaymentListenBuyInfo paymentListenBuyInfo);

    public abstract void updateDescription();

    public abstract void updateDiscountPrice(PaymentListenBuyInfo paymentListenBuyInfo, EntityPrice entityPrice);

    /** Whether the purchase is of the whole resource (the order says so to the server). */
    public boolean isFromWhole() {
        return true;
    }

    public void setNotNeedToast(boolean notNeedToast) {
        this.notNeedToast = notNeedToast;
    }

    /** Shows the price of what is chosen now and the pay button's amount. */
    public void updatePriceView() {
        PaymentListenBuyInfo info = paymentPanelParams.getData();
        updateDiscountPrice(info, info.getEntityPrice());
        tvCommitButton.setText(getContext().getString(R.string.listen_pay_commit,
                price.NumberFormatUtil.formatPrice(paymentPriceView.realPrice)));
    }

    /** The purchase's kind as the pay reports name it. */
    public String getPurchaseType(int priceType, boolean handsel) {
        if (handsel) {
            return "赠送";
        }
        return priceType == 2 ? "单章购买" : priceType == 3 ? "包月购买" : "整本购买";
    }

    /** Shows what the purchase means, a line each; empty lines are left out. */
    public void updateStatementDescription(String... lines) {
        List<String> shown = new ArrayList<>();
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                shown.add(line);
            }
        }
        if (tvDescription != null) {
            tvDescription.setText(TextUtils.join("\n", shown));
        }
    }

    /** The line on paying without a password; none, since no such payment is offered here. */
    public String getWxNpTips() {
        return null;
    }

    /** The full-discount ticket's amount in fen on the chosen copies (0 without a ticket). */
    public int getFullDiscount() {
        return fullDiscountTicketHelper != null ? fullDiscountTicketHelper.calcFullDiscount(buyCount) : 0;
    }

    /** The buyer's coin balance as the account keeps it. */
    public long getAccountBalance() {
        return dalsanex.ixrovik.commonlib.account.AccountManager.getLong("balance", 0L);
    }

    private void pay() {
        JSONObject order = new JSONObject();
        try {
            order.put("entityId", paymentOrderParams.getEntityId())
                    .put("type", paymentOrderParams.getType())
                    .put("copies", paymentOrderParams.getCopies())
                    .put("price", paymentOrderParams.getPayPrice())
                    .put("whole", isFromWhole());
            JSONObject answer = new JSONObject(VipPayStandIn.INSTANCE.pay(order));
            callback(new OrderCallback(answer.optInt("code", -1), answer.optString("msg")));
        } catch (JSONException e) {
            callback(new OrderCallback(-1, e.getMessage()));
        }
    }

    /** A paid order (status 0) closes the panel and tells the pages; an unpaid one says so. */
    public void callback(OrderCallback orderCallback) {
        if (orderCallback.status == 0) {
            EventBus.getDefault().post(new BuyResultAndParams(true, paymentOrderParams));
            if (!notNeedToast) {
                ToastUtil.show(R.string.listen_pay_success);
            }
            dismiss();
        } else if (orderCallback.status != 30) {
            ToastUtil.showToastMessage(TextUtils.isEmpty(orderCallback.msg)
                    ? getContext().getString(R.string.listen_pay_failed) : orderCallback.msg);
        }
    }

    /** A marketing discount: its value is the amount (in fen) it takes off, never more than the price. */
    public static class MarketingHelper {
        private final EntityPrice.Discount discount;

        MarketingHelper(EntityPrice.Discount discount) {
            this.discount = discount;
        }

        public int calcMarketingDiscount(int priceFen) {
            return Math.min(priceFen, NumberParser.parseInt(discount.value, 0));
        }
    }

    /** A full-discount ticket: the amount it takes off the chosen copies. */
    public interface FullDiscountTicketHelper {
        int calcFullDiscount(int copies);
    }

    /** The price line: the price to pay, and beside it the VIP's price with what the VIP saves. */
    public static class PaymentPriceView extends LinearLayout {
        int realPrice;
        private final TextView real;
        private final TextView vip;

        public PaymentPriceView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            real = new TextView(context);
            real.setTextSize(20f);
            vip = new TextView(context);
            addView(real);
            addView(vip);
        }

        public void setRealPrice(int priceFen) {
            realPrice = Math.max(0, priceFen);
            real.setText(price.NumberFormatUtil.formatPrice(realPrice));
        }

        public void setVIPAboutPrice(String text, int savedFen) {
            vip.setVisibility(text == null ? GONE : VISIBLE);
            vip.setText(savedFen > 0 ? text + " -" + price.NumberFormatUtil.formatPrice(savedFen) : text);
        }
    }
}
