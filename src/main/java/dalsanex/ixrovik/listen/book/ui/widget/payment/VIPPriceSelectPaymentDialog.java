/*
 * Shows a dialog that lists payment methods in a vertical RecyclerView and reports the one the
 * user taps. showWithDataList marks the current method as selected, hands the list to the inner
 * adapter and shows the dialog. The adapter reads the dialog's curSelectPos while binding, and a
 * row tap calls the listener and then dismisses the dialog. A listener can be set beforehand with
 * setOnItemSelectListener, but showWithDataList replaces it with its own argument.
 */
package dalsanex.ixrovik.listen.book.ui.widget.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.basedata.payment.PaymentType;
import dalsanex.ixrovik.commonlib.baseui.BaseDialog;
import dalsanex.ixrovik.pro.R;

import java.util.ArrayList;
import java.util.List;

public class VIPPriceSelectPaymentDialog extends BaseDialog {
    /**
     * Index of the row drawn as selected. It is -1 until showWithDataList runs, which resets it to
     * 0 before searching.
     */
    private int curSelectPos = -1;

    private OnItemSelectListener itemSelectListener;
    private RecyclerView mRecyclerView;
    private PaymentAdapter innerAdapter;

    public VIPPriceSelectPaymentDialog(Context context) {
        super(context, R.style.dialogs);
        // Makes the dialog window span the full width, while its height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Looks up the recycler by id, so it relies on the layout from getLayoutResId already
        // being the content view when the super constructor returns.
        initView();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        innerAdapter = new PaymentAdapter();
        mRecyclerView.setAdapter(innerAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dlg_vip_change_payment_price;
    }

    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public VIPPriceSelectPaymentDialog showWithDataList(List<PaymentType> dataList, PaymentType curPayType, OnItemSelectListener itemSelectListener) {
        // Defaults to the first row. The loop moves it to the first entry whose English pay name
        // equals curPayType's, so [card, wallet] with wallet current gives 1. A null current type
        // or no match keeps 0, and entries with a null English name never match.
        curSelectPos = 0;
        this.itemSelectListener = itemSelectListener;
        if (curPayType != null) {
            for (int i = 0; i < dataList.size(); i++) {
                PaymentType paymentType = dataList.get(i);
                if (paymentType.getPayNameEN() != null && paymentType.getPayNameEN().equals(curPayType.getPayNameEN())) {
                    curSelectPos = i;
                    break;
                }
            }
        }

        if (innerAdapter != null) {
            innerAdapter.setItems(dataList);
        }

        super.show();
        return this;
    }

    private class PaymentAdapter extends RecyclerView.Adapter {
        List<PaymentType> items = new ArrayList<>();

        /**
         * Copies the entries into the adapter's own list, so later structural changes to the
         * caller's list are not shown. Null or empty input leaves no rows.
         */
        public void setItems(List<PaymentType> items) {
            this.items.clear();
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
            PaymentViewHolder paymentViewHolder = (PaymentViewHolder) holder;
            PaymentType paymentType = items.get(pos);
            paymentViewHolder.iconView.setImageResource(paymentType.getIcon());
            paymentViewHolder.payNameView.setText(paymentType.getPayName() == null ? "" : paymentType.getPayName());

            // Only the row at curSelectPos shows the selected state. The else branch is needed
            // because recycled holders keep the state from their previous row.
            if (pos == curSelectPos) {
                paymentViewHolder.selectView.setSelected(true);
            } else {
                paymentViewHolder.selectView.setSelected(false);
            }

            // The click captures this row's PaymentType, passes it to the listener, then closes
            // the dialog.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemSelectListener.onSelect(paymentType);
                    dismiss();
                }
            });

            // Hides the divider above the first row only. INVISIBLE keeps its space in the layout.
            paymentViewHolder.topLineView.setVisibility(pos == 0 ? View.INVISIBLE : View.VISIBLE);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.account_lat_vip_dialog_choose_payment_item, parent, false);
            return new PaymentViewHolder(contentView) {
            };
        }
    }

    class PaymentViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView payNameView;
        ImageView selectView;
        View topLineView;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_iv);
            payNameView = itemView.findViewById(R.id.pay_name_tv);
            selectView = itemView.findViewById(R.id.icon_select_iv);
            topLineView = itemView.findViewById(R.id.view_top_line);
        }
    }

    public interface OnItemSelectListener {
        void onSelect(PaymentType paymentType);
    }
}
