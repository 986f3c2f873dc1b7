// Stand-in for MagicIndicator's CommonNavigator: a horizontal row of the adapter's title views that
// keeps the selected one marked and in sight.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class CommonNavigator extends HorizontalScrollView implements IPagerNavigator {

    /** Where in the row the selected title is kept when scrolled, 0 (left) to 1 (right). */
    private float scrollPivotX = 0.5f;

    /** Whether the titles share the row's width equally instead of taking their own widths. */
    private boolean adjustMode = false;

    private final LinearLayout titles;
    private CommonNavigatorAdapter adapter;
    private int selected = 0;

    public CommonNavigator(Context context) {
        super(context);
        titles = new LinearLayout(context);
        titles.setOrientation(LinearLayout.HORIZONTAL);
        setHorizontalScrollBarEnabled(false);
        addView(titles);
    }

    public float getScrollPivotX() {
        return scrollPivotX;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setObserver(this::rebuild);
        }
        rebuild();
    }

    /** The title view of tab [index], or null when there is none. */
    public Object getPagerTitleView(int index) {
        return titles.getChildAt(index);
    }

    private void rebuild() {
        if (adapter == null) {
            return;
        }
        titles.removeAllViews();
        setFillViewport(adjustMode);
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titles.addView(adapter.getTitleView(getContext(), i), lp);
        }
        onPageSelected(Math.min(selected, Math.max(adapter.getCount() - 1, 0)));
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < titles.getChildCount(); i++) {
            adapter.onSelectChanged(titles.getChildAt(i), i, i == position);
        }
        View view = titles.getChildAt(position);
        if (view != null) {
            smoothScrollTo(Math.max((int) (view.getLeft() + view.getWidth() / 2f - getWidth() * scrollPivotX), 0), 0);
        }
    }
}
