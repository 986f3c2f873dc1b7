/*
 * Fills the idle search screen, shown before a keyword is typed, with two lists: past searches
 * read from the local database into a RecyclerView, and hot keywords fetched from the server into
 * a tag view. createContentView binds the views and initView creates the shared
 * CompositeDisposable and the history adapter. loadData then starts both loads, and each load adds
 * its observer to that disposable so onDestroy can cancel any that are still pending. Tapping a
 * history row or a tag hides the soft keyboard and hands the keyword to doSearch.
 */
package dalsanex.ixrovik.listen.search.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.advert.data.db.DatabaseHelper;
import dalsanex.ixrovik.commonlib.search.modle.HistoryInfo;
import dalsanex.ixrovik.commonlib.search.modle.HotKeyDataResult;
import dalsanex.ixrovik.commonlib.search.view.SearchTagsView;
import dalsanex.ixrovik.commonlib.utils.StatusBarUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager;
import dalsanex.ixrovik.listen.search.data.HotKeyTypeSearchInfo;
import dalsanex.ixrovik.listen.search.data.HotSearchInfo;
import dalsanex.ixrovik.listen.search.controller.adapter.SearchHistoryAdapter;
import dalsanex.ixrovik.pro.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面 未输入关键词时展示的内容
 */
public class SearchNormalFragment extends BaseSearchFragment {

    private RecyclerView recyclerView;
    private TextView historyTitleTv;
    private TextView hotTitleTv;
    private SearchTagsView keywordsView;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Holds every observer started by loadHistory and loadHotKeys. It is created in initView, so
     * neither load may start before initView has run.
     */
    private CompositeDisposable disposable;

    private void loadHistory() {
        // No subscribeOn is applied, so the database query inside subscribe runs on whichever
        // thread calls subscribe below. Only the delivery of the result is moved to the main
        // thread.
        Observable<List<HistoryInfo>> observableOnMain = Observable.create(new ObservableOnSubscribe<List<HistoryInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HistoryInfo>> e) throws Exception {
                List<HistoryInfo> infos = DatabaseHelper.getInstance().queryHistoryInfos(0);
                e.onNext(infos);
                e.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<List<HistoryInfo>> observer = new DisposableObserver<List<HistoryInfo>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<HistoryInfo> historyInfos) {
                // A null or empty result becomes a null data list, so the adapter gets either real
                // rows or nothing. updateHistoryView runs in both cases.
                if (historyInfos != null && historyInfos.size() > 0) {
                    historyAdapter.setDataList(historyInfos);
                } else {
                    historyAdapter.setDataList(null);
                }
                historyAdapter.updateHistoryView();
            }
        };
        observableOnMain.subscribe(observer);
        disposable.add(observer);
    }

    /**
     * @param keyword 推荐关键词
     */
    private void loadHotKeys(final String keyword) {
        // The server result is delivered on the main thread because both onNext and onError change
        // view visibility.
        Observable<HotKeyDataResult> observableOnMain = ServerInterfaceManager.getHotKeys(0, 1, 50, 1).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<HotKeyDataResult> observer = new DisposableObserver<HotKeyDataResult>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // On a request failure the tag view is hidden instead of being left with an
                // earlier list.
                keywordsView.setVisibility(View.GONE);
                // 热搜标题未绑定视图时为空
                if (hotTitleTv != null) {
                    hotTitleTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNext(HotKeyDataResult result) {
                // Only a status of 0 with at least one type counts as usable. Anything else hides
                // the tags, as the error path does.
                if (result != null && result.getStatus() == 0 && result.getTypes() != null && result.getTypes().size() > 0) {
                    // Tags are built in order: the suggested keyword first if it is non-empty,
                    // then every keyword of every type in server order. For example, keyword k
                    // with types [x, y] and [z] gives k, x, y, z. A type whose data is null adds
                    // nothing.
                    List<HistoryInfo> keys = new ArrayList<>();
                    if (!StringUtils.isEmpty(keyword)) {
                        keys.add(new HistoryInfo(keyword));
                    }
                    for (HotKeyTypeSearchInfo type : result.getTypes()) {
                        if (type.getData() != null) {
                            for (HotSearchInfo info : type.getData()) {
                                keys.add(new HistoryInfo(info.getKeywordName()));
                            }
                        }
                    }
                    keywordsView.setDataList(keys);
                    keywordsView.setVisibility(View.VISIBLE);
                } else {
                    keywordsView.setVisibility(View.GONE);
                    if (hotTitleTv != null) {
                        hotTitleTv.setVisibility(View.GONE);
                    }
                }
            }
        };
        observableOnMain.subscribe(observer);
        disposable.add(observer);
    }

    /**
     * Reads the suggested keyword from the fragment arguments under normal_hot. It returns an
     * empty string when there are no arguments, while a bundle without that key yields null from
     * Bundle.getString.
     */
    private String getHotKeyword() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getString("normal_hot");
        }
        return "";
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout params are applied at inflation
        // time.
        View view = inflater.inflate(R.layout.search_frag_normal, null);
        recyclerView = view.findViewById(R.id.recycler_view);
        keywordsView = view.findViewById(R.id.tvg_keywords);
        keywordsView.setMaxLine(2);
        keywordsView.setOnItemClickListener(new SearchTagsView.OnItemClickListener() {
            @Override
            public void onClick(String s) {
                StatusBarUtils.setSoftInputVisible(getContext(), false, keywordsView);
                doSearch(s);
            }

            @Override
            public void onItemClick(String s, int pos) {

            }
        });
        // historyTitleTv is looked up here and later handed to the history adapter in initView, so
        // createContentView has to run first or the adapter receives null.
        historyTitleTv = view.findViewById(R.id.history_title_tv);
        return view;
    }

    @Override
    protected void loadData(boolean isDataEmpty) {
        // Hot keywords are requested only when isDataEmpty is false, while history is reloaded on
        // every call.
        if (!isDataEmpty) {
            // 获取推荐的热搜词
            loadHotKeys(getHotKeyword());
        }
        loadHistory();
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        disposable = new CompositeDisposable();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        historyAdapter = new SearchHistoryAdapter(historyTitleTv);
        historyAdapter.setOnItemClickListener(new SearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onClick(String keyword) {
                StatusBarUtils.setSoftInputVisible(getContext(), false, recyclerView);
                doSearch(keyword);
            }
        });
        recyclerView.setAdapter(historyAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels both pending loads so their callbacks no longer touch the views of a
        // destroyed fragment. The null check covers destruction before initView ran.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
