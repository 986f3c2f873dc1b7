/*
 * Refresh header for the SmartRefreshLayout library that shows only a fixed "already at the top"
 * message. It never holds a refresh open. The kernel saved in onInitialized is used in onReleased
 * to animate the spinner back to zero.
 */
package dalsanex.ixrovik.shortvideoui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dalsanex.ixrovik.shortvideoui.R;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class VideoListHead extends SimpleComponent implements RefreshHeader {

    /**
     * The instance field and the constant hold the same text; the constructor displays the field.
     */
    protected String mTextNothing = "已经到顶了哦~去看看其他内容吧！";
    public static final String REFRESH_HEAD_NOTHING = "已经到顶了哦~去看看其他内容吧！";
    private final TextView mTitleText;//标题文本

    private RefreshKernel refreshKernel = null;

    public VideoListHead(Context context) {
        this(context, null);
    }

    public VideoListHead(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        View.inflate(context, R.layout.srl_video_head, this);
        // Used as both the top and bottom padding around the inflated layout.
        int dp20 = context.getResources().getDimensionPixelSize(R.dimen.dimen_20);

        setPadding(getPaddingLeft(), dp20, getPaddingRight(), dp20);
        setBackgroundColor(0XFF000000);
        // Uses the library's FixedFront spinner style for this header.
        mSpinnerStyle = SpinnerStyle.FixedFront;

        mTitleText = findViewById(R.id.srl_video_title);
        mTitleText.setText(mTextNothing);
    }

    /**
     * State changes are ignored, so the title text never changes after construction.
     */
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        super.onFinish(refreshLayout, success);
        // Returns 0, which is the delay in milliseconds before the header closes.
        return 0;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        super.onInitialized(kernel, height, maxDragHeight);
        // The kernel is null until this runs, and onReleased checks for null before using it.
        refreshKernel = kernel;
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        super.onReleased(layout, height, maxDragHeight);
        if (refreshKernel != null) {
            // On release, the spinner is animated back to height 0, so no refresh stays open.
            refreshKernel.animSpinner(0);
        }
    }
}
