/*
 * Shows the interest modules for the labels chosen on the label screen, lets the user mark items,
 * and on the complete button saves the choices and leaves. onCreate reads the "fromGuide" and
 * "labelIds" extras and builds the presenter, then initViews wires the adapter and listeners, and
 * loadData asks the presenter for data. Results come back through the view methods showInterests
 * and showError, which switch between the list, empty, error and loading layouts. The
 * interestModules list is shared with the adapter and refilled in place. A collapsing app bar
 * listener fades the large header out and the small title bar in as the list scrolls.
 */
package dalsanex.ixrovik.listen.guide.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.CollectionUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.PreferencesHelper;
import dalsanex.ixrovik.commonlib.utils.StatusBarUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.listen.R;
import dalsanex.ixrovik.listen.guide.event.GuideFinishEvent;
import dalsanex.ixrovik.listen.guide.controller.adapter.SelectInterestContentAdapter;
import dalsanex.ixrovik.listen.guide.controller.presenter.InterestContentPresenter;
import dalsanex.ixrovik.listen.guide.ui.contract.InterestContentContract;
import dalsanex.ixrovik.listen.usercenter.data.InterestModule;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ixrovik.dalsanex.netwrapper.json.JsonSerializer;

/**
 * 兴趣内容选择
 */
@Route(path = "/select/interest/content")
public class SelectInterestContentActivity extends BaseActivity implements InterestContentContract.InterestContentView {

    private View titleLayout;
    private View titleTextLayout;
    private TextView titleTextView;
    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private View noDataLayout;
    private View errorLayout;
    private View netErrorLayout;
    private View loadingLayout;
    private View completeLayout;
    private TextView btnComplete;
    private TextView tvTitle;
    private ImageView collapseBackView;
    private ImageView backView;

    /**
     * Same list instance handed to the adapter in initRecyclerView; showInterests clears and
     * refills it, so reassigning the field would leave the adapter showing the old list.
     */
    private List<InterestModule> interestModules;
    private Activity activity;
    private SelectInterestContentAdapter adapter;
    private InterestContentPresenter presenter;

