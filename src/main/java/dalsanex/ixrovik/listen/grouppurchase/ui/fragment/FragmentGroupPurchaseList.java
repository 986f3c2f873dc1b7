/*
 * Builds the group purchase page of a resource in code and fills its list of open groups from the
 * server. onCreateView lays out the title, the group price, an empty container for groups and the
 * start button. onViewCreated then fetches the groups on an io thread, and showGroups rebuilds the
 * container on the main thread. Both the start button and each join button go through openPay,
 * which pushes the payment fragment with this fragment's own arguments plus the chosen group id.
 */
package dalsanex.ixrovik.listen.grouppurchase.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import dalsanex.ixrovik.basedata.DataResult;
import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.listen.book.data.payment.PaymentListenBuyInfo;
import dalsanex.ixrovik.listen.grouppurchase.data.GroupPurchaseListInfo;
import dalsanex.ixrovik.listen.grouppurchase.server.GroupPurchaseServer;
import dalsanex.ixrovik.listen.grouppurchase.ui.GroupPurchaseActivity;
import dalsanex.ixrovik.pro.R;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The group purchase page of a resource ("group_payment_info", "entityId", "entityType"): its
 * group price, the open groups one may join (each with the members it still needs), and the
 * button that starts a new group; joining or starting leads to the payment page.
 */
public class FragmentGroupPurchaseList extends BaseFragment {

    /**
     * Tracks the groups request so onDestroyView can drop it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The container showGroups fills; it is set in onCreateView, which runs before any result can
     * arrive.
     */
    private LinearLayout groups;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Null when the arguments carry no payment info; the title and price are then left empty.
        PaymentListenBuyInfo info = paymentInfo();
        TextView title = new TextView(inflater.getContext());
        title.setTextSize(17f);
        if (info != null) {
            title.setText(info.getName());
        }
        root.addView(title);
        TextView price = new TextView(inflater.getContext());
        if (info != null) {
            price.setText(getString(R.string.listen_group_purchase_tip_price,
                    format.NumberFormatUtil.formatPriceText(info.getEntityPrice().discountPrice)));
        }
        root.addView(price);
        TextView listTitle = new TextView(inflater.getContext());
        listTitle.setText(R.string.listen_group_purchase_list_title);
        root.addView(listTitle);
        groups = new LinearLayout(inflater.getContext());
        groups.setOrientation(LinearLayout.VERTICAL);
        root.addView(groups);
        Button start = new Button(inflater.getContext());
        start.setText(R.string.listen_group_purchase_start);
        // Id 0 means starting a new group rather than joining one.
        start.setOnClickListener(v -> openPay(0L));
        root.addView(start);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was created without arguments; a missing
        // entityId or entityType reads as 0.
        Bundle args = requireArguments();
        long entityId = args.getLong("entityId");
        int entityType = args.getInt("entityType");
        disposables.add(Observable.fromCallable(() -> {
                    DataResult<List<GroupPurchaseListInfo>> result = GroupPurchaseServer.getGroupPurchases(entityId, entityType);
                    // Failure statuses and missing data become an empty list, so the page shows no
                    // groups rather than an error.
                    return result != null && result.status == 0 && result.data != null ? result.data : new ArrayList<GroupPurchaseListInfo>();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showGroups, error -> showGroups(new ArrayList<>())));
    }

    /** The open groups (state 1), a row each: the members it still needs and the button to join it. */
    private void showGroups(List<GroupPurchaseListInfo> list) {
        // Cleared first so a second load replaces the rows instead of adding to them.
        groups.removeAllViews();
        for (GroupPurchaseListInfo group : list) {
            // Only groups in state 1 get a row; all others are skipped.
            if (group.getStatus() != 1) {
                continue;
            }
            LinearLayout row = new LinearLayout(groups.getContext());
            TextView need = new TextView(groups.getContext());
            // Members still needed, never below 0: a group of 3 with 5 joined shows 0.
            need.setText(getString(R.string.listen_group_purchase_mine_residue, String.valueOf(Math.max(0, group.getUserNum() - group.getJoinNum()))));
            // Zero width with weight 1 lets the text take the space the join button leaves,
            // keeping the button at the end of the row.
            row.addView(need, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            Button join = new Button(groups.getContext());
            join.setText(R.string.listen_group_purchase_join);
            // Each button captures its own group, so a click pays into that group's id.
            join.setOnClickListener(v -> openPay(group.getGroupPurchaseId()));
            row.addView(join);
            groups.addView(row);
        }
    }

    /** The payment page of joining group [groupPurchaseId], or of starting one (0). */
    private void openPay(long groupPurchaseId) {
        // Copies every argument, so the payment fragment still finds group_payment_info and
        // entityType, then adds the group id it reads when paying.
        Bundle bundle = new Bundle(requireArguments());
        bundle.putLong("groupPurchaseId", groupPurchaseId);
        ((GroupPurchaseActivity) requireActivity()).showFragment(
                BaseFragment.newInstance(FragmentGroupPurchasePay.class, bundle), R.anim.slide_enter, R.anim.slide_exit);
    }

    private PaymentListenBuyInfo paymentInfo() {
        // Null when the key is absent; a value of another type would fail the cast.
        return (PaymentListenBuyInfo) requireArguments().getSerializable("group_payment_info");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }
}
