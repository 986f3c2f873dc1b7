/*
 * Lets the user pay for a group purchase and shows the outcome on the same page. onCreateView
 * builds the resource name, the group price, an empty state line and the pay button from the
 * payment info in the arguments. Tapping the button hands a JSON order to the pay call and reads
 * its JSON answer. Code 0 marks success, hides the button and posts a ResourceBuyEvent; anything
 * else shows a toast.
 */
package dalsanex.ixrovik.listen.grouppurchase.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import billing.VipPayStandIn;
import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.commonlib.utils.ToastUtil;
import dalsanex.ixrovik.listen.book.data.payment.PaymentListenBuyInfo;
import dalsanex.ixrovik.pro.R;
import events.ResourceBuyEvent;

/**
 * The payment of a group purchase ("group_payment_info"): joining group "groupPurchaseId", or
 * starting one (0), at the group price. Paying goes through the payment stand-in, which answers
 * unpaid; a paid purchase turns the page into its success page and tells the detail page.
 */
public class FragmentGroupPurchasePay extends BaseFragment {

    /**
     * The state line, empty until a payment succeeds.
     */
    private TextView state;
    /**
     * Kept so a successful payment can hide it.
     */
    private Button pay;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments must carry group_payment_info; the list page passes its own arguments on
        // unchanged.
        PaymentListenBuyInfo info = (PaymentListenBuyInfo) requireArguments().getSerializable("group_payment_info");
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(inflater.getContext());
        name.setText(info.getName());
        root.addView(name);
        TextView price = new TextView(inflater.getContext());
        price.setText(getString(R.string.listen_group_purchase_tip_price,
                format.NumberFormatUtil.formatPriceText(info.getEntityPrice().discountPrice)));
        root.addView(price);
        state = new TextView(inflater.getContext());
        root.addView(state);
        pay = new Button(inflater.getContext());
        pay.setText(R.string.listen_group_purchase_pay);
        pay.setOnClickListener(v -> pay(info));
        root.addView(pay);
        return root;
    }

    private void pay(PaymentListenBuyInfo info) {
        JSONObject order = new JSONObject();
        try {
            order.put("entityId", info.getId())
                    .put("type", info.getType())
                    .put("groupPurchaseId", requireArguments().getLong("groupPurchaseId"))
                    .put("price", info.getEntityPrice().discountPrice);
            // The answer must parse as a JSON object; anything else throws and ends in the generic
            // failure toast.
            JSONObject answer = new JSONObject(VipPayStandIn.INSTANCE.pay(order));
            // A missing code counts as -1, that is, as a failure.
            if (answer.optInt("code", -1) == 0) {
                state.setText(R.string.listen_group_purchase_pay_success);
                // Hiding the button keeps a paid order from being sent again from this page.
                pay.setVisibility(View.GONE);
                int entityType = requireArguments().getInt("entityType");
                // Entity type 2 is passed on as 2 and any other type as 0, together with the
                // resource id.
                EventBus.getDefault().post(new ResourceBuyEvent(entityType == 2 ? 2 : 0, info.getId()));
            } else {
                String msg = answer.optString("msg");
                // The answer's own message is shown when present; an empty or missing one falls
                // back to the generic failure text.
                ToastUtil.showToastMessage(TextUtils.isEmpty(msg) ? getString(R.string.listen_pay_failed) : msg);
            }
        } catch (JSONException e) {
            ToastUtil.show(R.string.listen_pay_failed);
        }
    }
}
