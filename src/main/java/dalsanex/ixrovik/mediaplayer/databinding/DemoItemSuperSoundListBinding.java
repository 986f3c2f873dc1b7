/*
 * Satisfies ViewBinding with one LinearLayout field whose current value getRoot returns, so the
 * field must be populated before use.
 */
package dalsanex.ixrovik.mediaplayer.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DemoItemSuperSoundListBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
