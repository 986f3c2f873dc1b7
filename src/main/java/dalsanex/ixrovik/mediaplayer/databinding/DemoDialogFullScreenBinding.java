/*
 * Binds a FrameLayout root only; getRoot returns the public rootView field, which must hold a view
 * before callers rely on it.
 */
package dalsanex.ixrovik.mediaplayer.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DemoDialogFullScreenBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
