/*
 * A LinearLayout that shows a caller-supplied view above a two-column grid of recharge amounts,
 * each tile pairing a price with its coin count and an optional marketing label. setContentView
 * puts that view into a header container, which initView handed to the adapter as its header view.
 * When recharge is wanted, setContentView also adds a hidden title and starts loadRechargeItems.
 * The loader fetches discounts on an IO thread, indexes them by total fee and builds items from
 * the configured amounts. Back on the main thread it either shows the grid and title, or clears
 * them and offers a recharge link to logged-in users; onDestroy cancels a pending load.
 */
package dalsanex.ixrovik.commonlib.widget.payment;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerHeadAdapter;
import dalsanex.ixrovik.commonlib.utils.DimenUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.paylib.data.MarketDiscountsItem;
import dalsanex.ixrovik.paylib.data.PaymentRechargeItem;
import dalsanex.ixrovik.paylib.server.OrderServerManager;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import font.FontHelper;
import common.Destroyable;
import recharge.AmountRules;
import router.RouteNavigator;
import youngmode.YoungModeChecker;

public class PaymentChoosePayWithActivityView extends LinearLayout implements Destroyable {
    /**
     * Created in code rather than inflated, and never added to this layout directly; it only
     * reaches the screen through the adapter it is passed to in initView.
     */
    public LinearLayout headerContainer;
    /**
     * headerText stays null until setContentView runs with showRecharge true, and both load
     * callbacks dereference it, so loading must start from there.
     */
    public TextView rechargeTextView, headerText;
    public PaymentRechargeAdapter adapter;

