/*
 * A base fragment that shows one tab of hot search keywords. When its view is created, it parses a
 * JSON string from its arguments into a keyword list and a type name, then hands both to a
 * HotKeyAdapter shown in a vertical RecyclerView. The fragment registers itself as the adapter's
 * click listener. A clicked keyword with a real publish type is reported and routed straight to a
 * target, while publish type -1 is passed to the subclass's onSearchKeyword with a type taken from
 * the shared search config.
 */
package dalsanex.ixrovik.commonlib.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.commonlib.search.adapter.HotKeyAdapter;
import dalsanex.ixrovik.commonlib.search.modle.HotKeyTypeSearchInfo;
import dalsanex.ixrovik.commonlib.search.modle.HotSearchInfo;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import java.util.ArrayList;

import app.common.ParseUtils;
import app.common.analytics.report.EventReport;
import app.common.base.router.ActionRouter;
import app.common.base.router.ReportKeys;
import app.common.base.router.RouteBuilder;
import app.common.base.search.SearchTypeConfig;
import app.common.base.search.SearchTypeManager;
import app.common.base.utils.AppContext;
import app.common.stat.event.StatHelper;

public abstract class HotKeySearchTabFragment extends BaseFragment implements HotKeyAdapter.OnKeywordClickListener {

    /**
     * Argument key under which the tab's JSON payload is expected.
     */
    public static String dataKey = "data";

    public RecyclerView recyclerView;
    public HotKeyAdapter adapter;
    public LinearLayoutManager layoutManager;

    public String typeName;
    /**
     * Filled by loadArguments and handed to the adapter. It is cleared before each parse, so
     * recreating the view does not append duplicate entries.
     */
    public ArrayList<HotSearchInfo> searchInfos = new ArrayList<>();

    public abstract void onSearchKeyword(String keyword, int publishType);

    public abstract String getEventPageName();

    @Override
    public void onKeywordClick(final HotSearchInfo searchInfo) {
        // A publish type of -1 marks a plain keyword with no direct target. Any other value is
        // used both as the route type and as the key into the report's search-type map.
        if (searchInfo.getPublishType() != -1) {
            String param = "keywordId=" + searchInfo.getKeywordId() + "&pt=" + searchInfo.getPublishType();
            StatHelper.onEvent(getContext(), new EventParam(getEventPageName(), 21, param));
            // The URL doubles as the numeric id. For example, "123" yields 123, while a
            // non-numeric URL such as "abc" falls back to 0.
            long id = ParseUtils.parseLong(searchInfo.getUrl(), 0L);
            EventReport.reportSearch(AppContext.getContext(), "", searchInfo.getKeywordName(), searchInfo.getKeywordName(), searchInfo.getUrl(), typeName, "", "", "", ReportKeys.SEARCH_TYPE_KEYS.get(searchInfo.getPublishType()));
            RouteBuilder routeBuilder = ActionRouter.getInstance().build(searchInfo.getPublishType());
            routeBuilder.withLong("id", id);
            routeBuilder.withString("url", searchInfo.getUrl());
            routeBuilder.withString("name", searchInfo.getKeywordName());
            routeBuilder.navigation();
        } else {
            EventReport.reportSearch(AppContext.getContext(), "", searchInfo.getKeywordName(), "", "", typeName, "", "", "", "");
            SearchTypeConfig searchRandom = SearchTypeManager.instance.getConfig();
            // Falls back to type 0 when no search config has been loaded.
            int type = searchRandom != null ? searchRandom.getHotSearchType() : 0;
            onSearchKeyword(searchInfo.getKeywordName(), type);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_frag_hotkey_tab, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);

        // The order matters because setupRecyclerView reads typeName and searchInfos, which only
        // loadArguments fills.
        loadArguments();
        setupRecyclerView();

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    public final void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(dataKey)) {
                // The list is cleared only when the key is present. If the JSON is malformed, the
                // exception is caught, leaving the list empty and typeName unchanged.
                searchInfos.clear();
                try {
                    Gson gson = new Gson();
                    HotKeyTypeSearchInfo hotKeyTypeSearchInfo = gson.fromJson(bundle.getString(dataKey), HotKeyTypeSearchInfo.class);
                    if (hotKeyTypeSearchInfo.getList() != null) {
                        searchInfos.addAll(hotKeyTypeSearchInfo.getList());
                    }
                    // A null type name in the payload keeps whatever value typeName already held.
                    if (hotKeyTypeSearchInfo.getTypeName() != null) {
                        typeName = hotKeyTypeSearchInfo.getTypeName();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HotKeyAdapter(false, getContext());
        // typeName is read here once, so a later reassignment of the field does not reach the
        // adapter unless this setter is called again.
        adapter.setTypeName(this.typeName);
        adapter.setOnKeywordClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setDataList(searchInfos);
    }
}
