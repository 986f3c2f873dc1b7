/*
 * Lets an AppBarLayout inside a CoordinatorLayout be dragged directly, limits how far it can
 * scroll, and halts any running fling when a new gesture begins. onInterceptTouchEvent stores the
 * parent and the bar in fields, and setTopAndBottomOffset reads them. Until the first touch those
 * fields are null, so offsets pass through unchanged. The limit applies only while a view tagged
 * "tag_FL_nested_scroll" is visible and scrollHeight is positive. Both a touch-down and the start
 * of a nested scroll stop a fling first, so the new gesture takes the bar from where it stands.
 */
package dalsanex.ixrovik.listen.childrenradio.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import logging.LogConfig;
import logging.LogFactory;

import com.google.android.material.appbar.AppBarLayout;

import appbar.FlingStopper;

public class ChildrenRadioPlayerAppBarLayoutBehavior extends AppBarLayout.Behavior {
    /**
     * Reused on every clamped offset update instead of allocating a new Rect each time.
     */
    public final Rect visibleRect = new Rect();
    /**
     * Largest distance in pixels the bar may move. The default of 0 turns clamping off, because
     * the offset check requires a positive value.
     */
    public int scrollHeight;
    /**
     * Captured from onInterceptTouchEvent and null until a touch reaches this behavior. While
     * null, setTopAndBottomOffset skips clamping.
     */
    public CoordinatorLayout coordinatorLayout;
    public AppBarLayout appBarLayout;

    public ChildrenRadioPlayerAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Returning true for every bar lets the app bar itself be dragged, whatever the default
        // drag checks would decide.
        setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });
    }

    @Override
    public boolean setTopAndBottomOffset(int offset) {
        if (appBarLayout != null && coordinatorLayout != null) {
            // The tagged view is looked up again on every offset change. If it is absent, hidden
            // or gone, the clamp is skipped.
            final View child = coordinatorLayout.findViewWithTag("tag_FL_nested_scroll");
            if (child != null && child.getVisibility() == View.VISIBLE && scrollHeight > 0) {
                int childHeight = appBarLayout.getHeight();
                int parentHeight = coordinatorLayout.getHeight(); // 父布局高度
                appBarLayout.getLocalVisibleRect(visibleRect);
                LogFactory.get(LogConfig.DEFAULT).d("PlayerAppBarLayoutBehavior",
                        "offset=" + offset + ",scrollHeight=" + scrollHeight + "，childHeight=" + childHeight + "，parentHeight=" + parentHeight);
                // Clamp the offset so the app bar never scrolls further than scrollHeight
                if (Math.abs(offset) >= scrollHeight) {
                    return super.setTopAndBottomOffset(-scrollHeight);
                }
            }
        }
        return super.setTopAndBottomOffset(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull MotionEvent ev) {
        coordinatorLayout = parent;
        appBarLayout = child;
        // On a finger down, the fling stops first so the bar halts under the touch instead of
        // drifting on.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopAppbarLayoutFling(child);
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View directTargetChild, View target, int axes, int type) {
        // Stopping the fling before each nested scroll stops a leftover fling from fighting the
        // new scroll.
        stopAppbarLayoutFling(child);
        return super.onStartNestedScroll(parent, child, directTargetChild, target, axes, type);
    }

    /**
     * Hands this behavior and the given bar to FlingStopper. It is public so other code can also
     * halt the bar's motion.
     */
    public final void stopAppbarLayoutFling(AppBarLayout appBarLayout) {
        FlingStopper.stopFling(this, appBarLayout);
    }
}
