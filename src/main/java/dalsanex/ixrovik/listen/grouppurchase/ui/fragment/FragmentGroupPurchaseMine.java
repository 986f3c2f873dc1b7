/*
 * Lists the user's own group purchases from the server in pages of 20, using the last row's id as
 * a cursor. A pull refresh asks from cursor 0 and replaces the list, while load-more passes the id
 * of the last shown row and appends. Each request runs on an io thread and reports to the base
 * fragment whether more pages may follow.
 */
package dalsanex.ixrovik.listen.grouppurchase.ui.fragment;

import java.util.ArrayList;
import java.util.List;

import dalsanex.ixrovik.basedata.DataResult;
import dalsanex.ixrovik.commonlib.baseui.BaseSimpleRecyclerFragment;
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter;
import dalsanex.ixrovik.listen.grouppurchase.controller.adapter.GroupMyGroupPurchaseListAdapter;
import dalsanex.ixrovik.listen.grouppurchase.data.GroupPurchaseListInfo;
import dalsanex.ixrovik.listen.grouppurchase.server.GroupPurchaseServer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * "My group purchases": the groups the user started or joined, a page at a time from the server,
 * each row opening its group's detail.
 */
public class FragmentGroupPurchaseMine extends BaseSimpleRecyclerFragment<GroupPurchaseListInfo> {
    /**
     * Page size sent to the server, and the threshold for deciding whether another page may exist.
     */
    private static final int PAGE_SIZE = 20;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected BaseSimpleRecyclerAdapter<GroupPurchaseListInfo> createAdapter() {
        return new GroupMyGroupPurchaseListAdapter();
    }

    @Override
    protected void pullRefresh(boolean isPull) {
        super.pullRefresh(isPull);
        load(0L, true);
    }

    @Override
    protected void loadMore() {
        List<GroupPurchaseListInfo> list = adapter.getDataList();
        // The cursor is the id of the last row; an empty list falls back to 0, the same cursor a
        // refresh sends.
        long referId = list.isEmpty() ? 0L : list.get(list.size() - 1).getGroupPurchaseId();
        load(referId, false);
    }

    /** Loads the page after referId; the first page replaces the list, later ones add to it. */
    private void load(long referId, boolean reset) {
        disposables.add(Observable.fromCallable(() -> {
                    DataResult<List<GroupPurchaseListInfo>> result = GroupPurchaseServer.getMyGroupPurchases(referId, PAGE_SIZE);
                    // Failures come back as an empty list; on a refresh this empties the list
                    // shown.
                    return result != null && result.status == 0 && result.data != null ? result.data : new ArrayList<GroupPurchaseListInfo>();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (reset) {
                        adapter.setDataList(list, true);
                    } else {
                        // Appends after the rows already shown; a page of 20 leaves paging on, one
                        // of 7 ends it.
                        adapter.addDataList(list);
                    }
                    // Paging goes on while a page comes back full.
                    loadMoreComplete(list.size() >= PAGE_SIZE, false);
                }, error -> loadMoreComplete(true, false)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }
}
