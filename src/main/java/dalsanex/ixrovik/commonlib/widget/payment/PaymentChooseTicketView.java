/*
 * Shows a list of payment tickets the user can pick, fetching it off the main thread and reporting
 * the choice through EventBus. loadTickets stores its arguments, shows a loading state, asks
 * OrderServerManager for usable tickets on an io thread, and marks tickets found in the earlier
 * selection. Back on the main thread, it switches the StateLayout to the list, the empty view or
 * one of two error views. Each ticket's selected flag lives on its UseTicketListInfo: the check
 * icon toggles it, and the confirm button reads it back, posts the chosen tickets and finishes the
 * host Activity. Call setSourceType and loadTickets after construction, and onDestroy when the
 * host goes away.
 */
package dalsanex.ixrovik.commonlib.widget.payment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerHeadAdapter;
import dalsanex.ixrovik.commonlib.eventbus.PaymentSelectTicketInfo;
import dalsanex.ixrovik.commonlib.utils.DimenUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtil;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtil;
import dalsanex.ixrovik.commonlib.utils.TextViewUtil;
import dalsanex.ixrovik.commonlib.utils.DateUtil;
import dalsanex.ixrovik.paylib.data.DataResult;
import dalsanex.ixrovik.paylib.data.UseTicketListInfo;
import dalsanex.ixrovik.paylib.server.OrderServerManager;

import common.Destroyable;
import common.NumberFormatUtil;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import stateview.ErrorStateView;
import stateview.LoadingStateView;
import stateview.NetworkErrorStateView;
import stateview.StateLayout;
import stateview.EmptyStateView;

import font.FontHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Owns the recycler view, its header, the confirm bar and the state views, plus the last request
 * parameters so the retry buttons can repeat the request.
 */
public class PaymentChooseTicketView extends LinearLayout implements Destroyable {
    private LinearLayout confirmLayout;
    private RecyclerView recyclerView;
    private StateLayout stateLayout;
    /**
     * The four tag strings are keys: each is registered with addState in initViews and passed back
     * to showState, so both sides must use the same field.
     */
    private String loadingTag = "loading";
    private String errorTag = "error";
    private String networkErrorTag = "ner_error";
    private String emptyTag = "empty";
    private TextView headerTitleView;
    private TicketAdapter ticketAdapter;
    /**
     * Every loadTickets subscription is added here so onDestroy can cancel requests still in
     * flight.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * targetId through selectedInfo hold the arguments of the last loadTickets call, which the
     * error and network-error retry buttons replay unchanged.
     */
    private int targetId;
    private int targetType;
    private int contentType;
    private long orderAmount;
    private int sourceId;
    /**
     * sourceType is not sent to the server; it only travels in the PaymentSelectTicketInfo posted
     * by the confirm button, and it is read at click time.
     */
    private int sourceType;
    private int ticketLimit;
    private PaymentSelectTicketInfo selectedInfo;

    public PaymentChooseTicketView(Context context) {
        this(context, null);
    }

