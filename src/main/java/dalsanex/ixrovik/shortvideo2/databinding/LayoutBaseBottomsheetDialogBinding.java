/*
 * Binds the bottom-sheet dialog layout. inflate builds R.layout.layout_base_bottomsheet_dialog,
 * and bind resolves the content container, the line image and the guide frame in that order. The
 * first absent id ends binding with a NullPointerException naming it. The root FrameLayout is
 * exposed twice, as root and as rootFrame, so both fields hold the same object.
 */
package dalsanex.ixrovik.shortvideo2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.shortvideo2.R;

public final class LayoutBaseBottomsheetDialogBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView line;

  @NonNull
  public final FrameLayout guide;

  /**
   * Same object as root, because bind passes rootView for both; changes made through either field
   * affect the one view.
   */
  @NonNull
  public final FrameLayout rootFrame;

  public LayoutBaseBottomsheetDialogBinding(@NonNull FrameLayout root,
      @NonNull FrameLayout container, @NonNull ImageView line, @NonNull FrameLayout guide,
      @NonNull FrameLayout rootFrame) {
    this.root = root;
    this.container = container;
    this.line = line;
    this.guide = guide;
    this.rootFrame = rootFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutBaseBottomsheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching applies parent's layout params to the root. With
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.layout_base_bottomsheet_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBaseBottomsheetDialogBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.fl_container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.iv_line;
      ImageView line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.layout_guide;
      FrameLayout guide = ViewBindings.findChildViewById(rootView, id);
      if (guide == null) {
        break missingId;
      }

      // There is no lookup here: the layout root itself serves as rootFrame, so it can never be
      // reported missing.
      FrameLayout rootFrame = (FrameLayout) rootView;

      return new LayoutBaseBottomsheetDialogBinding((FrameLayout) rootView, container, line, guide,
          rootFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