    /**
     * Holds every load subscription so onDestroy can cancel work that would otherwise touch views
     * after teardown.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public PaymentChoosePayWithActivityView(Context context) {
        this(context, null);
    }

    public PaymentChoosePayWithActivityView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs once per instance whichever one the
     * inflater picks.
     */
    public PaymentChoosePayWithActivityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Clearing first makes repeated calls replace the header rather than stack it. Each call with
     * showRecharge true still inflates a fresh title and starts another load, adding another
     * subscription.
     */
    public void setContentView(View view, boolean isLogin, boolean showRecharge) {
        headerContainer.removeAllViews();
        headerContainer.addView(view);

        if (showRecharge) {
            headerText = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.common_payment_choose_pay_header_item, headerContainer, false);
            headerText.setText(R.string.common_pay_dialog_go_to_recharge_title);
            // The title starts hidden and is only revealed by the success callback, so it never
            // appears above an empty grid.
            headerText.setVisibility(View.GONE);
            headerContainer.addView(headerText);

            loadRechargeItems(isLogin);
        }
    }

    /**
     * The layout must be inflated before the findViewById calls below, and headerContainer must
     * exist before the adapter is built because the adapter receives it.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_payment_choose_pay_with_acitivity, this, true);

        headerContainer = new LinearLayout(getContext());
        headerContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerContainer.setOrientation(LinearLayout.VERTICAL);

        rechargeTextView = findViewById(R.id.go_to_recharge_tv);
        rechargeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // The surrounding EventCollector calls bracket the navigation so the click is
                // reported both before and after it.
                RouteNavigator.getInstance().build("/account/payment/recharge").navigation();
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        // Position 0 takes the full span count of 2 and every other position one column. With four
        // items, position 0 fills the first row and positions 1 to 3 fall into two-column rows
        // beneath it.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        adapter = new PaymentRechargeAdapter(false, headerContainer);
        recyclerView.setAdapter(adapter);

        // Converted once and captured by the decoration below, so each layout pass reuses the same
        // pixel value.
        final int offsetPx = DimenUtils.dpToPx(getContext(), 8.0);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                final int itemCount = parent.getAdapter().getItemCount();
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                // Every item except the last gets a negative bottom offset so neighbouring items overlap
                if (childAdapterPosition != itemCount - 1) {
                    outRect.bottom = -offsetPx;
                }
            }
        });
    }

    /**
     * Example: amount 6 with a coin rate of 10 gives 60 coins, and the discount lookup uses key
     * 600. The cast truncates a fractional rate, so 10.5 acts as 10. When no discount matches,
     * market stays an empty string, which bind treats as no label.
     */
    public final List<PaymentRechargeItem> createRechargeItems(SparseArray<MarketDiscountsItem> discountsItemSparseArray) {
        int[] amounts = AmountRules.getRechargeAmounts();
        List<PaymentRechargeItem> paymentRechargeItems = new ArrayList<>();
        int rate = (int) AmountRules.getCoinRate();
        for (int i = 0, length = amounts.length; i < length; i++) {
            int amount = amounts[i];
            int coin = rate * amount;
            String market = "";
            // Discounts are keyed by total fee, which is the amount times 100
            if (discountsItemSparseArray.get(amount * 100) != null) {
                market = discountsItemSparseArray.get(amount * 100).getMarketActivity();
            }
            PaymentRechargeItem paymentRechargeItem = new PaymentRechargeItem(amounts[i], coin, market);
            paymentRechargeItems.add(paymentRechargeItem);
        }
        return paymentRechargeItems;
    }

    /**
     * The server call runs on Schedulers.io to keep it off the main thread, and results are
     * observed on the main thread because the callbacks change view visibility and adapter data.
     */
    public final void loadRechargeItems(final boolean isLogin) {
        disposables.add(Observable.create(new ObservableOnSubscribe<List<PaymentRechargeItem>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<PaymentRechargeItem>> emitter) throws Exception {
                List<MarketDiscountsItem> discountsItems = OrderServerManager.getGoodsSuits(2);
                // A null or empty discount list is reported as an error with a bare Throwable,
                // sending the UI to the fallback state even if recharge amounts are configured.
                if (ListUtils.isEmpty(discountsItems)) {
                    emitter.onError(new Throwable());
                } else {
                    SparseArray<MarketDiscountsItem> itemArray = toFeeIndexedArray(discountsItems);
                    List<PaymentRechargeItem> rechargeItems = createRechargeItems(itemArray);
                    Iterator<PaymentRechargeItem> iterator = rechargeItems.iterator();
                    while (iterator.hasNext()) {
                        PaymentRechargeItem item = iterator.next();
                        // Items built from a zero or negative amount are dropped before emission,
                        // so only positive prices reach the grid.
                        if (item.getPrice() <= 0) {
                            iterator.remove();
                        }
                    }
                    emitter.onNext(rechargeItems);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<PaymentRechargeItem>>() {
                    @Override
                    public void onNext(@NonNull List<PaymentRechargeItem> paymentRechargeItems) {
                        // On success the title appears and the standalone recharge link hides,
                        // because the grid itself now leads to recharge.
                        headerText.setVisibility(VISIBLE);
                        rechargeTextView.setVisibility(GONE);
                        adapter.setDataList(paymentRechargeItems);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure the link is shown only to logged-in users; guests see neither
                        // title nor link.
                        headerText.setVisibility(GONE);
                        if (isLogin) {
                            rechargeTextView.setVisibility(VISIBLE);
                        } else {
                            rechargeTextView.setVisibility(GONE);
                        }
                        adapter.setDataList(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * A null or empty list yields an empty array. Items sharing a total fee collide, and put keeps
     * the last one: fees [600, 600] leave only the second item under key 600.
     */
    public final SparseArray<MarketDiscountsItem> toFeeIndexedArray(List<MarketDiscountsItem> items) {
        SparseArray<MarketDiscountsItem> itemArray = new SparseArray<>();
        if (items != null && items.size() > 0) {
            for (int i = 0, size = items.size(); i < size; i++) {
                MarketDiscountsItem item = items.get(i);
                itemArray.put(item.getTotalFee(), item);
            }
        }
        return itemArray;
    }

    public class PaymentRechargeAdapter extends BaseSimpleRecyclerHeadAdapter<PaymentRechargeItem> {

        /**
         * Starts at 0, so the first tile is drawn as selected before any tap; it is compared with
         * the position passed to bind.
         */
        public int selectedIndex = 0;

        public PaymentRechargeAdapter(boolean hasHeader, View mHeaderView) {
            super(hasHeader, mHeaderView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentsViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_item_payment_recharge, parent, false);
            return new PaymentRechargeViewHolder(itemView);
        }

        @Override
        public void onBindContentsViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
            PaymentRechargeItem paymentRechargeItem = mDataList.get(position);
            ((PaymentRechargeViewHolder) holder).bind(paymentRechargeItem, position, holder.itemView.getContext());
        }

        public class PaymentRechargeViewHolder extends RecyclerView.ViewHolder {
            public TextView leftPriceText;
            public TextView amountPriceText;
            public TextView amountCoinText;
            public TextView marketInfoText;
            public View itemContainer;

            public PaymentRechargeViewHolder(View itemView) {
                super(itemView);

                leftPriceText = itemView.findViewById(R.id.left_price);
                amountPriceText = itemView.findViewById(R.id.amount_price_tv);
                amountCoinText = itemView.findViewById(R.id.amount_price_coin_tv);
                marketInfoText = itemView.findViewById(R.id.market_info_tv);
                itemContainer = itemView.findViewById(R.id.ll_bac_container);

                // Fonts are applied once per holder rather than in bind, since a recycled holder
                // keeps its typeface.
                FontHelper.applyFont(itemView.getContext(), leftPriceText);
                FontHelper.applyFont(itemView.getContext(), amountPriceText);
            }

            public void bind(PaymentRechargeItem paymentRechargeItem, final int position, final Context context) {
                amountPriceText.setText(String.valueOf(paymentRechargeItem.getPrice()));
                amountCoinText.setText(itemView.getContext().getString(R.string.payment_recharge_coin, paymentRechargeItem.getCoin()));

                // Both branches set the background and all three colours, so a recycled holder
                // never carries over the previous tile's selected styling.
                if (selectedIndex == position) {
                    itemContainer.setBackgroundResource(R.drawable.shape_recharge_item_bg);
                    leftPriceText.setTextColor(ContextCompat.getColor(context, R.color.color_f39c11));
                    amountPriceText.setTextColor(ContextCompat.getColor(context, R.color.color_f39c11));
                    amountCoinText.setTextColor(ContextCompat.getColor(context, R.color.color_f39c11));
                } else {
                    itemContainer.setBackgroundResource(R.drawable.shape_recharge_normal_item_bg);
                    leftPriceText.setTextColor(ContextCompat.getColor(context, R.color.color_333332));
                    amountPriceText.setTextColor(ContextCompat.getColor(context, R.color.color_333332));
                    amountCoinText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                }

                // An empty or null label hides the view, so tiles without a discount show no blank
                // badge.
                String market = paymentRechargeItem.getMarket();
                if (TextUtils.isEmpty(market)) {
                    marketInfoText.setVisibility(GONE);
                } else {
                    marketInfoText.setVisibility(VISIBLE);
                    marketInfoText.setText(market);
                }

                // The listener is replaced on every bind so it captures the position this holder
                // currently shows rather than a stale one.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        selectedIndex = position;
                        // Rebinding everything lets the previously selected tile fall back to the
                        // normal style and the tapped one take the highlight.
                        notifyDataSetChanged();

                        // With young mode on, the tap leads to a password screen instead of the
                        // recharge page; the tile is marked selected either way.
                        if (YoungModeChecker.isYoungModeOn()) {
                            RouteNavigator.getInstance().build("/account/young/mode/pwd").withInt("pwd_type_key", 12).navigation();
                        } else {
                            RouteNavigator.getInstance().build("/account/payment/recharge").navigation();
                        }
                        EventCollector.getInstance().onViewClicked(v);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Disposing the composite cancels a load still in flight, so its callbacks cannot touch
        // views afterwards, and RxJava also disposes anything added to it later.
        if (disposables != null) disposables.dispose();
    }
}
