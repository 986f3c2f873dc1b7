/*
 * Shows a VIP purchase panel where the user picks either a regular goods suit or a recall offer,
 * then a payment type, and starts payment. setSuitsData is the entry point: it filters the goods,
 * picks the cheapest product type 1 item, takes the first recall suit if any, and sets goodsMode.
 * It then loads the pay types and picks a default. Selection in chooseGoodsView, the pay-type
 * picker and the confirm button all read and write the shared state goodsMode, selectedGoods,
 * recallSuitsInfo and selectedPayType. A confirm click runs a chain of checks (login, phone
 * binding, agreement, young mode) before routing to the pay page or the recall pay listener, and
 * then closing through closeListener. toggleExpandState animates the height of the buy content
 * area and flips the arrow.
 */
package dalsanex.ixrovik.commonlib.widget;

import viprecall.VipRecallPayUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.basedata.payment.PaymentType;
import dalsanex.ixrovik.commonlib.payment.data.VipRecallInfo;
import dalsanex.ixrovik.commonlib.payment.data.VipRecallSuitsInfo;
import dalsanex.ixrovik.commonlib.report.CommonibTmeReportHelper;
import dalsanex.ixrovik.commonlib.utils.DimenUtils;
import dalsanex.ixrovik.commonlib.utils.AppContextUtils;
import dalsanex.ixrovik.commonlib.utils.EntityTypeUtils;
import dalsanex.ixrovik.commonlib.utils.VipPayDialogHelper;
import dalsanex.ixrovik.commonlib.utils.VipPayViewUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtil;
import dalsanex.ixrovik.commonlib.utils.Logger;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.utils.DateUtil;
import dalsanex.ixrovik.commonlib.widget.payment.PaymentUnlockChapterView;
import dalsanex.ixrovik.commonlib.widget.payment.VipBottomDescView;
import dalsanex.ixrovik.commonlib.widget.payment.VipChooseGoodsView;
import dalsanex.ixrovik.paylib.data.VipGoodsSuitsInfo;

import payui.PayTypeSelectDialog;
import payui.NumberFormatUtil;
import youngmode.YoungModeChecker;
import router.RouteNavigator;
import json.JsonConverter;
import parse.NumberParser;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import config.OnlineParamsUtils;

import payconfig.PaymentConfig;

public class CommonVipBtnView2 extends LinearLayout implements VipPayViewUtils.IVipBtnView {
    public PaymentUnlockChapterView unlockChapterView;
    public TextView payDescText;
    public TextView offlineTipsText;
    public TextView changePayLeftText;
    public TextView changeGoodsStatusText;
    public TextView titleText;

    public View buyContentScrollView;
    public View innerContainer;
    public View closeView;
    public View innerGapView;
    public View changeGoodsStatusBtn;

    public VipConfirmBtnView confirmBtnView;
    public VipChooseGoodsView chooseGoodsView;
    public VipSetMealDescView setMealDescView;
    public VipBottomDescView bottomDescView;
    public ImageView changeGoodsArrow;
    public VipGiftsView giftsView;
    public LinearLayout changePayLayout;
    public LinearLayout topBuyContainer;
    public LinearLayout innerScrollContent;
    public ScrollView innerScrollView;

    /**
     * Set by setSuitsData when any goods item carries a gift module list or attach content.
     * refreshGifts consumes it once, and showGoodsInfo passes it to the gifts view.
     */
    public boolean needsGiftRefresh;
    /**
     * True while a goods suit is selected and false while a recall suit is. updatePayType,
     * performPay, the confirm button and the pay-type picker all branch on it, so it must be set
     * before showGoodsInfo or updateVipRecallSuitsInfo runs.
     */
    public boolean goodsMode = true;
    /**
     * Written only through updatePayType, directly or from the picker dialog. A null value leaves
     * the pay row unclickable and makes canPayGoods/canPayRecall return true without paying.
     */
    public PaymentType selectedPayType = null;
    public List<PaymentType> payTypes;
    /**
     * Stays the same object for the view's whole life: loadPayTypes clears and refills it rather
     * than replacing it, so it holds payTypes minus the entry whose English name is "coin".
     */
    public List<PaymentType> coinFreePayTypes = new ArrayList<>();
    public VipGoodsSuitsInfo selectedGoods = null;
    /**
     * The recall suit currently shown. It is null after setSuitsData when no recall suit is
     * offered, which forces goods mode.
     */
    public VipRecallSuitsInfo recallSuitsInfo;
    public VipRecallInfo recallInfo;
    /**
     * Tracks which way toggleExpandState last animated. It starts false, so the first toggle grows
     * the content from height 0.
     */
    public boolean expanded = false;
    public View.OnClickListener closeListener;
    public VipPayViewUtils.OnElementReportListener elementReportListener;
    public VipPayViewUtils.OnRefreshSuitsListener refreshSuitsListener;
    public VipPayViewUtils.OnOrderEventReport orderEventReport;
    public VipPayViewUtils.OnVipRecallPayListener vipRecallPayListener;
    public long entityId;
    public int entityType;
    public VipPayDialogHelper vipPayHelper;
    /**
     * Read once at construction. It picks between the full-sentence button texts and the sub-text
     * or immediate-text setters on the confirm button.
     */
    public boolean autoPayEnabled;
    public String arrestTrackId;
    /**
     * Online templates for the offline tips. When non-empty they replace the string resources in
     * showOfflineTips, with their <type> and <date> markers filled in.
     */
    public String offlineCautionContent;
    public String offlineStopBuyContent;

