// Stand-in for MagicIndicator's CommonNavigatorAdapter: makes the title view of each tab and marks
// the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.view.View;

public abstract class CommonNavigatorAdapter {
    private Runnable observer;

    public abstract int getCount();

    public abstract View getTitleView(Context context, int index);

    public void onSelectChanged(View titleView, int index, boolean selected) {
    }

    public void notifyDataSetChanged() {
        if (observer != null) {
            observer.run();
        }
    }

    public void setObserver(Runnable observer) {
        this.observer = observer;
    }
}
