/*
 * Wraps the popup's root view. bind casts the given view to FrameLayout and stores that one object
 * as both root and aiPopContainer; there is no inflate here.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** The AI subtitle line's action popup (play from here, feedback, share), included in layout_player_ai_lrc. */
public final class LayoutPlayerAiPopBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout aiPopContainer;

  private LayoutPlayerAiPopBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout aiPopContainer) {
    this.rootView = rootView;
    this.aiPopContainer = aiPopContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerAiPopBinding bind(@NonNull View rootView) {
    // No child lookups run, so the only failure is a ClassCastException when the view is not a
    // FrameLayout.
    FrameLayout aiPopContainer = (FrameLayout) rootView;
    return new LayoutPlayerAiPopBinding(aiPopContainer, aiPopContainer);
  }
}
