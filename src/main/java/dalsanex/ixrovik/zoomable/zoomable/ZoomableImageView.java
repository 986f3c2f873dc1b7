/*
 * Image view whose drawing matrix comes from a zoom controller. Touches go first to a gesture
 * detector, then to the controller, and every matrix the controller reports is applied back as the
 * image matrix. The view tracks two rectangles: the drawable's intrinsic size and its own laid-out
 * size. Setting a new drawable or completing a layout pushes both rectangles to the controller and
 * enables the controller only when there is content. It then recomputes the scale limits and zooms
 * to fit the width.
 */
package dalsanex.ixrovik.zoomable.zoomable;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import zoom.DefaultZoomController;
import zoom.ZoomGestureListener;

public class ZoomableImageView extends AppCompatImageView {
  public final ZoomController zoomController;
  public final GestureDetector gestureDetector;

  public final RectF contentRect = new RectF();
  public final RectF viewRect = new RectF();

  public ZoomableImageView(Context context) {
    this(context, null);
  }

  public ZoomableImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // The image matrix set by the listener below only takes effect with the MATRIX scale type.
    setScaleType(ImageView.ScaleType.MATRIX);

    zoomController = DefaultZoomController.newInstance();
    zoomController.setListener(
        new ZoomController.OnMatrixChangeListener() {
          @Override
          public void onMatrixChanged(Matrix newMatrix) {
            setImageMatrix(newMatrix);
          }
        });

    gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));

    // Only the content size is recorded here, and the controller first receives bounds at the next
    // layout.
    final Drawable initialDrawable = getDrawable();
    if (initialDrawable != null) {
      this.contentRect.set(
          0, 0, initialDrawable.getIntrinsicWidth(), initialDrawable.getIntrinsicHeight());
    }
  }

  public ZoomController getZoomableController() {
    return zoomController;
  }

  // Scale range runs from fitting the view width up to that scale plus 2.
  public final void applyZoomLimits() {
    final float contentW = this.contentRect.width();
    final float contentH = this.contentRect.height();
    final float viewW = this.viewRect.width();
    final float viewH = this.viewRect.height();

    // A drawable without an intrinsic size reports -1, and a view that has not been laid out yet
    // has width 0; either case skips the limits and avoids dividing by zero.
    if (contentW > 0 && contentH > 0 && viewW > 0 && viewH > 0) {
      // For example, a 540-wide image in a 1080-wide view gives scaleFit 2, so zoom ranges from 2
      // to 4.
      final float scaleFit = viewW / contentW;

      // This cast throws a ClassCastException if the controller is not a DefaultZoomController.
      DefaultZoomController controller = (DefaultZoomController) this.zoomController;
      controller.setMinScale(scaleFit);
      controller.setMaxScale(scaleFit + 2);

      // Passes the content's top-centre point and the view's top-centre point. With the numbers
      // above, these are (270, 0) and (540, 0).
      controller.zoomToPoint(
          scaleFit,
          new PointF(contentW / 2f, 0f),
          new PointF(viewW / 2f, 0f));
    }
  }

  // apply to controller
  public final void updateBounds() {
    this.zoomController.setImageBounds(this.contentRect);
    this.zoomController.setViewBounds(this.viewRect);
    // With no drawable the content rect is empty, so the controller is switched off.
    this.zoomController.setEnabled(!this.contentRect.isEmpty());
    applyZoomLimits();
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Bounds are in local coordinates starting at the origin, not the parent's left and top.
    this.viewRect.set(0, 0, getWidth(), getHeight());
    updateBounds();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // These calls short-circuit. The controller sees an event only when the gesture detector
    // returns false, and the superclass sees it only when both return false.
    return gestureDetector.onTouchEvent(event)
        || zoomController.onTouchEvent(event)
        || super.onTouchEvent(event);
  }

  @Override
  public void setImageDrawable(@Nullable Drawable drawable) {
    super.setImageDrawable(drawable);
    if (zoomController == null) {
      // Called from the superclass constructor; the constructor below picks up the drawable.
      return;
    }

    if (drawable != null) {
      this.contentRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    } else {
      this.contentRect.setEmpty();
    }
    // Each new drawable also reruns applyZoomLimits, which zooms back to fit the width.
    updateBounds();
  }

  public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
    // Only the listener's double-tap callbacks are registered here, including single-tap
    // confirmation. The detector keeps its ZoomGestureListener for all other gestures.
    gestureDetector.setOnDoubleTapListener(tapListener);
  }
}
