/*
 * Shows a three-column grid of VIP goods on the shared choose-goods base, plus an optional
 * full-width description row after the row holding the selected item. setDataList picks the item
 * flagged as checked. The base then calls onDataChanged to size the description lines, copies the
 * list into the adapter and selects that index, and that refresh repositions the description row.
 * The adapter maps grid positions back to data indices around the extra row, and each cell click
 * feeds back into selectIndex.
 */
package dalsanex.ixrovik.listen.account.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.analytic.umeng.UmengAgent;
import dalsanex.ixrovik.commonlib.font.FontUtils;
import dalsanex.ixrovik.commonlib.utils.CollectionUtils;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.StatusBarUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.widget.IconSpan;
import dalsanex.ixrovik.commonlib.widget.ShadowLayout;
import dalsanex.ixrovik.commonlib.widget.payment.PriceUtils;
import dalsanex.ixrovik.listen.feature.FeatureUtils;
import dalsanex.ixrovik.paylib.data.VipGoodsSuitsInfo;
import dalsanex.ixrovik.pro.R;

import java.util.List;

public class VipChooseGoodsView extends VipCommonChooseGoodsView<VipGoodsSuitsInfo> {
    private OnClickListener onDescClickListener;

    public VipChooseGoodsView(Context context) {
        super(context);
    }

    public VipChooseGoodsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipChooseGoodsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from the base constructor before this class's field initializers, so it may use only
     * state the base already set, such as context. The description row is enabled or disabled
     * once, here.
     */
    @Override
    protected VipCommonBlockView<VipGoodsSuitsInfo>.VIPBaseAdapter createAdapter() {
        SetMealAdapter setMealAdapter = new SetMealAdapter();
        setMealAdapter.setDescEnabled(FeatureUtils.isSetMealDescEnabled(context));
        return setMealAdapter;
    }

