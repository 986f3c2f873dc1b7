/*
 * Shows the keyword auto-suggest list: onLoadData asks AutoSearchViewModel for suggestions for the
 * current keyword, and renderList, subscribed to its LiveData, rebuilds the container with one row
 * per item. The row kind depends on the item type: activity banner, "more" rows that start a full
 * search, resource rows and announcer rows. After each render, exposure traversal and a custom
 * search report are sent. Order matters: createContentView sets container and inflater, and
 * initViews creates the view model before it subscribes, so every row builder relies on both steps
 * having run.
 */
package dalsanex.ixrovik.listen.search.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import dalsanex.ixrovik.analytic.tme.EventReport;
import dalsanex.ixrovik.analytic.tme.model.lr.element.AnnouncerReportInfo;
import dalsanex.ixrovik.analytic.tme.model.lr.element.AutoSearchResourceInfo;
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfo;
import dalsanex.ixrovik.analytic.tme.model.tme.custom.SearchReportInfo;
import dalsanex.ixrovik.commonlib.advert.data.db.SearchHistoryDatabaseHelper;
import dalsanex.ixrovik.commonlib.AppExecutors;
import dalsanex.ixrovik.commonlib.search.modle.HistoryInfo;
import dalsanex.ixrovik.commonlib.utils.DimenUtils;
import dalsanex.ixrovik.commonlib.utils.AppContextUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtil;
import dalsanex.ixrovik.listen.book.ui.widget.SearchActivityView;
import dalsanex.ixrovik.listen.book.utils.TextViewUtils;
import dalsanex.ixrovik.listen.book.utils.ImageLoaderUtils;
import dalsanex.ixrovik.listen.search.controller.viewmodel.AutoSearchViewModel;
import dalsanex.ixrovik.listen.search.data.LiveAutoData;
import dalsanex.ixrovik.listen.search.data.SearchActivityInfo;
import dalsanex.ixrovik.listen.search.data.SearchAutoInfo;
import dalsanex.ixrovik.listen.search.ui.SearchActivity.SearchPageHost;
import dalsanex.ixrovik.pro.R;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.util.UUID;

import report.ReportHelper;
import router.RouteNavigator;
import track.TrackEventBuilder;

/**
 * 自动联想
 */
public class SearchAutoFragment extends BaseSearchFragment implements SearchPageHost {
  /**
   * Set in initViews; before then getSearchKeyword returns null.
   */
  public AutoSearchViewModel viewModel;
  /**
   * Built from the fragment context and used by every row builder to inflate rows with the
   * container as parent but not attached, then added by addView.
   */
  public LayoutInflater inflater;

  /**
   * Holds the suggestion rows; renderList empties it before each rebuild.
   */
  public LinearLayout container;

