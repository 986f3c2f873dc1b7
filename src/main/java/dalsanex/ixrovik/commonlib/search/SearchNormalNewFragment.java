/*
 * An abstract search landing page that combines search-history tags with a swipeable pager of
 * hot-keyword categories. Subclasses do the loading through initData, loadHotKeyData and
 * loadNormalHotKeys, then call back onHistoryLoaded and onHotKeyTypesLoaded, which fill the tag
 * view and build the pager, its per-category page fragments and a MagicIndicator bound to it.
 * onCreateView looks up the views through initViews. onViewCreated then sets the initialized flag,
 * replaces the a_2 held in disposable and, except on a pad, starts loading. On a pad both sections
 * are hidden and nothing is loaded, and onRefresh reloads hot keys only once initialized is set.
 */
package dalsanex.ixrovik.commonlib.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.advert.littlebanner.LitterBannerView;
import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.commonlib.search.modle.HistoryInfo;
import dalsanex.ixrovik.commonlib.search.modle.HotKeyTypeSearchInfo;
import dalsanex.ixrovik.commonlib.search.view.SearchTagsView;
import dalsanex.ixrovik.commonlib.widget.payment.TagsViewGroup;

import com.google.android.material.appbar.AppBarLayout;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import java.util.ArrayList;
import java.util.List;

import app.common.analytics.report.EventReport;
import app.common.base.search.SearchTypeConfig;
import app.common.base.search.SearchTypeManager;
import app.common.base.utils.AppContext;
import app.common.base.utils.DisplayUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import o.a.a0.a_2;

import app.common.base.device.PadUtils;

public abstract class SearchNormalNewFragment extends BaseFragment implements View.OnClickListener, TagsViewGroup.TagsViewRemoveListener {

    public TextView historyTitleTv;
    public SearchTagsView tagsView;
    public TextView deleteTv;
    /**
     * Mirrors the tags shown in tagsView, in the same order, so that removeViewAt can delete an
     * entry and its child view by the same position.
     */
    public List<HistoryInfo> historyList = new ArrayList<>();
    public ImageView deleteIv;

    public ViewPager viewPager;
    public LitterBannerView bannerView;
    public MagicIndicator indicator;
    public a_2 disposable;
    public View spaceView;
    /**
     * Set in onViewCreated; until then onRefresh returns without loading.
     */
    public boolean initialized = false;
    public AppBarLayout appBarLayout;

    public LinearLayout hotKeyLayout, historyLayout;
    public FrameLayout clearLayout;

    public abstract void onSearchKeyword(String keyword, int publishType);

    public abstract void onHistoryDeleted(HistoryInfo info);

    public abstract void initData();

    public abstract void loadHotKeyData();

    public abstract void loadNormalHotKeys(String normalHotStr);

    public abstract Fragment createPageFragment(HotKeyTypeSearchInfo fragmentTypeSearchInfo);

    public abstract CommonNavigatorAdapter createNavigatorAdapter(String[] typeNames, ViewPager viewPager);

    /**
     * Returns "" only when the fragment has no arguments at all. If arguments exist but lack
     * "normal_hot", Bundle.getString gives null.
     */
    public final String getNormalHotArg() {
        Bundle arguments = getArguments();
        return arguments != null ? arguments.getString("normal_hot") : "";
    }

    public final void setupIndicator(List<HotKeyTypeSearchInfo> dataList) {
        // Titles are kept in the same order as the pager pages, so indicator tab i always matches
        // page i.
        String[] typeNames = new String[dataList.size()];
        for (int i = 0, count = dataList.size(); i < count; i++) {
            typeNames[i] = dataList.get(i).getTypeName();
        }

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(createNavigatorAdapter(typeNames, viewPager));
        // With adjust mode off, tabs keep their natural width and scroll instead of being
        // stretched to fill the indicator.
        commonNavigator.setAdjustMode(false);
        indicator.setNavigator(commonNavigator);
        // Binding keeps the indicator's selected tab in step with the pager while swiping and
        // after tab taps.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initialized = true;
        // Disposes any instance left from an earlier view before creating a fresh one.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = new a_2();
        if (!PadUtils.isPad()) { // 不是平板
            // 初始数据
            initData();

            // 加载热门关键词数据
            refreshHotKeys(false);
        }
    }

