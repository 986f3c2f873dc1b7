/*
 * Presents a payment panel for buying several handsel copies of one listen entity, with the count
 * held between 1 and 20. Minus and plus clicks pass through onClick and checkCopiedLimit, and a
 * change that stays in range goes on to updateView, which rebuilds the order parameters from
 * buyCount and refreshes the price. On a successful order, callback opens the rebate page with the
 * share bundle that createBundle stored and posts a success event. createBundle should therefore
 * be called before an order completes, or the page gets a null bundle.
 */
package dalsanex.ixrovik.listen.book.ui.widget.payment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.utils.AppContextUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtil;
import dalsanex.ixrovik.listen.book.controller.helper.ListenPaymentHelper;
import dalsanex.ixrovik.listen.book.data.EntityPrice;
import dalsanex.ixrovik.listen.book.data.payment.BuyInfoPre;
import dalsanex.ixrovik.listen.book.data.payment.PaymentListenBuyInfo;
import dalsanex.ixrovik.paylib.data.OrderCallback;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundTextView;

import parser.NumberParser;

import price.NumberFormatUtil;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import paymentevent.HandselSuccessEvent;
import paymentevent.PaymentRefreshEvent;

import verifyevent.VerifyCodeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import router.RouteNavigator;

import report.ReportHelper;

import params.OrderParams;
import params.PanelParams;

public class ListenPaymentHandselDialog extends ListenPaymentWholeDialog implements View.OnClickListener {

    /**
     * Minus and plus buttons and the copies label set up in onCreateBuyContentView; they are null
     * until that method runs.
     */
    private ImageView minus;
    private ImageView plus;
    private RoundTextView copies;

    /**
     * Share data written by createBundle and read by callback for navigation and for the refresh
     * event's entity id and type.
     */
    private Bundle bundle;

    public ListenPaymentHandselDialog(Context context, PaymentListenBuyInfo paymentListenBuyInfo, BuyInfoPre buyInfoPre, String bookCoverUrl) {
        super(context, paymentListenBuyInfo, buyInfoPre, bookCoverUrl);
        setNotNeedToast(true);
    }

    /**
     * Clamps buyCount into 1..20 and writes the clamped value back to the label. It returns true
     * when it had to clamp, and onClick then skips updateView. For example, pressing minus at 1
     * gives 0, which is reset to 1.
     */
    private boolean checkCopiedLimit() {
        // 最少购买1份
        if (buyCount < 1) {
            buyCount = 1;
            copies.setText(String.valueOf(1));
            return true;
        }
        // 最多购买20份
        if (buyCount > 20) {
            buyCount = 20;
            copies.setText(String.valueOf(20));
            return true;
        }
        return false;
    }

    /**
     * 更新选中份数的视图
     */
    private void updateSelectedCopiesView() {
        // At the lower bound only minus gets its disabled icon, and at the upper bound only plus
        // does. Strictly between the bounds both get their enabled icons.
        if (buyCount <= 1) {
            minus.setImageResource(R.drawable.icon_subtract_amount_disable);
        } else if (buyCount >= 20) {
            plus.setImageResource(R.drawable.icon_add_amount_disable);
        } else {
            minus.setImageResource(R.drawable.icon_subtract_amount_nor);
            plus.setImageResource(R.drawable.icon_add_amount);
        }
    }

    private void updateView() {
        updateSelectedCopiesView();
        // Order parameters are rebuilt here so that the price refresh below runs after they
        // reflect the new buyCount.
        paymentOrderParams = buildOrderParams(paymentPanelParams.getData());
        updatePriceView();
        // The unit suffix is appended to the label text, so 3 copies gives "3份".
        purchaseAmount = copies.getText().toString() + "份";
    }

    @Override
    public void callback(OrderCallback orderCallback) {
        // The parent handling runs first; this dialog only adds behaviour for status 0 and status
        // 30.
        super.callback(orderCallback);
        int resultCode = orderCallback.status;
        if (resultCode == 0) {
            RouteNavigator.getInstance()
                    .build("/pay/rebate_new")
                    .withString("title_tip", getContext().getString(R.string.account_user_pay_success_handsel_title))
                    .withString("desc_1", getContext().getString(R.string.account_user_pay_success_handsel_desc1, buyCount))
                    .withString("desc_2", getContext().getString(R.string.account_user_pay_success_handsel_desc2))
                    .withString("button_text", getContext().getString(R.string.account_user_pay_success_handsel_next_button))
                    .withBundle("share_bundle", bundle)
                    .navigation();
            // Status 0 opens the rebate page, whose second description line is formatted with
            // buyCount, then broadcasts a success event.
            EventBus.getDefault().post(new HandselSuccessEvent());
        } else if (bundle != null && resultCode == 30) {
            EventBus.getDefault().post(
                    new PaymentRefreshEvent(
                            bundle.getLong("entityId"),
                            bundle.getInt("entityType")
                    )
            );
        }
    }