  @Override
  public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The root is inflated with no parent; the fragment machinery attaches it.
    View view = inflater.inflate(R.layout.search_frag_auto, null);
    this.container = view.findViewById(R.id.container_ll);
    this.inflater = LayoutInflater.from(getContext());
    return view;
  }

  @Override
  public void initViews(View view, @Nullable Bundle savedInstanceState) {
    // Scoped to this fragment, so the same instance survives reloads; it must exist before
    // observeSearchData dereferences it.
    viewModel = new ViewModelProvider(this).get(AutoSearchViewModel.class);
    observeSearchData();
    // Same page id that getReportPageId returns, so element and custom reports line up.
    EventReport.INSTANCE.getPageReporter().setPageId(view, "g7");
  }

  @Override
  public void onLoadData(boolean loadMore) {
    // The loadMore flag is ignored; each call requests the whole list for the keyword with 0 as
    // the second argument.
    viewModel.loadAutoSearch(keyword, 0);
  }

  @Override
  public String getPageName() {
    return getReportPageId();
  }

  @Override
  public String getReportPageId() {
    return "g7";
  }

  public final void observeSearchData() {
    // Bound to the view lifecycle, so emissions stop once the view is destroyed and resume for a
    // recreated view.
    viewModel.getAutoSearchData().observe(getViewLifecycleOwner(), this::renderList);
  }

  private void renderList(LiveAutoData data) {
    // Clearing first makes each emission replace the rows instead of appending to the previous
    // list.
    container.removeAllViews();
    // With an empty list no rows are built, but the traversal and search report below still run.
    if (!ListUtils.isEmpty(data.getList())) {
      for (int i = 0; i < data.getList().size(); i++) {
        SearchAutoInfo searchAutoInfo = data.getList().get(i);
        // Null entries are skipped but still consume an index, so pos is the raw list index.
        if (searchAutoInfo == null) {
          continue;
        }
        // 8: activity banner, 1/2: "more results" rows, 3-5: resources, 6: announcer
        if (searchAutoInfo.getType() == 8) {
          addActivityItem(searchAutoInfo, i);
        } else if (searchAutoInfo.getType() == 1) {
          addBookItem(searchAutoInfo, i, data.getSearchId());
        } else if (searchAutoInfo.getType() == 2) {
          addAudioItem(searchAutoInfo, i, data.getSearchId());
        } else if (searchAutoInfo.getType() == 3||searchAutoInfo.getType() == 4||searchAutoInfo.getType() == 5) {
          addOtherItem(searchAutoInfo, i, data.getSearchId());
        } else if (searchAutoInfo.getType() == 6) {
          addAnnouncerItem(searchAutoInfo, i, data.getSearchId());
        }
      }
    }

    // Runs after all rows are added so exposure traversal sees every child.
    EventReport.INSTANCE.getPageReporter().traversePage(container);

    // Sent once per render, including renders with no rows.
    SearchReportInfo reportInfo = new SearchReportInfo(
        searchSource, keyword, data.getType(), 40001,
        40001, data.getSearchId(), searchSessionId,
        getReportPageId(), searchTraceId,
        getSearchFrom(), 1, getSearchScene(),
        data.getRequestTime(), data.getLrStatus(), data.getLrMsg(),
        data.getCntInfo(), 1, 1, null, null
    );

    EventReport.INSTANCE.getCustomReporter().report(reportInfo);
  }

  /**
   * History is saved and the click reported between the collector's before and after hooks; the
   * tracked id is parsed from the item URL.
   */
  private void onItemClicked(SearchAutoInfo searchAutoInfo, View v) {
    EventCollector.getInstance().onViewClickedBefore(v);
    saveSearchHistory(searchAutoInfo.getName());
    openSearchResult(searchAutoInfo);
    TrackEventBuilder.create()
        .publishType(searchAutoInfo.getPt())
        .putLong("id", DimenUtils.parseIdFromUrl(searchAutoInfo.getUrl()))
        .putString("url", searchAutoInfo.getUrl()).commit();
    EventCollector.getInstance().onViewClicked(v);
  }

  /**
   * pos is not used; the view gets getOverallPos() minus one, e.g. overall position 3 becomes 2,
   * plus a fresh random UUID for each row.
   */
  public final void addActivityItem(SearchAutoInfo searchAutoInfo, int pos) {
    SearchActivityView activityView = new SearchActivityView(container.getContext());
    activityView.changeTopPadding(DimenUtils.dip2px(container.getContext(), 7.0));
    SearchActivityInfo activityInfo = new SearchActivityInfo(
        searchAutoInfo.getName(), searchAutoInfo.getUrl(), searchAutoInfo.getPt(),
        searchAutoInfo.getCover(), searchAutoInfo.getSourceType()
    );
    // Passes an empty string and true alongside the trace id and keyword; the second-to-last
    // argument is the source type.
    activityView.setData(activityInfo, true, "", searchTraceId, keyword, UUID.randomUUID().toString(), searchAutoInfo.getOverallPos() - 1,searchAutoInfo.getSourceType(), 0);
    container.addView(activityView);
  }

  private void onMoreBookClick(View v) {
    EventCollector.getInstance().onViewClickedBefore(v);
    // The two "more" rows share one layout and differ only in this second argument: -1 here, -2
    // for audio.
    doSearch(keyword, -1, 5);
    EventCollector.getInstance().onViewClicked(v);
  }

  public final void addBookItem(SearchAutoInfo info, int pos, String searchId) {
    View contentView = inflater.inflate(R.layout.search_item_auto_more_list, container, false);
    TextView tvName = contentView.findViewById(R.id.search_title_tv);
    TextViewUtils.setText(tvName, info.getName());

    // Unlike announcer and resource rows, this report passes getOverallPos() unchanged rather than
    // minus one.
    AutoSearchResourceInfo pageInfo = new AutoSearchResourceInfo(
        contentView, searchTraceId, keyword,
        searchId, null,
        info.getOverallPos(),
        info.getName(), info.getSourceType()
    );
    EventReport.INSTANCE.getElementReporter().reportAutoSearchResource(pageInfo);

    // Tapping runs a new search for the current keyword, not for this row's name.
    contentView.setOnClickListener(this::onMoreBookClick);

    container.addView(contentView);
  }

  private void onMoreAudioClick(View v) {
    EventCollector.getInstance().onViewClickedBefore(v);
    doSearch(keyword, -2, 5);
    EventCollector.getInstance().onViewClicked(v);
  }

  public final void addAudioItem(SearchAutoInfo info, int pos, String searchId) {
    View contentView = inflater.inflate(R.layout.search_item_auto_more_list, container, false);
    TextView tvName = contentView.findViewById(R.id.search_title_tv);
    TextViewUtils.setText(tvName, info.getName());

    AutoSearchResourceInfo pageInfo = new AutoSearchResourceInfo(
        contentView, searchTraceId, keyword,
        searchId, null,
        info.getOverallPos(),
        info.getName(), info.getSourceType()
    );
    EventReport.INSTANCE.getElementReporter().reportAutoSearchResource(pageInfo);

    contentView.setOnClickListener(this::onMoreAudioClick);

    container.addView(contentView);
  }

  /**
   * Builds an announcer row with a circular cover; tapping it opens the user homepage route with
   * the entity id.
   */
  public final void addAnnouncerItem(SearchAutoInfo entity, int index, String searchId) {
    View contentView = inflater.inflate(R.layout.search_item_auto_announcer_list, container, false);
    SimpleDraweeView coverIv = contentView.findViewById(R.id.riv_headview);
    ImageLoaderUtils.loadImage(coverIv, entity.getCover());
    // Applied after the image load request; rounding lives on the hierarchy, so order does not
    // affect the result.
    applyCoverBorder(R.color.cover_border, coverIv);

    contentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        RouteNavigator.getInstance().build("/account/user/homepage")
            .withLong("id", entity.getId())
            .navigation();
        EventCollector.getInstance().onViewClicked(view);
      }
    });

    // The hashCode of the entity serves as the element key; position is overall position minus
    // one.
    AnnouncerReportInfo pageInfo = new AnnouncerReportInfo(
        contentView, entity.hashCode(), entity.getId(), searchTraceId,
        null, keyword, searchId, null,
        null, null, entity.getOverallPos() - 1,
        entity.getPt(), entity.getSourceType()
    );
    EventReport.INSTANCE.getElementReporter().reportAnnouncer(pageInfo);

    container.addView(contentView);
  }

  /**
   * overallPos is not used; the report takes the position from the item itself.
   */
  public final void addOtherItem(SearchAutoInfo info, int overallPos, String searchId) {
    View contentView = inflater.inflate(R.layout.search_item_auto_other_list, container, false);

    TextView nameTv = contentView.findViewById(R.id.tv_name);
    ImageView imageView = contentView.findViewById(R.id.type_iv);
    ImageView ivPenguinIcon = contentView.findViewById(R.id.iv_penguin_icon);
    // The extra icon shows only for H5 items.
    ivPenguinIcon.setVisibility(info.isH5() ? View.VISIBLE : View.GONE);
    // Occurrences of the keyword in the name are highlighted in the given color.
    nameTv.setText(DimenUtils.getHighlightText(info.getName(), keyword, "#f39c11"));
    // Type 5 gets the ebook icon; types 3 and 4 share the audio book icon.
    imageView.setImageResource(info.getType() == 5 ? R.drawable.icon_search_ebook : R.drawable.icon_search_audio_book);

    ResReportInfo pageInfo = new ResReportInfo(
        contentView, info.hashCode(), null,
        info.getId(), null, null,
        searchTraceId, keyword, searchId,
        null, info.getOverallPos() - 1,
        info.getPt(), getReportResType(info),
        null, null
    );
    EventReport.INSTANCE.getElementReporter().reportResource(pageInfo);

    // Clicking saves history and reports, through onItemClicked.
    contentView.setOnClickListener(v -> onItemClicked(info, v));
    container.addView(contentView);
  }

  /**
   * Maps suggestion type to report resource type: 5 gives 2, 4 gives 1, and 3 or any other value
   * gives 0.
   */
  public final int getReportResType(SearchAutoInfo info) {
    int resType;
    if (info.getType() == 5) {
      resType = 2;
    } else if (info.getType() == 4) {
      resType = 1;
    } else {
      resType = 0;
    }
    return resType;
  }

  public final void saveSearchHistory(final String keywords) {
    // Empty names are not stored.
    if (!StringUtil.isEmpty(keywords)) {
      // The database insert runs on the shared executor so the click handler does not wait on disk
      // I/O.
      AppExecutors.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          // Duplicate keywords are passed through as-is; any dedup is up to the helper.
          SearchHistoryDatabaseHelper.getInstance().insertSearchHistory(new HistoryInfo(keywords));
        }
      });
    }
  }

  /**
   * Only reports the click; no navigation happens here.
   */
  public final void openSearchResult(SearchAutoInfo info) {
    // H5 items report their URL in both the id position and the last field; others report the
    // numeric id as text and leave the last field empty.
    if (info.isH5()) {
      ReportHelper.reportClick(
          AppContextUtils.getApp(),
          "搜索结果",
          keyword,
          keyword,
          info.getUrl(),
          "",
          "",
          "",
          "",
          info.getUrl()
      );
    } else {
      ReportHelper.reportClick(
          AppContextUtils.getApp(),
          "搜索结果",
          keyword,
          keyword,
          String.valueOf(info.getId()),
          "",
          "",
          "",
          "",
          ""
      );
    }
  }

  /**
   * Makes the cover a circle with a 1 pixel border in the given color.
   */
  public final void applyCoverBorder(int colorResId, SimpleDraweeView coverIv) {
    RoundingParams roundingParams = RoundingParams.asCircle();
    // requireContext throws if the fragment is detached, so this is only valid while rows are
    // built.
    roundingParams.setBorder(ContextCompat.getColor(requireContext(), colorResId), 1.0f);
    coverIv.getHierarchy().setRoundingParams(roundingParams);
  }

  @Override
  public String getSearchKeyword() {
    // Reads the keyword from the view model, not from the inherited keyword field.
    if (viewModel != null) {
      return viewModel.getKeyword();
    } else {
      return null;
    }
  }
}
