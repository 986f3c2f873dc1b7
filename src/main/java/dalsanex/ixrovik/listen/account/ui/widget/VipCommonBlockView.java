/*
 * Base for a block that hosts one RecyclerView inflated from a shared layout. The constructor
 * inflates the layout, then asks the subclass for a layout manager and an adapter and attaches
 * both. Data later reaches that adapter through setDataList. A scroll listener reports a tracking
 * event whenever the user starts dragging the list.
 */
package dalsanex.ixrovik.listen.account.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.analytic.umeng.UmengAgent;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.StatusBarUtils;
import dalsanex.ixrovik.commonlib.widget.CommonScrollRecyclerView;
import dalsanex.ixrovik.pro.R;

import java.util.ArrayList;
import java.util.List;

public abstract class VipCommonBlockView<T> extends LinearLayout {
    protected LinearLayout bottomContainer;
    protected TextView title;
    protected CommonScrollRecyclerView recyclerView;
    protected VIPBaseAdapter adapter;
    protected Context context; // 上下文

    public VipCommonBlockView(Context context) {
        this(context, null);
    }

    public VipCommonBlockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews and hideTitle run inside this constructor. So subclass overrides of
     * createLayoutManager, createAdapter and hideTitle run before the subclass's own field
     * initializers, though title and recyclerView are already found.
     */
    public VipCommonBlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        hideTitle();
    }

    protected abstract void hideTitle();

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.account_lat_vip_block_common, this, true);
        RelativeLayout container = findViewById(R.id.vip_inner_rl_container);
        bottomContainer = findViewById(R.id.vip_inner_bottom_container_ll);
        recyclerView = findViewById(R.id.vip_inner_recycler);
        title = findViewById(R.id.vip_inner_title_tv);

        recyclerView.setLayoutManager(createLayoutManager());

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        // 统计滑动事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the change into the dragging state is tracked, so a gesture counts once
                // rather than on every scroll frame.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        UmengAgent.trackEvent(DeviceUtils.getAppContext(),
                                "VIP套餐滑动",
                                "",
                                "",
                                "",
                                "",
                                "", "");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    protected abstract VIPBaseAdapter createAdapter();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected void setDataList(List<T> newDataList) {
        if (adapter != null) {
            adapter.setItems(newDataList);
        }
    }

    public void setRecyclerMargin(int left, int top, int right, int bottom) {
        StatusBarUtils.setMargins(recyclerView, left, top, right, bottom);
    }

    public void setRecyclerViewScrollable(boolean scrollable) {
        recyclerView.setScrollable(scrollable);
    }

    /**
     * Keeps its own items list, which subclasses read directly. lineCount is stored for subclasses
     * to size their cells and has no effect until the next bind.
     */
    protected abstract class VIPBaseAdapter extends RecyclerView.Adapter {
        protected List<T> items = new ArrayList<>();
        protected int lineCount;

        /**
         * Returns the live list rather than a copy, so changes through it are not shown until the
         * adapter is notified.
         */
        public List<T> getItems() {
            return this.items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public void refresh() {
            this.notifyDataSetChanged();
        }

        /**
         * Copies the new items into the adapter's own list, so later changes to the caller's list
         * are not picked up. A null or empty list leaves it empty, and the whole data set is
         * notified.
         */
        public void setItems(List<T> newItems) {
            this.items.clear();
            if (newItems != null && newItems.size() > 0) {
                this.items.addAll(newItems);
            }
            this.notifyDataSetChanged();
        }

        public void setLineCount(int newLineCount) {
            lineCount = newLineCount;
        }
    }
}
