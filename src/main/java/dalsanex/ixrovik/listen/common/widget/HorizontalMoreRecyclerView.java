/*
 * A RecyclerView for horizontal lists that lets the user pull the trailing "more" view wider once
 * the end of the list is reached. dispatchTouchEvent tracks each gesture: a leftward drag that
 * starts with the last item fully visible widens the view within the bounds from setData. On
 * release it fires the listener if the width reaches the trigger, then animates the view back to
 * the minimum. The view being stretched is fetched from a HorizontalBaseRecyclerAdapter whenever
 * scrolling settles, and the touch code decides on each move whether the parent may intercept.
 */
package dalsanex.ixrovik.listen.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.utils.LogUtil;
import dalsanex.ixrovik.commonlib.widget.CommonRightSwipeView;
import dalsanex.ixrovik.listen.common.ui.adapter.HorizontalBaseRecyclerAdapter;

public class HorizontalMoreRecyclerView extends RecyclerView {
    private int lastX;
    private int lastY;
    private CommonRightSwipeView innerRightView;
    private boolean touchEnabled = true;
    private OnMoreMoveListener moreMoveListener;
    private int minWidth;
    private int maxWidth;
    /**
     * Set on ACTION_DOWN when the list is at its end, and cleared by a rightward move before any
     * drag starts.
     */
    private boolean swipeArmed;
    /**
     * Becomes true once a leftward move starts stretching the view. After that, moves in either
     * direction keep resizing it.
     */
    private boolean dragging;
    private int triggerWidth;

    public HorizontalMoreRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public HorizontalMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void notifyMoreMove() {
        // Compares the view's laid-out width, not the width last written to its layout params.
        if (innerRightView != null && innerRightView.getWidth() >= triggerWidth && moreMoveListener != null) {
            moreMoveListener.onMoreMove();
        }
    }

    private void animateRestore() {
        if (innerRightView != null) {
            // Animates from the current width down to minWidth over 300 ms and writes each frame's
            // value into the layout params, while the swipe view runs its own 300 ms reset.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(innerRightView.getWidth(), minWidth).setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (innerRightView != null) {
                        ViewGroup.LayoutParams params = innerRightView.getLayoutParams();
                        params.width = (int) animation.getAnimatedValue();
                        innerRightView.setLayoutParams(params);
                    }
                }
            });
            valueAnimator.start();
            innerRightView.animateReset(300);
        }
    }

    private void setInnerRightViewWithOffset(int offsetX) {
        if (innerRightView != null) {
            ViewGroup.LayoutParams params = innerRightView.getLayoutParams();
            // Subtracting the delta makes a leftward move widen the view: a width of 40 with
            // offsetX -15 gives 55, which is then clamped to the range minWidth to maxWidth.
            params.width -= offsetX;
            if (params.width > maxWidth) {
                params.width = maxWidth;
            }
            if (params.width < minWidth) {
                params.width = minWidth;
            }
            innerRightView.setLayoutParams(params);
            innerRightView.onOffsetChanged(offsetX);
        }
    }

    public boolean isLastItemVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // Requires a LinearLayoutManager. With no items both sides are -1, so an empty list counts
        // as being at its end.
        return layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
    }

    // Once the last item is fully visible, a leftward drag stretches the "more" view instead of scrolling
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent from taking the gesture until the first move shows its
                // direction.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = false;
                swipeArmed = isLastItemVisible();
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                int offsetX = moveX - lastX;
                int offsetY = moveY - lastY;
                lastX = moveX;
                lastY = moveY;
                // Moves that are mostly horizontal keep the parent from intercepting, and moves
                // that are mostly vertical let it take over. For example, a move of (3, 10)
                // releases the gesture.
                boolean tmpAllowIntercept = Math.abs(offsetX) >= Math.abs(offsetY);
                if (swipeArmed) {
                    // A leftward move, or any move once dragging, resizes the view and keeps the
                    // parent out. A rightward move before dragging disarms the swipe and hands the
                    // event to normal scrolling. A purely vertical move passes through but stays
                    // armed.
                    if (offsetX < 0 || dragging) {
                        dragging = true;
                        setInnerRightViewWithOffset(offsetX);
                    } else {
                        if (offsetX > 0) {
                            swipeArmed = false;
                        }
                        return super.dispatchTouchEvent(ev);
                    }
                    tmpAllowIntercept = true;
                }
                getParent().requestDisallowInterceptTouchEvent(tmpAllowIntercept);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that actually stretched the view triggers the listener check and
                // the restore animation. The parent is released in every case.
                if (dragging) {
                    dragging = false;
                    notifyMoreMove();
                    animateRestore();
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getAdapter() instanceof HorizontalBaseRecyclerAdapter) {
            // Picked up only when scrolling settles to idle. Until a scroll has ended at least
            // once, the field stays null and drags change nothing.
            innerRightView = ((HorizontalBaseRecyclerAdapter) getAdapter()).getSwipeView();
            LogUtil.log(3, "HorizontalMoreRecyclerView", "mLastView:" + innerRightView);
        }
    }

    /**
     * Sets the clamp bounds and the release threshold. All three stay 0 until this is called.
     */
    public void setData(int maxWidth, int minWidth, int triggerWidth) {
        this.maxWidth = maxWidth;
        this.minWidth = minWidth;
        this.triggerWidth = triggerWidth;
    }

    public interface OnMoreMoveListener {
        void onMoreMove();
    }

    public void setOnMoreMoveListener(OnMoreMoveListener moreMoveListener) {
        this.moreMoveListener = moreMoveListener;
    }
}