    /**
     * When true, leaving goes to the home route, and the complete layout stays visible even on
     * error or empty data, so the user can still move on.
     */
    private boolean fromGuide;
    /**
     * Comma-joined srcEntityId values that the label screen passes in its "labelIds" extra;
     * forwarded unchanged to presenter.loadInterests. Null when the extra is absent.
     */
    private String labelIds;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.select_interest_act_layout);
        StatusBarUtils.setupStatusBar(this, true);
        fromGuide = getIntent().getBooleanExtra("fromGuide", false);
        labelIds = getIntent().getStringExtra("labelIds");
        // Kept so the anonymous listeners below can pass a context without qualifying the outer
        // this.
        activity = this;
        presenter = new InterestContentPresenter(this);
        // initViews must run before loadData: loadData shows loadingLayout, and the callbacks it
        // triggers use the adapter and layouts set up here.
        initViews();
        loadData();
    }

    private void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        titleTextLayout = findViewById(R.id.titleTextLayout);
        titleTextView = findViewById(R.id.titleTextView);
        recyclerView = findViewById(R.id.recycler_view);
        appBarLayout = findViewById(R.id.app_bar_layout);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        noDataLayout = findViewById(R.id.no_data_layout);
        errorLayout = findViewById(R.id.error_layout);
        netErrorLayout = findViewById(R.id.net_error_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        completeLayout = findViewById(R.id.complete_layout);
        btnComplete = findViewById(R.id.btn_complete);
        tvTitle = findViewById(R.id.tv_title);
        collapseBackView = findViewById(R.id.coll_iv_back);
        backView = findViewById(R.id.iv_back);

        tvTitle.setText(getResources().getString(R.string.book_noob_recommend));
        titleTextView.setText(getResources().getString(R.string.book_noob_recommend));

        collapseBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initAppBar hides titleLayout before the first offset event, so the screen opens with
        // only the expanded header showing.
        initAppBar();
        initErrorRetry();
        initRecyclerView();

        // 完成
        completeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the network check, so it is recorded even when the
                // user finishes offline and nothing is saved.
                String str = "selectInterestV2";
                PreferencesHelper.getInstance().putBoolean(str, true);

                // Offline: show a toast and leave without sending any selection.
                if (!NetworkUtils.isNetworkConnected(activity)) {
                    ToastUtils.showToastRes(R.string.tips_no_internet);
                    postEventAndExit();
                } else {
                    List<InterestModule.InterestItem> selectedItems = adapter.getSelectedItems();
                    List<InterestModule.InterestItem> unselectedItems = adapter.getUnselectedItems();
                    // Saves only when at least one of the lists has items. The exit below happens
                    // either way.
                    if (!CollectionUtils.isEmpty(selectedItems) || !CollectionUtils.isEmpty(unselectedItems)) {
                        // This local shadows the labelIds field. It carries the per-item selection
                        // strings, not the incoming label ids.
                        String labelIds = buildLabelIds(selectedItems, unselectedItems);
                        presenter.saveInterests(labelIds, fromGuide);
                    }
                    // Writes the adapter's static default item only if no "player_default_data" is
                    // stored yet, so an earlier stored value is never overwritten.
                    if (SelectInterestContentAdapter.defaultItem != null && TextUtils.isEmpty(PreferencesHelper.getInstance().getString("player_default_data",""))){
                        PreferencesHelper.getInstance().putString("player_default_data",new JsonSerializer().serialize(SelectInterestContentAdapter.defaultItem));
                    }

                    // Runs right after saveInterests is called. It does not wait for that call's
                    // outcome.
                    postEventAndExit();
                }
            }
        });
    }

    /**
     * Encodes each item as type_id_flag, flag 1 for selected and 0 for unselected. Selected items
     * come first, and exact duplicates are skipped with a linear contains check. For example, a
     * selected item of type 2 and id 7 plus an unselected item of type 2 and id 9 give ["2_7_1",
     * "2_9_0"] before serialization. An item appearing in both lists yields two entries, because
     * the suffixes differ.
     */
    private String buildLabelIds(List<InterestModule.InterestItem> selectedItems,
                                 List<InterestModule.InterestItem> unselectedItems) {
        List<String> ids = new ArrayList<>();
        if (selectedItems != null) {
            for (int i = 0; i < selectedItems.size(); i++) {
                InterestModule.InterestItem item = selectedItems.get(i);
                String str = item.type + "_" + item.id + "_1";
                if (!ids.contains(str)) {
                    ids.add(str);
                }
            }
        }
        if (unselectedItems != null) {
            for (int i = 0; i < unselectedItems.size(); i++) {
                InterestModule.InterestItem item = unselectedItems.get(i);
                String str = item.type + "_" + item.id + "_0";
                if (!ids.contains(str)) {
                    ids.add(str);
                }
            }
        }
        JsonSerializer serializer = new JsonSerializer();
        return serializer.serialize(ids);
    }

    /**
     * Posts GuideFinishEvent first, so a subscribed label screen closes itself. In the guide flow,
     * the home route is opened before this screen finishes.
     */
    private void postEventAndExit() {
        EventBus.getDefault().post(new GuideFinishEvent());
        if (fromGuide) {
            ARouter.getInstance().build("/app/home").navigation(this);
            finish();
        } else {
            finish();
        }
    }

    /**
     * The header alpha falls linearly from 1 to 0 over the first 3/5 of the collapsing layout's
     * height H. The small title fades in over the range from 2/5 H to H. With H = 500 and an
     * offset of 350, the header alpha is (300 − 300)/300 = 0, and titleAlpha is (350 − 200)/300 =
     * 0.5. At offset 150, the header alpha is 0.5 and the title stays gone. The app bar turns
     * invisible once its remaining height H − |offset| is no larger than titleLayout's height.
     */
    private void initAppBar() {
        titleLayout.setVisibility(View.GONE);
        titleTextLayout.setVisibility(View.INVISIBLE);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                int toolbarHeight = collapsingToolbarLayout.getHeight();

                float alpha = (toolbarHeight * 3.0f / 5.0f - (Math.abs(verticalOffset) > toolbarHeight * 3.0f / 5.0f ? toolbarHeight * 3.0f / 5.0f : Math.abs(verticalOffset))) * 1.0f / (toolbarHeight * 3.0f / 5.0f);
                collapsingToolbarLayout.setAlpha(alpha);

                float offset = Math.abs(verticalOffset) > toolbarHeight * 5.0f / 5.0f ? toolbarHeight * 5.0f / 5.0f : Math.abs(verticalOffset);

                float titleAlpha = 0;
                if (offset >= toolbarHeight * 2.0f / 5.0f) {
                    titleTextLayout.setVisibility(View.VISIBLE);
                    titleAlpha = 1 - ((toolbarHeight * 3.0f / 5.0f - (offset - toolbarHeight * 2.0f / 5.0f)) * 1.0f / (toolbarHeight * 3.0f / 5.0f));
                    titleTextLayout.setAlpha(titleAlpha);
                } else {
                    titleTextLayout.setVisibility(View.GONE);
                }

                if (toolbarHeight - Math.abs(verticalOffset) <= titleLayout.getHeight()) {
                    appBarLayout.setVisibility(View.INVISIBLE);
                } else {
                    appBarLayout.setVisibility(View.VISIBLE);
                }

                // At rest (offset 0) the small title bar is hidden. Otherwise it is shown with the
                // inverse of the header alpha, so the two cross-fade.
                if (Math.abs(verticalOffset) == 0) {
                    titleLayout.setVisibility(View.GONE);
                } else {
                    StatusBarUtils.updateStatusBar(activity, true);
                    titleLayout.setVisibility(View.VISIBLE);
                    titleLayout.setAlpha(1 - alpha);
                }
            }
        });
    }

    /**
     * Both retry buttons act the same way: reload only when a network is available, otherwise just
     * show a toast.
     */
    private void initErrorRetry() {
        errorLayout.findViewById(R.id.bt_tip_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkConnected(activity)) {
                    ToastUtils.showToastRes(R.string.tips_no_internet);
                } else {
                    loadData();
                }
            }
        });
        netErrorLayout.findViewById(R.id.bt_tip_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkConnected(activity)) {
                    ToastUtils.showToastRes(R.string.tips_no_internet);
                } else {
                    loadData();
                }
            }
        });
    }

    private void initRecyclerView() {
        if (interestModules == null) {
            interestModules = new ArrayList<>();
        }
        adapter = new SelectInterestContentAdapter(interestModules);
        recyclerView.setHasFixedSize(true);
        // Must stay a LinearLayoutManager or a subclass, because updateScrollFlags casts the
        // layout manager to that type.
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        // The loading layout is hidden again only by showInterests or showError.
        loadingLayout.setVisibility(View.VISIBLE);
        presenter.loadInterests(labelIds);
    }

    /**
     * 动态设置 AppBarLayout的 scrollFlags
     */
    private void updateScrollFlags(){
        // Enables scroll-and-exit-until-collapsed on the app bar's first child only when the list
        // overflows. That is the case when the first item is visible but the last one is not
        // completely visible. For a short list that fits on screen, the flags stay as the layout
        // defines them.
        LinearLayoutManager gridLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        int lastPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
        int firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
        int totalCount = gridLayoutManager.getItemCount();

        if(firstPosition == 0 && lastPosition != totalCount - 1){
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams)appBarLayout.getChildAt(0).getLayoutParams();
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            appBarLayout.getChildAt(0).setLayoutParams(layoutParams);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path, including the back buttons and postEventAndExit, plays the slide-out
        // exit animation with no enter animation.
        overridePendingTransition(0, R.anim.slide_buttom_out);
    }

    @Override
    public void showInterests(List<InterestModule> interestModules) {
        // All state layouts are cleared first, so only the branch below decides which one shows.
        errorLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        if (!CollectionUtils.isEmpty(interestModules)) {
            this.interestModules.clear();
            this.interestModules.addAll(interestModules);
            adapter.notifyDataSetChanged();
            // Posted so it runs after the RecyclerView has laid out the new items. Before that,
            // the visible positions used by updateScrollFlags would be stale.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    updateScrollFlags();
                }
            });

            completeLayout.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            if (fromGuide) {
                completeLayout.setVisibility(View.VISIBLE);
            } else {
                completeLayout.setVisibility(View.GONE);
            }
            appBarLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            titleTextLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError() {
        loadingLayout.setVisibility(View.GONE);
        // Chooses the network error or generic error layout from connectivity at the time of the
        // callback, not at the time of the request.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            errorLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            netErrorLayout.setVisibility(View.GONE);
        }

        if (fromGuide) {
            completeLayout.setVisibility(View.VISIBLE);
        } else {
            completeLayout.setVisibility(View.GONE);
        }
        appBarLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        titleTextLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty so the system back action does nothing. Only the on-screen back icons or the
     * complete action leave this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        // onRecordTrack is called before super.onResume, with this screen's id from getTrackId.
        super.onRecordTrack(true, null);
        super.onResume();
    }

    @Override
    public String getTrackId() {
        return "u11";
    }
}