    /**
     * A forced refresh (from onRefresh) reloads only the categorized hot keys. The first load also
     * loads the recommended keywords taken from the "normal_hot" argument.
     */
    public void refreshHotKeys(boolean isForce) {
        loadHotKeyData();

        if (!isForce) {
            // 加载推荐搜索词数据
            loadNormalHotKeys(getNormalHotArg());
        }
    }

    public void setAppBarScrollable(boolean enable) {
        // 获取到该layout的参数后,再设置它是否滚动
        View content = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) content.getLayoutParams();

        if (enable) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        } else {
            params.setScrollFlags(0);
        }
        content.setLayoutParams(params);
    }

    public final void initViews(View view) {
        tagsView = view.findViewById(R.id.tvg_keywords);
        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewPager_hot);
        appBarLayout = view.findViewById(R.id.app_bar_layout_search);

        // Caps the history at two lines. This fragment is registered as the remove listener, and
        // its removeViewAt drops the matching entries from historyList.
        tagsView.setMaxLine(2);
        tagsView.setNeedRemoveExtraViews(true);
        tagsView.setTagsViewRemoveListener(this);
        tagsView.setOnItemClickListener(new SearchTagsView.OnItemClickListener() {
            @Override
            public void onClick(String text) {
                // Passing false hides the soft keyboard before the search starts.
                DisplayUtil.showSoftInput(getContext(), false, tagsView);
                SearchTypeConfig searchRandom = SearchTypeManager.instance.getConfig();
                int type = searchRandom != null ? searchRandom.getHistorySearchType() : 0;
                onSearchKeyword(text, type);
            }

            @Override
            public void onDelete(final String text, final int position) {
                // 删除点击项数据
                onHistoryDeleted(new HistoryInfo(text, position));

                // Once the last tag is gone, the whole history block is hidden and the trash icon
                // is restored so that delete mode is left.
                if (tagsView.getChildCount() <= 0) {
                    // 删除控件,全部隐藏
                    historyTitleTv.setVisibility(View.GONE);
                    deleteTv.setVisibility(View.GONE);
                    deleteIv.setVisibility(View.VISIBLE);
                    clearLayout.setVisibility(View.GONE);
                    tagsView.setVisibility(View.GONE);
                    spaceView.setVisibility(View.GONE);
                }
            }
        });

        historyLayout = view.findViewById(R.id.ll_header_layout);
        historyTitleTv = view.findViewById(R.id.history_title_tv);
        deleteTv = view.findViewById(R.id.tv_delete);
        deleteIv = view.findViewById(R.id.iv_delete);
        spaceView = view.findViewById(R.id.view_space);
        clearLayout = view.findViewById(R.id.fl_clear);

        hotKeyLayout = view.findViewById(R.id.ll_hot_key);

        bannerView = view.findViewById(R.id.banner_view);

        clearLayout.setOnClickListener(this);

        // On a pad both sections stay hidden, which matches onViewCreated skipping all loading
        // there.
        if (PadUtils.isPad()) {
            historyLayout.setVisibility(View.GONE);
            hotKeyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            hotKeyLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void setupViewPager(final List<HotKeyTypeSearchInfo> dataList) {
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return dataList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return createPageFragment(dataList.get(position));
            }

            @Override
            public float getPageWidth(int position) {
                return 0.9f;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return dataList.get(position).getTypeName();
            }
        };

        viewPager.setClipToPadding(false);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so swiping between nearby
        // categories does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            DisplayUtil.showSoftInput(getContext(), false, tagsView);
            // Reports the selected tab's title as the category, or "" when the pager has no
            // adapter yet.
            EventReport.reportSearch(AppContext.getContext(), "", "", "", "", "", "", getViewPager(SearchNormalNewFragment.this).getAdapter() != null ? getViewPager(SearchNormalNewFragment.this).getAdapter().getPageTitle(position).toString() : "", "", "");
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public void onHotKeyTypesLoaded(List<HotKeyTypeSearchInfo> dataList) {
        // Results may arrive after the fragment has been detached, and in that case the views are
        // not touched.
        if (getActivity() == null) return;
        setAppBarScrollable(dataList.size() > 0);
        setupViewPager(dataList);
        setupIndicator(dataList);
    }

    public void onHistoryLoaded(List<HistoryInfo> historyList) {
        // A null or empty list hides the whole history section, including the spacer.
        if (historyList != null && historyList.size() > 0) {
            // 清理数据
            if (this.historyList != null) {
                this.historyList.clear();
                this.historyList.addAll(historyList);
            }

            // 设置数据
            tagsView.setVisibility(View.VISIBLE);
            historyTitleTv.setVisibility(View.VISIBLE);
            clearLayout.setVisibility(View.VISIBLE);
            tagsView.setDataList(historyList);

            // 有广告则不显示空行
            if (bannerView.getDataCount() > 0) {
                spaceView.setVisibility(View.GONE);
            } else {
                spaceView.setVisibility(View.VISIBLE);
            }
        } else {
            tagsView.setVisibility(View.GONE);
            historyTitleTv.setVisibility(View.GONE);
            clearLayout.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves delete mode: the text label is hidden, the icon is shown again and the tags stop
     * offering deletion.
     */
    public void resetDeleteState() {
        deleteTv.setVisibility(View.GONE);
        deleteIv.setVisibility(View.VISIBLE);
        tagsView.updateDeleteStatus(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_clear) {
            // deleteTv being visible means delete mode is on, so each tap on the clear area
            // toggles that mode together with the tags' delete state.
            if (deleteTv.getVisibility() == View.VISIBLE) {
                deleteTv.setVisibility(View.GONE);
                deleteIv.setVisibility(View.VISIBLE);
                tagsView.updateDeleteStatus(false);
            } else {
                deleteTv.setVisibility(View.VISIBLE);
                deleteIv.setVisibility(View.GONE);
                tagsView.updateDeleteStatus(true);
            }
        }
        // Every click is passed to the collector, whatever the view id.
        EventCollector.getInstance().onViewClicked(v);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's own layout_ attributes are not applied; the container
        // sets the layout instead.
        View view = inflater.inflate(R.layout.search_frag_normal_new, null);
        initViews(view);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases whatever the a_2 still holds when the fragment itself is destroyed, not merely
        // its view.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public static TextView getHistoryTitle(SearchNormalNewFragment fragment) {
        return fragment.historyTitleTv;
    }

    public static FrameLayout getClearLayout(SearchNormalNewFragment fragment) {
        return fragment.clearLayout;
    }

    public static ViewPager getViewPager(SearchNormalNewFragment fragment) {
        return fragment.viewPager;
    }

    public void onRefresh() {
        FragmentManager fragmentManager = getFragmentManager();
        // Skips a refresh when the fragment manager is gone, the view has not been created yet, or
        // on a pad.
        if (fragmentManager == null || fragmentManager.isDestroyed() || !initialized || PadUtils.isPad())
            return;
        // Forced, so only the categorized hot keys reload, while the recommended keywords and
        // history stay as they are.
        refreshHotKeys(true);
    }

    @Override
    public void removeViewAt(int index) {
        if (historyList != null && historyList.size() > 0) {
            // Walks from the end back to index so that the lower positions stay valid. For
            // example, with five entries and index 3, it removes 4 and then 3, leaving 0 to 2, and
            // each entry goes to onHistoryDeleted before it leaves the list and the tag view.
            for (int i = historyList.size() - 1; i >= index; i--) {
                onHistoryDeleted(historyList.get(i));
                historyList.remove(i);
                tagsView.removeViewAt(i);
            }
        }
    }
}
