/*
 * Binds layout_svip_animate_view, a FrameLayout root containing three CommonPagView children.
 * inflate creates the tree and passes it to bind. bind resolves pag_view_background,
 * pag_view_number and pag_view_single in that order. It either returns the binding or throws on
 * the first missing id.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.listen.common.widget.CommonPagView;
import dalsanex.ixrovik.pro.R;

/**
 * Binding for R.layout.layout_svip_animate_view: the background, number and single PAG animations.
 */
public final class LayoutSvipAnimateViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CommonPagView pagViewBackground;

  @NonNull
  public final CommonPagView pagViewNumber;

  @NonNull
  public final CommonPagView pagViewSingle;

  /**
   * Private, so instances exist only after bind has found all three views.
   */
  private LayoutSvipAnimateViewBinding(@NonNull FrameLayout rootView, @NonNull CommonPagView pagViewBackground,
      @NonNull CommonPagView pagViewNumber, @NonNull CommonPagView pagViewSingle) {
    this.rootView = rootView;
    this.pagViewBackground = pagViewBackground;
    this.pagViewNumber = pagViewNumber;
    this.pagViewSingle = pagViewSingle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSvipAnimateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; addView attaches on request and then needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.layout_svip_animate_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSvipAnimateViewBinding bind(@NonNull View rootView) {
    // Reassigned for each lookup; after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.pag_view_background;
      CommonPagView pagViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (pagViewBackground == null) {
        break missingId;
      }
      id = R.id.pag_view_number;
      CommonPagView pagViewNumber = ViewBindings.findChildViewById(rootView, id);
      if (pagViewNumber == null) {
        break missingId;
      }
      id = R.id.pag_view_single;
      CommonPagView pagViewSingle = ViewBindings.findChildViewById(rootView, id);
      if (pagViewSingle == null) {
        break missingId;
      }
      // The cast requires the layout root to be a FrameLayout.
      return new LayoutSvipAnimateViewBinding((FrameLayout) rootView, pagViewBackground, pagViewNumber,
          pagViewSingle);
    }
    // E.g. without pag_view_number, the first lookup succeeds, the second breaks out, and
    // pag_view_single is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