    public PaymentChooseTicketView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentChooseTicketView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Returns this so it can be chained. Set it before the user confirms, because the value is
     * read only when the confirm bar is clicked.
     */
    public PaymentChooseTicketView setSourceType(int sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    private View createHeaderView(Context context) {
        // The header is inflated with no parent and handed to TicketAdapter, which places it above
        // the ticket rows.
        View view = LayoutInflater.from(context).inflate(R.layout.common_payment_choose_ticket_header, null, false);
        // Keeps the header at least 1 dp tall even when loadTickets sets its title to GONE.
        view.setMinimumHeight(DimenUtils.dipToPx(context, 1.0));
        headerTitleView = view.findViewById(R.id.tv_header);
        return view;
    }

    private void initViews(Context context) {
        // Inflating with this as parent and attaching it lets the findViewById calls below find
        // the layout's children.
        LayoutInflater.from(context).inflate(R.layout.common_payment_choose_ticket, this, true);
        recyclerView = findViewById(R.id.recycler_view);
        // Building the header also sets headerTitleView, which loadTickets writes to. The
        // constructor therefore has to finish before loadTickets is called.
        ticketAdapter = new TicketAdapter(createHeaderView(context));
        recyclerView.setAdapter(ticketAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        confirmLayout = findViewById(R.id.confirm_ll);
        // The confirm bar stays hidden until a non-empty ticket list arrives, and it is hidden
        // again on empty or failed loads.
        confirmLayout.setVisibility(GONE);
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // getSelectedTickets returns a new list holding only the tickets flagged 1. If
                // nothing is chosen, an empty list is posted rather than nothing.
                EventBus.getDefault().post(new PaymentSelectTicketInfo(sourceType, ticketAdapter.getSelectedTickets()));
                // The screen closes only when the view sits directly in an Activity context;
                // otherwise the event is posted and the view stays.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        LoadingStateView loadingStateView = new LoadingStateView(R.color.color_ffffff);
        ErrorStateView errorStateView = new ErrorStateView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // Inside this listener the names refer to the stored fields, so a retry sends the
                // same request as the last loadTickets call.
                loadTickets(targetId, targetType, contentType, orderAmount, sourceId, ticketLimit, selectedInfo);
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        errorStateView.setBackgroundColorRes(R.color.color_ffffff);
        NetworkErrorStateView networkErrorStateView = new NetworkErrorStateView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                loadTickets(targetId, targetType, contentType, orderAmount, sourceId, ticketLimit, selectedInfo);
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        networkErrorStateView.setBackgroundColorRes(R.color.color_ffffff);
        EmptyStateView emptyStateView = new EmptyStateView(R.layout.common_payment_choose_ticket_empty);
        // The builder registers each state view under its tag; showState later picks one by tag
        // and showContent returns to the list.
        stateLayout = new StateLayout.StateLayoutBuilder()
                .addState(loadingTag, loadingStateView)
                .addState(errorTag, errorStateView)
                .addState(networkErrorTag, networkErrorStateView)
                .addState(emptyTag, emptyStateView)
                .build();
        stateLayout.bindView(recyclerView);
    }

    /**
     * Stores every argument first so a retry can replay the request. It then sets the header,
     * shows loading and starts the request.
     */
    public void loadTickets(int targetId, int targetType, int contentType, long orderAmount, int sourceId, int ticketLimit, PaymentSelectTicketInfo selectedInfo) {
        this.selectedInfo = selectedInfo;
        this.targetId = targetId;
        this.targetType = targetType;
        this.contentType = contentType;
        this.orderAmount = orderAmount;
        this.sourceId = sourceId;
        this.ticketLimit = ticketLimit;
        // Header text: contentType 2 uses the program string and 1 or 3 the book string, both only
        // when ticketLimit is above 0. Any other case hides the title until a later call shows it.
        headerTitleView.setVisibility(VISIBLE);
        // For ticketLimit 5 and contentType 2, the program string is filled with
        // NumberFormatUtil.formatNumber(5). With ticketLimit 0, the title is hidden for every
        // contentType.
        if (ticketLimit > 0 && contentType == 2) {
            headerTitleView.setText(getResources().getString(R.string.common_pay_dialog_ticket_limit_program, NumberFormatUtil.formatNumber(ticketLimit)));
        } else if (ticketLimit > 0 && (contentType == 1 || contentType == 3)) {
            headerTitleView.setText(getResources().getString(R.string.common_pay_dialog_ticket_limit_book, NumberFormatUtil.formatNumber(ticketLimit)));
        } else {
            headerTitleView.setVisibility(GONE);
        }
        // Loading is shown before subscribing, so the user sees it while the io thread blocks on
        // the server call.
        stateLayout.showState(loadingTag);
        // The subscription is added to disposables so onDestroy can cut it off.
        disposables.add(Observable.create(new ObservableOnSubscribe<List<UseTicketListInfo>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<UseTicketListInfo>> emitter) throws Exception {
                // This blocking call runs on Schedulers.io() because of the subscribeOn below.
                DataResult result = OrderServerManager.getCanUseTicket(targetId, targetType, contentType, orderAmount, sourceId);
                // Only a non-null result with status 0 counts as success. A null data field is
                // replaced by an empty list, so onNext shows the empty state rather than failing.
                if (result != null && result.status == 0) {
                    if (result.data == null) {
                        result.data = new ArrayList<>();
                    }
                    emitter.onNext((List<UseTicketListInfo>) result.data);
                } else {
                    // Every other outcome ends in onError, which only checks connectivity and does
                    // not look at the cause.
                    emitter.onError(new Throwable());
                }

            }
        }).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<List<UseTicketListInfo>>() {
                    // doOnNext runs before observeOn, still on the io thread, so selection flags
                    // are set before the adapter ever sees the list.
                    @Override
                    public void accept(List<UseTicketListInfo> useTicketListInfos) throws Exception {
                        // 初始化选中
                        if (ListUtils.isEmpty(useTicketListInfos) || selectedInfo == null) {
                            // With no earlier selection, or an empty list, the flags stay as the
                            // server sent them.
                            return;
                        }
                        List<UseTicketListInfo> selectedList = selectedInfo.getSelectTicketList();
                        for (UseTicketListInfo useTicketListInfo : useTicketListInfos) {
                            // Every ticket is reset, so server flags are overridden whenever a
                            // selection was passed in. Matching relies on List.contains, and
                            // therefore on UseTicketListInfo's equals. Example: earlier selection
                            // [A] and list [A, B] give A 1 and B 0.
                            if (!ListUtils.isEmpty(selectedList) && selectedList.contains(useTicketListInfo)) {
                                useTicketListInfo.setSelected(1);
                            } else {
                                useTicketListInfo.setSelected(0);
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<UseTicketListInfo>>() {
                    @Override
                    public void onNext(@NonNull List<UseTicketListInfo> ticketList) {
                        // An empty list hides the confirm bar, shows the empty layout and
                        // stretches its gap view to fill the height.
                        if (ListUtils.isEmpty(ticketList)) {
                            confirmLayout.setVisibility(GONE);
                            stateLayout.showState(emptyTag);
                            refreshEmptyGapHeight();
                        } else {
                            confirmLayout.setVisibility(VISIBLE);
                            stateLayout.showContent();
                            // The list handed to the adapter is the same one whose flags the check
                            // icons later change.
                            ticketAdapter.setDataList(ticketList);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        confirmLayout.setVisibility(GONE);
                        // Connectivity picks between the server-error and network-error views.
                        // Both retry buttons call loadTickets with the same stored arguments.
                        if (NetworkUtil.isConnected(getContext())) {
                            stateLayout.showState(errorTag);
                        } else {
                            stateLayout.showState(networkErrorTag);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    // Stretches the gap view so the empty state fills the remaining height.
    private void refreshEmptyGapHeight() {
        // Both views come from the empty-state layout. If either is not in this view's tree,
        // nothing is done.
        View gapView = findViewById(R.id.empty_gap_view);
        View scrollView = findViewById(R.id.empty_scroll_view);
        if (gapView != null && scrollView != null) {
            // Posting waits until layout has run, so getHeight returns measured sizes instead of
            // 0.
            post(new Runnable() {
                @Override
                public void run() {
                    if (PaymentChooseTicketView.this != null && scrollView != null && gapView != null) {
                        // Example: a 1200 px view and an 800 px scroll view give a 400 px minimum
                        // height for the gap.
                        int gapHeight = PaymentChooseTicketView.this.getHeight() - scrollView.getHeight();
                        // When the scroll content is already as tall as the view, the gap view is
                        // left untouched.
                        if (gapHeight > 0) {
                            gapView.setMinimumHeight(gapHeight);
                        }
                    }
                }
            });
        }
    }

    /**
     * Wraps BaseSimpleRecyclerHeadAdapter with the header from createHeaderView. It binds ticket
     * rows and collects the selected ones for the confirm bar.
     */
    private class TicketAdapter extends BaseSimpleRecyclerHeadAdapter<UseTicketListInfo> {

        private TicketAdapter(View headerView) {
            super(false, headerView);
        }

        /**
         * Walks mDataList in order and keeps the items flagged exactly 1, so the result follows
         * list order.
         */
        public List<UseTicketListInfo> getSelectedTickets() {
            List<UseTicketListInfo> list = new ArrayList<>();
            for (UseTicketListInfo useTicketListInfo : mDataList) {
                if (useTicketListInfo.getSelected() == 1) {
                    list.add(useTicketListInfo);
                }
            }
            return list;
        }

        @Override
        protected void onBindContentsViewHolder(RecyclerView.ViewHolder holder, int position, int realPosition) {
            TicketViewHolder ticketViewHolder = (TicketViewHolder) holder;
            ticketViewHolder.bind(mDataList.get(position));
        }

        @Override
        protected RecyclerView.ViewHolder onCreateContentsViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against the parent without attaching it, as RecyclerView
            // requires.
            return new TicketViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_payment_choose_ticket_item, parent, false));
        }

        private class TicketViewHolder extends RecyclerView.ViewHolder {
            private TextView logoText;
            private TextView valueText;
            private TextView scopeText;
            private TextView dateText;
            private TextView fromText;
            private ImageView checkIcon;
            private LinearLayout ticketTopLayout;
            private LinearLayout ticketBottomLayout;
            private TextView balanceText;
            private TextView discountText;
            private LinearLayout reasonLayout;
            private TextView reasonText;

            protected TicketViewHolder(@NonNull View itemView) {
                super(itemView);
                ticketTopLayout = itemView.findViewById(R.id.ticket_item_top);
                ticketBottomLayout = itemView.findViewById(R.id.ticket_item_bottom);
                logoText = itemView.findViewById(R.id.ticket_logo_tv);
                valueText = itemView.findViewById(R.id.ticket_value_tv);
                scopeText = itemView.findViewById(R.id.scope_tv);
                balanceText = itemView.findViewById(R.id.balance_tv);
                discountText = itemView.findViewById(R.id.discount_amount_tv);
                fromText = itemView.findViewById(R.id.from_tv);
                dateText = itemView.findViewById(R.id.date_tv);
                checkIcon = itemView.findViewById(R.id.check_iv);
                reasonLayout = itemView.findViewById(R.id.reason_ll);
                reasonText = itemView.findViewById(R.id.reason_tv);
                // Only the logo and value texts receive the custom font.
                FontHelper.applyFont(itemView.getContext(), logoText);
                FontHelper.applyFont(itemView.getContext(), valueText);
            }


            public void bind(UseTicketListInfo info) {
                TextViewUtil.setText(scopeText, info.getUseRange());
                int faceValue = info.getFaceValue();
                // The face value is divided by 100 before formatting, so 1250 is passed as 12.5.
                // Zero or negative values show "0".
                valueText.setText(faceValue > 0 ? DimenUtils.formatAmount((double) faceValue / 100) : String.valueOf(0));
                fromText.setText(itemView.getContext().getString(R.string.account_ticket_balance_from, info.getSourceName()));
                dateText.setText(itemView.getContext().getString(R.string.account_ticket_balance_date, DateUtil.formatDate(info.getStartTime()), DateUtil.formatDate(info.getDeadlineTime())));
                // Only canUse equal to 1 enables the texts; disabled texts can then take their
                // disabled appearance.
                boolean isEnable = info.getCanUse() == 1;
                logoText.setEnabled(isEnable);
                valueText.setEnabled(isEnable);
                scopeText.setEnabled(isEnable);
                balanceText.setEnabled(isEnable);
                discountText.setEnabled(isEnable);

                // The discount line appears only for a positive limit amount, which is scaled by
                // 100 the same way as the face value.
                if (info.getLimitAmount() > 0) {
                    discountText.setVisibility(VISIBLE);
                    String discountAmount = DimenUtils.formatAmount((double) info.getLimitAmount() / 100);
                    discountText.setText(getResources().getString(R.string.account_ticket_balance_discount_amount, discountAmount));
                } else {
                    discountText.setVisibility(GONE);
                }
                // The balance line likewise appears only when the balance is above 0.
                if (info.getBalance() > 0) {
                    String balance = DimenUtils.formatAmount((double) info.getBalance() / 100);
                    balanceText.setText(getResources().getString(R.string.account_ticket_balance_stauts_balance, balance));
                    balanceText.setVisibility(VISIBLE);
                } else {
                    balanceText.setVisibility(GONE);
                }

                // The reason row is shown only for a non-empty reason string.
                if (StringUtil.isEmpty(info.getReason())) {
                    reasonLayout.setVisibility(GONE);
                } else {
                    reasonLayout.setVisibility(VISIBLE);
                    reasonText.setText(info.getReason());
                }
                // 设置选中状态
                if (info.getCanUse() == 0) {
                    checkIcon.setImageResource(R.drawable.icon_unchecked_dis_coupons);
                } else {
                    checkIcon.setImageResource(R.drawable.pay_choose_pay_item_seletor);
                    // setSelected drives the selector drawable, showing the checked or unchecked
                    // image for usable tickets.
                    checkIcon.setSelected(info.getSelected() != 0);
                }

                // The background pair follows the selected flag, so a selected ticket is
                // highlighted whether or not it can be used.
                if (info.getSelected() == 0) {
                    ticketTopLayout.setBackgroundResource(R.drawable.img_coupons01_with_gap);
                    ticketBottomLayout.setBackgroundResource(R.drawable.img_coupons02_with_gap);
                } else {
                    ticketTopLayout.setBackgroundResource(R.drawable.img_coupons01_pre_with_gap);
                    ticketBottomLayout.setBackgroundResource(R.drawable.img_coupons02_pre_with_gap);
                }

                // A new listener is set on each bind. It replaces the previous one on a reused
                // holder and captures this row's info.
                checkIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        // Clicks on tickets with canUse 0 are ignored. This view sets no cap on
                        // how many tickets can be selected; ticketLimit only feeds the header
                        // text.
                        if (info.getCanUse() != 0) {
                            if (info.getSelected() == 0) {
                                info.setSelected(1);
                            } else {
                                info.setSelected(0);
                            }
                            // notifyDataSetChanged rebinds every row, which refreshes this row's
                            // icon and backgrounds from the flipped flag.
                            notifyDataSetChanged();
                        }
                        EventCollector.getInstance().onViewClicked(v);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the state views and disposes pending requests. A CompositeDisposable that has
        // been disposed also disposes anything added to it later, so a loadTickets call after this
        // never delivers results.
        if (stateLayout != null) {
            stateLayout.release();
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
