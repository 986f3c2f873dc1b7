/*
 * Binds a LinearLayout root only; getRoot returns the public rootView field as is, with no child
 * lookups and no inflation logic.
 */
package dalsanex.ixrovik.mediaplayer.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DemoDialogBottomSheetSuperSoundBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