    /**
     * The adapter's row arithmetic (position / 3 * 3 and (index / 3 + 1) * 3) hard-codes this same
     * count of three.
     */
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(context, 3);
    }

    @Override
    protected void hideTitle() {
        title.setVisibility(GONE);
    }

    /**
     * Chooses one line count for every cell, so all description areas share a height, and the
     * largest need in the list wins. A cell needs 1 line if its discounted fee differs from its
     * total fee. Otherwise it needs 0 with no saving text, 1 if the text fits 80dp at 12dp size,
     * and 2 if not. Needs of 0, 1 and 2 give 2. The TextView is only a measuring paint. This runs
     * before the adapter gets the list, so lineCount is ready for the first bind.
     */
    @Override
    protected void onDataChanged(List<VipGoodsSuitsInfo> dataList) {
        super.onDataChanged(dataList);
        if (adapter != null) {
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            int textWidth = StatusBarUtils.dipToPx(context, 80);
            int lineCount = 0; // 0-不显示，1-显示一行，2-显示两行
            for (VipGoodsSuitsInfo vipGoodsSuitsInfo : dataList) {
                int curLineCount = 0;
                if (vipGoodsSuitsInfo.getDiscountTotalFee() == vipGoodsSuitsInfo.getTotalFee()) {
                    if (!StringUtils.isNotEmpty(vipGoodsSuitsInfo.getSavingFeeDesc())) {
                        curLineCount = 0; // 没有活动
                    } else if (textView.getPaint().measureText(vipGoodsSuitsInfo.getSavingFeeDesc()) > textWidth) {
                        curLineCount = 2; // 活动信息要显示两行
                    } else {
                        curLineCount = 1; // 活动信息显示一行
                    }
                } else {
                    curLineCount = 1; // 活动价格占一行
                }

                if (lineCount < curLineCount) {
                    lineCount = curLineCount;
                }
            }

            adapter.setLineCount(lineCount);
        }
    }

    @Override
    public void setDataList(List<VipGoodsSuitsInfo> newDataList) {
        super.setDataListAndSelect(newDataList, findCheckedIndex(newDataList));
    }

    /**
     * Returns the index of the first non-null item whose checked flag is 1. An empty list, or a
     * list with no such item, gives 0.
     */
    protected int findCheckedIndex(List<VipGoodsSuitsInfo> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            return 0;
        }
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) == null) {
                continue;
            }
            if (dataList.get(i).getChecked() == 1) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Fills the full-width description row from the current selection. A null product description
     * becomes empty text, and a null view or item leaves the view unchanged.
     */
    protected void setDescText(TextView rule, VipGoodsSuitsInfo info) {
        if (rule == null || info == null) {
            return;
        }
        SpannableStringBuilder description = new SpannableStringBuilder(info.getProductDesc() == null ? "" : info.getProductDesc());
        //自动续费
        if (info.getProductType() == 3) {
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (onDescClickListener != null) {
                        onDescClickListener.onClick(widget);
                    }
                }
            };
            // The second space is the single character that both following spans cover, so the
            // icon and the tap target are the same character.
            description.append("  ");
            description.setSpan(span, description.length() - 1, description.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            description.setSpan(new IconSpan(context, R.drawable.icon_instructions_automatic_renewal), description.length() - 1, description.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // A ClickableSpan receives taps only when its TextView uses LinkMovementMethod.
            rule.setMovementMethod(LinkMovementMethod.getInstance());
        }
        rule.setText(description);
    }

    public void setOnDescClickListener(OnClickListener onDescClickListener) {
        this.onDescClickListener = onDescClickListener;
    }

    private class InnerRuleViewHolder extends RecyclerView.ViewHolder {
        TextView ruleTextView;

        public InnerRuleViewHolder(@NonNull View itemView) {
            super(itemView);
            this.ruleTextView = itemView.findViewById(R.id.inner_rule_tv);
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        ShadowLayout shadowContainer;
        RelativeLayout mealContainer;
        TextView setMealName;
        TextView setMealDesc;
        TextView setMealPrice;
        TextView setMealDiscount;
        TextView setMealStrikePrice;

        public ViewHolder(View itemView) {
            super(itemView);
            shadowContainer = itemView.findViewById(R.id.bottom_suspend_container_shadow);
            mealContainer = itemView.findViewById(R.id.set_meal_container_rl);
            setMealName = itemView.findViewById(R.id.set_meal_name_tv);
            setMealDesc = itemView.findViewById(R.id.set_meal_desc_tv);
            setMealPrice = itemView.findViewById(R.id.set_meal_price_tv);
            setMealDiscount = itemView.findViewById(R.id.set_meal_dis_tv);
            setMealStrikePrice = itemView.findViewById(R.id.set_meal_price_t_tv);

            FontUtils.applyFontStyle(context, setMealDiscount, Typeface.NORMAL);
            FontUtils.applyFont(context, setMealPrice);
            FontUtils.applyFont(context, setMealStrikePrice);
        }

        /**
         * Checks whether any item in the same row of three has market-activity text, clamped to
         * the list end; for position 4 it checks indices 3 to 5. These are data indices. The
         * description row is inserted only at a multiple of three or at the end, so data rows
         * still form groups of three on screen.
         */
        private boolean hasMarketActivityInRow(List<VipGoodsSuitsInfo> items, int position) {
            int size = items.size();
            int start = position / 3 * 3;
            int end = start + 3;
            for (int i = start; i < end; i++) {
                if (i < size && !StringUtils.isEmpty(items.get(i).getMarketActivity())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * position is a data index already shifted past the description row, and selectedIndex is
         * compared against that same index.
         */
        public void bind(List<VipGoodsSuitsInfo> items, int position, int lineCount, boolean firstSpanRow) {
            VipGoodsSuitsInfo vipGoodsSuitsInfo = items.get(position);
            //设置标题
            setMealName.setText(vipGoodsSuitsInfo.getProductName() == null ? "" : vipGoodsSuitsInfo.getProductName());

            //价格
            setMealPrice.setText(PriceUtils.formatPrice(vipGoodsSuitsInfo.getDiscountTotalFee()));
            String savingFeeDesc = vipGoodsSuitsInfo.getSavingFeeDesc();
            //活动详情或优惠信息

            setMealDesc.setLines(lineCount);
            // Every cell reserves lineCount lines of 17dp each, so cells line up, or the area is
            // hidden when no item needs it.
            if (lineCount == 0) {
                setMealDesc.setVisibility(GONE);
                setMealDesc.setText("");
            } else {
                setMealDesc.setHeight(StatusBarUtils.dipToPx(context, 17.0) * lineCount);
                setMealDesc.setVisibility(VISIBLE);

                // Both branches set the paint flags because cells are recycled, and a
                // strike-through left over from an earlier item would otherwise remain.
                if (vipGoodsSuitsInfo.getDiscountTotalFee() != vipGoodsSuitsInfo.getTotalFee()) {
                    setMealDesc.setText(context.getString(R.string.account_vip_set_meal_discount_price, PriceUtils.formatPrice(vipGoodsSuitsInfo.getTotalFee())));
                    setMealDesc.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    setMealDesc.setText(!StringUtils.isEmpty(savingFeeDesc) ? savingFeeDesc : "");
                    setMealDesc.getPaint().setFlags(0);
                }
                // setFlags(0) also clears anti-aliasing, so it is turned back on for both
                // branches.
                setMealDesc.getPaint().setAntiAlias(true);
            }
            setMealDesc.requestLayout();

            if (StringUtils.isEmpty(vipGoodsSuitsInfo.getMarketActivity())) {
                setMealDiscount.setVisibility(GONE);
            } else {
                setMealDiscount.setVisibility(VISIBLE);
                setMealDiscount.setText(vipGoodsSuitsInfo.getMarketActivity());
            }

            // Every cell in a row gets the 8dp top margin when any cell shows a market badge,
            // which keeps the row aligned. The adapter passes false for firstSpanRow, so only the
            // badge check decides.
            if (firstSpanRow || hasMarketActivityInRow(items, position)) {
                StatusBarUtils.setTopMargin(mealContainer, StatusBarUtils.dipToPx(context, 8));
            } else {
                StatusBarUtils.setTopMargin(mealContainer, 0);
            }

            // 选中的商品
            if (selectedIndex == position) {
                mealContainer.setSelected(true);
                shadowContainer.setShadowColor(highlightSelected ? context.getResources().getColor(R.color.color_32e1bb72) : Color.TRANSPARENT);
            } else {
                mealContainer.setSelected(false);
                shadowContainer.setShadowColor(highlightSelected ? context.getResources().getColor(R.color.color_6000000) : Color.TRANSPARENT);
            }

            //辅助阅读
            itemView.setContentDescription(context.getString(R.string.vip_adapter_seleted,
                    setMealDiscount.getText().toString()
                            + this.setMealName.getText()
                            + setMealPrice.getText() + "元"));

            // The tap reports a tracking event with the product name, then selects this cell if it
            // isn't selected already. selectIndex refreshes the whole adapter, which rebinds every
            // cell and moves the description row.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.trackEvent(DeviceUtils.getAppContext(), "",
                            "",
                            "",
                            vipGoodsSuitsInfo.getProductName() == null ? "" : vipGoodsSuitsInfo.getProductName(), "", "", "");
                    if (position != selectedIndex) {
                        selectIndex(position);
                    }
                }
            });
        }
    }

    /**
     * Adapter positions up to descPosition map to the same data index. Positions after it are one
     * higher than their data index, because the description row sits between them.
     */
    private class SetMealAdapter extends VipCommonBlockView<VipGoodsSuitsInfo>.VIPBaseAdapter {
        private static final int VIEW_TYPE_RULES = -1001;

        private boolean hasDescItem; // 是否显示规则描述项
        private int descPosition = 0; // 描述项位置

        /**
         * The row shows only when enabled, the list is non-empty and descPosition lies within
         * 1..items.size().
         */
        private boolean shouldShowDescItem() { // 是否显示描述项
            return this.hasDescItem && items.size() > 0 && isDescPositionValid();
        }

        private boolean isDescPositionValid() { // 描述项位置是否有效
            return this.descPosition > 0 && this.descPosition <= items.size();
        }

        /**
         * descPosition is recomputed before notifying, so a new selection moves the description
         * row in the same pass.
         */
        @Override
        public void refresh() {
            updateDescPosition();
            super.refresh();
        }

        @Override
        public int getItemCount() {
            if (shouldShowDescItem()) {
                return super.getItemCount() + 1;
            }
            return super.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (shouldShowDescItem() && position == descPosition) {
                return VIEW_TYPE_RULES;
            }
            return super.getItemViewType(position);
        }

        public void setDescEnabled(boolean enabled) {
            this.hasDescItem = enabled;
        }

        /**
         * Places the row at the end of the selected item's row of three, capped at the list size.
         * With 7 items and selectedIndex 4 it gives min(6, 7) = 6, and with 5 items it gives 5.
         * selectedIndex -1 gives 3, because -1 / 3 is 0 in Java.
         */
        public void updateDescPosition() {
            descPosition = Math.min((selectedIndex / 3 + 1) * 3, items.size());
        }

        /**
         * The description row takes all spans so it fills its own line, and each data cell takes
         * one span. This applies only when a GridLayoutManager is in use.
         */
        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = getItemViewType(position);
                        int spanCount = gridManager.getSpanCount();
                        switch (viewType) {
                            case VIEW_TYPE_RULES:
                                return spanCount;
                            default:
                                return 1;
                        }
                    }
                });
            }
        }

        /**
         * With descPosition 3, positions 0 to 2 bind items 0 to 2, position 3 is the description
         * row, and position 4 binds item 3.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == VIEW_TYPE_RULES) {
                InnerRuleViewHolder viewHolder = (InnerRuleViewHolder) holder;
                setDescText(viewHolder.ruleTextView, getCurSelectSuitsInfo());
            } else {
                int relPosition = position;
                if (shouldShowDescItem() && position > descPosition) {
                    relPosition -= 1;
                }

                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.bind(items, relPosition, lineCount, false);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_RULES) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_lat_vip_set_meal_desc_item, parent, false);
                return new InnerRuleViewHolder(view);
            }

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_lat_vip_set_meal_grid_item, parent, false);
            return new VipChooseGoodsView.ViewHolder(view);
        }
    }
}
