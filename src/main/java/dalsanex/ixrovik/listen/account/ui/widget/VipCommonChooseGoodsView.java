/*
 * Adds single selection to the block view: selectedIndex and selectedInfo track one item of the
 * adapter's list. Loading a list calls onDataChanged, stores the items, then selects an index, so
 * subclasses see the new list before the adapter does.
 */
package dalsanex.ixrovik.listen.account.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.utils.StatusBarUtils;

import java.util.List;

public abstract class VipCommonChooseGoodsView<T> extends VipCommonBlockView<T> {
    protected OnSelectListener onSelectListener;
    protected int selectedIndex = -1; // 选中的位置
    protected T selectedInfo;         // 选中项信息

    protected boolean highlightSelected = true; // 是否高亮显示选中项

    public VipCommonChooseGoodsView(Context context) {
        super(context);
    }

    public VipCommonChooseGoodsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipCommonChooseGoodsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * An index at or past the list size still updates selectedIndex but leaves selectedInfo and
     * the listener untouched, and the adapter refreshes either way. With an empty list, selecting
     * 0 only refreshes.
     */
    protected void selectIndex(int index) {
        selectedIndex = index;
        List<T> suitsInfoList = adapter.getItems();
        if (selectedIndex < suitsInfoList.size()) {
            selectedInfo = suitsInfoList.get(selectedIndex);
            if (onSelectListener != null) {
                onSelectListener.onSelected(selectedInfo);
            }
        }
        adapter.refresh();
    }

    public T getCurSelectSuitsInfo() {
        return selectedInfo;
    }

    /**
     * Re-reads selectedInfo for the current index without notifying the listener or refreshing the
     * adapter.
     */
    protected void updateSelectedInfo() {
        List<T> items = adapter.getItems();
        if (selectedIndex < items.size()) {
            selectedInfo = items.get(selectedIndex);
        }
    }

    protected void onDataChanged(List<T> dataList) {
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so grids scroll too, which places the
     * selected item half a screen width from the start.
     */
    protected void setDataListAndSelect(List<T> newDataList, int selectedItem) {
        onDataChanged(newDataList);
        super.setDataList(newDataList);
        selectIndex(selectedItem);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(selectedItem, StatusBarUtils.getScreenWidth(getContext()) / 2);
        }
    }

    @Override
    public void setDataList(List<T> newDataList) {
        onDataChanged(newDataList);
        super.setDataList(newDataList);
        selectIndex(0);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public interface OnSelectListener<D> {
        void onSelected(D data);
    }
}