    public CommonVipBtnView2(Context context) {
        this(context, null);
    }

    public CommonVipBtnView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonVipBtnView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The helper exists before any click can reach the agreement, bind-phone or trial dialogs
        // that use it. The online params below are fetched once here, not on each showOfflineTips
        // call.
        vipPayHelper = new VipPayDialogHelper(context);
        autoPayEnabled = VipPayViewUtils.isAutoPayEnabled();
        initViews(context);

        offlineCautionContent = OnlineParamsUtils.getParam(getContext(), "resource_offline_caution_content");
        offlineStopBuyContent = OnlineParamsUtils.getParam(getContext(), "resource_offline_stop_buy_content");
    }

    @Override
    public CommonVipBtnView2 setEntityInfo(long id, int type) {
        // Stores the ids used in reports and pay bundles. setSuitsData also forwards both values
        // to chooseGoodsView, so this should be called before it.
        this.entityId = id;
        this.entityType = type;
        return this;
    }

    @Override
    public CommonVipBtnView2 setDescText(String unused) {
        return this;
    }

    @Override
    public CommonVipBtnView2 setTopBuyContentView(View view) {
        // Replaces any earlier top view, so the container only holds the latest one.
        // toggleExpandState measures this container's height.
        topBuyContainer.removeAllViews();
        topBuyContainer.addView(view);
        return this;
    }

    @Override
    public CommonVipBtnView2 setButtonType(int button) {
        return this;
    }

    @Override
    public CommonVipBtnView2 setTitleText(String text) {
        return this;
    }

    @Override
    public CommonVipBtnView2 setBottomView(View view) {
        return this;
    }

    @Override
    public void toggleExpand() {
        toggleExpandState();
    }

    @Override
    public int getViewHeight() {
        return getHeight();
    }

    @Override
    public View getVipInnerGapV() {
        return innerGapView;
    }

    @Override
    public void setArrestTrackId(String trackId) {
        arrestTrackId = trackId;
    }

    @Override
    public void setCusContext(Context context) {
        // Lets the host swap the context the dialog helper uses. Nothing happens if the helper is
        // missing.
        if (vipPayHelper != null) {
            vipPayHelper.setContext(context);
        }
    }

    public void setOnElementReport(VipPayViewUtils.OnElementReportListener listener) {
        elementReportListener = listener;
    }

    @Override
    public void setOnRefreshSuitsListener(VipPayViewUtils.OnRefreshSuitsListener listener) {
        refreshSuitsListener = listener;
    }

    @Override
    public void setOrderEventReport(VipPayViewUtils.OnOrderEventReport listener) {
        orderEventReport = listener;
    }

    @Override
    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void setVipRecallPayListener(VipPayViewUtils.OnVipRecallPayListener listener) {
        vipRecallPayListener = listener;
    }

    @Override
    public void onDetachedFromWindow() {
        // Releases the dialog helper and the unlock-chapter view when the panel leaves the window.
        super.onDetachedFromWindow();
        if (vipPayHelper != null) {
            vipPayHelper.release();
        }
        if (unlockChapterView != null) {
            unlockChapterView.release();
        }
    }

    /**
     * Per-frame callback of the toggleExpandState animator. It copies the animated int into
     * buyContentScrollView's layout height and reapplies the params so the new height is laid out.
     */
    private void applyAnimatedHeight(ValueAnimator anim) {
        int height = (int) anim.getAnimatedValue();
        ViewGroup.LayoutParams params = buyContentScrollView.getLayoutParams();
        params.height = height;
        buyContentScrollView.setLayoutParams(params);
    }

    /**
     * Runs the goods checks in order and stops at the first failure: gift interception, login,
     * phone binding, agreement, young mode, then navigation to the pay page. It returns true after
     * navigating, and also returns true at once when the goods or pay type is null, so callers
     * then close the panel without paying. A false result from shouldProceedGoodsPay means the
     * agreement dialog has taken over and pays on its own confirm.
     */
    public final boolean canPayGoods(VipGoodsSuitsInfo goods, PaymentType payType, boolean skipYoung) {
        if (goods == null || payType == null) return true;
        if (PaymentConfig.interceptGiftSelect(giftsView, goods)) return false;
        if (!AccountManager.isLogin()) {
            // Not logged in: the login page is opened and payment stops, so the panel stays open.
            RouteNavigator.getInstance().build("/account/login").navigation();
            return false;
        }
        if (!checkGoodsPhoneBound(goods)) return false;
        if (!shouldProceedGoodsPay(goods, payType, skipYoung)) return false;
        if (checkYoungMode(skipYoung)) return false;
        gotoGoodsPay(goods, payType);
        return true;
    }

    /**
     * Recall counterpart of canPayGoods, without gift interception. After the young-mode check it
     * also rejects an offer whose countdown has ended. Null inputs likewise return true.
     */
    public final boolean canPayRecall(VipRecallSuitsInfo recall, PaymentType payType, boolean skipYoung) {
        if (recall == null || payType == null) return true;
        if (!AccountManager.isLogin()) {
            RouteNavigator.getInstance().build("/account/login").navigation();
            return false;
        }
        if (!checkRecallPhoneBound(recall)) return false;
        if (!shouldProceedRecallPay(recall, payType, skipYoung)) return false;
        if (checkYoungMode(skipYoung)) return false;
        // An expired recall offer is refreshed instead of being paid
        if (chooseGoodsView.getCountDownFinish()) {
            Logger.log(3, "CommonVipBtnView", "checkToVipRecallPay:会员召回套餐倒计时结束，刷新套餐信息");
            ToastUtils.show(getContext().getString(R.string.dialog_vip_recall_countdown_finish));
            // The finished flag is reset only when a refresh listener exists. Without one, every
            // later tap shows the same toast and returns false.
            if (refreshSuitsListener != null) {
                refreshSuitsListener.onRefresh();
                chooseGoodsView.setCountDownFinish(false);
            }
            return false;
        }
        gotoRecallPay(recall, payType);
        return true;
    }

    /**
     * Only product type 3 or goods with non-zero trial days need a phone. With no phone stored,
     * trial goods always get the trial bind dialog; other goods are blocked unless the online
     * switch is exactly "1". Example: 7 trial days and no phone gives the trial dialog and false;
     * type 3 with no trial, no phone and switch "1" gives true.
     */
    public final boolean checkGoodsPhoneBound(VipGoodsSuitsInfo goods) {
        if (goods.getProductType() == 3 || goods.getTrialDays() != 0) {
            String phone = AccountManager.getStringProperty("phone", "");
            if (StringUtil.isEmpty(phone)) {
                if (goods.getTrialDays() != 0) {
                    vipPayHelper.showTrialBindPhoneDialog();
                    return false;
                }
                String sw = OnlineParamsUtils.getParam(AppContextUtils.getApp().getApplicationContext(), "vip_subscribe_bind_phone_swicth");
                if (!sw.equals("1")) {
                    vipPayHelper.showBindPhoneDialog();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Differs from checkGoodsPhoneBound: only type 3 is checked, trial days are ignored, and the
     * dialog appears only when the switch parses to 0. So a switch of "2" also lets payment
     * continue.
     */
    public final boolean checkRecallPhoneBound(VipRecallSuitsInfo recall) {
        String phone = AccountManager.getStringProperty("phone", "");
        if (recall.getProductType() == 3 && StringUtil.isEmpty(phone)) {
            String sw = OnlineParamsUtils.getParam(AppContextUtils.getApp().getApplicationContext(), "vip_subscribe_bind_phone_swicth");
            if (NumberParser.parseInt(sw) == 0) {
                vipPayHelper.showBindPhoneDialog();
                return false;
            }
        }
        return true;
    }

    public final void onConfirmClick(View view) {
        // In young mode the panel stays open even after a pay start; otherwise the close listener
        // receives the clicked view.
        if (!YoungModeChecker.isYoungMode() && closeListener != null) {
            closeListener.onClick(view);
        }
    }

    private void onToggleClick(View v) {
        // Wraps the toggle between the collector's before and after calls, so the click is
        // recorded around the state change.
        EventCollector.getInstance().onViewClickedBefore(v);
        toggleExpandState();
        EventCollector.getInstance().onViewClicked(v);
    }

    private int getReportEntityType() {
        // Maps entityType for reports: 0 gives 0, 2 gives 1, 3 gives 2, and every other value,
        // including 1, gives 3.
        return entityType == 0 ? 0 : entityType == 2 ? 1 : entityType == 3 ? 2 : 3;
    }

    /**
     * Linear scan that keeps the lowest discount fee among product type 1 items only. On a tie the
     * earlier item stays because the comparison is strict, and null is returned when no type 1
     * item exists. Example: type 1 fees 1500 and 1200 plus a type 3 at 800 give the 1200 item.
     */
    public final VipGoodsSuitsInfo findCheapestGoods(@NonNull List<VipGoodsSuitsInfo> goodsList) {
        VipGoodsSuitsInfo cheapest = null;
        for (VipGoodsSuitsInfo item : goodsList) {
            if (item.getProductType() == 1) {
                if (cheapest == null || item.getDiscountTotalFee() < cheapest.getDiscountTotalFee()) {
                    cheapest = item;
                }
            }
        }
        return cheapest;
    }

    /**
     * Returns true as soon as one item with a gift group has a non-empty module list or non-blank
     * attach content. Null items and items without a group are skipped.
     */
    public final boolean hasGiftModules(@NonNull List<VipGoodsSuitsInfo> goodsList) {
        for (VipGoodsSuitsInfo item : goodsList) {
            if (item == null) continue;
            VipGoodsSuitsInfo.GiftModuleGroup group = item.getGiftModuleGroup();
            if (group == null) continue;
            List<VipGoodsSuitsInfo.GiftModuleList> module = group.getGiftModuleList();
            String content = item.getActivityAttachContent();
            if (!ListUtils.isEmpty(module) || !StringUtil.isBlank(content)) {
                return true;
            }
        }
        return false;
    }

    public final boolean checkYoungMode(boolean skipYoung) {
        // A true result means payment must stop: young mode is on and the caller did not ask to
        // skip it, so the password page is opened with pwd_type_key 22.
        if (YoungModeChecker.isYoungMode() && !skipYoung) {
            RouteNavigator.getInstance().build("/account/young/mode/pwd")
                    .withInt("pwd_type_key", 22)
                    .navigation();
            return true;
        }
        return false;
    }

    public final boolean shouldProceedGoodsPay(VipGoodsSuitsInfo goods, PaymentType payType, boolean skipYoung) {
        // When the agreement checkbox exists and is unchecked, this shows the agreement dialog and
        // returns false. The dialog's confirm ticks the box, re-runs the young-mode check, pays
        // and closes, so the caller must not pay again. A missing setMealDescView counts as
        // agreed.
        if (setMealDescView != null && !setMealDescView.isChecked()) {
            vipPayHelper.showGoodsAgreementDialog(goods, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventCollector.getInstance().onViewClickedBefore(v);
                            setMealDescView.setChecked(true);
                            if (!checkYoungMode(skipYoung)) {
                                gotoGoodsPay(goods, payType);
                            }
                            onConfirmClick(v);
                            EventCollector.getInstance().onViewClicked(v);
                        }
                    },
                    new ItemAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(ItemAdapter item, View view, int position) {
                            if (elementReportListener != null) {
                                elementReportListener.onReport(item, view, position);
                            }
                        }
                    });
            return false;
        }
        return true;
    }

    public final boolean shouldProceedRecallPay(VipRecallSuitsInfo recall, PaymentType payType, boolean skipYoung) {
        // Same flow as shouldProceedGoodsPay, except that the recall benefit flag is passed along
        // and no item click listener is given.
        if (setMealDescView != null && !setMealDescView.isChecked()) {
            vipPayHelper.showRecallAgreementDialog(hasVipRecallBenefit(), recall, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventCollector.getInstance().onViewClickedBefore(v);
                            setMealDescView.setChecked(true);
                            if (!checkYoungMode(skipYoung)) {
                                gotoRecallPay(recall, payType);
                            }
                            onConfirmClick(v);
                            EventCollector.getInstance().onViewClicked(v);
                        }
                    });
            return false;
        }
        return true;
    }

    public final boolean hasVipRecallBenefit() {
        // Tests bit 0 of the recall benefits, and a null recallInfo counts as 0. Example: benefits
        // 5 give true, 4 give false.
        long benefits = recallInfo != null ? recallInfo.getVipBenefits() : 0L;
        return (benefits & 1L) > 0L;
    }

    public final void gotoGoodsPay(VipGoodsSuitsInfo goods, PaymentType payType) {
        // Maps entityType to a pay category: 0 gives 31, 2 gives 32, 3 gives 33, anything else
        // gives -1. The selected gifts become id strings, are logged, and go into one bundle for
        // the pay route with the goods, pay names, trial flag and report ids. entityId fills two
        // slots of that bundle.
        int payCategoryCode = entityType == 0 ? 31 : entityType == 2 ? 32 : entityType == 3 ? 33 : -1;
        String[] giftCodes = PaymentConfig.toGiftModuleIds(giftsView.getSelectedGiftList());
        Logger.log(3, "CommonVipBtnView", "checkToPay:giftModuleIds=" + new JsonConverter().toJson(giftCodes));
        String payTypeName = payType.getPayName();
        Bundle bundle = PaymentConfig.buildVipPayBundle("pageVIPPriceDialogActivity", goods, payType.getPayNameEN(),
                payTypeName, payCategoryCode, entityId, goods.getProductName(),
                goods.getTrialDays() > 0, giftCodes, getReportEntityType(), entityId, arrestTrackId);
        RouteNavigator.getInstance().build("/account/vip/pay").with(bundle).navigation();
    }

    public final void gotoRecallPay(@Nullable VipRecallSuitsInfo recall, @Nullable PaymentType payType) {
        // Does not navigate itself. It hands product, price and recall id to vipRecallPayListener,
        // and skips that when the suit, pay type or listener is null. The inputs are logged first
        // in every case.
        Logger.log(3, "CommonVipBtnView", "gotoVipRecallPay:curInfo=" + new JsonConverter().toJson(recall)
                + "，curPayType=" + new JsonConverter().toJson(payType));
        if (recall != null && payType != null && vipRecallPayListener != null) {
            String recallId = VipRecallPayUtils.getRecallId(recallInfo, recall);
            vipRecallPayListener.onPay(payType.getPayNameEN(), payType.getPayName(), 80,
                    recall.getProductId(), recall.getVipDays(), recall.getDiscountPrice(),
                    recall.getProductName(), recallId, recall.getProductType());
        }
    }

    @Override
    public void updatePayType(PaymentType payType) {
        // Stores the choice and sets the pay row label. It then hides the whole row when the
        // current mode offers at most one pay type, since there is nothing to switch to. Example:
        // a type 3 goods item with a single non-coin type hides the row.
        selectedPayType = payType;
        if (payType != null) {
            changePayLayout.setClickable(true);
            String name = payType.getPayName();
            // A name equal to the Alipay resource string gets 支付 appended; other names are used as
            // they are.
            String label = getResources().getString(R.string.payment_mode_alipay).equals(name) ? name + "支付" : name;
            setTextOrEmpty(changePayLeftText, "使用" + label + "，");
        } else {
            changePayLayout.setClickable(false);
            setTextOrEmpty(changePayLeftText, "");
        }

        List<PaymentType> available = goodsMode
                ? getPayTypesFor(selectedGoods)
                : VipRecallPayUtils.getPayTypes(recallSuitsInfo, payTypes, coinFreePayTypes);
        changePayLayout.setVisibility(available == null || available.size() <= 1 ? View.GONE : View.VISIBLE);
    }

    public final void setTextOrEmpty(TextView tv, String text) {
        // Null-safe setter: a null view is ignored and a null text becomes empty.
        if (tv != null) {
            tv.setText(text == null ? "" : text);
        }
    }

    @Override
    public void showOfflineTips(long selets, int soon, int willStop, boolean isBook) {
        String category = isBook ? getContext().getString(R.string.common_pay_category_book2)
                : getContext().getString(R.string.common_pay_category_program);
        long now = System.currentTimeMillis();
        // The 24L literal makes the product long. As an int, 30 days would be 2,592,000,000 ms,
        // above the int maximum of 2,147,483,647.
        long soonDays = soon * 24L * 60L * 60L * 1000L;
        long stopDays = willStop * 24L * 60L * 60L * 1000L;

        if ((selets - now) > soonDays) {
            offlineTipsText.setVisibility(View.GONE);
        } else if ((selets - now) > stopDays) {
            offlineTipsText.setVisibility(View.VISIBLE);
            // A non-empty online template wins, with its <type> and <date> markers replaced
            // directly. Otherwise the resource string is formatted with the same two values.
            String msg = StringUtil.isNotEmpty(offlineCautionContent)
                    ? offlineCautionContent.replace("<type>", category).replace("<date>", DateUtil.formatDate(selets))
                    : getContext().getString(R.string.payment_dialog_offline_caution, category, DateUtil.formatDate(selets));
            offlineTipsText.setText(msg);
        } else {
            offlineTipsText.setVisibility(View.VISIBLE);
            String msg = StringUtil.isNotEmpty(offlineStopBuyContent)
                    ? offlineStopBuyContent.replace("<type>", category).replace("<date>", DateUtil.formatDate(selets))
                    : getContext().getString(R.string.payment_dialog_offline_stop_buy, category, DateUtil.formatDate(selets));
            offlineTipsText.setText(msg);
        }
    }

    @Override
    public void updateVipRecallSuitsInfo(@Nullable VipRecallSuitsInfo info) {
        // Shows a recall suit. Extra package info goes to the bottom text only for product type 3,
        // and then the agreement, gifts, default pay type and confirm button are refreshed.
        // goodsMode must already be false, because updatePayType reads it to choose the pay list.
        Logger.log(3, "CommonVipBtnView", "updateVipRecallSuitsInfo:更新对应套餐的信息");
        bottomDescView.setDesc(info != null && info.getProductType() == 3 ? info.getPackageExtraInfo() : null, null);
        // The pay description switches on the same type 3 test as the bottom text.
        VipPayViewUtils.updatePayDescView(getContext(), payDescText, info != null && info.getProductType() == 3);
        setMealDescView.setVipRecallSuitsInfo(hasVipRecallBenefit(), info);

        giftsView.setVipRecallSuitsInfo(info);
        updatePayType(getDefaultRecallPayType(info));
        updateRecallConfirmButton();
    }

    @Override
    public void updateVipGoodsSuitsInfo(VipGoodsSuitsInfo info) {
        showGoodsInfo(info);
    }

    @Override
    public void refreshGifts() {
        // One-shot: gifts for the selected goods are re-bound once after setSuitsData found gift
        // content, and only in goods mode. The flag is cleared first, so later calls do nothing.
        if (needsGiftRefresh && goodsMode) {
            needsGiftRefresh = false;
            giftsView.setVipGoodsSuitsInfo(selectedGoods, false);
        }
    }

    @Override
    public void updateTitle(int type) {
        // Read-type entities get the read title, and the change button text comes from the same
        // type.
        titleText.setText(EntityTypeUtils.isReadType(type) ? R.string.vip_dialog_title2_read : R.string.vip_dialog_title2);
        changeGoodsStatusText.setText(VipPayViewUtils.getChangeGoodsStatusText(type));
    }

    @Override
    public void setSuitsData(List<VipGoodsSuitsInfo> goodsSuitsInfos, @Nullable VipRecallInfo recallInfo) {
        boolean noGoods = ListUtils.isEmpty(goodsSuitsInfos);
        boolean noRecall = recallInfo == null;
        if (noGoods && noRecall) return;

        if (!VipPayViewUtils.isSubscribeEnabled()) {
            // Filtering edits the caller's list in place, and that same list then goes to
            // chooseGoodsView and hasGiftModules.
            removeSubscribeGoods(goodsSuitsInfos);
        }

        if (ListUtils.isEmpty(goodsSuitsInfos) && recallInfo == null) return;

        selectedGoods = findCheapestGoods(goodsSuitsInfos);
        this.recallInfo = recallInfo;

        List<VipRecallSuitsInfo> recallSuitsInfos = VipPayViewUtils.getRecallSuitsList(recallInfo, goodsSuitsInfos);

        // An empty or null recall list clears recallSuitsInfo. So goods mode below depends on
        // whether this data offers a recall suit.
        if (recallSuitsInfos != null && recallSuitsInfos.size() > 0) {
            recallSuitsInfo = recallSuitsInfos.get(0);
        } else {
            recallSuitsInfo = null;
        }

        chooseGoodsView.setVipRecallSuitsInfo(recallSuitsInfos);
        chooseGoodsView.setEntityId(entityId);
        chooseGoodsView.setEntityType(entityType);
        // chooseGoodsView receives the recall suits, ids and countdown before the goods list. A
        // null recallInfo gives a countdown of 0.
        chooseGoodsView.setRecallDownSeconds(recallInfo != null ? recallInfo.getCountDownSeconds() : 0L);
        chooseGoodsView.setDataList(goodsSuitsInfos);
        // Gift content anywhere in the list sets the flag, not only in the selected goods.
        needsGiftRefresh = hasGiftModules(goodsSuitsInfos);

        if (recallSuitsInfo == null) {
            goodsMode = true;
            showGoodsInfo(selectedGoods);
        } else {
            goodsMode = false;
            updateVipRecallSuitsInfo(recallSuitsInfo);
        }

        // Pay types are loaded after the mode branch, so the updatePayType calls made inside
        // showGoodsInfo or updateVipRecallSuitsInfo used the lists from any earlier load. The
        // default is chosen again here from the fresh lists.
        loadPayTypes();
        updatePayType(goodsMode ? getDefaultGoodsPayType(selectedGoods) : getDefaultRecallPayType(recallSuitsInfo));
        reportExposure();
    }

    /**
     * Removes every product type 3 item through the iterator, which avoids
     * ConcurrentModificationException while walking the list.
     */
    public final void removeSubscribeGoods(List<VipGoodsSuitsInfo> list) {
        if (!ListUtils.isEmpty(list)) {
            Iterator<VipGoodsSuitsInfo> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().getProductType() == 3) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void performPay() {
        // Programmatic pay that skips the young-mode check. On success the close listener receives
        // the confirm button as the clicked view.
        boolean proceed = goodsMode
                ? canPayGoods(selectedGoods, selectedPayType, true)
                : canPayRecall(recallSuitsInfo, selectedPayType, true);
        if (proceed && closeListener != null) {
            closeListener.onClick(confirmBtnView);
        }
    }

    public final List<PaymentType> getPayTypesFor(VipGoodsSuitsInfo goods) {
        // Product type 3 gets the coin-free list and other goods get the full list. Null goods get
        // a new empty list. The lists returned are the shared fields themselves.
        if (goods != null) {
            return goods.getProductType() == 3 ? coinFreePayTypes : payTypes;
        }
        return new ArrayList<>();
    }

    public final PaymentType getDefaultGoodsPayType(VipGoodsSuitsInfo goods) {
        // The first entry of the mode's list is the default. An empty list gives null, which makes
        // the pay row unclickable.
        List<PaymentType> types = getPayTypesFor(goods);
        return ListUtils.isEmpty(types) ? null : types.get(0);
    }

    public final PaymentType getDefaultRecallPayType(@Nullable VipRecallSuitsInfo recall) {
        // VipRecallPayUtils decides from the two lists which one applies to the recall suit; its
        // first entry is the default.
        List<PaymentType> types = VipRecallPayUtils.getPayTypes(recall, payTypes, coinFreePayTypes);
        return ListUtils.isEmpty(types) ? null : types.get(0);
    }

    @Override
    public void setOnCloseListener(View.OnClickListener listener) {
        // The same listener closes the panel from the close view and after a successful confirm,
        // performPay or agreement confirm.
        closeView.setOnClickListener(listener);
        closeListener = listener;
    }

    /**
     * Reports the suit behind the confirm button. Goods report the package id and discount total
     * fee; recall reports the product id as text and the discount price. Nothing is sent when the
     * current mode has no suit.
     */
    public void reportSelectedSuits() {
        CommonibTmeReportHelper helper = CommonibTmeReportHelper.Companion.getInstance();
        if (goodsMode) {
            if (selectedGoods == null) return;
            helper.reportVipConfirmBtn(confirmBtnView, false, getReportEntityType(), entityId,
                    selectedGoods.getPackageId(), selectedGoods.getProductName(),
                    selectedGoods.getDiscountTotalFee());
        } else {
            if (recallSuitsInfo == null) return;
            helper.reportVipConfirmBtn(confirmBtnView, true, getReportEntityType(), entityId,
                    String.valueOf(recallSuitsInfo.getProductId()),
                    recallSuitsInfo.getProductName(),
                    recallSuitsInfo.getDiscountPrice());
        }
    }

    public final void reportExposure() {
        // Exposure report for the change-goods button, sent at the end of each setSuitsData that
        // gets past the early returns.
        CommonibTmeReportHelper.Companion.getInstance().reportChangeGoodsStatusBtn(changeGoodsStatusBtn, entityId, getReportEntityType());
    }

    public final void showGoodsInfo(VipGoodsSuitsInfo info) {
        // Shows a goods suit: the product description appears only for type 3, the agreement and
        // gifts are bound to info, and the default pay type comes from info's list. The confirm
        // button is built from selectedGoods, which setSuitsData and the selection listener set to
        // info before calling this.
        String desc = info != null && info.getProductType() == 3 ? info.getProductDesc() : null;
        bottomDescView.setDesc(desc, null);
        VipPayViewUtils.updatePayDescView(getContext(), payDescText, info != null && info.getProductType() == 3);
        setMealDescView.setVipGoodsSuitsInfo(false, true, info);
        giftsView.setVipGoodsSuitsInfo(info, needsGiftRefresh);
        updatePayType(getDefaultGoodsPayType(info));
        updateGoodsConfirmButton(selectedGoods);
    }

    public final void updateRecallConfirmButton() {
        // For a recall suit the button is enabled; with none it is disabled and dimmed to half
        // alpha. The price is the discount price unless subsidyType is above 0, in which case the
        // subsidy price is used. Account flag 16384 and autoPayEnabled choose among the text
        // setters. Example: discount 1800, subsidy type 1 and subsidy price 990 format 990.
        if (recallSuitsInfo != null) {
            confirmBtnView.setClickable(true);
            confirmBtnView.setAlpha(1f);
            long price = recallSuitsInfo.getDiscountPrice();
            if (recallSuitsInfo.getSubsidyType() > 0) {
                price = recallSuitsInfo.getSubsidyPrice();
            }
            if (AccountManager.hasFlag(16384)) {
                if (autoPayEnabled) {
                    confirmBtnView.setText(getResources().getString(R.string.account_vip_pay_auto_btn_text, NumberFormatUtil.formatPrice(price)));
                } else {
                    confirmBtnView.setSubText(NumberFormatUtil.formatPrice(price));
                }
            } else if (autoPayEnabled) {
                confirmBtnView.setText(getResources().getString(R.string.account_vip_pay_btn_text, NumberFormatUtil.formatPrice(price)));
            } else {
                confirmBtnView.setImmText(NumberFormatUtil.formatPrice(price));
            }
        } else {
            confirmBtnView.setClickable(false);
            confirmBtnView.setAlpha(0.5f);
            confirmBtnView.setText(getResources().getString(autoPayEnabled ? R.string.account_vip_pay_btn_none_text : R.string.account_vip_pay_btn_none_text2));
        }
        reportSelectedSuits();
    }

    public final void updateGoodsConfirmButton(VipGoodsSuitsInfo info) {
        // Goods version of the button. Trial goods show the price only when flag 16384 is set and
        // the subscribe property is non-zero; otherwise they show a free-trial text. Non-trial
        // goods follow the same choice as recall. Every call ends with reportSelectedSuits, so
        // each refresh also sends a report.
        if (info != null) {
            confirmBtnView.setClickable(true);
            confirmBtnView.setAlpha(1f);
            if (info.getTrialDays() != 0) {
                if (AccountManager.hasFlag(16384) && AccountManager.getIntProperty("subscribe", 0) != 0) {
                    if (autoPayEnabled) {
                        confirmBtnView.setText(getResources().getString(R.string.account_vip_pay_auto_btn_text, NumberFormatUtil.formatPrice(info.getDiscountTotalFee())));
                    } else {
                        confirmBtnView.setSubText(NumberFormatUtil.formatPrice(info.getDiscountTotalFee()));
                    }
                } else {
                    confirmBtnView.setText(getResources().getString(autoPayEnabled ? R.string.account_vip_pay_free_btn_text : R.string.account_vip_pay_free_btn_text2));
                }
            } else if (AccountManager.hasFlag(16384)) {
                if (autoPayEnabled) {
                    confirmBtnView.setText(getResources().getString(R.string.account_vip_pay_auto_btn_text, NumberFormatUtil.formatPrice(info.getDiscountTotalFee())));
                } else {
                    confirmBtnView.setSubText(NumberFormatUtil.formatPrice(info.getDiscountTotalFee()));
                }
            } else if (autoPayEnabled) {
                confirmBtnView.setText(getResources().getString(R.string.account_vip_pay_btn_text, NumberFormatUtil.formatPrice(info.getDiscountTotalFee())));
            } else {
                confirmBtnView.setImmText(NumberFormatUtil.formatPrice(info.getDiscountTotalFee()));
            }
        } else {
            confirmBtnView.setClickable(false);
            confirmBtnView.setAlpha(0.5f);
            confirmBtnView.setText(getResources().getString(autoPayEnabled ? R.string.account_vip_pay_btn_none_text : R.string.account_vip_pay_btn_none_text2));
        }
        reportSelectedSuits();
    }

    public final void rotateArrow(float fromDeg, float toDeg) {
        // Clears any running rotation, then rotates around the arrow's centre over 200 ms.
        // fillAfter keeps the end angle, so the arrow stays turned once the animation ends.
        changeGoodsArrow.clearAnimation();
        RotateAnimation rotate = new RotateAnimation(fromDeg, toDeg, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(200L);
        rotate.setFillAfter(true);
        rotate.setRepeatMode(Animation.RESTART);
        changeGoodsArrow.setAnimation(rotate);
    }

    public final void loadPayTypes() {
        // Reloads the vip pay types on each call and rebuilds coinFreePayTypes from them in the
        // same order, so the two lists stay in step.
        payTypes = PaymentConfig.getPaymentTypes(getContext(), "pay_type_vip");
        // Cleared even when the new load is empty, so no coin-free types from an earlier load
        // remain.
        coinFreePayTypes.clear();
        if (!ListUtils.isEmpty(payTypes)) {
            // Subscription goods cannot be paid with coins
            for (PaymentType payType : payTypes) {
                if (!"coin".equals(payType.getPayNameEN())) {
                    coinFreePayTypes.add(payType);
                }
            }
        }
    }

    /**
     * Inflates the layout into this view, looks up the child views, sets paddings, and wires the
     * pay-type picker, goods selection, confirm and toggle clicks. It is called from the
     * constructor.
     */
    public final void initViews(Context context) {
        setClickable(true);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.color_ffffff);
        LayoutInflater.from(context).inflate(R.layout.common_vip_btn_layout_new2, this, true);
        topBuyContainer = findViewById(R.id.common_pay_vip_top_buy_content_container);
        titleText = findViewById(R.id.tv_vip_title_new);
        buyContentScrollView = findViewById(R.id.buy_content_scroll_view);
        // Consuming every touch keeps the user from scrolling this area; its height changes only
        // through toggleExpandState.
        buyContentScrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true; // 阻止事件传递
                    }
                });
        innerContainer = findViewById(R.id.common_vip_inner_container_2);
        closeView = findViewById(R.id.common_pay_vip_top_close);
        confirmBtnView = findViewById(R.id.vipConfirmBtnView);
        payDescText = findViewById(R.id.common_pay_vip_btn_desc_tv);
        innerGapView = findViewById(R.id.vip_inner_gap_v);
        chooseGoodsView = findViewById(R.id.vipChooseGoodsView);
        bottomDescView = findViewById(R.id.vipBottomDescView);
        changeGoodsStatusText = findViewById(R.id.tv_change_goods_status);
        changeGoodsStatusBtn = findViewById(R.id.btn_change_goods_status);
        changeGoodsStatusBtn.setPadding(DimenUtils.dip2px(getContext(), 15.0), DimenUtils.dip2px(getContext(), 7.0), DimenUtils.dip2px(getContext(), 15.0), 0);
        changeGoodsArrow = findViewById(R.id.iv_change_goods_status);
        RecyclerView rv = chooseGoodsView.getCommonScrollRecyclerView();
        rv.setPadding(DimenUtils.dip2px(getContext(), 11.0), 0, DimenUtils.dip2px(getContext(), 11.0), 0);
        // With clipping off, the 11 dp side padding becomes scroll space: items can draw into it
        // instead of being cut at the edge.
        rv.setClipToPadding(false);
        rv.setClipChildren(false);
        unlockChapterView = findViewById(R.id.vip_unlock_chapter_layout);
        offlineTipsText = findViewById(R.id.tv_vip_offline_tips);
        setMealDescView = findViewById(R.id.vipDescView);
        giftsView = findViewById(R.id.vipGiftsView);
        changePayLayout = findViewById(R.id.change_pay_ll);
        innerScrollView = findViewById(R.id.scroll_view_inner_vip);
        innerScrollContent = findViewById(R.id.scroll_view_inner_vip_content);
        changePayLeftText = findViewById(R.id.change_pay_left_tv);
        View changePayRight = findViewById(R.id.change_pay_tv);
        changePayRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventCollector.getInstance().onViewClickedBefore(view);
                        // Uses the same list choice as updatePayType, so the dialog offers the
                        // types whose count decided the row's visibility.
                        List<PaymentType> list = goodsMode ? getPayTypesFor(selectedGoods)
                                : VipRecallPayUtils.getPayTypes(recallSuitsInfo, payTypes, coinFreePayTypes);
                        new PayTypeSelectDialog(getContext())
                                .show(list, selectedPayType, new PayTypeSelectDialog.OnSelectListener() {
                                    @Override
                                    public void onSelect(PaymentType type) {
                                        selectedPayType = type;
                                        updatePayType(selectedPayType);
                                    }
                                });
                        EventCollector.getInstance().onViewClicked(view);
                    }
                });

        chooseGoodsView.setOnSelectListener2(new VipChooseGoodsView.OnGoodsSelectListener() {
                    @Override
                    public void onSelect(boolean isGoods, @Nullable VipGoodsSuitsInfo goods, @Nullable VipRecallSuitsInfo recall) {
                        // goodsMode is set before the suit is shown, because updatePayType,
                        // reached from both show paths, reads it.
                        goodsMode = isGoods;
                        if (isGoods) {
                            selectedGoods = goods;
                            showGoodsInfo(goods);
                        } else {
                            recallSuitsInfo = recall;
                            updateVipRecallSuitsInfo(recallSuitsInfo);
                        }
                    }
                });

        confirmBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventCollector.getInstance().onViewClickedBefore(view);
                        // The order event is reported before the pay checks, so it is sent even
                        // when a check then blocks payment. Recall reports pass vipDays where
                        // goods pass the product count, cast the discount price to int, and add a
                        // subsidyType map.
                        if (goodsMode) {
                            if (orderEventReport != null && selectedGoods != null) {
                                String payName = selectedPayType != null ? selectedPayType.getPayName() : "";
                                orderEventReport.onReport(selectedGoods.getProductType(), selectedGoods.getProductNum(),
                                        selectedGoods.getDiscountTotalFee(), selectedGoods.getProductName(),
                                        payName, getReportEntityType(), entityId, null);
                            }
                            // skipYoung is false here, so young mode opens the password page. The
                            // panel closes only when canPayGoods returns true.
                            if (canPayGoods(selectedGoods, selectedPayType, false) && closeListener != null) {
                                closeListener.onClick(view);
                            }
                        } else {
                            if (orderEventReport != null && recallSuitsInfo != null) {
                                String payName = selectedPayType != null ? selectedPayType.getPayName() : "";
                                HashMap<String, Object> subsidyType = new HashMap<>();
                                subsidyType.put("subsidyType", recallSuitsInfo.getSubsidyType());
                                orderEventReport.onReport(recallSuitsInfo.getProductType(), recallSuitsInfo.getVipDays(),
                                        (int) recallSuitsInfo.getDiscountPrice(), recallSuitsInfo.getProductName(),
                                        payName, getReportEntityType(), entityId, subsidyType);
                            }
                            if (canPayRecall(recallSuitsInfo, selectedPayType, false) && closeListener != null) {
                                closeListener.onClick(view);
                            }
                        }
                        EventCollector.getInstance().onViewClicked(view);
                    }
                });

        changeGoodsStatusBtn.setOnClickListener((View.OnClickListener) this::onToggleClick);
    }

    public final void toggleExpandState() {
        // The target height is the top container's height minus 28 dp. When the flag is false it
        // becomes true, the arrow turns to 180 degrees, and the scroll view grows from 0 to that
        // height; otherwise the arrow turns back and the height shrinks to 0. Example: a 300 px
        // container at density 3 (28 dp is 84 px) animates 0 to 216 px over 250 ms.
        int collapsed = topBuyContainer.getHeight() - DimenUtils.dip2px(getContext(), 28.0);
        int expanded = 0;

        if (this.expanded) {
            this.expanded = false;
            rotateArrow(180.0f, 0.0f);
        } else {
            this.expanded = true;
            rotateArrow(0.0f, 180.0f);
            int tmp = collapsed;
            collapsed = expanded;
            expanded = tmp;
        }

        ValueAnimator anim = ValueAnimator.ofInt(collapsed, expanded);
        anim.setDuration(250L);
        // Each frame goes through applyAnimatedHeight, which writes the height into
        // buyContentScrollView.
        anim.addUpdateListener( (animation) -> applyAnimatedHeight(animation));
        anim.start();
    }
}
