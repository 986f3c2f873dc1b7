/*
 * Shows a three-column grid of labels from the presenter and counts how many are followed. The
 * complete/next button acts only once at least two are followed. In the guide flow, completing
 * saves the labels and opens home. Otherwise, it saves them and opens the interest content screen
 * with the selected srcEntityId values joined by commas. The activity registers on EventBus in
 * onCreate and unregisters in onDestroy, so a GuideFinishEvent posted by the content screen closes
 * it. followCount is shared state, written by both the adapter's listener and updateFollowState.
 */
package dalsanex.ixrovik.listen.guide.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.CollectionUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.StatusBarUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.listen.R;
import dalsanex.ixrovik.listen.book.data.LabelItem;
import dalsanex.ixrovik.listen.guide.event.GuideFinishEvent;
import dalsanex.ixrovik.listen.guide.controller.adapter.SelectInterestLabelAdapter;
import dalsanex.ixrovik.listen.guide.controller.presenter.InterestLabelPresenter;
import dalsanex.ixrovik.listen.guide.ui.contract.InterestLabelContract;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 兴趣标签选择
 */
@Route(path = "/select/interest/label")
public class SelectInterestLabelActivity extends BaseActivity implements InterestLabelContract.InterestLabelView {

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

    private List<LabelItem> labelItems;
    private Activity activity;
    private SelectInterestLabelAdapter adapter;
    private InterestLabelPresenter presenter;
    /**
     * Selection maps taken from the adapter at completion time. Each carries a "srcEntityId"
     * entry, which becomes the content screen's labelIds.
     */
    private ArrayList<Map<String, Object>> selectedItems;
    private ArrayList<Map<String, Object>> unselectedItems;

