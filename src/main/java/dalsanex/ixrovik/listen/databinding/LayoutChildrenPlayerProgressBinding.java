/*
 * Gives typed access to the eight required views of the children player progress layout, whose
 * root is a LinearLayout. inflate creates R.layout.layout_children_player_progress, optionally
 * adds it to a parent and passes the root to bind. bind checks for each child under that root in a
 * fixed order, casts the root and builds the binding. Two of the fields use the app's own
 * ClipImageView and ClipImageViewMask types, so a view that carries their id must be of those
 * classes. The binding keeps no state apart from its final references.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.listen.childrenradio.ui.widget.ClipImageView;
import dalsanex.ixrovik.listen.childrenradio.ui.widget.ClipImageViewMask;
import dalsanex.ixrovik.pro.R;

public final class LayoutChildrenPlayerProgressBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout dateTime;

  @NonNull
  public final ImageView progress;

  @NonNull
  public final ClipImageView progressLight;

  @NonNull
  public final ClipImageViewMask progressMask;

  @NonNull
  public final TextView tvPeriodLeft;

  @NonNull
  public final TextView tvPeriodRight;

  @NonNull
  public final TextView tvTimeLeft;

  @NonNull
  public final TextView tvTimeRight;

  /**
   * Assigns the nine references without checks, so a binding built here directly can hold anything
   * the caller passes; bind is the route that guarantees every child exists.
   */
  public LayoutChildrenPlayerProgressBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout dateTime, @NonNull ImageView progress,
      @NonNull ClipImageView progressLight, @NonNull ClipImageViewMask progressMask,
      @NonNull TextView tvPeriodLeft, @NonNull TextView tvPeriodRight,
      @NonNull TextView tvTimeLeft, @NonNull TextView tvTimeRight) {
    this.rootView = rootView;
    this.dateTime = dateTime;
    this.progress = progress;
    this.progressLight = progressLight;
    this.progressMask = progressMask;
    this.tvPeriodLeft = tvPeriodLeft;
    this.tvPeriodRight = tvPeriodRight;
    this.tvTimeLeft = tvTimeLeft;
    this.tvTimeRight = tvTimeRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChildrenPlayerProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to inflate only for layout parameters, because attach is false; the
    // attach step happens below, and it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_children_player_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing child makes bind throw after addView has already run, so a caller that asked to
    // attach ends up with the root in parent and no binding.
    return bind(root);
  }

  @NonNull
  public static LayoutChildrenPlayerProgressBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.date_time;
      ConstraintLayout dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.progress;
      ImageView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_light;
      // findChildViewById is generic, so if a view with this id exists but is not a ClipImageView,
      // this assignment throws a ClassCastException instead of returning null.
      ClipImageView progressLight = ViewBindings.findChildViewById(rootView, id);
      if (progressLight == null) {
        break missingId;
      }

      id = R.id.progress_mask;
      ClipImageViewMask progressMask = ViewBindings.findChildViewById(rootView, id);
      if (progressMask == null) {
        break missingId;
      }

      id = R.id.tv_period_left;
      TextView tvPeriodLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriodLeft == null) {
        break missingId;
      }

      id = R.id.tv_period_right;
      TextView tvPeriodRight = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriodRight == null) {
        break missingId;
      }

      id = R.id.tv_time_left;
      TextView tvTimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeLeft == null) {
        break missingId;
      }

      id = R.id.tv_time_right;
      TextView tvTimeRight = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeRight == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all eight lookups pass, so a root of another
      // class is reported here and not as a missing view.
      return new LayoutChildrenPlayerProgressBinding((LinearLayout) rootView, dateTime, progress,
          progressLight, progressMask, tvPeriodLeft, tvPeriodRight, tvTimeLeft, tvTimeRight);
    }
    // Only a break reaches this point, leaving id set to the lookup that failed; if progress_mask
    // and tv_period_left are both absent, progress_mask is named because it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