    public Bundle createBundle(String shareCover, int shareType, long activityId, int entityType,
                               long entityId, String entityName, String announcer, boolean needHandsel) {
        // Each call replaces the previous bundle, so callback always sees the latest values. The
        // same instance is returned to the caller.
        bundle = new Bundle();
        bundle.putString("shareCover", shareCover);
        bundle.putInt("shareType", shareType);
        bundle.putLong("activityId", activityId);
        bundle.putInt("entityType", entityType);
        bundle.putLong("entityId", entityId);
        bundle.putString("entityName", entityName);
        bundle.putString("announcer", announcer);
        bundle.putBoolean("needHandsel", needHandsel);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // Re-reads the count from the label, falling back to the current buyCount if parsing
        // fails, before stepping it.
        buyCount = NumberParser.parseCount(copies.getText().toString(), buyCount);
        if (v.getId() == R.id.iv_minus) {
            // Pre-decrement updates buyCount and the label together. Going from 5 to 4 stays in
            // range, so updateView runs.
            copies.setText(String.valueOf(--buyCount));
            if (!checkCopiedLimit()) {
                updateView();
            }
        } else if (v.getId() == R.id.iv_plus) {
            copies.setText(String.valueOf(++buyCount));
            if (!checkCopiedLimit()) {
                updateView();
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public void onCreateBuyContentView(ViewGroup parent) {
        // Inflating with parent as root attaches the content, and view is used to find the
        // children.
        View view = View.inflate(parent.getContext(), R.layout.common_payment_content_selected_copies, parent);
        fullDiscountContainerLl = view.findViewById(R.id.ll_full_discount_container);
        fullDiscountTv = view.findViewById(R.id.tv_full_discount);

        minus = view.findViewById(R.id.iv_minus);
        copies = view.findViewById(R.id.rtv_copies);
        plus = view.findViewById(R.id.iv_plus);

        // The full-discount line is shown only when discount text exists and showDetail equals
        // FULL_DISCOUNT_SHOW.
        if (StringUtil.isNotEmpty(buyInfoPre.discountInfo)
                && buyInfoPre.showDetail == EntityPrice.Discount.FULL_DISCOUNT_SHOW) {
            NumberFormatUtil.showFullDiscount(fullDiscountContainerLl, buyInfoPre.discountInfo); // 满减
        }

        minus.setOnClickListener(this);
        plus.setOnClickListener(this);

        PaymentListenBuyInfo paymentListenBuyInfo = paymentPanelParams.getData();
        EntityPrice.Discount marketingDiscount = buyInfoPre.getDiscount();
        if (paymentListenBuyInfo != null) {
            // Reports the panel being shown; the marketing type, name and id are empty strings
            // when there is no discount.
            ReportHelper.reportPayPanelShow(AppContextUtils.getAppContext(), pagePt, paymentListenBuyInfo.getName(),
                    String.valueOf(paymentListenBuyInfo.getId()),
                    "拉起面板",
                    getPurchaseType(paymentListenBuyInfo.getEntityPrice().priceType, paymentListenBuyInfo.isHandsel()),
                    "", "", "", marketingDiscount != null ? String.valueOf(marketingDiscount.type) : "", // 营销类型
                    marketingDiscount != null ? marketingDiscount.name : "", // 营销活动名称
                    marketingDiscount != null ? String.valueOf(marketingDiscount.id) : "", // 营销活动ID
                    String.valueOf(paymentListenBuyInfo.typeId), // 专辑分类ID
                    paymentListenBuyInfo.typeName); // 专辑分类名
        }
        purchaseAmount = copies.getText().toString() + "份";
    }

    @Override
    public void onCreatePriceView(ViewGroup parent) {
        super.onCreatePriceView(parent);
        // The description is filled after the parent builds the price area.
        updateDescription();
    }

    @Override
    public void onCreateTitleView(ViewGroup parent) {
        super.onCreateTitleView(parent);
        tvTitle.setText(R.string.common_pay_title_handsel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VerifyCodeEvent event) { // 验证码回填
        paymentPanelParams.getData().setVerifyCode(event.code);
        paymentOrderParams.setAttach(paymentPanelParams.getData().getAttach());
        paymentOrderParams.setVerifyCode(event.code);
        tvCommitButton.performClick();
    }

    @Override
    public void updateDescription() {
        PaymentListenBuyInfo entity = paymentPanelParams.getData();
        EntityPrice price = entity.getEntityPrice();
        String ticket = null;
        // A ticket line is added only when ticketLimit is positive. Types 53, 54 and 55 use the
        // book wording and every other type uses the program wording.
        if (price.ticketLimit > 0) {
            String category = (entity.getType() == 53
                    || entity.getType() == 54
                    || entity.getType() == 55) ? getContext().getString(R.string.common_pay_category_book) : getContext().getString(R.string.common_pay_category_program);
            ticket = getContext().getString(R.string.common_pay_des_ticket, category, NumberFormatUtil.formatPrice(price.ticketLimit));
        }

        // Types 53 and 56 use the base lines. Types 55, 58, 54 and 57 each prepend their own first
        // line, and any other type leaves the description unchanged.
        if (entity.getType() == 53
                || entity.getType() == 56) {
            updateStatementDescription(ticket,
                    getContext().getString(R.string.common_pay_des_handsel_desc_1),
                    getContext().getString(R.string.common_pay_des_handsel_desc_2),
                    getContext().getString(R.string.common_pay_des_handsel_desc_7),
                    getWxNpTips());
        } else if (entity.getType() == 55) {
            updateStatementDescription(ticket,
                    getContext().getString(R.string.common_pay_des_handsel_desc_3),
                    getContext().getString(R.string.common_pay_des_handsel_desc_1),
                    getContext().getString(R.string.common_pay_des_handsel_desc_2),
                    getContext().getString(R.string.common_pay_des_handsel_desc_7),
                    getWxNpTips());
        } else if (entity.getType() == 58) {
            updateStatementDescription(ticket,
                    getContext().getString(R.string.common_pay_des_handsel_desc_4),
                    getContext().getString(R.string.common_pay_des_handsel_desc_1),
                    getContext().getString(R.string.common_pay_des_handsel_desc_2),
                    getContext().getString(R.string.common_pay_des_handsel_desc_7),
                    getWxNpTips());
        } else if (entity.getType() == 54) {
            updateStatementDescription(ticket,
                    getContext().getString(R.string.common_pay_des_handsel_desc_5, price.sections, (price.estimatedSections - price.sections) >= 0 ? price.estimatedSections - price.sections : 0),
                    getContext().getString(R.string.common_pay_des_handsel_desc_1),
                    getContext().getString(R.string.common_pay_des_handsel_desc_2),
                    getContext().getString(R.string.common_pay_des_handsel_desc_7),
                    getWxNpTips());
        } else if (entity.getType() == 57) {
            updateStatementDescription(ticket,
                    getContext().getString(R.string.common_pay_des_handsel_desc_6, price.sections, (price.estimatedSections - price.sections) >= 0 ? price.estimatedSections - price.sections : 0),
                    getContext().getString(R.string.common_pay_des_handsel_desc_1),
                    getContext().getString(R.string.common_pay_des_handsel_desc_2),
                    getContext().getString(R.string.common_pay_des_handsel_desc_7),
                    getWxNpTips());
        }
    }

    @Override
    public void updateDiscountPrice(PaymentListenBuyInfo paymentListenBuyInfo, EntityPrice entityPrice) {
        // Unit prices are computed for one copy and multiplied by buyCount. With a custom price,
        // the real price uses the VIP unit price and the secondary line shows the original total
        // less the marketing discount, with no saving amount.
        if (ListenPaymentHelper.isCustomPrice(entityPrice)) {
            int vipPriceFen = ListenPaymentHelper.calcVipPrice(paymentListenBuyInfo.getVipDiscount(), entityPrice, 1);
            int originPriceFen = ListenPaymentHelper.calcOriginalPrice(entityPrice, 1);
            paymentPriceView.setRealPrice(NumberFormatUtil.toFen(vipPriceFen) * buyCount - getFullDiscount());
            paymentPriceView.setVIPAboutPrice(getContext().getString(R.string.common_pay_price_custom,
                    NumberFormatUtil.formatPrice(NumberFormatUtil.toFen(originPriceFen) * buyCount - NumberFormatUtil.discountAmount(marketingHelper, originPriceFen * buyCount))), 0);
        } else if (paymentListenBuyInfo.getVipDiscount() != 0) {
            // When there is a VIP discount, the real price uses the original unit price and the
            // secondary line shows the VIP total. The saving is the per-copy difference times the
            // count; origin 100 and VIP 80 with 3 copies pass 60 to toFen.
            int vipPriceFen = ListenPaymentHelper.calcVipPrice(paymentListenBuyInfo.getVipDiscount(), entityPrice, 1);
            int originPriceFen = ListenPaymentHelper.calcOriginalPrice( entityPrice, 1);
            paymentPriceView.setRealPrice(NumberFormatUtil.toFen(originPriceFen) * buyCount - getFullDiscount());
            paymentPriceView.setVIPAboutPrice(getContext().getString(R.string.common_pay_price_vip,
                    NumberFormatUtil.formatPrice(NumberFormatUtil.toFen(vipPriceFen) * buyCount - NumberFormatUtil.discountAmount(marketingHelper, vipPriceFen * buyCount))),
                    NumberFormatUtil.toFen((originPriceFen - vipPriceFen) * buyCount));
        } else {
            int originPriceFen = ListenPaymentHelper.calcOriginalPrice( entityPrice, 1);
            paymentPriceView.setRealPrice(NumberFormatUtil.toFen(originPriceFen) * buyCount - getFullDiscount());
            paymentPriceView.setVIPAboutPrice(null, 0);
        }
    }

    /**
     * 创建订单参数
     */
    @Override
    public OrderParams buildOrderParams(PaymentListenBuyInfo paymentListenBuyInfo) {
        EntityPrice entityPrice = paymentListenBuyInfo.getEntityPrice();
        // A custom price charges the VIP unit price, and any other price charges the original unit
        // price.
        int priceFen = ListenPaymentHelper.isCustomPrice(entityPrice) ? ListenPaymentHelper.calcVipPrice(paymentListenBuyInfo.getVipDiscount(), entityPrice, 1) : ListenPaymentHelper.calcOriginalPrice( entityPrice, 1);
        // The price is the unit price times copies divided by 10 using integer division, so 199
        // with 3 copies gives 597/10 = 59.
        OrderParams orderParams = new OrderParams(paymentListenBuyInfo.getId(), paymentListenBuyInfo.getType(), 2, null, buyCount, priceFen * buyCount / 10, entityPrice.canUseTicket, "");
        orderParams.setTicketLimit(entityPrice.ticketLimit);
        orderParams.setUsedTicket(entityPrice.usedTicket);
        orderParams.setChargeGiftLabel(entityPrice.chargeGiftLabel);
        // The marketing and full-discount amounts are set only when their helpers exist. They are
        // based on the total price and the copy count respectively.
        if (marketingHelper != null) {
            orderParams.setMarketingDiscount(marketingHelper.calcMarketingDiscount((int)orderParams.getPrice()));
        }
        if (fullDiscountTicketHelper != null) {
            orderParams.setFullDiscountTicket(fullDiscountTicketHelper.calcFullDiscount(orderParams.getCopies()));
        }
        return orderParams;

    }

    /**
     * 创建面板参数
     */
    @Override
    public PanelParams<PaymentListenBuyInfo> buildPanelParams(PaymentListenBuyInfo paymentListenBuyInfo) {
        // Bundles the user id, custom-price flag, VIP discount, balance, pricing strategy, VIP
        // minimum price and the entity into the panel parameters.
        return new PanelParams<>(AccountManager.getUserId(), ListenPaymentHelper.isCustomPrice(paymentListenBuyInfo.getEntityPrice()), paymentListenBuyInfo.getVipDiscount(),
                getAccountBalance(), paymentListenBuyInfo.getEntityPrice().strategy, paymentListenBuyInfo.getEntityPrice().vipMinimumPrice, paymentListenBuyInfo);
    }

    @Override
    public boolean isFromWhole() {
        // True only when the count sits exactly at the 20-copy maximum.
        return buyCount == 20;
    }
}
