/*
 * Shows one group purchase read from the server: a header with the resource cover, name and state,
 * above the list of members who joined. createAdapter inflates the header and hands it to the
 * adapter. pullRefresh fetches the detail on an io thread and passes it to showDetail on the main
 * thread, which fills that header and the list. The members arrive in a single page, so both the
 * detail path and loadMore end loading with no further pages. Pending requests are cleared when
 * the view is destroyed.
 */
package dalsanex.ixrovik.listen.grouppurchase.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import dalsanex.ixrovik.basedata.DataResult;
import dalsanex.ixrovik.commonlib.baseui.BaseSimpleRecyclerFragment;
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter;
import dalsanex.ixrovik.listen.book.utils.CoverImageUtils;
import dalsanex.ixrovik.listen.grouppurchase.controller.adapter.GroupDetailJoinedListAdapter;
import dalsanex.ixrovik.listen.grouppurchase.data.GroupPurchaseDetailInfo;
import dalsanex.ixrovik.listen.grouppurchase.server.GroupPurchaseServer;
import dalsanex.ixrovik.pro.R;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * One group purchase (the "id" argument): its resource, how many members it still needs and the
 * time left while it is open, then the members who joined it and the group purchase rules.
 */
public class FragmentGroupPurchaseDetail extends BaseSimpleRecyclerFragment<GroupPurchaseDetailInfo.Item> {
    /**
     * Holds the pending detail request; clearing it in onDestroyView keeps a late answer from
     * touching a destroyed view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private View headView;

    @Override
    protected BaseSimpleRecyclerAdapter<GroupPurchaseDetailInfo.Item> createAdapter() {
        // Kept in headView because showDetail looks its fields up there, so showDetail relies on
        // createAdapter having run first; it is inflated with no parent so the adapter decides
        // where it goes.
        headView = LayoutInflater.from(requireContext()).inflate(R.layout.listen_group_purchase_detail_head, null, false);
        GroupDetailJoinedListAdapter joinedAdapter = new GroupDetailJoinedListAdapter(true, headView);
        return joinedAdapter;
    }

    @Override
    protected void pullRefresh(boolean isPull) {
        super.pullRefresh(isPull);
        // With no arguments, or no "id" among them, the request is made for id 0.
        long id = getArguments() == null ? 0L : getArguments().getLong("id", 0L);
        disposables.add(Observable.fromCallable(() -> {
                    DataResult<GroupPurchaseDetailInfo> result = GroupPurchaseServer.getGroupPurchaseDetail(id);
                    // A null result, a non-zero status or missing data each give an empty info
                    // object, so the success path still runs and renders it instead of the error
                    // path.
                    return result != null && result.status == 0 && result.data != null ? result.data : new GroupPurchaseDetailInfo();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDetail, error -> loadMoreComplete(false, false)));
    }

    private void showDetail(GroupPurchaseDetailInfo info) {
        CoverImageUtils.loadCover((SimpleDraweeView) headView.findViewById(R.id.iv_book_cover), info.getCover(), info.getEntityType() == 1);
        ((TextView) headView.findViewById(R.id.tv_name)).setText(info.getEntityName() == null ? "" : info.getEntityName());
        TextView statusView = headView.findViewById(R.id.tv_status);
        // Status 1 shows the countdown, 2 the success text, and any other value the failure text.
        if (info.getGroupStatus() == 1) {
            // Members still needed, e.g. a group of 5 with 3 joined gives 2; a negative value,
            // from more joins than the group size, is shown as 0.
            int residue = info.getUserNum() - info.getJoinNum();
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            // The remaining milliseconds are formatted as a UTC clock reading so no local offset
            // is added; 3,723,000 ms shows 01:02:03.
            timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            statusView.setText(getString(R.string.listen_group_purchase_mine_residue, residue > 0 ? residue + "" : "0")
                    + "  " + getString(R.string.listen_group_purchase_mine_time_residue, timeFormat.format(new Date(info.getRemainTime()))));
        } else if (info.getGroupStatus() == 2) {
            statusView.setText(R.string.listen_group_purchase_mine_succeed);
        } else {
            statusView.setText(R.string.listen_group_purchase_mine_error);
        }
        // The members replace whatever the list held before.
        adapter.setDataList(info.getUserList(), true);
        // The members are all on one page; the footer shows the rules.
        loadMoreComplete(false, false);
    }

    @Override
    protected void loadMore() {
        loadMoreComplete(false, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }
}
