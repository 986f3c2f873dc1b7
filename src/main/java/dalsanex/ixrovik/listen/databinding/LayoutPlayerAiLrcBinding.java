/*
 * Binds the subtitle layout: a LrcRecyclerView and an included popup that gets its own nested
 * binding. inflate creates the tree and calls bind, which finds the list, then finds the include's
 * root and binds it through LayoutPlayerAiPopBinding.bind. A missing id stops the process with a
 * NullPointerException that names that id.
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
import dalsanex.ixrovik.listen.mediaplayer.ai.view.LrcRecyclerView;
import dalsanex.ixrovik.pro.R;

/** The AI subtitle view's layout: the list of lines and the line's action popup over it. */
public final class LayoutPlayerAiLrcBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LrcRecyclerView lrcList;

  /**
   * A nested binding, not a view; callers reach the popup's views through it.
   */
  @NonNull
  public final LayoutPlayerAiPopBinding popup;

  private LayoutPlayerAiLrcBinding(@NonNull FrameLayout rootView, @NonNull LrcRecyclerView lrcList,
      @NonNull LayoutPlayerAiPopBinding popup) {
    this.rootView = rootView;
    this.lrcList = lrcList;
    this.popup = popup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerAiLrcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params without attaching; attachToParent true with a null
    // parent fails on the add.
    View root = inflater.inflate(R.layout.layout_player_ai_lrc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerAiLrcBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lrc_list;
      LrcRecyclerView lrcList = ViewBindings.findChildViewById(rootView, id);
      if (lrcList == null) {
        break missingId;
      }

      id = R.id.popup;
      // Fetched as a plain View because the include's root is passed on to the popup binding
      // instead of being stored directly.
      View popup = ViewBindings.findChildViewById(rootView, id);
      if (popup == null) {
        break missingId;
      }
      // Delegates to the popup binding, which casts the view to FrameLayout; a different root type
      // throws ClassCastException here.
      LayoutPlayerAiPopBinding binding_popup = LayoutPlayerAiPopBinding.bind(popup);

      // The outer root must be a FrameLayout for this cast to succeed.
      return new LayoutPlayerAiLrcBinding((FrameLayout) rootView, lrcList, binding_popup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