    /**
     * Gate for the complete action: below 2 the button is dimmed and only shows a tip. It is set
     * by the adapter listener and added to by updateFollowState.
     */
    private int followCount = 0;
    private boolean fromGuide;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.select_interest_act_layout);
        // Registered before any view work; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        StatusBarUtils.setupStatusBar(this, true);

        fromGuide = getIntent().getBooleanExtra("fromGuide", false);

        activity = this;
        presenter = new InterestLabelPresenter(this);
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

        tvTitle.setText(getResources().getString(R.string.label_noob_recommend));
        titleTextView.setText(getResources().getString(R.string.label_noob_recommend));

        // In the guide flow the collapsed-header back icon is hidden, leaving no header back icon
        // to leave the first guide screen.
        if (fromGuide) {
            collapseBackView.setVisibility(View.INVISIBLE);
        } else {
            collapseBackView.setVisibility(View.VISIBLE);
        }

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

        // Label text only: "complete" in the guide flow, "next step" otherwise. The click handler
        // below makes the actual branch.
        if (fromGuide) {
            btnComplete.setText(R.string.noob_complete);
        } else {
            btnComplete.setText(R.string.noob_next_step_title);
        }
        initAppBar();

        initErrorRetry();
        initAdapter();

        // 完成或下一步
        completeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an error, network error or empty layout is showing, nothing is saved and
                // home opens directly. The complete layout is only visible in those states when
                // fromGuide is true.
                if (errorLayout.getVisibility() == View.VISIBLE || netErrorLayout.getVisibility() == View.VISIBLE
                        || noDataLayout.getVisibility() == View.VISIBLE) {
                    ARouter.getInstance().build("/app/home").navigation(activity);
                    finish();
                } else {
                    // Fewer than two followed labels blocks saving and navigation and only shows a
                    // tip.
                    if (followCount < 2) {
                        ToastUtils.showToast(getResources().getString(R.string.noob_next_step_tip));
                    } else {
                        selectedItems = adapter.getSelectedItems();
                        unselectedItems = adapter.getUnselectedItems();
                        // The save is requested, and navigation follows immediately without
                        // waiting for its result.
                        presenter.saveLabels(selectedItems, unselectedItems);

                        if (fromGuide) {
                            ARouter.getInstance().build("/app/home").navigation(activity);
                            finish();
                        } else {
                            // Joins the srcEntityId values with commas and no trailing separator.
                            // For example, ids 3, 8 and 12 give "3,8,12".
                            StringBuffer stringBuffer = new StringBuffer();
                            int size = selectedItems.size();
                            for (int i = 0; i < size; i++) {
                                stringBuffer.append(selectedItems.get(i).get("srcEntityId"));
                                if (i != size - 1) {
                                    stringBuffer.append(",");
                                }
                            }
                            // This screen does not finish here. It stays beneath the content
                            // screen until that screen posts GuideFinishEvent.
                            ARouter.getInstance().build("/select/interest/content").
                                    withBoolean("fromGuide", fromGuide).
                                    withString("labelIds", stringBuffer.toString()).
                                    navigation();
                        }
                    }
                }
            }
        });

    }

    private void initAppBar() {
        titleLayout.setVisibility(View.GONE);
        titleTextLayout.setVisibility(View.INVISIBLE);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                int toolbarHeight = collapsingToolbarLayout.getHeight();

                // Same fade math as the header elsewhere: the alpha goes from 1 to 0 over 3/5 of
                // H, where H is the collapsing layout height. With H = 500 and an offset of 150,
                // the alpha is (300 − 150)/300 = 0.5. The small title fades from 0 at 2/5 H to 1
                // at H.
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

    private void initAdapter() {
        if (labelItems == null) {
            labelItems = new ArrayList<>();
        }
        // The adapter reports follow count changes. Below 2 the complete layout is dimmed to 0.6
        // alpha, and the count replaces followCount.
        adapter = new SelectInterestLabelAdapter(labelItems, new SelectInterestLabelAdapter.OnFollowCountListener() {
            @Override
            public void onFollowCountChanged(int count) {
                if (count < 2) {
                    completeLayout.setAlpha(0.6f);
                } else {
                    completeLayout.setAlpha(1.0f);
                }
                followCount = count;
            }
        });
        recyclerView.setHasFixedSize(true);
        // Three columns. A GridLayoutManager is still a LinearLayoutManager, so the cast in
        // updateScrollFlags holds.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        loadingLayout.setVisibility(View.VISIBLE);
        presenter.loadLabels();
    }

    /**
     * 动态设置 AppBarLayout的 scrollFlags
     */
    private void updateScrollFlags() {
        LinearLayoutManager gridLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
        int firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
        int totalCount = gridLayoutManager.getItemCount();

        // Switches the app bar to scroll and exit-until-collapsed only when the grid overflows the
        // screen: first item visible and last item not completely visible.
        if (firstPosition == 0 && lastPosition != totalCount - 1) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            appBarLayout.getChildAt(0).setLayoutParams(layoutParams);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_buttom_out);
    }

    @Override
    public void showLabels(List<LabelItem> labelItems) {
        errorLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        // Refills the shared list that the adapter was built with, then hands the list to the
        // adapter again through setItems.
        if (!CollectionUtils.isEmpty(labelItems)) {
            this.labelItems.clear();
            this.labelItems.addAll(labelItems);
            adapter.notifyDataSetChanged();
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    updateScrollFlags();
                }
            });

            // Runs only for a non-empty list, after the data swap, so the adapter gets the follow
            // count for the items it now holds.
            updateFollowState(labelItems);
            adapter.setItems(labelItems);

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

    /**
     * Adds the number of labels with follow == 1 to the current followCount rather than resetting
     * it, then sets the button alpha and passes the total to the adapter. For example, starting
     * from 0 with follow values 1, 0 and 1, the count becomes 2 and the button gets full alpha.
     */
    private void updateFollowState(List<LabelItem> labelItems) {
        for (LabelItem labelItem : labelItems) {
            if (labelItem.getFollow() == 1) {
                followCount++;
            }
        }
        if (followCount < 2) {
            completeLayout.setAlpha(0.6f);
        } else {
            completeLayout.setAlpha(1.0f);
        }
        adapter.setFollowCount(followCount);
    }

    @Override
    public void showError() {
        loadingLayout.setVisibility(View.GONE);
        // Picks the network or generic error layout by connectivity when the error arrives.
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
     * Empty, so the system back action is ignored on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Delivered on the main thread. Closes this screen when the content screen posts
     * GuideFinishEvent on completion.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GuideFinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so no further GuideFinishEvent reaches a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        // onRecordTrack is called before super.onResume, with the id returned by getTrackId.
        super.onRecordTrack(true, null);
        super.onResume();
    }

    @Override
    public String getTrackId() {
        return "u13";
    }
}
