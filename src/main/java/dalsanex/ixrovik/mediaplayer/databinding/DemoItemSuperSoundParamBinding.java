/*
 * Wraps a ConstraintLayout root for ViewBinding; getRoot reads the public field each time, so
 * assignment must happen before any root access.
 */
package dalsanex.ixrovik.mediaplayer.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DemoItemSuperSoundParamBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
