package dalsanex.ixrovik.listen.book.detail.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line list that shows its items one at a time and rolls up to the next item every
 * interval given to {@link #onResume(int)} until {@link #onPause()}; after the last item it
 * starts again at the first. Subclasses hand in the adapter that creates and binds the items.
 */
public abstract class AutoScrollItemView<T> extends FrameLayout {

    private final RecyclerView recyclerView;
    @Nullable
    private AutoRollAdapter<T> adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int intervalMs;
    private boolean rolling;

    private final Runnable rollNext = new Runnable() {
        @Override
        public void run() {
            if (!rolling) {
                return;
            }
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count > 1) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int current = manager == null ? 0 : manager.findFirstVisibleItemPosition();
                int next = current + 1;
                if (next >= count) {
                    recyclerView.scrollToPosition(0);
                } else {
                    recyclerView.smoothScrollToPosition(next);
                }
            }
            handler.postDelayed(this, intervalMs);
        }
    };

    public AutoScrollItemView(@NonNull Context context) {
        this(context, null);
    }

    public AutoScrollItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent e) {
                // The items roll by themselves; touches go to the item views (clicks) only.
                return false;
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The adapter that creates and binds the items; asked for once, when the first list is set. */
    @NonNull
    public abstract AutoRollAdapter<T> getCustomAdapter(@NonNull Context context, @NonNull RecyclerView recyclerView);

    /** Shows [dataList] from its first item. */
    public void setDataList(@Nullable List<T> dataList) {
        if (adapter == null) {
            adapter = getCustomAdapter(getContext(), recyclerView);
            recyclerView.setAdapter(adapter);
        }
        adapter.setDataList(dataList);
        recyclerView.scrollToPosition(0);
    }

    /** Starts rolling, one item every [intervalMs] milliseconds (restarts the count if rolling). */
    public void onResume(int intervalMs) {
        this.intervalMs = Math.max(intervalMs, 1);
        handler.removeCallbacks(rollNext);
        rolling = true;
        handler.postDelayed(rollNext, this.intervalMs);
    }

    /** Starts rolling at the default pace, one item every three seconds. */
    public void onResume() {
        onResume(DEFAULT_INTERVAL_MS);
    }

    /** Stops rolling for good (the host view is going away). */
    public void onDestroy() {
        onPause();
    }

    private static final int DEFAULT_INTERVAL_MS = 3000;

    /** Stops rolling; the current item stays. */
    public void onPause() {
        rolling = false;
        handler.removeCallbacks(rollNext);
    }

    /**
     * The adapter of an {@link AutoScrollItemView}: holds the items, and the context and list it
     * serves.
     */
    public abstract static class AutoRollAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        protected final Context context;
        protected final RecyclerView recyclerView;
        private final List<T> dataList = new ArrayList<>();

        public AutoRollAdapter(@NonNull Context context, @NonNull RecyclerView recyclerView) {
            this.context = context;
            this.recyclerView = recyclerView;
        }

        @NonNull
        public List<T> getDataList() {
            return dataList;
        }

        public void setDataList(@Nullable List<T> list) {
            dataList.clear();
            if (list != null) {
                dataList.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }
}
