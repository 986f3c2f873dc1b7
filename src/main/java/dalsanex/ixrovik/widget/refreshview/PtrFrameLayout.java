/*
 * Lets the user pull its content down to trigger a refresh. A ProgressBar header is added as the
 * first child. The intercept step spots a downward drag, and after that onTouchEvent moves every
 * other child by half the finger's travel. On release, an offset of at least the header height
 * holds the content at that height and calls the PtrHandler. Anything less slides it back to zero.
 * The refreshing flag shared by these paths blocks new pulls and autoRefresh until refreshComplete
 * clears it.
 */
package dalsanex.ixrovik.widget.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The container of a page that the user refreshes by pulling it down: a pull past the header's
 * height that is released starts the refresh, which holds the page down with the loading header
 * showing until {@link #refreshComplete()}. A pull starts only where the content can scroll no
 * further up, unless the owner forces it ({@link #setForceRefreshEnableIgnoreChildren}).
 */
public class PtrFrameLayout extends FrameLayout {

    /**
     * Content moves half as far as the finger. At density 2 the header is 112px, so the finger
     * must travel 224px past the point where the pull was recognised.
     */
    private static final float RESISTANCE = 0.5f;
    private static final long RETURN_DURATION = 200L;

    private PtrHandler ptrHandler;
    private final ProgressBar header;
    /**
     * 56dp in pixels, for example 168px at density 3. It is both the release threshold and the
     * offset held during a refresh; the header view is half this size on each side.
     */
    private final int headerHeight;
    private final int touchSlop;
    private boolean refreshEnabled = true;
    private boolean forceRefreshIgnoreChildren;
    private boolean disableWhenHorizontalMove;
    private boolean headerEnabled = true;
    /**
     * Set only by startRefresh and cleared only by refreshComplete (also reached through
     * hideLoading).
     */
    private boolean refreshing;
    private boolean dragging;
    /**
     * Once set within a gesture, the intercept step declines every further move until the next
     * ACTION_DOWN.
     */
    private boolean horizontalMove;
    private float downX;
    private float downY;
    /**
     * The last translationY given to the content by moveContent, read on release to decide whether
     * to refresh.
     */
    private float offset;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerHeight = (int) (56 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(headerHeight / 2, headerHeight / 2, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public PtrHandler getPtrHandler() {
        return ptrHandler;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    /** Lets a pull start whether or not the content could still scroll up. */
    public void setForceRefreshEnableIgnoreChildren(boolean force) {
        forceRefreshIgnoreChildren = force;
    }

    /** A gesture that turns out horizontal (a pager swipe) starts no pull. */
    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    public void setHeaderEnabled(boolean enabled) {
        headerEnabled = enabled;
        if (!enabled) {
            header.setVisibility(GONE);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh as if the user had pulled; [animate] slides the page down. */
    public void autoRefresh(boolean animate) {
        // Stops onRefreshBegin from firing twice while a refresh is already running.
        if (refreshing) {
            return;
        }
        // refreshing is still false here, but the target is above zero, so the header is shown
        // anyway.
        moveContent(headerHeight, animate);
        startRefresh();
    }

    public void autoRefresh() {
        autoRefresh(true);
    }

    /** Ends the refresh: the page slides back up and the header hides. */
    public void refreshComplete() {
        // Cleared before moveContent so that, with a target of 0, the header is hidden.
        refreshing = false;
        moveContent(0, true);
    }

    public void hideLoading() {
        refreshComplete();
    }

    /** Ends a load of more rows; the page itself does not move for it. */
    public void finishLoadMore() {
        // Snaps the content to zero without animation, but only when no refresh or drag owns the
        // offset.
        if (!refreshing && !dragging) {
            moveContent(0, false);
        }
    }

    private void startRefresh() {
        refreshing = true;
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The header is skipped. Any visible child that can still scroll toward its top (-1)
            // blocks a pull.
            if (child != header && child.getVisibility() == VISIBLE && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                horizontalMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (horizontalMove) {
                    return false;
                }
                // Checked before the pull test, so a mostly sideways move past the slop rules out
                // a pull for the rest of the gesture.
                if (disableWhenHorizontalMove && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    horizontalMove = true;
                    return false;
                }
                if (refreshEnabled && !refreshing && dy > touchSlop && dy > Math.abs(dx)
                        && (forceRefreshIgnoreChildren || !contentCanScrollUp())) {
                    dragging = true;
                    // The origin is reset to where the pull was recognised, so the content starts
                    // from 0 instead of jumping by the slop distance.
                    downY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When no child takes the move, the events arrive here, and re-running the intercept test
        // lets a pull start over empty space. Returning true on ACTION_DOWN keeps the later events
        // of that gesture coming to this view.
        if (!dragging) {
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && onInterceptTouchEvent(ev)) {
                return true;
            }
            return super.onTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0, so dragging back above the start point never lifts the content
                // above its resting place.
                moveContent(Math.max(0f, (ev.getY() - downY) * RESISTANCE), false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // ACTION_CANCEL never starts a refresh, even past the threshold; it only returns
                // the content to zero.
                if (offset >= headerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveContent(headerHeight, true);
                    startRefresh();
                } else {
                    moveContent(0, true);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveContent(float to, boolean animate) {
        offset = to;
        // The header shows while the content is pulled down or a refresh runs, and never when it
        // is disabled.
        header.setVisibility(headerEnabled && (to > 0 || refreshing) ? VISIBLE : GONE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                continue;
            }
            if (animate) {
                child.animate().translationY(to).setDuration(RETURN_DURATION).start();
            } else {
                // The running slide is cancelled first so that it cannot overwrite the translation
                // set directly next.
                child.animate().cancel();
                child.setTranslationY(to);
            }
        }
    }
}
