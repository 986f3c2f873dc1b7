/*
 * A RelativeLayout that scales its child anim_view to 125% once its own height reaches 284 dp, and
 * back to 100% below that. The check runs again on every size change.
 */
package dalsanex.ixrovik.listen.book.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import dalsanex.ixrovik.commonlib.utils.StatusBarUtils;
import dalsanex.ixrovik.pro.R;

public class ScaleRelativeLayout extends RelativeLayout {

  private int defaultMinHeight;

  public ScaleRelativeLayout(Context context) {
    this(context, null);
  }

  public ScaleRelativeLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ScaleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Converted to pixels once, so height checks use the density of the context given at
    // construction.
    defaultMinHeight = StatusBarUtils.dip2px(context, 284.0);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // 高度足够时放大动画视图
    if (h >= defaultMinHeight) {
      findViewById(R.id.anim_view).setScaleX(1.25f);
      findViewById(R.id.anim_view).setScaleY(1.25f);
    } else {
      findViewById(R.id.anim_view).setScaleX(1.0f);
      findViewById(R.id.anim_view).setScaleY(1.0f);
    }
  }
}
