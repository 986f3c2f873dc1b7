// Generated-style view binding for R.layout.layout_oiling_push_end (its layout holds just these views).
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import dalsanex.ixrovik.pro.R;

/**
 * Holds typed references to the push-end card's six children plus its root, filled once by bind
 * and never changed.
 */
public final class LayoutOilingPushEndBinding implements ViewBinding {
  /**
   * getRoot returns this; it is the view given to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView timeText;

  /**
   * Looked up as a TextView, so the view with show_button's id must be a TextView or a subclass,
   * or the assignment in bind fails.
   */
  @NonNull
  public final TextView showButton;

  @NonNull
  public final ImageView closeButton;

  /**
   * Private; instances come only from bind, which passes non-null views only.
   */
  private LayoutOilingPushEndBinding(@NonNull LinearLayout rootView, @NonNull TextView labelText, @NonNull ImageView coverImage, @NonNull TextView nameText, @NonNull TextView timeText, @NonNull TextView showButton, @NonNull ImageView closeButton) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.coverImage = coverImage;
    this.nameText = nameText;
    this.timeText = timeText;
    this.showButton = showButton;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOilingPushEndBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout params but without attaching; the optional add follows.
    View root = inflater.inflate(R.layout.layout_oiling_push_end, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOilingPushEndBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the id of the current lookup, so breaking out leaves the first missing one; e.g.
    // label and cover present but name_text absent reports R.id.name_text.
    missingId: {
      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }
      id = R.id.cover_image;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }
      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }
      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }
      id = R.id.show_button;
      TextView showButton = ViewBindings.findChildViewById(rootView, id);
      if (showButton == null) {
        break missingId;
      }
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      // Only reached after all six lookups succeed; the root must be a LinearLayout.
      return new LayoutOilingPushEndBinding((LinearLayout) rootView, labelText, coverImage, nameText, timeText, showButton, closeButton);
    }
    // Turns the int id into its resource name so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
