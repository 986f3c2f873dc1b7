/*
 * Gives typed access to layout_hippy_pag: a FrameLayout root holding the PAGView with id pag_view.
 * Both inflate and bind end in bind, which finds the view once and throws with the resource name
 * when it is absent.
 */
package dalsanex.ixrovik.lib.hippy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.lib.hippy.R;

import org.libpag.PAGView;

/**
 * Typed handle over layout_hippy_pag: the PAG view that a Hippy page's animation plays in.
 */
public final class LayoutHippyPagBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PAGView pagView;

  private LayoutHippyPagBinding(@NonNull FrameLayout rootView, @NonNull PAGView pagView) {
    this.rootView = rootView;
    this.pagView = pagView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHippyPagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached and then added by hand, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_hippy_pag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHippyPagBinding bind(@NonNull View rootView) {
    int id = R.id.pag_view;
    PAGView pagView = ViewBindings.findChildViewById(rootView, id);
    if (pagView == null) {
      // getResourceName gives the full package:id/name form for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a FrameLayout, or the cast throws ClassCastException.
    return new LayoutHippyPagBinding((FrameLayout) rootView, pagView);
  }
}
